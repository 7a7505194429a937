/*
 * Stand-in for the Qihoo 360 game SDK (com.qihoo.gamecenter.sdk). Requests are told apart by their
 * function code. Sign-in and payment answer on the main thread: the user cancelled (errno -1,
 * error_code -1); sign-in succeeds only if a test called signInNextLogin first, and no payment is ever
 * paid. The quit request shows the quit dialog, which answers which = 0 (keep playing), 1 (forum) or
 * 2 (quit). statEvent keeps what it is handed.
 */
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.protocols.ProtocolConfigs;
import com.qihoo.gamecenter.sdk.protocols.ProtocolKeys;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public final class Matrix {
	private static String nextToken;
	private static Intent lastIntent;
	private static final List<List<String>> statEvents = new CopyOnWriteArrayList<List<String>>();

	private Matrix() {
	}

	/** Test hook: the user signs in at the next 360 sign-in, and the SDK hands over this access token. */
	public static void signInNextLogin(String accessToken) {
		nextToken = accessToken;
	}

	/** The request last handed to execute or invokeActivity, for a run to see. */
	public static Intent lastIntent() {
		return lastIntent;
	}

	/** The statEvent calls so far, each its ten arguments in order. */
	public static List<List<String>> statEvents() {
		return statEvents;
	}

	public static void init(Activity activity) {
	}

	public static void destroy(Context context) {
	}

	public static void execute(Activity activity, Intent intent, IDispatcherCallback callback) {
		invokeActivity(activity, intent, callback);
	}

	public static void invokeActivity(Context context, Intent intent, final IDispatcherCallback callback) {
		lastIntent = intent;
		int code = intent.getIntExtra(ProtocolKeys.FUNCTION_CODE, 0);
		if (code == ProtocolConfigs.FUNC_CODE_QUIT) {
			DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					callback.onFinished("{\"which\":" + (which == DialogInterface.BUTTON_POSITIVE ? 2 : which == DialogInterface.BUTTON_NEUTRAL ? 1 : 0) + "}");
				}
			};
			new AlertDialog.Builder(context).setMessage("退出游戏？").setPositiveButton("退出", answer)
					.setNeutralButton("论坛", answer).setNegativeButton("继续游戏", answer).show();
			return;
		}
		final String data;
		if (code == ProtocolConfigs.FUNC_CODE_LOGIN) {
			String token = nextToken;
			nextToken = null;
			data = token != null ? "{\"errno\":0,\"data\":{\"access_token\":" + JSONObject.quote(token) + "}}" : "{\"errno\":-1,\"errmsg\":\"用户取消登录\"}";
		} else if (code == ProtocolConfigs.FUNC_CODE_PAY) {
			data = "{\"error_code\":-1,\"error_msg\":\"支付取消\"}";
		} else {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onFinished(data);
			}
		});
	}

	public static boolean statEvent(String scene, String roleId, String roleName, String roleLevel, String zoneId, String zoneName,
			String balance, String vip, String partyName, String serverTime) {
		statEvents.add(Arrays.asList(scene, roleId, roleName, roleLevel, zoneId, zoneName, balance, vip, partyName, serverTime));
		return true;
	}
}
