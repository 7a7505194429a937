/*
 * Stand-in for the Sina Weibo Android SDK's (com.sina.weibo.sdk) open API answer listener.
 */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {
	void onComplete(String response);

	void onWeiboException(WeiboException e);
}
