/*
 * Stand-in for the Gionee (Amigo) game SDK's (com.gionee.gamesdk) payer. The payment screen answers on
 * the main thread: the user cancelled (it pays none).
 */
package com.gionee.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class GamePayer {
	private static OrderInfo lastOrder;

	/** The payer's answer; an inner class of a payer, as in the SDK. */
	public abstract class GamePayCallback {
		public abstract void onPaySuccess();

		public abstract void onPayCancel();

		public abstract void onPayFail(String stateCode);
	}

	/** The order last handed to pay, for a run to see. */
	public static OrderInfo lastOrder() {
		return lastOrder;
	}

	public GamePayer(Activity activity) {
	}

	public void pay(OrderInfo orderInfo, final GamePayCallback callback) {
		lastOrder = orderInfo;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onPayCancel();
			}
		});
	}
}
