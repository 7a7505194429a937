/*
 * Stand-in for the Sina Weibo Android SDK's (com.sina.weibo.sdk) sign-in handler. Without the Weibo
 * app the SDK signs in through its web page, which answers the listener directly when it closes: the
 * user cancelled, unless a test called signInNextLogin first.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
	private static Bundle nextLogin;

	/** Test hook: the user signs in at the next Weibo sign-in, with this uid (numeric), token and lifetime. */
	public static void signInNextLogin(String uid, String accessToken, long expiresInSeconds) {
		Bundle values = new Bundle();
		values.putString("uid", uid);
		values.putString("access_token", accessToken);
		values.putString("expires_in", String.valueOf(expiresInSeconds));
		nextLogin = values;
	}

	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	public void authorize(final WeiboAuthListener listener) {
		final Bundle values = nextLogin;
		nextLogin = null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (values != null) {
					listener.onComplete(values);
				} else {
					listener.onCancel();
				}
			}
		});
	}

	/** Only the Weibo app's sign-in answers through the activity result; the web sign-in never does. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
