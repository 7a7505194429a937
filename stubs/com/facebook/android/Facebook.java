/*
 * Stand-in for com.facebook.android.Facebook as in the customised Facebook Android SDK 3.x copy the
 * code was built with (the stock SDK lacks setResPackageName, setDefaultFacebookAppId and the
 * two-argument constructor). It keeps the app id and resource package it is handed.
 */
package com.facebook.android;

public class Facebook {
	private static String resPackageName;
	private static String defaultFacebookAppId;

	private final String appId;
	private final String packageName;

	public Facebook(String appId, String resPackageName) {
		if (appId == null) {
			throw new IllegalArgumentException("You must specify your application ID when instantiating a Facebook object.");
		}
		this.appId = appId;
		this.packageName = resPackageName;
	}

	public static void setResPackageName(String packageName) {
		resPackageName = packageName;
	}

	public static void setDefaultFacebookAppId(String appId) {
		defaultFacebookAppId = appId;
	}
}
