/*
 * Static helpers for device and package details, file deletion and listing, and local
 * notifications. Most read XYDApplication.getAppContext(), so they need the application's onCreate
 * to have run first. Scheduling builds a broadcast intent for XYDBroadcastReceiver and registers
 * it with AlarmManager; unscheduling rebuilds an intent with the same action, component and
 * request code so the system matches the same PendingIntent.
 */
package com.quasavel.moemoegirlscbt;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;

import java.io.File;
import java.util.ArrayList;

public class XYDUtils {
	// public
	public static void exitProgram()
	{
		// Needs setMainActivity to have been called, or getMainActivity returns null; System.exit
		// then ends the process without waiting for finish to complete.
		XYDApplication.getMainActivity().finish();
		System.exit(0);
	}
	public static String getDeviceDescription() {
		return String.format("%s/%s/%s", Build.BRAND, Build.MODEL, Build.FINGERPRINT);
	}
	public static String getPackageName() {
		return XYDApplication.getAppContext().getPackageName();
	}
	public static String getVersionName() {
		String ret = "";
		try {
			String pn = getPackageName();
			PackageInfo info = XYDApplication.getAppContext().getPackageManager().getPackageInfo(pn, 0);
			ret = info.versionName;
		}
		catch (Exception e) {
			// On lookup failure the stack trace is printed and the empty string is returned;
			// getVersionCode does the same with 0.
			e.printStackTrace();
		}
		return ret;
	}
	public static int getVersionCode() {
		int ret = 0;
		try {
			String pn = getPackageName();
			PackageInfo info = XYDApplication.getAppContext().getPackageManager().getPackageInfo(pn, 0);
			ret = info.versionCode;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
    public static String getApplicationName() {
        String ret = "";
        try {
            final String pn = getPackageName();
            final PackageManager pm = XYDApplication.getAppContext().getPackageManager();
            final ApplicationInfo info = pm.getApplicationInfo(pn, 0);
            ret = info.loadLabel(pm).toString();
        }
        catch (Exception e) {
        }
        return ret;
    }
	public static double getUptime() {
		// Seconds since boot, counting deep sleep, as a fraction: 12345 ms gives 12.345.
		return SystemClock.elapsedRealtime() / 1000.0;
	}
	
	public static boolean deleteFile(String path) {
		final File f = new File(path);
		return deleteFile(f);
	}
	/**
	 * Returns absolute paths of regular files directly inside path; subdirectories are neither
	 * listed nor descended into, and a missing or unreadable path gives an empty array.
	 */
	public static String[] listFiles(String path) {
		final ArrayList<String> list = new ArrayList<String>();
		final File dir = new File(path);
		if (dir != null) {
			File[] files = dir.listFiles();
			// listFiles() returns null when the path is not a readable directory
			if (files != null) {
				for (File f : files) {
					if (f.isFile()) {
						list.add(f.getAbsolutePath());
					}
				}
			}
		}
		return list.toArray(new String[list.size()]);
	}
	public static void scheduleLocalNotification(String tag, int id, String title, String content, int seconds) {
		Context context = XYDApplication.getAppContext();
		Intent nIntent = new Intent(context, XYDBroadcastReceiver.class);
		nIntent.setAction(tag);
		nIntent.putExtra("id", id);
		nIntent.putExtra("title", title);
		nIntent.putExtra("content", content);
		// The id is the request code, so scheduling the same tag and id again reuses one
		// PendingIntent, replacing the pending alarm, and FLAG_UPDATE_CURRENT refreshes its title
		// and content.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, nIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// seconds is widened to long before multiplying, so 3000000 seconds gives 3000000000 ms
		// without int overflow.
		alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + seconds * 1000L, pendingIntent);
	}
	public static void unscheduleLocalNotification(String tag, int id) {
		Context context = XYDApplication.getAppContext();
		Intent nIntent = new Intent(context, XYDBroadcastReceiver.class);
		nIntent.setAction(tag);
		// FLAG_NO_CREATE yields null when nothing matching was scheduled, so an unknown tag and id
		// pair is ignored.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, nIntent, PendingIntent.FLAG_NO_CREATE);
		if (pendingIntent != null) {
			AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			alarm.cancel(pendingIntent);
		}
	}
	
	// private
	private static boolean deleteFile(File f) {
		// Deletes depth-first: children go before their directory, and the first child that fails
		// stops the walk with false, keeping deletions already done. Any exception is swallowed
		// and also gives false.
		boolean ret = false;
		
		if (f != null) {
			try {
				if (f.isDirectory()) {
					File[] files = f.listFiles();
					for (File child : files) {
						if (!deleteFile(child)) {
							return ret;
						}
					}
				}
				ret = f.delete();
			}
			catch (Exception e) {
			}
		}
		return ret;
	}
}
