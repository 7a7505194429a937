/*
 * Stand-in for com.google.android.gms.ads.identifier.AdvertisingIdClient of Google Play services
 * (not served as a jar). Without Play services (see GooglePlayServicesUtil.setAvailability) it
 * throws GooglePlayServicesNotAvailableException; with them it answers the device's advertising id,
 * a random UUID made once per process.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {
	private static String advertisingId;

	public static final class Info {
		private final String advertisingId;

		public Info(String advertisingId) {
			this.advertisingId = advertisingId;
		}

		public String getId() {
			return advertisingId;
		}
	}

	/**
	 * This stub may run on the main thread; Play services throws IllegalStateException there.
	 */
	public static Info getAdvertisingIdInfo(Context context) throws IOException, GooglePlayServicesNotAvailableException {
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		if (status != ConnectionResult.SUCCESS) {
			throw new GooglePlayServicesNotAvailableException(status);
		}
		synchronized (AdvertisingIdClient.class) {
			if (advertisingId == null) {
				advertisingId = UUID.randomUUID().toString();
			}
			return new Info(advertisingId);
		}
	}
}
