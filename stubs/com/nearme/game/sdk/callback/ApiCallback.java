/*
 * Stand-in for the Oppo game center SDK's (com.nearme.game.sdk) answer callback.
 */
package com.nearme.game.sdk.callback;

public interface ApiCallback {
	void onSuccess(String resultMsg);

	void onFailure(String resultMsg, int resultCode);
}
