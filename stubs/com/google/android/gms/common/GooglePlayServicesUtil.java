/*
 * Stand-in for com.google.android.gms.common.GooglePlayServicesUtil of Google Play services (not
 * served as a jar). Whether Play services are on the device is a setting: by default they are not
 * (ConnectionResult.SERVICE_MISSING), so the code's fallbacks run; a test may call
 * setAvailability(ConnectionResult.SUCCESS) or any other status.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {
	private static volatile int availability = ConnectionResult.SERVICE_MISSING;

	private GooglePlayServicesUtil() {
	}

	/** Test hook: the status isGooglePlayServicesAvailable answers from now on. */
	public static void setAvailability(int status) {
		availability = status;
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		return availability;
	}

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		if (errorCode == ConnectionResult.SUCCESS) {
			return null;
		}
		return new AlertDialog.Builder(activity)
				.setMessage("This app needs Google Play services (status " + errorCode + ").")
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
