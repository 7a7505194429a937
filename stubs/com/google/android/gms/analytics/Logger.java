/*
 * Stand-in for com.google.android.gms.analytics.Logger of Google Analytics for Android (Play
 * services, not served as a jar): the SDK's own log level.
 */
package com.google.android.gms.analytics;

public interface Logger {
	void setLogLevel(int level);
}
