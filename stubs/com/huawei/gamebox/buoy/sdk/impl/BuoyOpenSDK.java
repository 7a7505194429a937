/*
 * Stand-in for the Huawei game buoy SDK's (com.huawei.gamebox.buoy.sdk) floating button; it keeps
 * whether the small window is shown, for a run to see.
 */
package com.huawei.gamebox.buoy.sdk.impl;

import android.app.Activity;

public class BuoyOpenSDK {
	private static final BuoyOpenSDK INSTANCE = new BuoyOpenSDK();
	private boolean smallWindowShown;

	public static BuoyOpenSDK getIntance() {
		return INSTANCE;
	}

	public boolean isSmallWindowShown() {
		return smallWindowShown;
	}

	public void showSmallWindow(Activity activity) {
		smallWindowShown = true;
	}

	public void hideSmallWindow(Activity activity) {
		smallWindowShown = false;
	}

	public void hideBigWindow(Activity activity) {
	}
}
