/*
 * Stand-in for the Gionee (Amigo) game SDK's (com.gionee.gamesdk) account entry. The sign-in screen
 * answers on the main thread: the user cancelled, unless a test called signInNextLogin first.
 */
package com.gionee.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class GamePlatform {
	private static String nextToken;

	private GamePlatform() {
	}

	public abstract static class LoginListener {
		public abstract void onSuccess(AccountInfo accountInfo);

		public abstract void onCancel();
	}

	/** Test hook: the user signs in at the next Amigo sign-in, and the SDK hands over this token. */
	public static void signInNextLogin(String token) {
		nextToken = token;
	}

	public static void init(Context context, String apiKey) {
	}

	public static void loginAccount(Activity activity, boolean showDefaultLoginView, final LoginListener listener) {
		final String token = nextToken;
		nextToken = null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (token != null) {
					AccountInfo info = new AccountInfo();
					info.mToken = token;
					listener.onSuccess(info);
				} else {
					listener.onCancel();
				}
			}
		});
	}
}
