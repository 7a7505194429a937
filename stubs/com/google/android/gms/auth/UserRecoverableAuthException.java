/*
 * Stand-in for com.google.android.gms.auth.UserRecoverableAuthException of Google Play services
 * (not served as a jar): an auth failure the user can fix on the screen getIntent() opens.
 */
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {
	private final Intent intent;

	public UserRecoverableAuthException(String msg, Intent intent) {
		super(msg);
		this.intent = intent;
	}

	public Intent getIntent() {
		return intent == null ? null : new Intent(intent);
	}
}
