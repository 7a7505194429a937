/*
 * Signs a user in with a Google account, or binds one to the current user, and reports the outcome
 * once through a GoogleLoginListener. If Google Play services are unavailable, doInBackground
 * shows an OAuth web page, trades the returned code for a profile, and passes it to handleProfile.
 * handleProfile then calls the platform's login or bind requests. Otherwise it takes the device
 * account directly or through a picker, and the picker's result comes back through
 * onActivityResult. One static instance and one waiting dialog are shared, and
 * stopRunningAndCallback is the single exit that dismisses the dialog, notifies the listener and
 * clears the instance.
 */
package com.bravalio.platform.android.google.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.common.AccountPicker;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydMid;
import com.bravalio.platform.android.XinydResponse;
import com.bravalio.platform.android.XinydTracking;
import com.bravalio.platform.android.fb.FacebookFunction;
import com.bravalio.platform.android.model.XinydUser;
import com.bravalio.platform.android.utility.UserDBManager;
import com.bravalio.platform.android.utility.XinydToastUtil;
import com.bravalio.platform.android.utility.XinydUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Runs as a one-shot AsyncTask whose static instance lets onActivityResult and isRunning reach the
 * current flow; callers obtain it through getNewInstance, since the constructor is private.
 */
public class GoogleLoginHelper extends AsyncTask<Void, Void, Void> {
	public static final String MODE_LOGIN = "login";
	public static final String MODE_BIND = "bind";
	
	/**
	 * Static so getWaitingDialog and every exit path see the same dialog, even after the instance
	 * is cleared.
	 */
	private static Dialog waitingDialog = null;
	private static GoogleLoginHelper instance = null;
	
	private String mode = MODE_LOGIN;
	private GoogleLoginListener listener = null;
	private Activity mActivity = null;
	/**
	 * Set true only when doInBackground starts, so between construction and execute a second
	 * getNewInstance still succeeds and replaces the static instance.
	 */
	private boolean isRunning = false;
	/**
	 * Account name kept between pickUserAccount and onActivityResult, and reused for request codes
	 * 4001 and 4002.
	 */
	private String email = "";
	
	/**
	 * Returns null while a started flow is still running, so callers must check the result before
	 * calling execute.
	 */
	public static GoogleLoginHelper getNewInstance(Activity activity, String mode, GoogleLoginListener listener) {
		if(instance != null && instance.isRunning){
			return null;
		}
		return new GoogleLoginHelper(activity, mode, listener);
	}
	
	public static GoogleLoginHelper getInstance(){
		return instance;
	}
	
	private GoogleLoginHelper(Activity activity, String mode, GoogleLoginListener listener) {
		this.mode = mode;
		mActivity = activity;
		this.listener = listener;
		// Publishing the new object here is what makes getInstance and the static isRunning refer
		// to the latest flow.
		instance = this;
	}
	
