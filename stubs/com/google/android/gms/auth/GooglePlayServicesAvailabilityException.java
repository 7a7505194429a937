/*
 * Stand-in for com.google.android.gms.auth.GooglePlayServicesAvailabilityException of Google Play
 * services (not served as a jar): Play services are missing, old or disabled.
 */
package com.google.android.gms.auth;

import android.content.Intent;

public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {
	private final int connectionStatusCode;

	public GooglePlayServicesAvailabilityException(int connectionStatusCode, String msg, Intent intent) {
		super(msg, intent);
		this.connectionStatusCode = connectionStatusCode;
	}

	public int getConnectionStatusCode() {
		return connectionStatusCode;
	}
}
