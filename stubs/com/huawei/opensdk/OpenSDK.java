/*
 * Stand-in for the Huawei open SDK's (com.huawei.opensdk) init and sign-in. The sign-in screen answers
 * on the main thread: no user info (the user cancelled), unless a test called signInNextLogin first.
 */
package com.huawei.opensdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.huawei.gamebox.buoy.sdk.inter.UserInfo;

import java.util.HashMap;

public final class OpenSDK {
	private static String nextToken;

	private OpenSDK() {
	}

	/** Test hook: the user signs in at the next Huawei sign-in, and the SDK hands over this access token. */
	public static void signInNextLogin(String accessToken) {
		nextToken = accessToken;
	}

	public static void showAppinfo(Activity activity, String appId, String cpId, String buoyPrivateKey) {
	}

	public static void login(Activity activity, String appId, String cpId, String buoyPrivateKey, final UserInfo userInfo, boolean forceLogin) {
		final String token = nextToken;
		nextToken = null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				HashMap<String, String> info = null;
				if (token != null) {
					info = new HashMap<String, String>();
					info.put("loginStatus", "1");
					info.put("accesstoken", token);
				}
				userInfo.dealUserInfo(info);
			}
		});
	}
}
