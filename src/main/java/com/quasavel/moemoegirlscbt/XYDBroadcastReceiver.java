/*
 * Turns a broadcast, such as the alarm set by XYDUtils.scheduleLocalNotification, into a system
 * notification that reopens AppActivity when tapped. The intent's action becomes the notification
 * tag and its id extra the notification id, so a later broadcast with the same pair replaces the
 * notification already shown.
 */
package com.quasavel.moemoegirlscbt;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import org.cocos2dx.lua.AppActivity;

public class XYDBroadcastReceiver extends BroadcastReceiver {
	// override
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent activityIntent = new Intent(context, AppActivity.class);
		activityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		// Request code 0 with an extra-less intent means every notification reuses the same
		// PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		String tag = intent.getAction();
		// A missing id extra gives 0.
		int id = intent.getIntExtra("id", 0);
		String title = intent.getStringExtra("title");
		String content = intent.getStringExtra("content");
		
		if (tag == null) {
			tag = "";
		}
		if (title == null) {
			title = "";
		}
		if (content == null) {
			content = "";
		}
		
		// Title and content are never null here.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setContentIntent(pendingIntent)
			   .setSmallIcon(R.drawable.icon)
			   .setContentTitle(title)
			   .setContentText(content)
			   .setTicker(content)
			   .setAutoCancel(true)
			   .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		
		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(tag, id, builder.build());
	}
}
