/*
 * Stand-in for com.appsflyer.AppsFlyerLib, the old static API of the AppsFlyer SDK (not served with
 * this API). It sends nothing; it keeps what it is handed: the dev key at each sendTracking
 * (getSentTracking()) and each in-app event (getTrackedEvents()). The AppsFlyer id is made once per
 * install and kept in the app's preferences, as the SDK does.
 */
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
	private static String appsFlyerKey;
	private static boolean useHTTPFallback;
	private static final List<String> sentTracking = new ArrayList<String>();
	private static final List<Map.Entry<String, Map<String, Object>>> trackedEvents =
			new ArrayList<Map.Entry<String, Map<String, Object>>>();

	public static synchronized void setAppsFlyerKey(String key) {
		appsFlyerKey = key;
	}

	public static synchronized void setUseHTTPFalback(boolean isUseHttp) {
		useHTTPFallback = isUseHttp;
	}

	public static synchronized void sendTracking(Context context) {
		// Only records the dev key here, where the AppsFlyer SDK sends launch tracking to its
		// servers.
		sentTracking.add(appsFlyerKey);
	}

	public static synchronized void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
		// Only records the event here; the SDK sends it to AppsFlyer.
		trackedEvents.add(new AbstractMap.SimpleImmutableEntry<String, Map<String, Object>>(eventName,
				eventValues == null ? null : new HashMap<String, Object>(eventValues)));
	}

	public static synchronized String getAppsFlyerUID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
		String uid = prefs.getString("AF_INSTALLATION", null);
		if (uid == null) {
			uid = System.currentTimeMillis() + "-" + Math.abs(new SecureRandom().nextLong());
			prefs.edit().putString("AF_INSTALLATION", uid).apply();
		}
		return uid;
	}

	public static synchronized List<String> getSentTracking() {
		return new ArrayList<String>(sentTracking);
	}

	public static synchronized List<Map.Entry<String, Map<String, Object>>> getTrackedEvents() {
		return new ArrayList<Map.Entry<String, Map<String, Object>>>(trackedEvents);
	}
}
