/*
 * Runs an Amazon in-app purchase after the platform server has created an order, then reports the
 * resulting receipt back to that server. handleOrder reads the server's order response, keeps the
 * order number and goods in fields, registers this fragment as the Amazon purchasing listener and
 * starts the purchase. Amazon then calls onPurchaseResponse, which reads those same fields, stores
 * a local AmazonOrder record and sends the receipt to the platform on a background thread,
 * retrying on failure. Fulfillment is reported to Amazon and the stored order is updated only
 * after the server accepts the receipt. handleOrder must therefore run before a purchase response
 * can be matched to an order.
 */
package com.bravalio.platform.android.purchase;

import android.text.TextUtils;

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
import com.bravalio.platform.android.model.Goods;
import com.bravalio.platform.android.utility.AmazonOrderDBManager;
import com.bravalio.platform.android.utility.ExtraOrderDBManager;
import com.bravalio.platform.android.utility.XinydToastUtil;
import com.bravalio.platform.android.utility.XinydUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AmazonPurchaseFragment extends GooglePlayPurchaseFragment implements
		PurchasingListener {
	/**
	 * Kept so that refreshFirstDouble can redraw the list with its tips text after a successful
	 * purchase.
	 */
	private ArrayList<Goods> goodsList = new ArrayList<Goods>();
	private String tips = "";
	/**
	 * Order number from the server for the purchase in progress; an empty value means handleOrder
	 * did not store one.
	 */
	private String tempOrderSN = "";
	private Goods tempGoods = null;

	/**
	 * Leaves goodsList empty and tips as an empty string.
	 */
	public AmazonPurchaseFragment() {

	}

	/**
	 * Passes the list and tips to the superclass and also keeps the same references here.
	 */
	public AmazonPurchaseFragment(ArrayList<Goods> goodsList, String tips) {
		super(goodsList, tips);
		this.goodsList = goodsList;
		this.tips = tips;
	}

	@Override
	public void handleOrder(final String res, final Goods goods) {
		// Runs on the UI thread because it shows toasts and registers the listener with the
		// purchase activity.
		Constant.purchaseActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject orderObject = new JSONObject(res);
					// A missing or non-numeric error_code throws JSONException, which shows the
					// network error toast below.
					int error_code = orderObject.getInt("error_code");
					XinydUtils.logE(orderObject.toString());
					if (error_code == 0) {
						tempOrderSN = orderObject.getString("order_sn");

						// Registered before purchase is called so that Amazon delivers the
						// purchase callbacks to this fragment.
						PurchasingService.registerListener(
								Constant.purchaseActivity,
								AmazonPurchaseFragment.this);

						// The goods' extra value is used as the Amazon SKU.
						final String sku = goods.getExtra();
						tempGoods = goods;
						XinydUtils.SDKLog
								.writeLogTOFile(
										"AmazonPurchaseFragment handleOrder: {"
												+ "order_sn:" + tempOrderSN
												+ ",good:" + tempGoods
												+ ",sku" + sku+"}", 0);
						PurchasingService.purchase(sku);

					} else {
						// Falls back to the localized text when error_msg is absent or empty.
						String msg = orderObject.optString("error_msg");
						XinydToastUtil.showMessage(Constant.purchaseActivity,
								!TextUtils.isEmpty(msg)?msg:XinydUtils.getWords("initial_order_failed"));
					}
				} catch (JSONException e) {
					XinydToastUtil.showMessage(Constant.purchaseActivity,
							XinydUtils.getWords("networkError"));
					XinydUtils.SDKLog.writeLogTOFile(
							"JSONException - AmazonPurchaseFragment:handleOrder "+res, 2);
				}
			}
		});
	}

	/**
	 * Empty bodies are still needed because PurchasingListener requires these callbacks.
	 */
	@Override
	public void onProductDataResponse(ProductDataResponse productDataResponse) {

	}

	@Override
	public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
		PurchaseResponse.RequestStatus status = purchaseResponse
				.getRequestStatus();
		// A new loading dialog is created on each response; the success path dismisses it once the
		// server calls finish, and the default branch dismisses it at once.
		waitingDialog = XinydUtils.createLoadingDialog(
				Constant.purchaseActivity, XinydUtils.getWords("loading"));
		if (!waitingDialog.isShowing())
			waitingDialog.show();
		XinydUtils.SDKLog.writeLogTOFile(
				"AmazonPurchaseFragment onPurchaseResponse: {"
						+ "PurchaseResponse:" + purchaseResponse.toString()
						+ ",status:" + status+"}", 0);
		switch (status) {
		case SUCCESSFUL:
			final UserData userData = purchaseResponse.getUserData();
			final String amazonUserID = userData.getUserId();
			final String amazonUserMarketPlace = userData.getMarketplace();
			final Receipt receipt = purchaseResponse.getReceipt();
			XinydUtils.logE("amazon receipt toString:" + receipt.toString());
			XinydUtils.logE("amazon receipt toJSON toString:"
					+ receipt.toJSON().toString());
			XinydUtils.logE("amazon userID:" + amazonUserID);

			XinydUtils.SDKLog.writeLogTOFile(
					"AmazonPurchaseFragment onPurchaseResponse: SUCCESSFUL {"
							+ "receipt:" + receipt.toString()
							+ ",amazonUserMarketPlace"
							+ amazonUserMarketPlace + ",amazon userID:"
							+ amazonUserID+"}", 0);
			// If no order number was stored but the goods are known, an order is created now; an
			// IOException leaves tempOrderSN empty, and the record below is still written with
			// that empty order number.
			if (TextUtils.isEmpty(tempOrderSN) && tempGoods != null)
				try {
					tempOrderSN = createOrder(tempGoods);
					XinydUtils.SDKLog.writeLogTOFile(
							"AmazonPurchaseFragment onPurchaseResponse: SUCCESSFUL {"
									+ "tempOrderSN:" + tempOrderSN+"}", 0);
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			// The record starts with status 2; the success path below changes it to 3 after the
			// server accepts the receipt.
			final AmazonOrder order = new AmazonOrder(receipt.getReceiptId(),
					amazonUserID, amazonUserMarketPlace, 2, tempOrderSN);
			// The record is written before any server call, so it exists even when the request
			// below fails or throws.
			AmazonOrderDBManager.insertOrder(Constant.purchaseActivity, order);
			XinydUtils.SDKLog
					.writeLogTOFile(
							"AmazonPurchaseFragment onPurchaseResponse: SUCCESSFUL {"
									+ "order:[user_id:" + order.getUser_id()
									+ ",order_sn:" + order.getOrder_sn()
									+ ",receipt_id" + order.getReceipt_id()
									+ ",market_place" + order.getMarket_place()
									+"]}", 0);
			// The network calls run off the UI thread, and every UI change is posted back through
			// runOnUiThread.
			new Thread() {
				@Override
				public void run() {

					try {
						HashMap<String, String> payload = new HashMap<String, String>();
						payload.put("purchase", receipt.toString());
						payload.put("order_sn", tempOrderSN);
						payload.put("receipt_id", receipt.getReceiptId());
						payload.put("user_id", amazonUserID);
						payload.put("amazonUserMarketPlace",
								amazonUserMarketPlace);
						String r = XinydUtils.makeRequest(
								Constant.platformURL,
								payload,
								XinydMid.mid("complete_amazon_order"));
						JSONObject completeObject = new JSONObject(r);
						int retcode = completeObject.getInt("error_code");

						// retry completing the order up to two more times
						int loop = 1;
						XinydUtils.logE("order_sn:" + tempOrderSN + ",r:" + r);
						while (retcode != 0 && loop <= 2) {
							r = XinydUtils.makeRequest(Constant.platformURL,
									payload,
									XinydMid.mid("complete_amazon_order"));
							completeObject = new JSONObject(r);
							retcode = completeObject.getInt("error_code");
							loop++;
							XinydUtils.logE("order_sn:" + tempOrderSN + ",r:"
									+ r);
						}

						// Reached only when no exception was thrown, so the dialog is dismissed
						// here whatever the final error_code is.
						Constant.purchaseActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (waitingDialog != null
										&& waitingDialog.isShowing())
									waitingDialog.dismiss();

							}
						});

						// A non-zero code after every retry shows a failure message, and
						// fulfillment is not reported to Amazon.
						if (retcode != 0) {
							Constant.purchaseActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									XinydUtils.complain(
											Constant.purchaseActivity,
											XinydUtils.getWords("offerFailed"));
								}
							});
							XinydUtils.SDKLog
							.writeLogTOFile(
									"AmazonPurchaseFragment onPurchaseResponse: COMPLETE_AMAZON_ORDER{"
											+ "r:" + r
											+"}", 1);
						} else {
							// Fulfillment is reported only after the platform server returns
							// error_code 0.
							PurchasingService.notifyFulfillment(
									receipt.getReceiptId(),
									FulfillmentResult.FULFILLED);
							order.setStatus(3);
							XinydUtils
									.SDKLog
									.writeLogTOFile(
											"AmazonPurchaseFragment onPurchaseResponse: updateOrderStatus{"
													+ "orderId:"
													+ order.getOrder_sn()
													+ ",receipt:"
													+ receipt.getReceiptId()
													+ ",status:" + 3+"}", 0);
							Constant.purchaseActivity
									.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// The stored record gets status 3 here, on the UI
											// thread, after the in-memory order was changed on the
											// background thread.
											AmazonOrderDBManager.updateOrder(
													Constant.purchaseActivity,
													order);
											// When first_double_on is set, the goods' charge ID is
											// removed before the list is refreshed.
											if (Constant.first_double_on
													&& tempGoods != null)
												XinydUtils
														.removeChargeID(tempGoods);
											refreshFirstDouble(goodsList, tips);
											// The order number is recorded through
											// ExtraOrderDBManager after each completed purchase.
											ExtraOrderDBManager.insertExtraOrder(tempOrderSN);
											XinydUtils
													.complain(
															Constant.purchaseActivity,
															XinydUtils
																	.getWords("offerSuccess"));
										}
									});

						}
					} catch (IOException e1) {
						// Covers an IOException from makeRequest; the user sees the same failure
						// message as when the server rejects the receipt.
						e1.printStackTrace();
						Constant.purchaseActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								XinydUtils.complain(Constant.purchaseActivity,
										XinydUtils.getWords("offerFailed"));
							}
						});
						XinydUtils.SDKLog.writeLogTOFile(
								"JSONException - AmazonPurchaseFragment: onPurchaseResponse", 2);
					} catch (JSONException e) {
						// Thrown when a response is not valid JSON or has no error_code.
						Constant.purchaseActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								XinydUtils.complain(Constant.purchaseActivity,
										XinydUtils.getWords("offerFailed"));
							}
						});
						XinydUtils.SDKLog.writeLogTOFile(
								"JSONException - AmazonPurchaseFragment: onPurchaseResponse", 2);
					}

				};

			}.start();
			break;

		default:
			// Any status other than SUCCESSFUL ends here without a server call or a local record.
			if (waitingDialog != null && waitingDialog.isShowing())
				waitingDialog.dismiss();
			XinydUtils.complain(Constant.purchaseActivity, XinydUtils.getWords("purchaseFailed"));
			XinydUtils.SDKLog.writeLogTOFile(
					"AmazonPurchaseFragment onPurchaseResponse fail", 0);
			break;
		}
	}

	@Override
	public void onPurchaseUpdatesResponse(
			PurchaseUpdatesResponse purchaseUpdatesResponse) {

	}

	@Override
	public void onUserDataResponse(UserDataResponse userDataResponse) {

	}

}
