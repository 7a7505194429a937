/*
 * Tracks when an ad was last shown, stored as a millisecond timestamp string in the time_record
 * row named ad_last_show_time. updateAdTime writes the current time through XinydDBManager.
 * shouldShowAd reads that time back and returns false only while less than 24 hours have passed.
 */
package com.bravalio.platform.android.db;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;

import com.bravalio.platform.android.exception.XinydDBException;
import com.bravalio.platform.android.utility.XinydDBManager;
import com.bravalio.platform.android.utility.XinydUtils;

public class TimeRecordDBManager {
	public static final String TABLE_NAME_TIME_RECORD = "time_record";
	
	public static final String CLOUMN_NAME_NAME = "name";
	public static final String CLOUMN_NAME_TIME = "time";
	
	public static final String NAME_AD_LAST_SHOW_TIME = "ad_last_show_time";
	
	/**
	 * 比较时间与上次显示广告时间，是否超过24小时
	 * @param activity
	 * @return true 超过24小时，false 没有超过24小时
	 */
	public static boolean shouldShowAd(Activity activity) {
		// Defaults to true, so a missing row or an unreadable value leaves lastTime at 0 and
		// allows the ad.
		boolean result = true;
		
		Long currentTime = System.currentTimeMillis();
		Long lastTime = 0L;

		XinydDBManager dbManager = XinydDBManager.getInstance(activity);
		
		try {
			Cursor cursor = dbManager.select(TABLE_NAME_TIME_RECORD, null,
					CLOUMN_NAME_NAME + "=" + "'" + NAME_AD_LAST_SHOW_TIME + "'", null);
			if (cursor != null) {
				// With no matching row, the cursor is empty, getString throws, and the catch below
				// leaves lastTime at 0.
				cursor.moveToFirst();
				lastTime = Long.parseLong(cursor.getString(cursor.getColumnIndex(CLOUMN_NAME_TIME)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (lastTime <= 0) {
			XinydUtils.logE("ad ture");
		} else {
			long difference = currentTime - lastTime;
			XinydUtils.logE("ad time diff:" + difference + ",last:" + lastTime + ",current:" + currentTime);
			// 86400000 ms is 24 h. Example: last 1000, current 86400999 gives a diff of 86399999,
			// so the result is false.
			if (difference < 86400000L) {
				XinydUtils.logE("ad false");
				result = false;
			} else {
				XinydUtils.logE("ad ture");
			}
		}
		return result;
	}
	
	public static void updateAdTime(Activity activity) {
		String currentTime = String.valueOf(System.currentTimeMillis());
		XinydDBManager dbManager = XinydDBManager.getInstance(activity);
		ContentValues cv = new ContentValues();
		cv.put(CLOUMN_NAME_NAME, NAME_AD_LAST_SHOW_TIME);
		cv.put(CLOUMN_NAME_TIME, currentTime);
		try {
			// A database failure is only printed, so the stored time stays as it was.
			dbManager.synchronousReplace(TABLE_NAME_TIME_RECORD, cv);
		} catch (XinydDBException e) {
			e.printStackTrace();
		}
	}
}
