/*
 * Stand-in for com.google.android.gms.common.api.GoogleApiClient of Google Play services (not served
 * as a jar). connect() answers on the main looper: without Play services (see
 * GooglePlayServicesUtil.setAvailability) it fails with that status; with them, nobody is signed in
 * and it fails with SIGN_IN_REQUIRED, whose resolution opens the Play services sign-in screen.
 * Only after a test's setSignedInAccount(accountName) does it connect.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
	private static String signedInAccount;

	private final Context context;
	private final List<ConnectionCallbacks> connectionCallbacks;
	private final List<OnConnectionFailedListener> connectionFailedListeners;
	private boolean connected;
	private boolean connecting;

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder {
		private final Context context;
		private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>();
		private final List<OnConnectionFailedListener> connectionFailedListeners = new ArrayList<OnConnectionFailedListener>();

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * The API is dropped, and build() below accepts a builder with none; the real Builder's
		 * build() throws when no API was added.
		 */
		public Builder addApi(Api api) {
			return this;
		}

		/**
		 * The scope is ignored, so connect() never depends on which scopes were asked for, unlike
		 * the real client, which asks for them at sign-in.
		 */
		public Builder addScope(Scope scope) {
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
			connectionCallbacks.add(listener);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			connectionFailedListeners.add(listener);
			return this;
		}

		/**
		 * This method and useDefaultAccount() below change nothing: no view is kept for popups and
		 * no account is chosen, unlike the real Builder.
		 */
		public Builder setViewForPopups(View viewForPopups) {
			return this;
		}

		public Builder useDefaultAccount() {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}

	private GoogleApiClient(Builder builder) {
		context = builder.context;
		connectionCallbacks = new ArrayList<ConnectionCallbacks>(builder.connectionCallbacks);
		connectionFailedListeners = new ArrayList<OnConnectionFailedListener>(builder.connectionFailedListeners);
	}

	/** Test hook: the device's default account is signed in to Google (null: nobody is). */
	public static synchronized void setSignedInAccount(String accountName) {
		signedInAccount = accountName;
	}

	public synchronized String getSignedInAccount() {
		return signedInAccount;
	}

	public void connect() {
		synchronized (this) {
			if (connected || connecting) {
				return;
			}
			connecting = true;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
				synchronized (GoogleApiClient.class) {
					if (status == ConnectionResult.SUCCESS && signedInAccount == null) {
						status = ConnectionResult.SIGN_IN_REQUIRED;
					}
				}
				synchronized (GoogleApiClient.this) {
					if (!connecting) {
						return;
					}
					connecting = false;
					connected = status == ConnectionResult.SUCCESS;
				}
				if (status == ConnectionResult.SUCCESS) {
					for (ConnectionCallbacks callbacks : connectionCallbacks) {
						callbacks.onConnected(null);
					}
				} else {
					ConnectionResult result = new ConnectionResult(status, status == ConnectionResult.SIGN_IN_REQUIRED
							? new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage("com.google.android.gms")
							: null);
					for (OnConnectionFailedListener listener : connectionFailedListeners) {
						listener.onConnectionFailed(result);
					}
				}
			}
		});
	}

	public synchronized void disconnect() {
		connected = false;
		connecting = false;
	}

	public synchronized boolean isConnected() {
		return connected;
	}

	public synchronized boolean isConnecting() {
		return connecting;
	}
}
