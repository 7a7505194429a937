/*
 * Stand-in for the Oppo game center SDK's (com.nearme.game.sdk) process helper: ends the game.
 */
package com.nearme.game.sdk.common.util;

import android.app.Activity;
import android.os.Process;

public final class AppUtil {
	private AppUtil() {
	}

	public static void exitGameProcess(Activity activity) {
		activity.finish();
		Process.killProcess(Process.myPid());
	}
}
