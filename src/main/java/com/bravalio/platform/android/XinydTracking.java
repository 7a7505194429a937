/*
 * Reports user and player milestones to AppsFlyer through AppsFlyerLib.trackEvent, passing
 * Constant.activity and adding Constant.channel as af_param_10; both values are read at each call.
 * Each public method builds a fresh HashMap of event values, except tracking(), which adds to the
 * caller's map. Every send is wrapped in try/catch, so a failure is logged through XinydDebug and
 * never reaches the caller.
 */
package com.bravalio.platform.android;

import com.appsflyer.AppsFlyerLib;
import com.bravalio.platform.android.model.XinydUser;
import com.bravalio.platform.android.utility.XinydDebug;

import java.util.HashMap;
import java.util.Map;

public class XinydTracking {

	private static final String TAG = "XinydTracking";
	public static void loginTracking(XinydUser user){
        try{
            Map<String, Object> eventValue = new HashMap<String, Object>();
            // With a null user the map stays empty, so the event goes out with no channel either,
            // unlike the player events below, which always add af_param_10.
            if (user != null) {
                eventValue.put("af_param_1", user.getUserId());
                eventValue.put("af_param_2", user.getUserType());
                eventValue.put("af_param_10", Constant.channel);//必须添加
            }
            AppsFlyerLib.trackEvent(Constant.activity, "af_login", eventValue);
        }catch (Exception e){
            // Every log in this class passes the same level argument, 8.
            XinydDebug.log(TAG, "login Tracking exception", 8);
        }
	}
	
	public static void registerTracking(XinydUser user){
        try{
            Map<String, Object> eventValue = new HashMap<String, Object>();
            // Same null-user rule as loginTracking: no user means no parameters and no channel.
            if (user != null) {
                eventValue.put("af_param_1", user.getUserId());
                eventValue.put("af_param_2", user.getUserType());
                eventValue.put("af_param_10", Constant.channel);//必须添加
            }
            AppsFlyerLib.trackEvent(Constant.activity, "af_complete_registration", eventValue);
        }catch (Exception e){
            XinydDebug.log(TAG, "register Tracking exception", 8);
        }
	}
	
	public static void createPlayerTracking(String uid, String server_id, String player_id, String player_name){
        try{
            Map<String, Object> eventValue = new HashMap<String, Object>();
            // Each null argument is left out of the map rather than sent as a null value.
            if (uid != null) {
                eventValue.put("af_param_1", uid);
            }
            if (server_id != null) {
                eventValue.put("af_param_2", server_id);
            }
            if (player_id != null) {
                eventValue.put("af_param_3", player_id);
            }
            if (player_name != null) {
                eventValue.put("af_param_4", player_name);
            }
            eventValue.put("af_param_10", Constant.channel);//必须添加
            // Uses the custom event name from XinydTrackingEvent instead of an af_ event name.
            AppsFlyerLib.trackEvent(Constant.activity, XinydTrackingEvent.XYD_CREATE_PLAYER, eventValue);
        }catch (Exception e){
            XinydDebug.log(TAG, "createPlayer Tracking exception", 8);
        }
	}
	
	public static void playerLevelTenTracking(String uid, String server_id, String player_id, String player_name, String extras){
        try{
            Map<String, Object> eventValue = new HashMap<String, Object>();
            // Fixed at 10, whatever the caller passes; this method reports only that one level.
            eventValue.put("af_level", 10);
            if (uid != null) {
                eventValue.put("af_param_1", uid);
            }
            if (server_id != null) {
                eventValue.put("af_param_2", server_id);
            }
            if (player_id != null) {
                eventValue.put("af_param_3", player_id);
            }
            if (player_name != null) {
                eventValue.put("af_param_4", player_name);
            }
            if (extras != null) {
                eventValue.put("af_param_5", extras);
            }
            eventValue.put("af_param_10", Constant.channel);//必须添加
            AppsFlyerLib.trackEvent(Constant.activity, "af_level_achieved", eventValue);
        }catch (Exception e){
            XinydDebug.log(TAG, "playerLevelTen Tracking exception", 8);
        }
	}

	/**
	 * Same null handling as playerLevelTenTracking, but with no af_level entry.
	 */
	public static void playerCompleteTutorial(String uid, String server_id, String player_id, String player_name, String extras){
        try{
            Map<String, Object> eventValue = new HashMap<String, Object>();
            if (uid != null) {
                eventValue.put("af_param_1", uid);
            }
            if (server_id != null) {
                eventValue.put("af_param_2", server_id);
            }
            if (player_id != null) {
                eventValue.put("af_param_3", player_id);
            }
            if (player_name != null) {
                eventValue.put("af_param_4", player_name);
            }
            if (extras != null) {
                eventValue.put("af_param_5", extras);
            }
            eventValue.put("af_param_10", Constant.channel);//必须添加
            AppsFlyerLib.trackEvent(Constant.activity, "af_tutorial_completion", eventValue);
        }catch (Exception e){
            XinydDebug.log(TAG, "playerLevelTen Tracking exception", 8);
        }
	}

	public static void purchaseTracking(String revenue, String contentType, String contentId, String extras){
        try{
            Map<String, Object> eventValue = new HashMap<String, Object>();
            // Unlike the methods above, null arguments go in as null values, which HashMap allows.
            // Revenue stays a String, and the currency is always "USD".
            eventValue.put("af_revenue", revenue);
            eventValue.put("af_content_type", contentType);
            eventValue.put("af_content_id", contentId);
            eventValue.put("af_currency", "USD");
            eventValue.put("af_param_1", extras);
            eventValue.put("af_param_10", Constant.channel);//必须添加
            AppsFlyerLib.trackEvent(Constant.activity, "af_purchase", eventValue);
        }catch (Exception e){
            XinydDebug.log(TAG, "purchase Tracking exception", 8);
        }
	}

	public static void inviteTracking(String uid, String extras){
        try{
            Map<String, Object> eventValue = new HashMap<String, Object>();
            // A null uid or extras is stored as a null value, as in purchaseTracking.
            eventValue.put("af_param_1", uid);
            eventValue.put("af_param_2", extras);
            eventValue.put("af_param_10", Constant.channel);//必须添加
            AppsFlyerLib.trackEvent(Constant.activity, "af_invite", eventValue);
        }catch (Exception e){
            XinydDebug.log(TAG, "invite Tracking exception", 8);
        }
	}

	/**
	 * Skips null and empty event names without logging. The caller's map is changed: af_param_10
	 * is written into it, replacing any value the caller set under that key. A null map throws
	 * NullPointerException at put(), and an unmodifiable one throws UnsupportedOperationException.
	 * In both cases the event is not sent, and the catch logs the name and the extras, e.g.
	 * "extras:" followed by nothing when the map is null.
	 */
	public static void tracking(String eventName, Map<String, Object> extras){
        if(eventName != null && !"".equals(eventName)){
            try{
                extras.put("af_param_10", Constant.channel);//必须添加
                AppsFlyerLib.trackEvent(Constant.activity, eventName, extras);
            }catch (Exception e){
                XinydDebug.log(TAG, "user define Tracking exception", 8);
                XinydDebug.log(TAG, "eventName:" + (eventName == null?"":eventName), 8);
                XinydDebug.log(TAG, "extras:" + (extras == null?"":extras), 8);
            }
        }
	}

	/**
	 * Holds the name of this class's own create-player event, used by createPlayerTracking.
	 */
	private class XinydTrackingEvent
    {
        public static final String XYD_CREATE_PLAYER = "xyd_create_player";
    }
	
}
