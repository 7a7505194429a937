/*
 * Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging of Google Play services (not served
 * as a jar; GCM itself is shut down). It calls no server: register() makes the registration id
 * from its inputs (package name and sender ids) and keeps it (getRegistrationId()).
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;

public class GoogleCloudMessaging {
	private static GoogleCloudMessaging instance;
	private static String registrationId;

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging(context.getApplicationContext());
		}
		return instance;
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0) {
			throw new IllegalArgumentException("No senderIds");
		}
		String id = context.getPackageName() + ":" + TextUtils.join(",", senderIds);
		synchronized (GoogleCloudMessaging.class) {
			registrationId = id;
		}
		return id;
	}

	public static synchronized String getRegistrationId() {
		return registrationId;
	}
}
