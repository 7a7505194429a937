/*
 * Stand-in for the Qihoo 360 game SDK's (com.qihoo.gamecenter.sdk) answer callback.
 */
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
	void onFinished(String data);
}
