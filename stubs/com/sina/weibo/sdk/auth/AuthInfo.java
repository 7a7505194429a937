/*
 * Stand-in for the Sina Weibo Android SDK's (com.sina.weibo.sdk) app registration data.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
	/**
	 * Keeps none of its arguments, unlike the Weibo SDK's AuthInfo, which holds the app key,
	 * redirect URL and scope.
	 */
	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
	}
}
