/*
 * Turns each broadcast it receives into a start of ExternalService. Registration is requested only
 * when the action is the active broadcast that ProtectService sends. A notification is then shown
 * when the broadcast carries a non-empty string extra under the key default.
 */
package com.bravalio.platform.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bravalio.platform.android.service.ExternalService;

public class ExternalReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("xydSDKextra","received action:"+intent.getAction());
		Intent sIntent = new Intent(context, ExternalService.class);
		// Any other action still starts the service, but with registration off, so only the active
		// broadcast triggers a new token request.
		if(intent.getAction().equals("com.bravalio.platform.android.broadcast.active")){
			sIntent.putExtra("isNeedRegistration", true);
		}
		else{
			sIntent.putExtra("isNeedRegistration", false);
		}
		try{
			context.startService(sIntent);
		}
		catch(Exception e){
			//do nothing
		}
		
		if(intent!=null){
			Bundle bundle = intent.getExtras();
			String value="";
			if(bundle != null){
	            for(String key:bundle.keySet()){
	                if(key.equals("default")){//default message
	                	value=bundle.getString(key);
	                }
	            }
	        }
			
	        if(!TextUtils.isEmpty(value)){
	        	try{
	        		ExternalService.pushNotification(context, value);
	        	}
	        	catch(Exception e){}
	        }
		}
	}

}
