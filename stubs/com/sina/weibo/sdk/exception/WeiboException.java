/*
 * Stand-in for the Sina Weibo Android SDK's (com.sina.weibo.sdk) error type.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
	public WeiboException(String message) {
		super(message);
	}
}
