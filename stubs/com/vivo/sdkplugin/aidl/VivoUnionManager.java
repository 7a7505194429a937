/*
 * Stand-in for the Vivo union SDK's (com.vivo.sdkplugin) manager. Its sign-in and payment screens
 * answer the registered listeners on the main thread: the user cancelled (payment code 6001); sign-in
 * succeeds only if a test called signInNextLogin first, and no payment is ever paid.
 */
package com.vivo.sdkplugin.aidl;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bbk.payment.payment.OnVivoPayResultListener;
import com.vivo.sdkplugin.accounts.OnVivoAccountChangedListener;

import java.util.ArrayList;
import java.util.List;

public class VivoUnionManager {
	private static String[] nextLogin;
	private static Bundle lastPayment;
	private final List<OnVivoAccountChangedListener> accountListeners = new ArrayList<OnVivoAccountChangedListener>();
	private final List<OnVivoPayResultListener> payListeners = new ArrayList<OnVivoPayResultListener>();

	/** Test hook: the user signs in at the next Vivo sign-in, as this account. */
	public static void signInNextLogin(String name, String openid, String authToken) {
		nextLogin = new String[] { name, openid, authToken };
	}

	/** The order last handed to payment, for a run to see. */
	public static Bundle lastPayment() {
		return lastPayment;
	}

	public VivoUnionManager(Activity activity) {
	}

	public void registVivoAccountChangeListener(OnVivoAccountChangedListener listener) {
		accountListeners.add(listener);
	}

	public void unRegistVivoAccountChangeListener(OnVivoAccountChangedListener listener) {
		accountListeners.remove(listener);
	}

	public void initVivoPaymentAndRecharge(Activity activity, OnVivoPayResultListener listener) {
		payListeners.add(listener);
	}

	public void cancelVivoPaymentAndRecharge(OnVivoPayResultListener listener) {
		payListeners.remove(listener);
	}

	public void bindUnionService() {
	}

	public void startLogin(String appId) {
		final String[] account = nextLogin;
		nextLogin = null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (OnVivoAccountChangedListener l : new ArrayList<OnVivoAccountChangedListener>(accountListeners)) {
					if (account != null) {
						l.onAccountLogin(account[0], account[1], account[2]);
					} else {
						l.onAccountLoginCancled();
					}
				}
			}
		});
	}

	public void payment(Activity activity, final Bundle order) {
		lastPayment = order;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (OnVivoPayResultListener l : new ArrayList<OnVivoPayResultListener>(payListeners)) {
					l.payResult(order.getString("transNo"), false, "6001", "支付取消");
				}
			}
		});
	}

	public void showVivoAssitView(Activity activity) {
	}

	public void hideVivoAssitView(Activity activity) {
	}
}
