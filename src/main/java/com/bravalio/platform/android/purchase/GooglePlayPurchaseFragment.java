/*
 * Creates a platform order for a Google Play product and, once the server accepts it, starts the
 * Google Play purchase with the returned order number. createOrder sends the order request on the
 * calling thread and returns the raw response, which the caller then passes to handleOrder. The
 * product's extra value is used both as the Google Play product id sent to the server and as the
 * id passed to initGooglePlay.
 */
package com.bravalio.platform.android.purchase;

import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydMid;
import com.bravalio.platform.android.model.Goods;
import com.bravalio.platform.android.utility.XinydToastUtil;
import com.bravalio.platform.android.utility.XinydUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlayPurchaseFragment extends PaymentBaseFragment {
	
	private static final String GOOGLE_PLAY_IS_RUNNING = "google_play_is_running";

	private ArrayList<Goods> goodsList = new ArrayList<Goods>();
	private String tips = "";
	

	public GooglePlayPurchaseFragment() {

	}

	/**
	 * Keeps the list and tips locally for refreshFirstDouble and getGoodsList, as well as passing
	 * them to the superclass.
	 */
	public GooglePlayPurchaseFragment(ArrayList<Goods> goodsList, String tips) {
		super(goodsList, tips);
		this.goodsList = goodsList;
		this.tips = tips;
	}

	@Override
	public String createOrder(Goods good) throws IOException {
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("pay_amount", String.valueOf(good.getPay_amount()));
		post.put("uid", Constant.CURRENT_USER.getUserId());
		post.put("game_id", String.valueOf(Constant.gameID));
		post.put("server_id", Constant.CURRENT_SERVER);
		post.put("payment_id", String.valueOf(good.getPayment_id()));
		post.put("currency_name",				
				XinydUtils.getPaymentMethodWithPaymentID(
						good.getPayment_id()).getCurrency_name());
		post.put("product_id", String.valueOf(good.getProduct_id()));
		
		JSONObject game_data = new JSONObject();
		try {
			game_data.put("sdk_id", String.valueOf(Constant.channelID));
			if (!TextUtils.isEmpty(Constant.purchaseExtra)) {
				game_data.put("extra", Constant.purchaseExtra);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post.put("game_data", game_data.toString());

		JSONObject extra_data = new JSONObject();
		try {
			extra_data.put("channel", Constant.channel);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post.put("extra_data", extra_data.toString());
		JSONObject pay_method_data = new JSONObject();
		try {
			// The store's own product id is sent as third_product_id so the server can tie the
			// order to the Google Play item.
			pay_method_data.put("third_product_id", good.getExtra());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post.put("pay_method_data", pay_method_data.toString());

		return XinydUtils.makeRequest(Constant.platformURL, post, XinydMid.mid("create_order"));
	}

	@Override
	public void handleOrder(String res, Goods good) {
		
		try {
			JSONObject orderObject = new JSONObject(res);
			int error_code = orderObject.getInt("error_code");
			XinydUtils.logE(orderObject.toString());
			if (error_code == 0) {
				String orderId = orderObject.getString("order_sn");
				String productId = good.getExtra();
				
				// The platform order number and the user id go along with the store product id to
				// the Google Play purchase flow.
				XinydUtils.initGooglePlay(Constant.purchaseActivity,productId,orderId,good,Constant.CURRENT_USER.getUserId());
				
				refreshFirstDouble(goodsList, tips);
			
			} else {
				XinydToastUtil.showMessage(Constant.purchaseActivity, orderObject.optString("error_msg")!=null?orderObject.optString("error_msg"): XinydUtils.getWords("initial_order_failed"));
				// The buy buttons are unlocked on each failure path so the user can try again; on
				// success they are left as they are.
				XinydUtils.unlockBuyButtons();
			}
		} catch (JSONException e) {
			XinydToastUtil.showMessage(Constant.purchaseActivity,
					XinydUtils.getWords("networkError"));
			XinydUtils.unlockBuyButtons();
			XinydUtils.SDKLog.writeLogTOFile("JSONException - GooglePlayPurchaseFragment:handleOrder " + res, 2);
		}

	}
	
	/**
	 * Returns the stored list itself, so changes made by the caller affect this fragment's list.
	 */
	public ArrayList<Goods> getGoodsList(){
		return this.goodsList;
	}
	

	

}
