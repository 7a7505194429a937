/*
 * Stand-in for the Xiaomi game center SDK's (com.xiaomi.gamecenter.sdk) entry point. Its sign-in and
 * payment screens answer on the main thread: the user cancelled; sign-in succeeds only if a test called
 * signInNextLogin first, and no payment is ever paid.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

public class MiCommplatform {
	private static MiCommplatform instance;
	private static MiAccountInfo nextLogin;
	private static MiBuyInfo lastPurchase;

	/** Test hook: the user signs in at the next Xiaomi sign-in, as this account. */
	public static void signInNextLogin(long uid, String sessionId) {
		nextLogin = new MiAccountInfo(uid, sessionId);
	}

	/** The order last handed to miUniPay, for a run to see. */
	public static MiBuyInfo lastPurchase() {
		return lastPurchase;
	}

	public static void Init(Activity activity, MiAppInfo appInfo) {
		instance = new MiCommplatform();
	}

	/** Null until Init has run. */
	public static MiCommplatform getInstance() {
		return instance;
	}

	public void miLogin(Activity activity, final OnLoginProcessListener listener) {
		final MiAccountInfo account = nextLogin;
		nextLogin = null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.finishLoginProcess(account != null ? MiErrorCode.MI_XIAOMI_GAMECENTER_SUCCESS : MiErrorCode.MI_XIAOMI_GAMECENTER_ERROR_CANCEL, account);
			}
		});
	}

	public void miUniPay(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener) {
		lastPurchase = buyInfo;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.finishPayProcess(MiErrorCode.MI_XIAOMI_PAYMENT_ERROR_PAY_CANCEL);
			}
		});
	}
}
