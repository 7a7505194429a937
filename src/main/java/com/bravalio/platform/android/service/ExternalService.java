/*
 * Runs the push side of the SDK. When started with isNeedRegistration true, this sticky service
 * registers with Google Cloud Messaging on a background thread and posts the token through
 * XinydExtra.makeRequest. Creating or destroying it starts ProtectService, whose active broadcast
 * reaches ExternalReceiver and starts this service again, so the two keep each other running. The
 * static pushNotification turns a JSON payload into a status bar notification that opens the app's
 * main activity.
 */
package com.bravalio.platform.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.bravalio.platform.android.extra.XinydExtra;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExternalService extends Service{
	/**
	 * Set and read only on the registration thread; gcmToken holds the token that register
	 * returns.
	 */
	private GoogleCloudMessaging gcm = null;
	private String gcmToken="";
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		// ProtectService is started from a new thread, and any exception there is dropped so that
		// creation always goes on.
		Thread thr = new Thread(){
			public void run() {
				try {
					startService(new Intent(ExternalService.this, ProtectService.class));
					
				} catch (Exception e) {
				}
				super.run();
			};
		};
		thr.start();
		super.onCreate();
	}
	

	@Override
	public void onDestroy() {
		Thread thr = new Thread(){
			public void run() {
				try {
					startService(new Intent(ExternalService.this, ProtectService.class));
				} catch (Exception e) {
				}
				super.run();
			};
		};
		thr.start();
		super.onDestroy();
	}



	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e("xydSDKextra", "Main service is starting");
		// After a sticky restart the system can deliver a null intent; then no registration runs
		// and only a log line is written.
		if(intent!=null){
			boolean isNeedRegistration = intent.getBooleanExtra("isNeedRegistration", false);
			if(isNeedRegistration){
				Thread pushThread = new Thread(){
					public void run() {
						try{
							Log.e("xydSDKextra", "start geting registration_id");
								
								gcm = GoogleCloudMessaging.getInstance(ExternalService.this);
								Log.e("xydSDKextra", "getInstance finished");
								// register blocks on the network, which is why it runs on its own
								// thread; the sender ID falls back to a fixed string when
								// XinydExtra.senderID is empty.
								gcmToken = gcm.register(TextUtils.isEmpty(XinydExtra.senderID)?"YOUR_GCM_SENDER_ID":XinydExtra.senderID);
								
								//send registration id to the platform
								Log.e("xydSDKextra", "register success");
								Map<String, String> params = new HashMap<String, String>();
								params.put("reg_id", gcmToken);
								params.put("os_type", "android");
							
								// The token is posted only when both a client ID and a non-empty
								// token exist; otherwise the failure is only logged.
								if(!TextUtils.isEmpty(XinydExtra.clientID)&&!TextUtils.isEmpty(gcmToken)){
									XinydExtra.makeRequest(XinydExtra.platformURL,params,65290);
									Log.e("xydSDKextra", "regist success");
								}
								else{
									
									Log.e("xydSDKextra", "makeRequest failed,"+gcmToken);
								}
								
						}catch(IOException ex) {
							Log.e("xydSDKextra", "IOException(Service)");
					    }
						catch(Exception e){
							Log.e("xydSDKextra","some exception happens:"+e.getMessage());
						}
						if(gcmToken==null){
							Log.e("xydSDKextra","get registration_id failed");
						}
						else{
							Log.e("xydSDKextra", "registration_id:"+gcmToken);
						}
					};
				};
				pushThread.start();
			}
		}
		else{
			Log.e("xydSDKextra","intent == null");
		}
		
		return START_STICKY;
	}
	
	public static void pushNotification(Context context, String value){
		try {
			// The payload must hold text, title, notify_id and overwrite, e.g.
			// {"text":"Hi","title":"T","notify_id":3,"overwrite":true}; a missing key throws
			// JSONException and no notification is shown.
			JSONObject notifi = new JSONObject(value);
			String alert = notifi.getString("text");
			String title = notifi.getString("title");
			int notifyID = notifi.getInt("notify_id");
			boolean isOverWrite = notifi.getBoolean("overwrite");
			if(TextUtils.isEmpty(alert)){
				alert ="";
			}
			if(TextUtils.isEmpty(title)){
				title ="";
			}

			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent intentToNotification = new Intent("android.intent.action.MAIN");
			String activityString = "org.cocos2dx.lua.AppActivity";
			// The tap target is the named activity in XinydExtra.packageName, or in this app's own
			// package when that is empty.
			if(TextUtils.isEmpty(XinydExtra.packageName)){
				intentToNotification.setComponent(new ComponentName(context.getPackageName(), activityString));
			}else{
				intentToNotification.setComponent(new ComponentName(XinydExtra.packageName, activityString));
			}
			
	        intentToNotification.setFlags(
	        		  Intent.FLAG_ACTIVITY_NEW_TASK |
	        		  Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
	        		  Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intentToNotification, 20);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			
			try{
				// The small icon is the drawable named platform, looked up in resPackageName or in
				// this app's package; a lookup failure is ignored.
				if(TextUtils.isEmpty(XinydExtra.resPackageName)){
					builder.setSmallIcon(context.getResources().getIdentifier("platform", "drawable", context.getPackageName()));
				}
				else{
					builder.setSmallIcon(context.getResources().getIdentifier("platform", "drawable", XinydExtra.resPackageName));
				}
			}
			catch(Exception e){
			}
			
			Notification notification = builder.setContentTitle(title).setContentText(alert).setContentIntent(contentIntent).setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE).getNotification();
			// With overwrite on, every notification shares one tag, so a later one with the same
			// notify_id replaces the earlier. Otherwise the alert text is the tag, so only equal
			// texts with the same ID replace each other.
			if(isOverWrite){
				mNotificationManager.notify("SDK notification", notifyID, notification);
			}
			else{
				mNotificationManager.notify(alert, notifyID, notification);
			}
			
		} catch (JSONException e) {
			Log.e("xydSDKextra", "JSON error");
		}
		catch(Exception e){
			Log.e("xydSDKextra", "notification_error"+e.getMessage());
		}
	}

}
