/*
 * Stand-in for com.facebook.Session of the Facebook Android SDK 3.x (the SDK with the members this
 * code calls is not served). It holds one active session opened from an access token. Nobody is
 * signed in until a session is opened: by the code from a token it holds, or by the stand-in
 * SimpleFacebook login after a test's SimpleFacebook.signInNextLogin(...).
 * A request for new permissions is answered on the main looper: the user declines.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class Session {
	private static Session activeSession;

	private SessionState state = SessionState.CREATED;
	private AccessToken tokenInfo;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static final class NewPermissionsRequest {
		private StatusCallback callback;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
		}

		public final NewPermissionsRequest setCallback(StatusCallback statusCallback) {
			callback = statusCallback;
			return this;
		}
	}

	public static synchronized Session getActiveSession() {
		return activeSession;
	}

	public static synchronized void setActiveSession(Session session) {
		activeSession = session;
	}

	public static Session openActiveSessionWithAccessToken(Context context, AccessToken accessToken,
			StatusCallback callback) {
		Session session = new Session();
		session.tokenInfo = accessToken;
		session.state = SessionState.OPENED;
		setActiveSession(session);
		if (callback != null) {
			callback.call(session, session.state, null);
		}
		return session;
	}

	public final synchronized String getAccessToken() {
		return tokenInfo == null ? null : tokenInfo.getToken();
	}

	public final synchronized boolean isOpened() {
		return state.isOpened();
	}

	/**
	 * Clears only these fields here; the SDK also clears its cached token.
	 */
	public final synchronized void closeAndClearTokenInformation() {
		tokenInfo = null;
		state = SessionState.CLOSED;
	}

	public final void requestNewReadPermissions(final NewPermissionsRequest request) {
		if (!isOpened()) {
			throw new UnsupportedOperationException(
					"Session: an attempt was made to request new permissions for a session that is not currently open.");
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (request.callback != null) {
					// Always declines here; the SDK shows the permission dialog and reports the
					// user's choice.
					request.callback.call(Session.this, state, new Exception("User canceled log in."));
				}
			}
		});
	}
}
