/*
 * Stand-in for the Oppo game center SDK (com.nearme.game.sdk). Its sign-in and payment screens answer
 * on the main thread: the user cancelled (code 1004); sign-in succeeds only if a test called
 * signInNextLogin first, and no payment is ever paid. onExit shows the exit dialog; its exit button
 * calls exitGame.
 */
package com.nearme.game.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class GameCenterSDK {
	private static final int CODE_CANCEL = 1004;
	private static final GameCenterSDK INSTANCE = new GameCenterSDK();
	private static String[] nextLogin;
	private static PayInfo lastPayInfo;
	private String[] account;
	private boolean resumed;

	/** Test hook: the user signs in at the next Oppo sign-in, with this token and ssoid. */
	public static void signInNextLogin(String token, String ssoid) {
		nextLogin = new String[] { token, ssoid };
	}

	/** The order last handed to doPay, for a run to see. */
	public static PayInfo lastPayInfo() {
		return lastPayInfo;
	}

	public static void init(String appSecret, Context context) {
	}

	public static GameCenterSDK getInstance() {
		return INSTANCE;
	}

	public void doLogin(Activity activity, final ApiCallback callback) {
		final String[] signedIn = nextLogin;
		nextLogin = null;
		post(new Runnable() {
			public void run() {
				if (signedIn != null) {
					account = signedIn;
					callback.onSuccess("登录成功");
				} else {
					callback.onFailure("用户取消登录", CODE_CANCEL);
				}
			}
		});
	}

	public void doGetTokenAndSsoid(final ApiCallback callback) {
		post(new Runnable() {
			public void run() {
				if (account == null) {
					callback.onFailure("未登录", CODE_CANCEL);
					return;
				}
				try {
					callback.onSuccess(new JSONObject().put("token", account[0]).put("ssoid", account[1]).toString());
				} catch (JSONException e) {
					callback.onFailure(e.getMessage(), CODE_CANCEL);
				}
			}
		});
	}

	public void doPay(Activity activity, PayInfo payInfo, final ApiCallback callback) {
		lastPayInfo = payInfo;
		post(new Runnable() {
			public void run() {
				callback.onFailure("用户取消支付", CODE_CANCEL);
			}
		});
	}

	public boolean isResumed() {
		return resumed;
	}

	public void onResume(Activity activity) {
		resumed = true;
	}

	public void onPause() {
		resumed = false;
	}

	public void onExit(Activity activity, final GameExitCallback callback) {
		new AlertDialog.Builder(activity).setMessage("退出游戏？")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.exitGame();
					}
				}).setNegativeButton("取消", null).show();
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
