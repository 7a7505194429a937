/*
 * Handles Amazon in-app purchase callbacks. Product data is only logged. For purchase updates,
 * each receipt that matches a locally stored AmazonOrder is sent to the platform server on its own
 * thread. A failing request is retried up to two more times while error_code is non-zero. On
 * success the receipt is reported fulfilled to Amazon, the order is set to status 3 in the local
 * store and recorded in ExtraOrderDBManager. Further pages are requested while hasMore is set.
 * Purchase and user-data responses trigger no further action here.
 */
package com.bravalio.platform.android.amazon;

import android.app.Activity;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydMid;
import com.bravalio.platform.android.model.AmazonOrder;
import com.bravalio.platform.android.utility.AmazonOrderDBManager;
import com.bravalio.platform.android.utility.ExtraOrderDBManager;
import com.bravalio.platform.android.utility.XinydUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AmazonPurchasingListener implements PurchasingListener {
	private Activity activity = null;
	public AmazonPurchasingListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onProductDataResponse(ProductDataResponse response) {
		switch (response.getRequestStatus()) {
		case SUCCESSFUL:
			// SKUs are appended with no separator, so the log shows them run together.
			String [] skus = response.getProductData().keySet().toArray(new String[0]);
			StringBuffer buffer = new StringBuffer();
			for (String sku : skus) {
				buffer.append(sku);
			}
			XinydUtils.logE("Amazon available skus : " + buffer.toString());
			break;
		default:
			// Every status other than SUCCESSFUL lands here and logs the unavailable SKUs.
			XinydUtils.logE("Amazon unavailable skus : " + response.getUnavailableSkus().toString());
			break;
		}

	}

	@Override
	public void onPurchaseResponse(PurchaseResponse response) {
	}
	

	@Override
	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
		switch (response.getRequestStatus()) {
		case SUCCESSFUL:
			// The receipt loop runs on the activity's UI thread, and each network call gets its
			// own new Thread.
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					UserData userData = response.getUserData();
					List<Receipt> receipts = response.getReceipts();
					for (Receipt receipt : receipts) {
						//从我们服务器完成订单
						final AmazonOrder order = AmazonOrderDBManager.getOrder(activity, receipt.getReceiptId());
						// Receipts with no matching local order are skipped and not reported as
						// fulfilled.
						if (order != null) {
							
							final HashMap<String, String> payload = new HashMap<String, String>();
							payload.put("purchase", receipt.toString());
							payload.put("order_sn", order.getOrder_sn());
							payload.put("receipt_id", receipt.getReceiptId());
							payload.put("user_id", userData.getUserId());
							payload.put("amazonUserMarketPlace", userData.getMarketplace());
							final String receiptID = receipt.getReceiptId();
							new Thread() {
								public void run() {
									try {
										String r, r1;
										int retcode;
										r = XinydUtils.makeRequest(Constant.platformURL, payload, XinydMid.mid("complete_amazon_order"));
										// A response that is not valid JSON or lacks error_code
										// throws JSONException, which ends this thread with
										// nothing fulfilled.
										JSONObject jObject = new JSONObject(r);
										retcode = jObject.getInt("error_code");
										int loop = 1;
										XinydUtils.logE("order_sn:" + order.getOrder_sn() + ",r:" + r);
										// Example: loop starts at 1, so retries run at loop 1 and
										// 2, and at 3 the break stops it, making three requests at
										// most.
										while (retcode != 0) {
											if (loop > 2) {
												break;
											}
											r1 = XinydUtils.makeRequest(Constant.platformURL, payload, XinydMid.mid("complete_amazon_order"));
											jObject = new JSONObject(r1);
											retcode = jObject.getInt("error_code");
											loop++;
											XinydUtils.logE("order_sn:" + order.getOrder_sn() + ",r:" + r1);
										}
										
										// Amazon is told of fulfillment only after the server
										// returns error_code 0.
										if (retcode == 0) {
											PurchasingService.notifyFulfillment(receiptID, FulfillmentResult.FULFILLED);
											order.setStatus(3);
											// The order update is posted to Constant.activity's UI
											// thread, while insertExtraOrder runs here on the
											// worker thread.
											Constant.activity.runOnUiThread(new Runnable() {
												
												@Override
												public void run() {
													AmazonOrderDBManager.updateOrder(Constant.activity, order);
												}
											});
											
											ExtraOrderDBManager.insertExtraOrder(order.getOrder_sn());
										}
										
									} catch (IOException e) {
										e.printStackTrace();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}.start();
						}
					}
					
					if (response.hasMore()) {
						// Passing false continues from the last page instead of starting the
						// update list over.
						PurchasingService.getPurchaseUpdates(false);
					}
				}
			});
			break;

		default:
			break;
		}

	}

	@Override
	public void onUserDataResponse(UserDataResponse response) {
		switch (response.getRequestStatus()) {
		case SUCCESSFUL:
			UserData userData = response.getUserData();
			userData.getUserId();
			userData.getMarketplace();
			break;

		default:
			break;
		}

	}
}
