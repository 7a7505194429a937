/*
 * Stand-in for com.facebook.SessionState of the Facebook Android SDK 3.x (the SDK with the members
 * this code calls is not served). Only the states the stand-in Session passes through.
 */
package com.facebook;

public enum SessionState {
	CREATED,
	OPENED,
	OPENED_TOKEN_UPDATED,
	CLOSED;

	public boolean isOpened() {
		return this == OPENED || this == OPENED_TOKEN_UPDATED;
	}
}
