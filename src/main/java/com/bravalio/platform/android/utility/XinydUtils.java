package com.bravalio.platform.android.utility;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.Games;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydMid;
import com.bravalio.platform.android.XinydResponse;
import com.bravalio.platform.android.XinydTracking;
import com.bravalio.platform.android.exception.XinydCallMethodBeforeInitException;
import com.bravalio.platform.android.extra.XinydExtra;
import com.bravalio.platform.android.fb.FacebookFunction;
import com.bravalio.platform.android.fb.FacebookInterface;
import com.bravalio.platform.android.google.auth.GetNameInForeground;
import com.bravalio.platform.android.model.Goods;
import com.bravalio.platform.android.model.HelperFounction;
import com.bravalio.platform.android.model.Order;
import com.bravalio.platform.android.model.PaymentMethod;
import com.bravalio.platform.android.model.XinydUser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's shared helpers: init and startup, the platform requests, words, login and bind flows,
 * servers, purchases and pictures. Every member is static.
 */
public final class XinydUtils {
	private static final String TAG = "xydSDK";
	private static final String GOOGLE_SCOPE = "oauth2:https://www.googleapis.com/auth/userinfo.profile";

	/** Set while a Google bind runs, so Xinyd hands activity results to onGoogleBindResult. */
	public static boolean googleBindFlag = false;
	public static Dialog googleBindWaitingDialog = null;
	/** The listener of the Google bind that runs; onGoogleBindResult and the web bind use it. */
	static Xinyd.TpBindListener googleBindListener = null;
	/**
	 * Kept between the account picker and later results of the same bind, which have no account in
	 * their data.
	 */
	private static String googleBindEmail = "";

	/**
	 * Replaced as a whole by getFirstChargeIdList; removeChargeID takes ids out of it.
	 */
	private static List<Integer> firstChargeIdList = new ArrayList<Integer>();
	private static HashMap<Integer, String> resourceTips = new HashMap<Integer, String>();

	public interface OnLoadImageListener {
		void onLoadImage(Drawable drawable, String msg);
	}

	public interface GameFeedbackListener {
		/** Each entry is [question, answer]. */
		void onGameFeedback(List<List<String>> qa);
	}

	/**
	 * A log file in the app's files folder for the purchase flows; it never throws.
	 */
	public static class SDKLog {
		private static final String[] LEVELS = { "INFO", "WARN", "EXCEPTION" };

		public static void writeLogTOFile(String msg, int level) {
			logE(msg);
			try {
				FileWriter writer = new FileWriter(new File(Constant.activity.getFilesDir(), "xyd_sdk_log.txt"), true);
				// The level is clamped to 0..2, so 5 is written as EXCEPTION and -1 as INFO. Lines
				// are appended, and the file is never cut.
				writer.write(System.currentTimeMillis() + " " + LEVELS[Math.max(0, Math.min(level, 2))] + " " + msg + "\n");
				writer.close();
			} catch (Exception e) {
			}
		}
	}

	private XinydUtils() {
	}

	// ---------------------------------------------------------------- init and startup

	/**
	 * Fills Constant. The platform URL comes from the platform id through XinydExtra's table; the
	 * system property xinyd.platform.url, when set, replaces it and is also the backup URL.
	 */
	public static void init(Activity activity, int gameID, String language, int platformID, String clientID,
			String clientSecret, boolean debugMode, String displayMode, String packageName, String resPackageName) {
		Constant.activity = activity;
		Constant.gameID = gameID;
		Constant.platformID = platformID;
		Constant.clientID = clientID;
		Constant.clientSecret = clientSecret;
		Constant.isDebugMode = debugMode;
		XinydDebug.setDebugMode(debugMode ? 0 : 1);
		if (!TextUtils.isEmpty(displayMode)) {
			Constant.mode = displayMode;
		}
		Constant.packageName = packageName;
		Constant.resPackageName = resPackageName;
		Constant.words = loadWords(activity);
		// A language missing from the table falls back to the default. So when the words did not
		// load, the language is always the default.
		Constant.language = Constant.words.containsKey(language) ? language : Xinyd.Language.LANG_DEFAULT;
		Constant.deviceID = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		String url = System.getProperty("xinyd.platform.url");
		Constant.platformURL = TextUtils.isEmpty(url) ? XinydExtra.platformURLs.get(platformID) : url;
		// The backup URL is the property value, which is null when the property is unset.
		Constant.backupPlatformURL = url;
		String installer = activity.getPackageManager().getInstallerPackageName(activity.getPackageName());
		// A null installer gives an empty channel, and then neither store flag is set.
		Constant.channel = installer == null ? "" : installer;
		Constant.isInstalledByAmazon = "com.amazon.venezia".equals(installer);
		Constant.isOneStore = "com.skt.skaf.A000Z00040".equals(installer);
		// This is set after every field above, so checkInit passes only once they are filled.
		Constant.isInitFinished = true;
		logE("init: game " + gameID + ", platform " + platformID + ", url " + Constant.platformURL + ", mode " + Constant.mode);
	}

	/** The word table, language -> key -> text, from assets/xinyd_words.json. */
	private static HashMap<String, HashMap<String, String>> loadWords(Context context) {
		HashMap<String, HashMap<String, String>> words = new HashMap<String, HashMap<String, String>>();
		try {
			JSONObject json = new JSONObject(new String(readAll(context.getAssets().open("xinyd_words.json")), "UTF-8"));
			for (Iterator<String> langs = json.keys(); langs.hasNext();) {
				String lang = langs.next();
				JSONObject table = json.getJSONObject(lang);
				HashMap<String, String> map = new HashMap<String, String>();
				for (Iterator<String> keys = table.keys(); keys.hasNext();) {
					String key = keys.next();
					map.put(key, table.getString(key));
				}
				words.put(lang, map);
			}
		} catch (IOException | JSONException e) {
			Log.e(TAG, "words not loaded: " + e.getMessage());
		}
		// On a read or parse error this holds only the languages read before it, and it is empty
		// when the file did not open.
		return words;
	}

