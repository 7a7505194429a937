/*
 * Stand-in for com.facebook.UiLifecycleHelper of the Facebook Android SDK 3.x. The helper finishes
 * Facebook activities started for a session; the stand-ins start none, so no result is theirs.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

public class UiLifecycleHelper {

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		if (activity == null) {
			throw new IllegalArgumentException("activity cannot be null");
		}
	}

	/**
	 * Empty here; the SDK passes the result to the active session.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
