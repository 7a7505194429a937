/*
 * Stand-in for com.google.android.gms.analytics.GoogleAnalytics of Google Analytics for Android
 * (Play services, not served as a jar). It sends nothing; it keeps the trackers it made
 * (getTrackers()), and each tracker keeps the hits it was handed.
 */
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class GoogleAnalytics {
	private static GoogleAnalytics instance;

	private final List<Tracker> trackers = new ArrayList<Tracker>();
	private final Logger logger = new Logger() {
		private int level;

		@Override
		public void setLogLevel(int level) {
			// The level is kept but never read; unlike the SDK, logging does not change.
			this.level = level;
		}
	};

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public synchronized Tracker newTracker(String trackingId) {
		Tracker tracker = new Tracker(trackingId);
		trackers.add(tracker);
		return tracker;
	}

	public Logger getLogger() {
		return logger;
	}

	public synchronized List<Tracker> getTrackers() {
		return new ArrayList<Tracker>(trackers);
	}
}
