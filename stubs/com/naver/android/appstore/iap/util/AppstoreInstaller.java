/*
 * Stand-in for the Naver App Store IAP SDK's (com.naver.android.appstore.iap) store installer: the
 * store counts as installed when its package com.nhn.android.appstore is.
 */
package com.naver.android.appstore.iap.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public final class AppstoreInstaller {
	public static final String APPSTORE_PACKAGE = "com.nhn.android.appstore";

	private AppstoreInstaller() {
	}

	public static boolean isAppStoreInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo(APPSTORE_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void updateOrInstall(Activity activity) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APPSTORE_PACKAGE)));
		} catch (ActivityNotFoundException e) {
		}
	}
}
