/*
 * Stand-in for the Google Play Store app's in-app billing service (IInAppBillingService, API 3),
 * which this machine does not have. A test registers an instance as the service bound by the intent
 * "com.android.vending.billing.InAppBillingService.BIND" in package com.android.vending. Play's buy
 * screen answers "user cancelled" unless the test called payNextPurchase(); a paid product stays
 * owned until consumed. Purchases are signed with a key pair made here: PUBLIC_KEY is the app's
 * licence key (the platform's base64EncodedPublicKey).
 */
package playbilling;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class PlayBillingService extends IInAppBillingService.Stub {
	public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	public static final String PACKAGE = "com.android.vending";
	private static final KeyPair KEYS;
	public static final String PUBLIC_KEY;
	static {
		try {
			KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
			g.initialize(2048);
			KEYS = g.generateKeyPair();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		PUBLIC_KEY = Base64.encodeToString(KEYS.getPublic().getEncoded(), Base64.NO_WRAP);
	}

	private final Context context;
	/** purchase token -> {package, sku, purchase data, signature} of each owned product */
	private final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
	private String[] buyScreen;
	private boolean payNext;
	private int orders;

	public PlayBillingService(Context context) {
		this.context = context;
	}

	/** Test hook: the user pays at the next buy screen. */
	public void payNextPurchase() {
		payNext = true;
	}

	/** The open buy screen closes; returns its result data (see resultCode). */
	public synchronized Intent closeBuyScreen() {
		Intent data = new Intent();
		String[] buy = buyScreen;
		buyScreen = null;
		if (buy == null || !payNext) {
			return data.putExtra("RESPONSE_CODE", 1);
		}
		payNext = false;
		try {
			orders++;
			String token = "token." + orders + "." + buy[1];
			String json = new JSONObject().put("orderId", "GPA.0000-0000-" + orders).put("packageName", buy[0])
					.put("productId", buy[1]).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
					.put("developerPayload", buy[2]).put("purchaseToken", token).toString();
			Signature s = Signature.getInstance("SHA1withRSA");
			s.initSign(KEYS.getPrivate());
			s.update(json.getBytes("UTF-8"));
			String signature = Base64.encodeToString(s.sign(), Base64.NO_WRAP);
			owned.put(token, new String[] {buy[0], buy[1], json, signature});
			return data.putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", json).putExtra("INAPP_DATA_SIGNATURE", signature);
		} catch (Exception e) {
			return data.putExtra("RESPONSE_CODE", 6);
		}
	}

	/** The activity result code the buy screen closes with, for its data. */
	public static int resultCode(Intent data) {
		return data.getIntExtra("RESPONSE_CODE", 6) == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
	}

	public synchronized boolean owns(String sku) {
		for (String[] p : owned.values()) {
			if (p[1].equals(sku)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		// Only "inapp" is supported in this stub; Play also answers 0 for "subs" at API 3.
		return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
	}

	@Override
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle b = new Bundle();
		// A "subs" purchase gives 5 here, where Play opens a subscription buy screen.
		if (!"inapp".equals(type)) {
			b.putInt("RESPONSE_CODE", 5);
		} else if (owns(sku)) {
			b.putInt("RESPONSE_CODE", 7);
		} else {
			buyScreen = new String[] {packageName, sku, developerPayload == null ? "" : developerPayload};
			Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage(PACKAGE).putExtra("sku", sku);
			b.putInt("RESPONSE_CODE", 0);
			b.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
		}
		return b;
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		// The continuationToken is ignored: the whole list always comes in one bundle, never paged
		// with INAPP_CONTINUATION_TOKEN as Play can.
		ArrayList<String> skus = new ArrayList<String>(), data = new ArrayList<String>(), signatures = new ArrayList<String>();
		for (String[] p : owned.values()) {
			if (p[0].equals(packageName) && "inapp".equals(type)) {
				skus.add(p[1]);
				data.add(p[2]);
				signatures.add(p[3]);
			}
		}
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", 0);
		b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return b;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		String[] p = owned.get(purchaseToken);
		if (p == null || !p[0].equals(packageName)) {
			return 8;
		}
		owned.remove(purchaseToken);
		return 0;
	}
}
