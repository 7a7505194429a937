/*
 * Stand-in for the Sina Weibo Android SDK's (com.sina.weibo.sdk) open API request parameters.
 */
package com.sina.weibo.sdk.net;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class WeiboParameters {
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	/**
	 * The app key is dropped here; the Weibo SDK's class keeps it.
	 */
	public WeiboParameters(String appKey) {
	}

	public void put(String key, String value) {
		params.put(key, value);
	}

	public void put(String key, long value) {
		params.put(key, String.valueOf(value));
	}

	String encodeUrl() {
		Uri.Builder b = new Uri.Builder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			b.appendQueryParameter(e.getKey(), e.getValue());
		}
		return b.build().getEncodedQuery();
	}
}
