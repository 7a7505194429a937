/*
 * Stand-in for com.facebook.AppEventsLogger of the Facebook Android SDK 3.x (app-event analytics).
 * It sends nothing; it keeps the app ids it was handed so a run can see them.
 */
package com.facebook;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {
	private static final List<String> activatedAppIds = new ArrayList<String>();

	public static synchronized void activateApp(Context context, String applicationId) {
		activatedAppIds.add(applicationId);
	}

	public static synchronized List<String> getActivatedAppIds() {
		return new ArrayList<String>(activatedAppIds);
	}
}
