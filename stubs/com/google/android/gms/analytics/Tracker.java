/*
 * Stand-in for com.google.android.gms.analytics.Tracker of Google Analytics for Android (Play
 * services, not served as a jar). It sends nothing; each hit it is handed is kept, merged with the
 * tracker's own fields (&tid tracking id, &cd screen name, &ate ad id collection), in getSentHits().
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
	private final Map<String, String> fields = new HashMap<String, String>();
	private final List<Map<String, String>> sentHits = new ArrayList<Map<String, String>>();

	Tracker(String trackingId) {
		fields.put("&tid", trackingId);
	}

	public synchronized void enableAdvertisingIdCollection(boolean enabled) {
		fields.put("&ate", enabled ? "1" : "0");
	}

	public synchronized void setScreenName(String screenName) {
		fields.put("&cd", screenName);
	}

	public synchronized void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(fields);
		hit.putAll(params);
		sentHits.add(hit);
	}

	public synchronized List<Map<String, String>> getSentHits() {
		return new ArrayList<Map<String, String>>(sentHits);
	}
}
