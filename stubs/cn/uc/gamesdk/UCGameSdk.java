/*
 * Stand-in for the UC game SDK (cn.uc.gamesdk). Init answers SUCCESS; sign-in and payment answer on the
 * main thread: the user closed the screen (LOGIN_EXIT, PAY_USER_EXIT); sign-in succeeds only if a test
 * called signInNextLogin first, and no payment is ever paid. exitSDK shows the exit dialog (SDK_EXIT or
 * SDK_EXIT_CONTINUE). It keeps the extend data it is handed.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import cn.uc.gamesdk.exception.UCCallbackListenerNullException;
import cn.uc.gamesdk.exception.UCMissActivityException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.OrderInfo;
import cn.uc.gamesdk.open.PaymentInfo;
import cn.uc.gamesdk.open.UCCallbackListener;
import cn.uc.gamesdk.open.UCGameSdkStatusCode;
import cn.uc.gamesdk.open.UCLogLevel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class UCGameSdk {
	private static final UCGameSdk INSTANCE = new UCGameSdk();
	private static String nextSid;
	private static PaymentInfo lastPayment;
	private final Map<String, JSONObject> extendData = new ConcurrentHashMap<String, JSONObject>();
	private boolean initialized;
	private String sid;

	/** Test hook: the user signs in at the next UC sign-in, and the SDK hands over this session id. */
	public static void signInNextLogin(String sid) {
		nextSid = sid;
	}

	/** The order last handed to pay, for a run to see. */
	public static PaymentInfo lastPayment() {
		return lastPayment;
	}

	public static UCGameSdk defaultSdk() {
		return INSTANCE;
	}

	public void initSdk(Activity activity, UCLogLevel logLevel, boolean debugMode, GameParamInfo info, final UCCallbackListener<String> listener)
			throws UCMissActivityException, UCCallbackListenerNullException {
		if (activity == null) {
			throw new UCMissActivityException("activity is null");
		}
		check(listener);
		initialized = true;
		post(new Runnable() {
			public void run() {
				listener.callback(UCGameSdkStatusCode.SUCCESS, "init success");
			}
		});
	}

	public void login(final UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		check(listener);
		final String signedIn = nextSid;
		nextSid = null;
		post(new Runnable() {
			public void run() {
				if (!initialized) {
					listener.callback(UCGameSdkStatusCode.NO_INIT, "not initialized");
				} else if (signedIn != null) {
					sid = signedIn;
					listener.callback(UCGameSdkStatusCode.SUCCESS, "login success");
				} else {
					listener.callback(UCGameSdkStatusCode.LOGIN_EXIT, "login view closed");
				}
			}
		});
	}

	public String getSid() {
		return sid;
	}

	public void pay(final PaymentInfo info, final UCCallbackListener<OrderInfo> listener) throws UCCallbackListenerNullException {
		check(listener);
		lastPayment = info;
		post(new Runnable() {
			public void run() {
				listener.callback(UCGameSdkStatusCode.PAY_USER_EXIT, null);
			}
		});
	}

	public void exitSDK(Activity activity, final UCCallbackListener<String> listener) throws UCCallbackListenerNullException, UCMissActivityException {
		if (activity == null) {
			throw new UCMissActivityException("activity is null");
		}
		check(listener);
		new AlertDialog.Builder(activity).setMessage("退出游戏？")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.callback(UCGameSdkStatusCode.SDK_EXIT, "exit");
					}
				}).setNegativeButton("继续游戏", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.callback(UCGameSdkStatusCode.SDK_EXIT_CONTINUE, "continue");
					}
				}).show();
	}

	public void createFloatButton(Activity activity) {
	}

	public void showFloatButton(Activity activity, double x, double y) {
	}

	public void destoryFloatButton(Activity activity) {
	}

	/** The data last handed to submitExtendData under this type, for a run to see. */
	public JSONObject getExtendData(String type) {
		return extendData.get(type);
	}

	public void submitExtendData(String type, JSONObject data) {
		// Only keeps the data here; the UC SDK submits it to UC.
		extendData.put(type, data);
	}

	private static void check(Object listener) throws UCCallbackListenerNullException {
		if (listener == null) {
			throw new UCCallbackListenerNullException("callback listener is null");
		}
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
