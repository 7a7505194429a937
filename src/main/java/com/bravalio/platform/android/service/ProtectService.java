/*
 * Sends the active broadcast each time this sticky service is started and again when it is
 * destroyed, so that ExternalReceiver starts ExternalService with registration on. The broadcast's
 * category is XinydExtra.packageName, or this app's package when that is empty.
 */
package com.bravalio.platform.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.bravalio.platform.android.extra.XinydExtra;

public class ProtectService extends Service{

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		Intent broadcast = new Intent();
		broadcast.setAction("com.bravalio.platform.android.broadcast.active");
		// An intent's categories must all appear in a receiver's filter, so only receivers that
		// declare this package name as a category get the broadcast.
		if(!TextUtils.isEmpty(XinydExtra.packageName)){
			broadcast.addCategory(XinydExtra.packageName);
		}
		else{
			broadcast.addCategory(getPackageName());
		}
		try{
			sendBroadcast(broadcast);
		}
		catch(Exception e){
			//do nothing
		}
		return START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		Intent broadcast = new Intent();
		broadcast.setAction("com.bravalio.platform.android.broadcast.active");
		if(!TextUtils.isEmpty(XinydExtra.packageName)){
			broadcast.addCategory(XinydExtra.packageName);
		}
		else{
			broadcast.addCategory(getPackageName());
		}
		try{
			sendBroadcast(broadcast);
		}
		catch(Exception e){
			//do nothing
		}
		super.onDestroy();
	}

}