	@Override
	protected void onPreExecute() {
		if(!XinydUtils.isNetAvailable(mActivity)){
			// With no network the flow ends before any dialog exists, reporting -401 and a toast
			// with the network error text.
			stopRunningAndCallback(false, -401, XinydUtils.getWords("networkError"), null);
		}
		else{
			waitingDialog = XinydUtils.createLoadingDialog(mActivity,
					XinydUtils.getWords("loading"));
			// In "anonymous_only" mode the dialog is created but kept hidden, and googleLogin
			// applies the same rule when it reshows it.
			if(!Constant.mode.equals("anonymous_only")){
				waitingDialog.show();
			}
			super.onPreExecute();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected Void doInBackground(Void... params) {
		isRunning = true;
		// Any Facebook session is logged out first, whichever Google path follows.
		FacebookFunction.getInstance(mActivity).logout(null);
		// Without Play services, sign-in falls back to the browser OAuth flow, which needs the
		// client ID, secret and redirect URL to be configured.
		if (!XinydUtils.checkGoogleService(mActivity, false)) {
			// google play service不可用，使用web登录
			if (TextUtils.isEmpty(Constant.ggClientID) 
					|| TextUtils.isEmpty(Constant.ggClientSecret)
					|| TextUtils.isEmpty(Constant.ggRedirectUrl)){
				// 信息为空，则无法获取第三方accesstoken
				stopRunningAndCallback(false, -401, XinydUtils.getWords("networkError"), null);
				return null;
			}else{
				// 完整信息，直接调起web登录
				// the page is a window, so it is built on the UI thread
				mActivity.runOnUiThread(new Runnable() { @Override public void run() {
				String url = "https://accounts.google.com/o/oauth2/auth?access_type=online&approval_prompt=force&response_type=code&client_id="
						+ Constant.ggClientID + "&redirect_uri=" + Constant.ggRedirectUrl
						+ "&scope=https://www.googleapis.com/auth/plus.login+https://www.googleapis.com/auth/plus.profile.emails.read&data-requestvisibleactions=http://schemas.google.com/AddActivity";
				// Returning true from onCheckIsTextEditor lets the input method treat the WebView
				// as an editor, so the keyboard can open for the sign-in form.
				final WebView wv = new WebView(mActivity){
					@Override
					public boolean onCheckIsTextEditor() {
						return true;
					}
				};
				wv.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
				wv.loadUrl(url);
				wv.getSettings().setJavaScriptEnabled(true);
				Button btn = new Button(mActivity);
				RelativeLayout.LayoutParams closeButtonLayoutParams = new RelativeLayout.LayoutParams(
						XinydUtils.dip2px(mActivity, 20), XinydUtils.dip2px(mActivity, 20));
				closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				btn.setLayoutParams(closeButtonLayoutParams);
				btn.setBackgroundDrawable(mActivity.getResources().getDrawable(mActivity.getResources().getIdentifier(
							"googlewebloginclosebutton", "drawable", Constant.resPackageName)));
				
				final RelativeLayout layout = new RelativeLayout(mActivity);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, XinydUtils.dip2px(mActivity, 20), 0, XinydUtils.dip2px(mActivity, 20));
				layout.setLayoutParams(layoutParams);
				layout.addView(wv);
				layout.addView(btn);
		 		
		 		// The page is added as an application panel on the activity's window manager
		 		// rather than as a child view, so it floats above the current content.
		 		WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSLUCENT);
		 		
				final WindowManager wm = mActivity.getWindowManager();
				wm.addView(layout, windowParams);
				
				btn.setOnClickListener( new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Closing removes the overlay and reports -5001, the same code used here
						// for every user cancellation.
						wm.removeView(layout);
						stopRunningAndCallback(false, -5001, "", null);
					}
				});
				
				wv.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						// Only a redirect that starts with the configured redirect URL ends the
						// page; every other navigation loads normally inside the WebView.
						if (!url.startsWith(Constant.ggRedirectUrl)){
							return super.shouldOverrideUrlLoading(view, url);
						}
						
						// The overlay is removed before the code is exchanged, but the method
						// still returns the default, so the WebView is not told the redirect was
						// handled.
						wm.removeView(layout);
						// the token and profile requests run off the UI thread
						new Thread() { @Override public void run() {
						String result = "";
						
						if (TextUtils.isEmpty(url) 
								|| TextUtils.isEmpty(Constant.ggClientID) 
								|| TextUtils.isEmpty(Constant.ggClientSecret)
								|| TextUtils.isEmpty(Constant.ggRedirectUrl)){
							result = "";
						} else {
							
							String code = "";
							int code_index = url.indexOf("code=");
							// The code must be followed by "&authuser"; for
							// "...?code=4/ab&authuser=0", code_index + 5 skips "code=" and the
							// substring is "4/ab", while a URL without "&authuser" yields an empty
							// result.
							int code_end_index = code_index < 0 ? -1 : url.indexOf("&authuser", code_index + 5);
							if (code_index < 0 || code_end_index < 0){
								result = "";
							} else {
								code = url.substring(code_index + 5, code_end_index);
							
								String getTokenUrl = "https://www.googleapis.com/oauth2/v3/token";
								try {
									HttpPost post = new HttpPost(getTokenUrl);
									ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
									param.add(new BasicNameValuePair("code", code));
									param.add(new BasicNameValuePair("client_id", Constant.ggClientID));
									param.add(new BasicNameValuePair("client_secret", Constant.ggClientSecret));
									param.add(new BasicNameValuePair("redirect_uri", Constant.ggRedirectUrl));
									param.add(new BasicNameValuePair("grant_type", "authorization_code"));
									post.setEntity(new UrlEncodedFormEntity(param, "UTF-8"));
									
									// Sends a form-encoded authorization_code grant; if the reply
									// has no access_token, optString gives "" and the profile
									// request is sent with an empty token.
									String postResult = EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity());
									
									JSONObject json = new JSONObject(postResult);
									String access_token = json.optString("access_token");
									
									String getPeopleUrl = "https://www.googleapis.com/plus/v1/people/me?access_token=";
									result = XinydUtils.urlGet(getPeopleUrl + access_token);
								} catch (Exception e) {
								}
							}
						}
						
						if(TextUtils.isEmpty(result)){
							stopRunningAndCallback(false, -401, XinydUtils.getWords("networkError"), new IOException("can not get url"));
						}else {
							try {
								JSONObject profileJSON = new JSONObject(result);
								JSONObject profile = new JSONObject();
								profile.put("id", profileJSON.optString("id"));
								// Google's displayName is stored as "name", and a missing gender
								// becomes "no data", so googleLogin and googleBind always read
								// three keys.
								profile.put("name", profileJSON.optString("displayName"));
								String gender = profileJSON.optString("gender");
								if (TextUtils.isEmpty(gender)){
									gender = "no data";
								}
								profile.put("gender", gender);
								String profileStr = profile.toString();
								
								String email = "";
								try {
									// The first entry of the "emails" array is used; a profile
									// without it ends the flow as a network error instead of
									// continuing without an email.
									email = profileJSON.getJSONArray("emails").getJSONObject(0).optString("value");
								} catch (Exception e) {
									stopRunningAndCallback(false, -401, XinydUtils.getWords("networkError"), e);
									return;
								}
								
								// Runs on this worker thread, so the blocking platform requests in
								// googleLogin and googleBind stay off the UI thread.
								handleProfile(profileStr, email);
							} catch (Exception e) {
								stopRunningAndCallback(false, -401, XinydUtils.getWords("networkError"), e);
							}
						}
						}}.start();
						return super.shouldOverrideUrlLoading(view, url);
					}
				});
				}});
			}
		} else {
			// google play service可用，使用原有的方式登录
			String[] accountarrs = null;
			// A failure to read accounts leaves the array null, which falls through to the account
			// picker.
			try {
				accountarrs = getAccountNames();
			} catch (Exception e) {
			}
			// Exactly one Google account on the device is used without asking; zero or several
			// accounts open the picker.
			if (accountarrs != null && accountarrs.length == 1) {
				email = accountarrs[0];
				new GetNameInForeground(mActivity, listener, email,
						"oauth2:https://www.googleapis.com/auth/userinfo.profile").execute();
			} else {
				pickUserAccount();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
	}

	public void handleProfile(String profileStr, String email){
		// Any mode other than login or bind does nothing here, so no callback is sent and the
		// instance stays set.
		switch (mode) {
			case MODE_LOGIN:
				googleLogin(profileStr, email);
				break;
			case MODE_BIND:
				googleBind(profileStr, email);
				break;
			default:
				break;
			}
	}
	
	/**
	 * Single exit point for every path, and it may be called from the UI thread, the AsyncTask
	 * worker or the token thread, so listener callbacks arrive on whichever thread finished the
	 * flow.
	 */
	public void stopRunningAndCallback(boolean isSuccess, int errorCode,
			String errorMsg, Exception e, XinydResponse response, XinydUser user) {
		if (waitingDialog != null && waitingDialog.isShowing()) {
			waitingDialog.dismiss();
		}
		if (listener != null) {
			switch (mode) {
			case MODE_LOGIN:
				if (isSuccess) {
					listener.onComplete(response, user);
				} else {
					listener.onFailed(errorCode, errorMsg, e);
					// The toast is posted to the UI thread because this method is often reached
					// from worker threads; an empty message shows no toast.
					if (!TextUtils.isEmpty(errorMsg) && mActivity != null) {
						mActivity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								XinydToastUtil.showMessage(mActivity, errorMsg);
							}
						});
					}
				}
				break;
			case MODE_BIND:
				if (isSuccess) {
					// Bind success carries no response or user; callers read the bound account
					// from Constant.CURRENT_USER.
					listener.onComplete(null, null);
				} else {
					listener.onFailed(errorCode, errorMsg, e);
					if (!TextUtils.isEmpty(errorMsg) && mActivity != null) {
						mActivity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								XinydToastUtil.showMessage(mActivity, errorMsg);
							}
						});
					}
				}
				break;
			default:
				break;
			}
		}

		// Clearing isRunning and the static instance is what allows getNewInstance to create the
		// next flow.
		cancel(true);
		isRunning = false;
		instance = null;
		XinydUtils.logE("google login helper stop running.");
	}
	
	public void stopRunningAndCallback(boolean isSuccess, int errorCode,
			String errorMsg, Exception e) {
		stopRunningAndCallback(isSuccess, errorCode, errorMsg, e, null, null);
	}
	
	public static Dialog getWaitingDialog(){
		return waitingDialog;
	}
	
	public static boolean isRunning(){
		if(instance == null){
			return false;
		}
		return instance.isRunning;
	}
	
	private void googleLogin(String profileStr, String email) {
		// The dialog may have been dismissed on an earlier exit, so it is shown again on the UI
		// thread, except in "anonymous_only" mode.
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (waitingDialog != null && !waitingDialog.isShowing() && !Constant.mode.equals("anonymous_only")) {
					waitingDialog.show();
				}
			}
		});
		// Clears the old session before the request, so it stays cleared even if the login fails.
		Constant.CURRENT_USER.getSession().clearSession();
		try {
			JSONObject profile = new JSONObject(profileStr);
			String tp_user_id = profile.optString("id");
			String tp_user_name = profile.optString("name");
			String tp_user_gender = profile.optString("gender");
			
			JSONObject dataJsonObject = new JSONObject();
			dataJsonObject.put("tp_user_id", tp_user_id);
			dataJsonObject.put("name", tp_user_name);
			dataJsonObject.put("gender", tp_user_gender);
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("tp_code", "google");
			params.put("tp_data", dataJsonObject.toString());
			params.put("tp_user_id", tp_user_id);
			params.put("game_id", String.valueOf(Constant.gameID));

			String result = XinydUtils.makeRequest(Constant.platformURL,
					params, XinydMid.mid("tp_user_login"));
			JSONObject resultObject = new JSONObject(result);
			int error_code = resultObject.getInt("error_code");

			// Any error_code other than 0 is passed to the listener unchanged, with the server's
			// error_msg as the toast text.
			if (error_code == 0) {
				
				String uid = resultObject.getString("uid");
				// An empty Google name is replaced by the server's nickname when the server
				// returns one, so the stored third-party data keeps a display name.
				if(TextUtils.isEmpty(dataJsonObject.getString("name")) 
						&& !TextUtils.isEmpty(resultObject.optString("nickname"))){
					dataJsonObject.remove("name");
					dataJsonObject.put("name", resultObject.optString("nickname"));
				}
				/**
				 * 成功登录，删除已经存在的用户
				 */
				UserDBManager.deleteUser(mActivity, uid);

				// User type 2 and third-party slot 2 are the same values googleBind uses for the
				// Google account.
				XinydUser newUser = new XinydUser();
				newUser.setUserId(uid);
				newUser.setSession(XinydUtils.getLoginSession(params,
						XinydMid.mid("tp_user_login"), 0));
				newUser.setUserType(2);
				newUser.addTpUser(2,
						tp_user_id, dataJsonObject.toString());
				newUser.setLastLoginTime(System.currentTimeMillis() / 1000);

				Constant.CURRENT_USER = newUser;

				UserDBManager.insertUser(mActivity, newUser);
				// The response code puts the "tp_user_login" value from XinydMid.mid into the
				// upper 16 bits; a value of 3 would give 196608.
				stopRunningAndCallback(
						true,
						error_code,
						"",
						null,
						new XinydResponse(XinydMid.mid("tp_user_login") << 16,
								XinydUtils.getWords("success"), null), newUser);
				
				// Tracking runs after the listener has been told of success; a missing is_reg
				// defaults to -1 and counts as a login.
				if (resultObject.optInt("is_reg", -1) == 1) {
					XinydTracking.registerTracking(newUser);
				} else {
					XinydTracking.loginTracking(newUser);
				}
			} else {
				stopRunningAndCallback(false, error_code, resultObject.optString("error_msg"),
						null);
			}

		} catch (Exception e) {
			// Parsing or request failures report -401 with an empty message, so no toast appears.
			stopRunningAndCallback(false, -401, "", e);
		}
	}

	private void googleBind(String profileStr, String email) {
		// Binding needs a logged-in user with an ID; otherwise it ends with -3001 before any
		// request is made.
		if (Constant.CURRENT_USER == null
				|| TextUtils.isEmpty(Constant.CURRENT_USER.getUserId())) {
			stopRunningAndCallback(false, -3001, "",
					null);
			return;
		}
		
		String res = null;
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", Constant.CURRENT_USER.getUserId());//用户id
		params.put("tp_code", "google");//第三方标示
		params.put("tp_app_id", "");
		try {
			/**
			 * 检测google用户是否已经绑定
			 */
			res = XinydUtils.makeRequest(Constant.platformURL, params,
					XinydMid.mid("get_user_tp_info"));
			JSONObject json = new JSONObject(res);
			int error_code = json.optInt("error_code", -1);
			String tp_user_id;
			JSONObject data;
			// Only error_code is read from this reply; any other code ends the flow with the
			// server's message.
			if (error_code == 0) {
				JSONObject profile = new JSONObject(profileStr);
				tp_user_id = profile.optString("id");
				String tp_user_name = profile.optString("name");
				String tp_user_gender = profile.optString("gender");
				
				data = new JSONObject();
				data.put("name", tp_user_name);
				data.put("email", email);
				data.put("gender", tp_user_gender);

				// The Google data, including the email, is stored locally before the bind request
				// below, so it stays even when that request fails.
				Constant.CURRENT_USER.addTpUser(
						2,
						tp_user_id, data.toString());
				/**
				 * 第三方google绑定用户信息入库
				 */
				UserDBManager.updateUserTpAccount(Constant.activity,
						Constant.CURRENT_USER.getUserId(), String.valueOf(2),
						Constant.CURRENT_USER.getTpUser(2));
			} else {
				String msg = json.optString("error_msg");
				stopRunningAndCallback(false, error_code, msg, null);
				return;
			}

			params = new HashMap<String, String>();
			params.put("uid", Constant.CURRENT_USER.getUserId());//用户id
			params.put("tp_code", "google");//第三方标示
			params.put("access_token", "");
			params.put("tp_data", data.toString());
			params.put("tp_user_id", tp_user_id);
			params.put("tp_app_id", "");
			/**
			 * google账号绑定
			 */
			res = XinydUtils.makeRequest(Constant.platformURL, params,
					XinydMid.mid("tp_user_bind"));
			json = new JSONObject(res);
			error_code = json.optInt("error_code", -1);
			if (error_code == 0) {
				stopRunningAndCallback(true, 0, "", null);
			} else {
				String msg = json.optString("error_msg");
				stopRunningAndCallback(false, error_code, msg, null);
			}
		} catch (Exception e) {

			// Every exception maps to -401 with the "networkerror" word and no exception object,
			// hiding the cause from the listener.
			stopRunningAndCallback(false, -401,
					XinydUtils.getWords("networkerror"), null);
		}
	}

	/**
	 * 获取当前手机绑定的google账号
	 */
	private String[] getAccountNames() {

		AccountManager mAccountManager = AccountManager.get(mActivity);
		// Returns an empty array when the device has no Google accounts, which doInBackground
		// treats like several accounts and answers with the picker.
		Account[] accounts = mAccountManager.getAccountsByType("com.google");
		String[] names = new String[accounts.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = accounts[i].name;
		}
		return names;
	}

	/**
	 * 弹出google账号选择
	 */
	private void pickUserAccount() {
		String[] accountTypes = new String[] { "com.google" };
		// Shows only Google accounts, without adding a new one, and its result arrives in
		// onActivityResult under request code 4000.
		Intent intent = AccountPicker.newChooseAccountIntent(null, null,
				accountTypes, false, null, null, null, null);
		mActivity.startActivityForResult(intent, 4000);
	}

	/**
	 * Activity的回调，实现google账号绑定登录的相关流程
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 4000) {

			// An OK result saves the chosen account in email before fetching, so later requests
			// 4001 and 4002 reuse it; result codes other than OK or cancelled are ignored.
			if (resultCode == Activity.RESULT_OK) {
				email = data
						.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
				new GetNameInForeground(mActivity, listener, email,
						"oauth2:https://www.googleapis.com/auth/userinfo.profile").execute();
			} else if (resultCode == Activity.RESULT_CANCELED) {
				stopRunningAndCallback(false, -5001, "", null);
			}
		} else if ((requestCode == 4001 || requestCode == 4002)
				&& resultCode == Activity.RESULT_OK) {
			// Requests 4001 and 4002 reach this branch only with RESULT_OK; missing data ends the
			// flow with -401 and no toast, otherwise the profile fetch is repeated for the saved
			// email.
			if (data == null) {
				stopRunningAndCallback(false, -401, "", null);
				return;
			}
			if (resultCode == Activity.RESULT_OK) {
				new GetNameInForeground(mActivity, listener, email,
						"oauth2:https://www.googleapis.com/auth/userinfo.profile").execute();
			} else if (resultCode == Activity.RESULT_CANCELED) {
				stopRunningAndCallback(false, -5001, "", null);
			} else {
				XinydToastUtil.showMessage(mActivity,
						"Unknown error, click the button again");
			}
		}
		
		// A cancelled 4002 ends the flow as a user cancellation, while a cancelled 4001 is not
		// handled.
		if (requestCode == 4002 
				&& resultCode == Activity.RESULT_CANCELED) {
			stopRunningAndCallback(false, -5001, "", null);
		}

		// Request 1001 always ends as a cancellation, whatever its result code.
		if (requestCode == 1001) {

			stopRunningAndCallback(false, -5001, "", null);
		}
		
		if (requestCode == 1002) {
			// Result codes 2001 and 2002 only show a toast and leave the flow running; 2003
			// reports login success with the current user.
			if (resultCode == 2001){
				XinydToastUtil.showMessage(mActivity, XinydUtils.getWords("oauthCancel"));
			} else if (resultCode == 2002){
				XinydToastUtil.showMessage(mActivity, XinydUtils.getWords("oauthCancel"));
			} else if (resultCode == 2003){
				stopRunningAndCallback(true, 0, "", null, 
						new XinydResponse(XinydMid.mid("tp_user_login") << 16, "success", null), 
						Constant.CURRENT_USER);
			}
		}
	}
	
	/**
	 * onFailed is sent once for each failure and onComplete once for each success, and neither is
	 * guaranteed to run on the UI thread.
	 */
	public interface GoogleLoginListener{
		public void onComplete(XinydResponse response, XinydUser user);
		public void onFailed(int errorCode, String errorMsg , Exception e);
	}
}
