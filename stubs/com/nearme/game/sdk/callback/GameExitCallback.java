/*
 * Stand-in for the Oppo game center SDK's (com.nearme.game.sdk) exit dialog callback.
 */
package com.nearme.game.sdk.callback;

public interface GameExitCallback {
	void exitGame();
}
