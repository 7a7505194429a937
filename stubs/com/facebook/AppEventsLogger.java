/*
 * Stand-in for com.facebook.AppEventsLogger of the Facebook Android SDK 3.x (app-event analytics).
 * It sends nothing.
 */
package com.facebook;

import android.content.Context;

public class AppEventsLogger {
	/**
	 * Empty here; the SDK logs an app activation to Facebook.
	 */
	public static void activateApp(Context context, String applicationId) {
	}
}
