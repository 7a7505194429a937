/*
 * Purchase list for a virtual-bank payment method: after the base class creates an order, it shows
 * the server's payment instructions in a dialog and stays on the list.
 */
package com.bravalio.platform.android.purchase;

import android.app.AlertDialog;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.model.Goods;
import com.bravalio.platform.android.utility.ExtraOrderDBManager;
import com.bravalio.platform.android.utility.XinydToastUtil;
import com.bravalio.platform.android.utility.XinydUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VirtualBankPurchaseFragment extends PaymentBaseFragment{
	public VirtualBankPurchaseFragment(){
        super();
	}
	
	public VirtualBankPurchaseFragment(final ArrayList<Goods> goodsList, final String tips){
        super(goodsList, tips);
	}

	@Override
	public void handleOrder(final String res, final Goods goods) {
		XinydUtils.logE("create order result:" + res);
		
		Constant.purchaseActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Runs on the UI thread, where the dialog and toasts must appear. With error_code
				// 0 it stores order_sn, then shows part1, initial_res, a newline and part2. If
				// initial_res is missing, the exception comes after the store, so the order is
				// recorded but networkError is shown. A nonzero code shows error_msg, or
				// initial_order_failed when that is empty.
				try {
					final JSONObject orderObject = new JSONObject(res);
					int error_code = orderObject.getInt("error_code");
					XinydUtils.logE(orderObject.toString());
					if(error_code == 0){
						String order_sn = orderObject.getString("order_sn");
						ExtraOrderDBManager.insertExtraOrder(order_sn);
						String initial_res = orderObject.getString("initial_res");
						
						AlertDialog.Builder builder = new AlertDialog.Builder(Constant.purchaseActivity);
						builder.setMessage(new StringBuilder(String.valueOf(XinydUtils.getBankTips("vbankinfopart1")))
								.append(initial_res).append('\n')
								.append(XinydUtils.getBankTips("vbankinfopart2"))
								.toString())
								.setPositiveButton(XinydUtils.getWords("ok"), null)
									.show();
					}
					else{
						String msg = orderObject.optString("error_msg");
						XinydToastUtil.showMessage(Constant.purchaseActivity, ((msg == null || msg.length() == 0) ? XinydUtils.getWords("initial_order_failed") : msg));
					}
				} catch (JSONException e) {
					XinydToastUtil.showMessage(Constant.purchaseActivity, XinydUtils.getWords("networkError"));
				}
			}
		});
	}
}
