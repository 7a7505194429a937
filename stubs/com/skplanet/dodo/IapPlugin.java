/*
 * Stand-in for the ONE store (SK planet) IAP plugin (com.skplanet.dodo). The payment screen answers on
 * the main thread: onError (the user cancelled), unless a test called payNextPurchase first; then
 * onResponse with result code 0000 and the test's txid and receipt.
 */
package com.skplanet.dodo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class IapPlugin {
	private static String[] nextPurchase;
	private static String lastRequest;
	private boolean exited;

	public interface RequestCallback {
		void onResponse(IapResponse data);

		void onError(String reqId, String errCode, String errMsg);
	}

	/** Test hook: the user pays the next ONE store payment, which answers with this txid and receipt. */
	public static void payNextPurchase(String txid, String receipt) {
		nextPurchase = new String[] { txid, receipt };
	}

	/** The payment parameter last handed to sendPaymentRequest, for a run to see. */
	public static String lastRequest() {
		return lastRequest;
	}

	public static IapPlugin getPlugin(Context context, String mode) {
		return new IapPlugin();
	}

	public void sendPaymentRequest(String param, final RequestCallback callback) {
		final String[] paid = exited ? null : nextPurchase;
		nextPurchase = null;
		lastRequest = param;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (paid == null) {
					callback.onError("payment", "cancel", "user canceled");
					return;
				}
				try {
					JSONObject result = new JSONObject().put("code", "0000").put("txid", paid[0]).put("receipt", paid[1]);
					callback.onResponse(new IapResponse(new JSONObject().put("method", "purchase").put("result", result).toString()));
				} catch (JSONException e) {
					callback.onError("payment", "json", e.getMessage());
				}
			}
		});
	}

	public void exit() {
		exited = true;
	}
}
