/*
 * Stand-in for com.google.android.gms.auth.GoogleAuthException of Google Play services (not served
 * as a jar).
 */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {

	public GoogleAuthException(String err) {
		super(err);
	}
}
