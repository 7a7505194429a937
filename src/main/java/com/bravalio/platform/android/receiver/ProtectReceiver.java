/*
 * Starts ProtectService on any broadcast it receives, dropping failures from startService so the
 * receiver never throws.
 */
package com.bravalio.platform.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravalio.platform.android.service.ProtectService;

public class ProtectReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent sIntent = new Intent(context, ProtectService.class);
		try{
			context.startService(sIntent);
		}
		catch(Exception e){
			//do nothing
		}
		
	}

}