	public static void checkInit() throws XinydCallMethodBeforeInitException {
		if (!Constant.isInitFinished) {
			throw new XinydCallMethodBeforeInitException("Xinyd.init must be called first");
		}
	}

	public static void startup() {
		new XinydStartupThread().start();
	}

	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The loop stops at the shorter of the two arrays.
		for (int i = 0; permissions != null && i < permissions.length && i < grantResults.length; i++) {
			logE("permission " + permissions[i] + (grantResults[i] == PackageManager.PERMISSION_GRANTED ? " granted" : " denied"));
		}
	}

	// ---------------------------------------------------------------- words and views

	public static void logE(String msg) {
		if (Constant.isDebugMode) {
			Log.e(TAG, String.valueOf(msg));
		}
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 rounds to the nearest pixel. For example, 10 dp at density 1.75 is 17.5 and
		// gives 18.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** The text of key in the current language, else in English, else the key itself. */
	public static String getWords(String key) {
		HashMap<String, String> table = Constant.words.get(Constant.language);
		String word = table == null ? null : table.get(key);
		if (word == null && Constant.words.get(Xinyd.Language.LANG_DEFAULT) != null) {
			word = Constant.words.get(Xinyd.Language.LANG_DEFAULT).get(key);
		}
		return word == null ? key : word;
	}

	/** The bank transfer texts live in the same word table. */
	public static String getBankTips(String key) {
		return getWords(key);
	}

	/**
	 * a and b are {text size in sp, left padding in dp (0 keeps the padding)}: b for Chinese and
	 * Korean, whose texts are short, a for the other languages.
	 */
	public static void SetTextViewFromLanguage(Context context, TextView view, int[] a, int[] b) {
		String lang = Constant.language == null ? "" : Constant.language;
		// startsWith also matches region forms such as zh-TW. A null language counts as neither
		// Chinese nor Korean.
		int[] size = lang.startsWith("zh") || lang.startsWith("ko") ? b : a;
		view.setTextSize(size[0]);
		if (size[1] != 0) {
			view.setPadding(dip2px(context, size[1]), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
		}
	}

	/** A spinner dialog with msg, not yet shown. */
	public static Dialog createLoadingDialog(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/** Shows msg to the user; may be called from any thread. */
	public static void complain(Context context, String msg) {
		logE("complain: " + msg);
		XinydToastUtil.showMessage(context, msg);
	}

	public static String getPlatformLogoName() {
		return "logo";
	}

	/** The tab names of the agreement dialog: 1 terms of service, 2 privacy policy, 9 ONE store terms. */
	public static String getProtocolTips(int code) {
		return getWords("protocolTips" + code);
	}

	/** The file name (without .txt) of an agreement under assets/text/&lt;gameID&gt;/ on the platform. */
	public static String getProtocolTipsTextName(int code) {
		return "protocol" + code;
	}

	/**
	 * Each ? is replaced in order by the next argument, SQL-quoted. For example, "a=? and b=?"
	 * with x and it's gives a='x' and b='it''s'. Question marks beyond the arguments stay as they
	 * are, extra arguments are ignored, and a null argument becomes 'null'.
	 */
	public static String replaceQuestionMark(String clause, String[] args) {
		if (clause == null || args == null) {
			return clause;
		}
		StringBuilder sb = new StringBuilder();
		int n = 0;
		for (char c : clause.toCharArray()) {
			if (c == '?' && n < args.length) {
				sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(args[n++])));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	// ---------------------------------------------------------------- network

	public static boolean isNetAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean checkGoogleService(Context context, boolean showDialog) {
		try {
			int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
			// The error dialog needs an Activity, so from any other context it only returns false.
			if (result != ConnectionResult.SUCCESS && showDialog && context instanceof Activity) {
				GooglePlayServicesUtil.getErrorDialog(result, (Activity) context, 0).show();
			}
			return result == ConnectionResult.SUCCESS;
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * A platform request. XinydExtra.makeRequest holds the request format (signed JSON with the
	 * mid); this hands it the SDK's ids first.
	 */
	public static String makeRequest(String baseUrl, Map<String, String> params, int mid) throws IOException {
		// XinydExtra reads the ids from its own static fields, so they are copied on each call to
		// carry the current Constant values.
		XinydExtra.clientID = Constant.clientID;
		XinydExtra.clientSecret = Constant.clientSecret;
		XinydExtra.deviceID = Constant.deviceID;
		XinydExtra.gameID = String.valueOf(Constant.gameID);
		return XinydExtra.makeRequest(baseUrl, params, mid);
	}

	/**
	 * The session the platform set in the cookies of the login reply just received: makeRequest
	 * keeps them in the default CookieManager.
	 */
	public static XinydUser.UserSession getLoginSession(Map<String, String> params, int mid, int flag) {
		// All cookies of the default store are read, whatever their domain. When a name appears
		// more than once, the last one wins. Names not found leave their fields unset, and a
		// default handler that is not a CookieManager gives an empty session.
		XinydUser.UserSession session = new XinydUser().new UserSession();
		CookieHandler handler = CookieHandler.getDefault();
		if (handler instanceof CookieManager) {
			for (HttpCookie cookie : ((CookieManager) handler).getCookieStore().getCookies()) {
				switch (cookie.getName()) {
					case "SID":
						session.setSID(cookie.getValue());
						break;
					case "UID":
						session.setUID(cookie.getValue());
						break;
					case "UNAME":
						session.setUNAME(cookie.getValue());
						break;
					case "TOKEN":
						session.setTOKEN(cookie.getValue());
						break;
				}
			}
		}
		return session;
	}

	public static String urlGet(String url) throws IOException {
		return http(url, null);
	}

	public static String urlPost(String url, Map<String, String> params) throws IOException {
		return http(url, params);
	}

	public static String makePostRequest(String url, Map<String, String> params) throws IOException {
		return http(url, params);
	}

	/** The text at url, or "" when it can't be had. */
	public static String downloadText(URL url) {
		try {
			return http(url.toString(), null);
		} catch (IOException e) {
			logE("download " + url + " failed: " + e.getMessage());
			return "";
		}
	}

	/** GET url, or POST params as a form when given; returns the body. */
	private static String http(String url, Map<String, String> params) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		if (params != null) {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Keys and values are form-encoded as UTF-8, and a null value is sent as an empty
				// one.
				form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
		}
		try {
			// A reply status that getInputStream rejects throws IOException here. The connection
			// is closed either way.
			return new String(readAll(conn.getInputStream()), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** A request to the platform on a worker thread; the reply (null on a network error) goes to done. */
	private interface Reply {
		void done(JSONObject json) throws JSONException;
	}

	/**
	 * Every call starts its own thread, so two requests finish in no fixed order, and the Reply
	 * runs on that worker thread, not the UI thread. A Reply must accept null: it gets null on a
	 * network or parse error, and again after it throws JSONException, so one reply may run twice,
	 * the first run cut short.
	 */
	private static void request(final String midName, final Map<String, String> params, final Reply reply) {
		new Thread() {
			@Override
			public void run() {
				JSONObject json = null;
				try {
					json = new JSONObject(makeRequest(Constant.platformURL, params, XinydMid.mid(midName)));
				} catch (IOException | JSONException e) {
					logE(midName + " failed: " + e.getMessage());
				}
				try {
					reply.done(json);
				} catch (JSONException e) {
					logE(midName + " reply: " + e.getMessage());
					try {
						reply.done(null);
					} catch (JSONException e2) {
						logE(midName + " reply: " + e2.getMessage());
					}
				}
			}
		}.start();
	}

	private static String uid() {
		return Constant.CURRENT_USER == null ? "" : Constant.CURRENT_USER.getUserId();
	}

	private static Map<String, String> params(String... keysAndValues) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Pairs are read two at a time. A trailing key without a value is dropped, and a repeated
		// key keeps its last value.
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return params;
	}

	// ---------------------------------------------------------------- startup helpers

	/** Checks that the game's API answers with keyword; reports the address to the platform when not. */
	public static void testTargetAddressAvailable(final String url, final String keyword) {
		new Thread() {
			@Override
			public void run() {
				try {
					// downloadText returns "" on failure, so an unreachable address is reported
					// too. An empty keyword is contained in any text, so nothing is ever reported
					// for it.
					if (!downloadText(new URL(url)).contains(keyword)) {
						makeRequest(Constant.platformURL, params("url", url), XinydMid.mid("report_connect_error"));
					}
				} catch (IOException e) {
					logE("report connect error failed: " + e.getMessage());
				}
			}
		}.start();
	}

	/**
	 * Fills the hover button's functions (keys 0..n-1, only those that parse) and its pictures.
	 */
	public static void getGameHelperInformation(Activity activity) {
		try {
			JSONObject json = new JSONObject(makeRequest(Constant.platformURL, params("package_name", Constant.packageName), XinydMid.mid("get_helper_information")));
			// A missing error_code counts as -1, and any error leaves the previous Constant values
			// as they were.
			if (json.optInt("error_code", -1) != 0) {
				return;
			}
			HashMap<Integer, HelperFounction> functions = new HashMap<Integer, HelperFounction>();
			JSONArray list = json.getJSONArray("helper_info");
			for (int i = 0; i < list.length(); i++) {
				HelperFounction function = new HelperFounction(list.getJSONObject(i).toString());
				if (function.isInitSuccess()) {
					// The key is the count so far, so keys stay contiguous even when entries fail
					// to parse. For example, with three entries where the second fails, the keys
					// are 0 and 1.
					functions.put(functions.size(), function);
				}
			}
			HashMap<String, String> pictures = new HashMap<String, String>();
			JSONObject picture = json.getJSONObject("helper_picture");
			for (String key : new String[] { "helperPictureName", "helperPicturenameLeft", "helperPicturenameRight" }) {
				pictures.put(key, picture.optString(key));
			}
			// The fields are replaced only after everything has parsed, so a failure midway keeps
			// the old ones.
			Constant.founctionMap = functions;
			Constant.helper_picture = pictures;
			Constant.helper_picture_version = json.optInt("helper_picture_version", -1);
		} catch (Exception e) {
			logE("get helper information failed: " + e.getMessage());
		}
	}

	/** The answered questions of a help function; the listener runs on the UI thread, with an empty list on failure. */
	public static void getGameHelperQandA(int id, final GameFeedbackListener listener) {
		request("get_helper_qanda", params("uid", uid(), "id", String.valueOf(id)), new Reply() {
			@Override
			public void done(JSONObject json) throws JSONException {
				final List<List<String>> qa = new ArrayList<List<String>>();
				// With a null reply, an error, or no qanda array, the list stays empty and the
				// listener still runs.
				JSONArray list = json == null || json.optInt("error_code", -1) != 0 ? null : json.optJSONArray("qanda");
				for (int i = 0; list != null && i < list.length(); i++) {
					List<String> pair = new ArrayList<String>();
					// getJSONArray throws on an entry that is not an array. request then calls
					// this reply again with null, so the listener still gets exactly one list,
					// which is empty.
					pair.add(list.getJSONArray(i).optString(0));
					pair.add(list.getJSONArray(i).optString(1));
					qa.add(pair);
				}
				Constant.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.onGameFeedback(qa);
					}
				});
			}
		});
	}

	/**
	 * Orders paid outside the SDK's own store flow (extra orders) are checked; those the platform
	 * reports paid are tracked and dropped. Paid Amazon receipts come back through
	 * AmazonPurchasingListener.
	 */
	public static void checkOrders() {
		try {
			// One failing order ends the loop. The orders after it are checked on the next call.
			for (String orderSn : ExtraOrderDBManager.getAllExtraOrderList()) {
				JSONObject json = new JSONObject(makeRequest(Constant.platformURL, params("order_sn", orderSn), XinydMid.mid("check_order_status")));
				// This relies on order statuses being ordered, so every status from PURCHASED up
				// counts as paid.
				if (json.optInt("error_code", -1) == 0 && json.optInt("status") >= Order.OrderStatus.PURCHASED) {
					XinydTracking.purchaseTracking(json.optString("pay_amount"), "extra_order", orderSn, null);
					ExtraOrderDBManager.deleteExtraOrderWithOrderSN(orderSn);
				}
			}
		} catch (Exception e) {
			logE("check orders failed: " + e.getMessage());
		}
	}

	// ---------------------------------------------------------------- login

	public static boolean isThereAnyLoginUser() {
		return Constant.CURRENT_USER != null && !TextUtils.isEmpty(Constant.CURRENT_USER.getUserId());
	}

	/** Stores the login time and session of the user who just logged in. */
	public static void doAfterLogin() {
		if (isThereAnyLoginUser()) {
			UserDBManager.updateLastLogin(Constant.activity, Constant.CURRENT_USER.getUserId());
			UserDBManager.updateUserSession(Constant.activity, Constant.CURRENT_USER.getUserId(), Constant.CURRENT_USER.getSession().toString());
		}
	}

	/**
	 * The guest login of the anonymous_only mode, with no window: the stored guest account is used
	 * again when there is one. The result goes to Constant.mXydLoginListener.
	 */
	public static void annoyLogin() {
		final Map<String, String> params = params("tp_code", "anonymous", "game_id", String.valueOf(Constant.gameID));
		ArrayList<XinydUser> users = UserDBManager.getAllUser(Constant.activity);
		for (int i = 0; users != null && i < users.size(); i++) {
			// The first anonymous account in stored order is reused. With none, the platform is
			// asked without a uid.
			if (users.get(i).getUserType() == XinydUser.XinydUserType.TYPE_ANONYMOUS) {
				params.put("uid", users.get(i).getUserId());
				break;
			}
		}
		final int mid = XinydMid.mid("anony_login");
		request("anony_login", params, new Reply() {
			@Override
			public void done(JSONObject json) throws JSONException {
				// A reply without error_code is treated like a network error.
				int code = json == null ? XinydResponse.NETWORK_ERROR : json.optInt("error_code", XinydResponse.NETWORK_ERROR);
				XinydUser user = null;
				if (code == 0) {
					user = new XinydUser();
					user.setUserId(json.getString("uid"));
					user.setUserType(json.optInt("is_anonymous", -1) == 0 ? 3 : 0);
					try {
						// The nickname is stored URL-decoded as the email. If decoding throws
						// IOException, the email stays unset.
						user.setEmail(URLDecoder.decode(json.optString("nickname"), "UTF-8"));
					} catch (IOException e) {
					}
					user.setSession(getLoginSession(params, mid, 0));
					// Seconds, not milliseconds.
					user.setLastLoginTime(System.currentTimeMillis() / 1000);
					UserDBManager.insertUser(Constant.activity, user);
					// CURRENT_USER is set before doAfterLogin, which does nothing without a
					// logged-in user.
					Constant.CURRENT_USER = user;
					if (json.optInt("is_reg", -1) == 1) {
						XinydTracking.registerTracking(user);
					} else {
						XinydTracking.loginTracking(user);
					}
					doAfterLogin();
				}
				if (Constant.mXydLoginListener != null) {
					// The response code packs the mid above bit 16 and the error code below it,
					// e.g. mid 3 and code 0 give 196608. The code must lie in 0..65535 for the mid
					// to stay readable, since a negative code's sign bits cover it. The listener
					// runs on the worker thread.
					Constant.mXydLoginListener.onComplete(new XinydResponse(mid << 16 | code, getWords(code == 0 ? "loginSuccess" : "loginFailed"), null), user);
				}
			}
		});
	}

	/** Facebook login: the package info is read again for the Facebook app id first. */
	public static void fbLogin(final Xinyd.XydLoginListener listener) {
		// The dialog is built and shown on the UI thread. The login work then runs on its own
		// thread.
		Constant.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Dialog dialog = createLoadingDialog(Constant.activity, getWords("loading"));
				dialog.show();
				new Thread(new FbLoginTask(listener, dialog)).start();
			}
		});
	}

	public static void googleLogin(Xinyd.XydLoginListener listener) {
		Constant.activity.runOnUiThread(new GoogleLoginTask(listener));
	}

	// ---------------------------------------------------------------- bind

	public static void bindFacebookUser(final Xinyd.TpBindListener listener) {
		FacebookFunction fb = FacebookFunction.getInstance(Constant.activity);
		fb.setBindListener(new FacebookInterface.OnBindCompleteListener() {
			@Override
			public void onComplete(XinydResponse response) {
				if (response.isSuccess()) {
					listener.onComplete();
				} else {
					listener.onFailed(response.getShortErrorCode(), new Exception(response.getMsg()));
				}
			}
		});
		fb.login(null, 1);
	}

	/** Binds this device (its device id) to the current user. */
	public static void bindDeviceUser(Xinyd.TpBindListener listener) {
		tpBind("anonymous", Constant.deviceID, XinydUser.XinydUserType.TYPE_ANONYMOUS, listener);
	}

	/** Binds the Play Games player of the connected Games client to the current user. */
	public static void bindGooglePlayGamesUser(Xinyd.TpBindListener listener) {
		if (Constant.googleApiClient == null || !Constant.googleApiClient.isConnected()) {
			listener.onFailed(-401, new IOException("google play games not connected"));
			return;
		}
		// The type is -1, so a successful bind adds no local account.
		tpBind("gpg", Games.Players.getCurrentPlayerId(Constant.googleApiClient), -1, listener);
	}

	/** tp_user_bind of tpUserId under tpCode; on success the account is added to the user as type (unless -1). */
	private static void tpBind(String tpCode, final String tpUserId, final int type, final Xinyd.TpBindListener listener) {
		request("tp_user_bind", params("uid", uid(), "tp_code", tpCode, "tp_user_id", tpUserId, "tp_data", "", "access_token", "", "tp_app_id", ""),
				new Reply() {
			@Override
			public void done(JSONObject json) {
				if (json == null) {
					listener.onFailed(-401, new IOException(getWords("networkError")));
				} else if (json.optInt("error_code", -1) != 0) {
					listener.onFailed(json.optInt("error_code", -1), new Exception(json.optString("error_msg")));
				} else {
					if (type != -1) {
						// This needs a current user, and tpBind itself does not check for one.
						Constant.CURRENT_USER.addTpUser(type, tpUserId, "");
					}
					listener.onComplete();
				}
			}
		});
	}

	/**
	 * Google bind: with Play services the device account (picked when there are several) gives the
	 * profile; without them the Google web sign-in in an overlay does. Both end in googleBind.
	 */
	public static void bindGoogleUser(final Xinyd.TpBindListener listener) {
		Constant.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The flag and listener are set before any branch, so onGoogleBindResult and
				// endGoogleBind find them whichever way the bind goes.
				googleBindFlag = true;
				googleBindListener = listener;
				googleBindWaitingDialog = createLoadingDialog(Constant.activity, getWords("loading"));
				googleBindWaitingDialog.show();
				if (checkGoogleService(Constant.activity, false)) {
					android.accounts.Account[] accounts = AccountManager.get(Constant.activity).getAccountsByType(GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE);
					// A single account skips the picker. With none or several, the picker answers
					// through onGoogleBindResult with request code 4000.
					if (accounts.length == 1) {
						googleBindEmail = accounts[0].name;
						new GetNameInForeground(Constant.activity, listener, googleBindEmail, GOOGLE_SCOPE).execute();
					} else {
						Constant.activity.startActivityForResult(AccountPicker.newChooseAccountIntent(null, null,
								new String[] { GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE }, false, null, null, null, null), 4000);
					}
				} else if (!TextUtils.isEmpty(Constant.ggClientID) && !TextUtils.isEmpty(Constant.ggClientSecret) && !TextUtils.isEmpty(Constant.ggRedirectUrl)) {
					showGoogleWebBind();
				} else {
					endGoogleBind(-401, new IOException("google service not available"));
				}
			}
		});
	}

	private static void showGoogleWebBind() {
		WebView wv = new WebView(Constant.activity);
		wv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		wv.getSettings().setJavaScriptEnabled(true);
		wv.loadUrl("https://accounts.google.com/o/oauth2/auth?access_type=online&approval_prompt=force&response_type=code&client_id="
				+ Constant.ggClientID + "&redirect_uri=" + Constant.ggRedirectUrl
				+ "&scope=https://www.googleapis.com/auth/plus.login+https://www.googleapis.com/auth/plus.profile.emails.read");
		Button close = new Button(Constant.activity);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(dip2px(Constant.activity, 20), dip2px(Constant.activity, 20));
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		close.setLayoutParams(closeParams);
		close.setBackgroundResource(Constant.activity.getResources().getIdentifier("googlewebloginclosebutton", "drawable", Constant.resPackageName));
		final RelativeLayout layout = new RelativeLayout(Constant.activity);
		layout.addView(wv);
		layout.addView(close);
		final WindowManager wm = Constant.activity.getWindowManager();
		// The overlay is added to the activity's window manager and stays until removed, by the
		// close button here or by the web client, which gets wm and layout for that.
		wm.addView(layout, new WindowManager.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, PixelFormat.TRANSLUCENT));
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The view is removed before the bind ends, so the listener sees the overlay gone.
				wm.removeView(layout);
				endGoogleBind(-5001, new Exception("cancelled"));
			}
		});
		wv.setWebViewClient(new GoogleBindWebViewClient(wm, layout));
	}

	/** The account picker's answer during a Google bind (request codes as GoogleLoginHelper's). */
	public static void onGoogleBindResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != 4000 && requestCode != 4001 && requestCode != 4002) {
			return;
		}
		if (resultCode == Activity.RESULT_OK) {
			// Only 4000 carries a picked account. The other two codes reuse the email kept from
			// earlier in the same bind.
			if (requestCode == 4000 && data != null) {
				googleBindEmail = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
			}
			new GetNameInForeground(Constant.activity, googleBindListener, googleBindEmail, GOOGLE_SCOPE).execute();
		} else {
			// Any result but RESULT_OK, for any of the three codes, ends the bind as cancelled.
			endGoogleBind(-5001, new Exception("cancelled"));
		}
	}

	/**
	 * Binds the Google profile (JSON with id, name, gender) to the current user: the platform checks
	 * the user (get_user_tp_info), then binds the account (tp_user_bind).
	 */
	public static void googleBind(final String profileJson, final String email, Xinyd.TpBindListener listener) {
		// A null listener keeps the one bindGoogleUser set up.
		if (listener != null) {
			googleBindListener = listener;
		}
		if (!isThereAnyLoginUser()) {
			endGoogleBind(-3001, new NullPointerException("no user to bind"));
			return;
		}
		request("get_user_tp_info", params("uid", uid(), "tp_code", "google", "tp_app_id", ""), new Reply() {
			@Override
			public void done(JSONObject json) throws JSONException {
				if (json == null || json.optInt("error_code", -1) != 0) {
					endGoogleBind(json == null ? -401 : json.optInt("error_code", -1), new IOException(json == null ? getWords("networkError") : json.optString("error_msg")));
					return;
				}
				// A profile that does not parse throws here. request then calls this reply with
				// null, which ends the bind as a network error (-401), and no account is stored.
				JSONObject profile = new JSONObject(profileJson);
				JSONObject data = new JSONObject();
				data.put("name", profile.optString("name"));
				data.put("email", email);
				data.put("gender", profile.optString("gender"));
				// The Google account is stored locally before tp_user_bind answers, so it stays on
				// the user and in the database even when the platform bind fails.
				Constant.CURRENT_USER.addTpUser(XinydUser.XinydUserType.TYPE_GOOGLE, profile.optString("id"), data.toString());
				UserDBManager.updateUserTpAccount(Constant.activity, uid(), String.valueOf(XinydUser.XinydUserType.TYPE_GOOGLE),
						Constant.CURRENT_USER.getTpUser(XinydUser.XinydUserType.TYPE_GOOGLE));
				request("tp_user_bind", params("uid", uid(), "tp_code", "google", "access_token", "", "tp_data", data.toString(),
						"tp_user_id", profile.optString("id"), "tp_app_id", ""), new Reply() {
					@Override
					public void done(JSONObject json) {
						int code = json == null ? -401 : json.optInt("error_code", -1);
						endGoogleBind(code, code == 0 ? null : new IOException(json == null ? getWords("networkError") : json.optString("error_msg")));
					}
				});
			}
		});
	}

	/** Ends the Google bind: the dialog goes, and the listener hears code 0 as success. */
	private static void endGoogleBind(int code, Exception e) {
		// The listener is cleared before it is called, so a second end, such as a close click
		// after a failure, reaches no listener. The dialog is dismissed on the UI thread because
		// this may run on a worker thread.
		googleBindFlag = false;
		final Dialog dialog = googleBindWaitingDialog;
		if (dialog != null) {
			Constant.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});
		}
		Xinyd.TpBindListener listener = googleBindListener;
		googleBindListener = null;
		if (listener != null) {
			if (code == 0) {
				listener.onComplete();
			} else {
				listener.onFailed(code, e);
			}
		}
	}

	public static void TpUnbind(String tpType, final Xinyd.TpUnbindListener listener) {
		if (!isThereAnyLoginUser()) {
			listener.onFailed(-3001, new NullPointerException("no user to unbind"));
			return;
		}
		request("unbind_tp_user", params("uid", uid(), "tp_code", tpType), new Reply() {
			@Override
			public void done(JSONObject json) {
				if (json == null) {
					listener.onFailed(-401, new IOException(getWords("networkError")));
				} else if (json.optInt("error_code", -1) != 0) {
					listener.onFailed(json.optInt("error_code", -1), new Exception(json.optString("error_msg")));
				} else {
					listener.onComplete();
				}
			}
		});
	}

	/** The Xinyd.TpTypes the platform reports bound to the current user (get_user_tp_info answers 1 for bound). */
	public static void getCurrentUserBindedTpTypes(final Xinyd.GetBindedTpTypesListener listener) {
		new Thread() {
			@Override
			public void run() {
				ArrayList<String> types = new ArrayList<String>();
				try {
					for (String type : new String[] { Xinyd.TpTypes.FACEBOOK, Xinyd.TpTypes.DEVICE, Xinyd.TpTypes.GOOGLE, Xinyd.TpTypes.GOOGLE_PLAY_GAMES }) {
						JSONObject json = new JSONObject(makeRequest(Constant.platformURL, params("uid", uid(), "tp_code", type, "tp_app_id",
								Xinyd.TpTypes.FACEBOOK.equals(type) && Constant.fbAppID != null ? Constant.fbAppID : ""), XinydMid.mid("get_user_tp_info")));
						// Here an error_code of 1 means the type is bound, and 0 does not. One
						// failed query drops all results and reports a network error. Both
						// listener calls run on this worker thread.
						if (json.optInt("error_code", -1) == 1) {
							types.add(type);
						}
					}
				} catch (IOException | JSONException e) {
					listener.onFailed(XinydResponse.NETWORK_ERROR, getWords("networkError"));
					return;
				}
				listener.onComplete(types);
			}
		}.start();
	}

	// ---------------------------------------------------------------- servers and players

	public static void selectServer(int serverID, String playerID) {
		// The server is set before the platform answers and stays set if the request fails.
		Constant.CURRENT_SERVER = String.valueOf(serverID);
		Map<String, String> params = params("uid", uid(), "server_id", Constant.CURRENT_SERVER);
		if (playerID != null) {
			params.put("player_id", playerID);
		}
		request("update_played_server", params, new Reply() {
			@Override
			public void done(JSONObject json) {
				logE("select server: " + json);
			}
		});
	}

	public static void create_player(int serverID, String playerID, String playerName) {
		// The player is tracked before the platform request, whatever that request returns.
		XinydTracking.createPlayerTracking(uid(), String.valueOf(serverID), playerID, playerName);
		request("get_create_player", params("uid", uid(), "server_id", String.valueOf(serverID), "player_id", playerID, "player_name", playerName),
				new Reply() {
			@Override
			public void done(JSONObject json) {
				logE("create player: " + json);
			}
		});
	}

	/** The servers uid has played on. */
	public static void getUserPlayedServer(String uid, final Xinyd.GetPlayerServerListener listener) {
		request("get_server_list", params("uid", uid), new Reply() {
			@Override
			public void done(JSONObject json) throws JSONException {
				if (json == null) {
					listener.onFailed(XinydResponse.NETWORK_ERROR, getWords("networkError"));
				} else if (json.optInt("error_code", -1) != 0) {
					listener.onFailed(json.optInt("error_code", -1), json.optString("error_msg"));
				} else {
					ArrayList<Integer> servers = new ArrayList<Integer>();
					JSONArray list = json.getJSONArray("server_list");
					for (int i = 0; i < list.length(); i++) {
						// A server id that is not an int throws. The retry with null then reports
						// it as a network error.
						servers.add(list.getInt(i));
					}
					listener.onComplete(servers);
				}
			}
		});
	}

	// ---------------------------------------------------------------- purchase

	public static String getOsType() {
		return "android";
	}

	/**
	 * Fills paymentMethodsList (methods that parse) and paymentAreaList ("all areas" and then every
	 * area named). On the UI thread the request runs on a worker thread, for the next purchase.
	 */
	public static void setPaymentMethods() {
		// Called on the UI thread, this returns at once with the lists not yet filled. The worker
		// thread calls it again, takes the branch below, and does the work.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			new Thread() {
				@Override
				public void run() {
					setPaymentMethods();
				}
			}.start();
			return;
		}
		try {
			JSONObject json = new JSONObject(makeRequest(Constant.platformURL, params("package_name", Constant.packageName), XinydMid.mid("get_payment_method_list")));
			if (json.optInt("error_code", -1) != 0) {
				return;
			}
			JSONArray list = json.getJSONArray("payment_method_list");
			List<PaymentMethod> methods = new ArrayList<PaymentMethod>();
			List<String> areas = new ArrayList<String>();
			// The all-areas entry comes first, then every area in first-seen order, without
			// duplicates.
			areas.add(getWords("allPurchaseArea"));
			for (int i = 0; i < list.length(); i++) {
				PaymentMethod method = new PaymentMethod(list.getJSONObject(i).toString());
				JSONArray areaList = list.getJSONObject(i).optJSONArray("payment_area");
				List<String> methodAreas = new ArrayList<String>();
				for (int j = 0; areaList != null && j < areaList.length(); j++) {
					methodAreas.add(areaList.getString(j));
					if (!areas.contains(areaList.getString(j))) {
						areas.add(areaList.getString(j));
					}
				}
				// The areas are set before the parse check, and only methods that parsed are kept.
				method.setPayment_area(methodAreas);
				if (method.isInitSuccess()) {
					methods.add(method);
				}
			}
			// The lists are replaced only after the whole reply has parsed.
			Constant.paymentMethodsList = methods;
			Constant.paymentAreaList = areas;
		} catch (IOException | JSONException e) {
			logE("get payment methods failed: " + e.getMessage());
		}
	}

	public static PaymentMethod getPaymentMethodWithPaymentID(int paymentID) {
		for (int i = 0; Constant.paymentMethodsList != null && i < Constant.paymentMethodsList.size(); i++) {
			if (Constant.paymentMethodsList.get(i).getPayment_id() == paymentID) {
				return Constant.paymentMethodsList.get(i);
			}
		}
		return null;
	}

	/** The method's picture: the drawable named img_source, else the downloaded file of that name. */
	public static Drawable getDrawableWithPaymentMethod(PaymentMethod method) {
		// getIdentifier gives 0 when there is no such drawable, and then the downloaded file is
		// tried. The result may be null.
		int id = Constant.activity.getResources().getIdentifier(method.getImg_source(), "drawable", Constant.resPackageName);
		return id != 0 ? Constant.activity.getResources().getDrawable(id) : getDrawable(method.getImg_source());
	}

	/**
	 * Fills Constant.tokenList from the token_list cache; the platform's list replaces the cache when
	 * its version differs from the cached one.
	 */
	public static void setTokenList(Activity activity) {
		// The cached version is sent. A reply with the same version leaves the cache untouched.
		String version = GoodsDBManager.getGoodsListVersion(activity);
		try {
			JSONObject json = new JSONObject(makeRequest(Constant.platformURL, params("package_name", Constant.packageName, "version", version),
					XinydMid.mid("get_item_list")));
			if (json.optInt("error_code", -1) == 0 && !version.equals(json.optString("version"))) {
				ArrayList<Goods> goods = new ArrayList<Goods>();
				JSONArray list = json.getJSONArray("item_list");
				for (int i = 0; i < list.length(); i++) {
					Goods good = new Goods(list.getJSONObject(i).toString());
					if (good.isInitSuccess()) {
						goods.add(good);
					}
				}
				// cleared here, not with GoodsDBManager.resetGoods, whose delete runs on another thread and could drop the new rows
				XinydDBManager.getInstance(activity).getDb().delete("token_list", null, null);
				GoodsDBManager.insertGoods(activity, goods);
				GoodsDBManager.setGoodsListVersion(activity, json.optString("version"));
			}
		} catch (IOException | JSONException e) {
			logE("get token list failed: " + e.getMessage());
		}
		// The list is always read from the cache, so after a failed request it holds the previous
		// goods.
		Constant.tokenList = GoodsDBManager.getGoods(activity);
	}

	public static void initGooglePlay(Activity activity, String sku, String orderSn, Goods goods, String uid) {
		Constant.googleplayBuyingFlag = true;
		run(goods != null ? new GooglePlayPurchaseHelper(activity, goods, orderSn, uid) : new GooglePlayPurchaseHelper(activity, sku, orderSn, uid), activity, orderSn);
	}

	/**
	 * Runs a helper once its order row can be read: its constructor writes the row in the
	 * background and its task starts by reading it. Called off the UI thread.
	 */
	private static void run(GooglePlayPurchaseHelper helper, Activity activity, String orderSn) {
		// This waits at most 100 × 10 ms = 1 s for the helper's order row and then starts the task
		// anyway. It blocks the calling thread, so it must not run on the UI thread.
		for (int i = 0; i < 100 && OrderDBManager.getOrderBySn(activity, orderSn) == null; i++) {
			SystemClock.sleep(10);
		}
		helper.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * A Google Play purchase of the product method (its Google Play id) without the store screen: the
	 * platform order uses the package info's Google payment id and currency.
	 */
	public static void doGooglePurchase(final Activity activity, String channelID, String serverID, String payAmount, String packageID,
			String extras, final String method) {
		Constant.channelID = channelID;
		Constant.CURRENT_SERVER = serverID;
		Constant.purchaseExtra = extras;
		Map<String, String> post = params("pay_amount", payAmount, "uid", uid(), "game_id", String.valueOf(Constant.gameID), "server_id", serverID,
				"payment_id", Constant.googlePaymentId, "currency_name", Constant.googlePaymentCurrency, "product_id", packageID);
		try {
			// A null channel id is sent as the text null.
			JSONObject gameData = new JSONObject().put("sdk_id", String.valueOf(channelID));
			if (!TextUtils.isEmpty(extras)) {
				gameData.put("extra", extras);
			}
			post.put("game_data", gameData.toString());
			post.put("extra_data", new JSONObject().put("channel", Constant.channel).toString());
			post.put("pay_method_data", new JSONObject().put("third_product_id", method).toString());
		} catch (JSONException e) {
		}
		request("create_order", post, new Reply() {
			@Override
			public void done(JSONObject json) {
				if (json != null && json.optInt("error_code", -1) == 0) {
					Constant.googleplayBuyingFlag = true;
					// This runs on the request's worker thread, so run's wait does not block the
					// UI. The flag is set again because this path skips initGooglePlay.
					run(new GooglePlayPurchaseHelper(activity, method, json.optString("order_sn"), uid(), true), activity, json.optString("order_sn"));
					return;
				}
				// error_msg is used when present, and otherwise the generic order failure text.
				String msg = json == null ? getWords("networkError") : json.optString("error_msg", getWords("initial_order_failed"));
				complain(activity, msg);
				if (Constant.mXinydGooglePlayPurchaseListener != null) {
					Constant.mXinydGooglePlayPurchaseListener.onGooglePlayPurchaseComplete(-1, msg);
				}
			}
		});
	}

	public static void lockBuyButtons() {
		setBuyButtonsEnabled(false);
	}

	public static void unlockBuyButtons() {
		setBuyButtonsEnabled(true);
	}

	private static void setBuyButtonsEnabled(final boolean enabled) {
		// The update is posted to the main looper, so this can be called from any thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (Button button : Constant.buyButtonSet) {
					button.setEnabled(enabled);
				}
			}
		});
	}

	/** The charge ids still on their first-purchase double offer, from Constant.firstChargeId ("1,2" or "[1,2]"). */
	public static void getFirstChargeIdList() {
		List<Integer> ids = new ArrayList<Integer>();
		// Brackets, whitespace and quotes are stripped before splitting. For example, [1, "2"]
		// becomes 1,2 and gives [1, 2]. A null or empty value gives an empty list, and ids that do
		// not parse are skipped.
		for (String id : String.valueOf(Constant.firstChargeId).replaceAll("[\\[\\]\\s\"]", "").split(",")) {
			try {
				ids.add(Integer.valueOf(id));
			} catch (NumberFormatException e) {
			}
		}
		firstChargeIdList = ids;
	}

	/** After a purchase the goods' charge no longer has the double offer. */
	public static void removeChargeID(Goods goods) {
		// Integer.valueOf makes this remove(Object), which drops the id by value; with a plain
		// int, List.remove would take it as an index and drop the wrong entry or throw.
		firstChargeIdList.remove(Integer.valueOf(goods.getChargeID()));
	}

	/** Reads the product tip texts (id -> text) from the platform resource &lt;gameID&gt;_product_tips. */
	public static void GetResourceTip() {
		request("get_resource", params("resource_name", Constant.gameID + "_product_tips"), new Reply() {
			@Override
			public void done(JSONObject json) {
				JSONObject resource = json == null || json.optInt("error_code", -1) != 0 ? null : json.optJSONObject("resource");
				if (resource == null) {
					return;
				}
				for (Iterator<String> keys = resource.keys(); keys.hasNext();) {
					String key = keys.next();
					try {
						// Keys that are not numbers are skipped. Tips are only added or
						// overwritten and never cleared.
						resourceTips.put(Integer.valueOf(key), resource.optString(key));
					} catch (NumberFormatException e) {
					}
				}
			}
		});
	}

	/** A goods row while the first-purchase double is on: the offer's name and the product tips below the name. */
	public static void showFirstDouble(Goods goods, TextView name, TextView detail) {
		name.setText(goods.getProduct_name());
		StringBuilder text = new StringBuilder(firstChargeIdList.contains(goods.getChargeID()) ? goods.getGoods_event_name() : "");
		for (int tip : goods.getProductTipsArray()) {
			if (resourceTips.get(tip) != null) {
				// Tips are joined with newlines after the event name, and the detail view is
				// hidden when nothing is left.
				text.append(text.length() == 0 ? "" : "\n").append(resourceTips.get(tip));
			}
		}
		detail.setText(text);
		detail.setVisibility(text.length() == 0 ? View.GONE : View.VISIBLE);
	}

	// ---------------------------------------------------------------- pictures

	/** A picture FacebookWindow saved under the downloads folder, or null. */
	public static Drawable getDrawable(String fileName) {
		File dir = Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		// This is null when external storage is not available, or when the file is missing.
		return dir == null ? null : Drawable.createFromPath(dir.getAbsolutePath() + "/image/" + fileName);
	}

	/**
	 * The platform picture name of the given version, downloaded once from
	 * assets/img/mobile_img/&lt;gameID&gt;/ and then read from the cache; the listener runs on the UI
	 * thread (a null drawable when it can't be had).
	 */
	public static void getPicture(final Activity activity, final String name, final int version, final OnLoadImageListener listener) {
		new Thread() {
			@Override
			public void run() {
				// The version is part of the file name, so a new version downloads again. A cached
				// file is used without any check.
				File file = new File(activity.getFilesDir(), "xydpic/" + version + "_" + name);
				String msg = "";
				if (!file.exists()) {
					try {
						// platformURL is joined as it is, so it has to end with a slash.
						byte[] picture = readAll(new URL(Constant.platformURL + "assets/img/mobile_img/" + Constant.gameID + "/" + name).openStream());
						file.getParentFile().mkdirs();
						FileOutputStream out = new FileOutputStream(file);
						out.write(picture);
						out.close();
					} catch (IOException e) {
						msg = "picture " + name + " not loaded: " + e.getMessage();
						logE(msg);
					}
				}
				// The drawable is null when the file is missing or is not a picture that decodes.
				// The listener is called either way.
				final Drawable drawable = file.exists() ? Drawable.createFromPath(file.getAbsolutePath()) : null;
				final String message = msg;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.onLoadImage(drawable, message);
					}
				});
			}
		}.start();
	}

	/** The game's icon for platform accounts. */
	public static void getGameIcon(OnLoadImageListener listener) {
		// The version is always 0, so once cached the icon is never fetched again.
		getPicture(Constant.activity, "icon.png", 0, listener);
	}
}
