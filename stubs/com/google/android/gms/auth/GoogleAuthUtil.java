/*
 * Stand-in for com.google.android.gms.auth.GoogleAuthUtil of Google Play services (not served as a
 * jar). It calls no server. Without Play services (see GooglePlayServicesUtil.setAvailability)
 * getToken throws GooglePlayServicesAvailabilityException. With them, nobody has granted the app a
 * token: getToken throws UserRecoverableAuthException("NeedPermission") with the consent screen,
 * unless a test called grantToken(accountName, token) for that account. invalidateToken drops a
 * granted token.
 */
package com.google.android.gms.auth;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class GoogleAuthUtil {
	public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

	private static final Map<String, String> grantedTokens = new HashMap<String, String>();

	private GoogleAuthUtil() {
	}

	/** Test hook: the user of accountName has granted the app this token. */
	public static synchronized void grantToken(String accountName, String token) {
		grantedTokens.put(accountName, token);
	}

	/**
	 * Unlike Play services, this stub ignores scope and allows main-thread calls; the real call
	 * throws IllegalStateException there.
	 */
	public static String getToken(Context context, String accountName, String scope)
			throws IOException, UserRecoverableAuthException, GoogleAuthException {
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		if (status != ConnectionResult.SUCCESS) {
			throw new GooglePlayServicesAvailabilityException(status, "GooglePlayServicesNotAvailable", null);
		}
		synchronized (GoogleAuthUtil.class) {
			String token = grantedTokens.get(accountName);
			if (token != null) {
				return token;
			}
		}
		throw new UserRecoverableAuthException("NeedPermission",
				new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage("com.google.android.gms"));
	}

	public static synchronized void invalidateToken(Context context, String token) {
		grantedTokens.values().remove(token);
	}
}
