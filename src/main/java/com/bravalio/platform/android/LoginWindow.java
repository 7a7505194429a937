/*
 * Builds an email and password login panel in code and adds it straight to the activity's
 * WindowManager as an application panel rather than showing a Dialog. showWindow calls
 * createWindow, which builds the view tree once, caches it in mWindow and wires the click
 * listeners. Pressing login validates the input and sends a platform login request on a background
 * thread; on success it replaces the stored user record, sets Constant.CURRENT_USER and closes the
 * panel with type 1, while the back button closes it with type 2. Each close goes through
 * removeWindow, which hops to the UI thread and reports the type and message to the optional
 * window listener, and login results also go to Constant.mXydLoginListener when it is set.
 */
package com.bravalio.platform.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.fb.FacebookFunction;
import com.bravalio.platform.android.model.XinydUser;
import com.bravalio.platform.android.utility.UserDBManager;
import com.bravalio.platform.android.utility.XinydDebug;
import com.bravalio.platform.android.utility.XinydToastUtil;
import com.bravalio.platform.android.utility.XinydUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginWindow {

	private Activity mActivity;
	/**
	 * Optional extras; when they carry isLoginFailed=true, their username string prefills the
	 * username field. Set to null once the window is removed.
	 */
	private Bundle mInhAttr = null;
	/**
	 * Root view, built once by createWindow and returned again on later calls; while it is null,
	 * removeWindow does nothing.
	 */
	private View mWindow;
	private static final String TAG = "LoginWindow";
	private ImageButton  backButton;
	private EditText username;
	private EditText password;
	private Button login_button;
	/**
	 * Progress dialog shown when login is pressed and dismissed on each validation failure, server
	 * reply and caught JSON or IO error.
	 */
	private Dialog loginDialog;
	private ImageView logo;
	/**
	 * Null when the two-argument constructor is used, in which case closing the window notifies no
	 * one.
	 */
	private Navigate.OnWindowEventListener listener = null;

	public LoginWindow(Activity activity, Bundle inhAttr) {
		mActivity = activity;
		mInhAttr = inhAttr;
	}
	
	public LoginWindow(Activity activity, Bundle inhAttr, Navigate.OnWindowEventListener listener) {
		mActivity = activity;
		mInhAttr = inhAttr;
		this.listener = listener;
	}
	public void showWindow(boolean isLandscape) {
		// An orientation is forced only when none has been requested, that is when
		// getRequestedOrientation is negative, such as unspecified (-1); an explicit orientation
		// set by the activity is left alone.
		if (mActivity.getRequestedOrientation() < 0) {
			int t = isLandscape?ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			mActivity.setRequestedOrientation(t);
		}
		try {
			final View window = createWindow();
			// The panel is 250dp wide, as tall as its content and centred; any exception from
			// building or adding it, including a missing drawable, is only printed.
			final WindowManager.LayoutParams params = new WindowManager.LayoutParams(XinydUtils.dip2px(mActivity, 250), LayoutParams.WRAP_CONTENT, LayoutParams.TYPE_APPLICATION_PANEL, 
					LayoutParams.FLAG_KEEP_SCREEN_ON | LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
					 ,PixelFormat.TRANSPARENT);
					params.gravity = Gravity.CENTER;
			        mActivity.getWindowManager().addView(window, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Removal is posted to the UI thread because the login path calls this from a worker thread.
	 * Callers here pass type 1 with a success message and type 2 for the back button; mWindow is
	 * kept, so a later createWindow returns the same view.
	 */
	public void removeWindow(final int type, final String msg) {
		if (mWindow != null && mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					try {
						// If removeView throws, the exception is printed and the listener is not
						// notified.
						mActivity.getWindowManager().removeView(mWindow);
						mInhAttr = null;
						if(listener != null){
							listener.onWindowClose(type, msg, null);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	public View createWindow(){
		// Repeat calls return the cached tree, so views, fields and listeners are created and
		// wired only once.
		if(mWindow != null){
			return mWindow;
		}
		
		// Created before the listeners are attached so it is never null when the login button
		// runs.
		loginDialog = XinydUtils.createLoadingDialog(mActivity, XinydUtils.getWords("logining"));
		
		
		
		final LinearLayout ll1 = new LinearLayout(mActivity);
		// Ids 257 and 259 let the RelativeLayout rules below refer to these views by number.
		ll1.setId(257);
		LinearLayout ll2 = new LinearLayout(mActivity);
		ll2.setId(258);
		RelativeLayout rl = new RelativeLayout(mActivity);
		username = new EditText(mActivity);
		password = new EditText(mActivity);

		login_button = new Button(mActivity);
		backButton = new ImageButton(mActivity);
		logo = new ImageView(mActivity);
		

		
		ll1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
		// Alpha 128-26 = 102 of 255, giving a translucent black backdrop.
		ll1.setBackgroundColor(Color.argb(128-26, 0, 0, 0));
		ll1.setOrientation(LinearLayout.VERTICAL);
		
		ll2.setBackgroundColor(Color.TRANSPARENT);
		ll2.setOrientation(LinearLayout.VERTICAL);
		int v_dp = XinydUtils.dip2px(mActivity, 250);
		LinearLayout.LayoutParams ll2_params = new LinearLayout.LayoutParams(v_dp, v_dp);
		ll2_params.gravity = Gravity.CENTER;
		
		
		rl.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// Drawables are looked up by name in Constant.resPackageName at runtime; getIdentifier
		// returns 0 for an unknown name and getDrawable then throws, which ends up in showWindow's
		// catch.
		backButton.setBackgroundDrawable(mActivity.getResources().getDrawable(mActivity.getResources().getIdentifier("back", "drawable", Constant.resPackageName)));
		RelativeLayout.LayoutParams back_params  = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,XinydUtils.dip2px(mActivity, 33));
		int back_margin = XinydUtils.dip2px(mActivity, 10);
		back_params.leftMargin = back_margin;
		back_params.rightMargin = back_margin;
		back_params.topMargin = back_margin;
		backButton.setLayoutParams(back_params);
		backButton.setPadding(0, 0, 0, 0);
		backButton.setId(259);
		String logoname = XinydUtils.getPlatformLogoName();
		logo.setImageDrawable(mActivity.getResources().getDrawable(mActivity.getResources().getIdentifier(logoname	, "drawable", Constant.resPackageName)));
		RelativeLayout.LayoutParams logo_params  = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,XinydUtils.dip2px(mActivity, 34));
		logo_params.addRule(RelativeLayout.ALIGN_TOP,257);
		// Places the logo to the right of the back button, id 259.
		logo_params.addRule(RelativeLayout.RIGHT_OF,259);
		// Raw pixels, unlike the dip2px margins around it.
		logo_params.topMargin = 20;
		logo.setLayoutParams(logo_params);
		logo.setScaleType(ScaleType.FIT_CENTER);
		rl.addView(backButton);
		rl.addView(logo);
		
		//username
		LinearLayout.LayoutParams username_params = new LinearLayout.LayoutParams(XinydUtils.dip2px(mActivity, 220),XinydUtils.dip2px(mActivity, 35));
		username_params.topMargin = XinydUtils.dip2px(mActivity, 10);
		username_params.gravity = Gravity.CENTER_HORIZONTAL;
		username.setLayoutParams(username_params);
		Drawable username_drawable = mActivity.getResources().getDrawable(mActivity.getResources().getIdentifier("user_name_indi", "drawable", Constant.resPackageName));
		// setCompoundDrawables draws nothing without bounds; using the minimum size draws the icon
		// at its natural size on the left of the field.
		username_drawable.setBounds(0, 0, username_drawable.getMinimumWidth(), username_drawable.getMinimumHeight());
		username.setCompoundDrawables(username_drawable, null, null, null);
		username.setBackgroundDrawable(mActivity.getResources().getDrawable(mActivity.getResources().getIdentifier("shape", "drawable", Constant.resPackageName)));
		username.setTypeface(Typeface.SANS_SERIF);
		username.setSingleLine();
		// 256-256 is 0 for each channel, so the text is black.
		username.setTextColor(Color.rgb(256-256, 256-256, 256-256));
		username.setPadding(10, 10, 10, 10);
		username.setTextSize(15);
		username.setGravity(Gravity.CENTER_VERTICAL);
		
		//password
		LinearLayout.LayoutParams password_params = new LinearLayout.LayoutParams(XinydUtils.dip2px(mActivity, 220),XinydUtils.dip2px(mActivity, 35));
		password_params.topMargin = XinydUtils.dip2px(mActivity, 10);
		password_params.gravity = Gravity.CENTER_HORIZONTAL;
		password.setLayoutParams(password_params);
		Drawable password_drawable = mActivity.getResources().getDrawable(mActivity.getResources().getIdentifier("password_indi", "drawable", Constant.resPackageName));
		password_drawable.setBounds(0, 0, password_drawable.getMinimumWidth(), password_drawable.getMinimumHeight());
		password.setCompoundDrawables(password_drawable, null, null, null);
		password.setBackgroundDrawable(mActivity.getResources().getDrawable(mActivity.getResources().getIdentifier("shape", "drawable", Constant.resPackageName)));
		password.setTypeface(Typeface.SANS_SERIF);
		password.setSingleLine();
		password.setTextColor(Color.rgb(256-256, 256-256, 256-256));
		
		password.setPadding(10, 10, 10, 10);
		password.setTextSize(15);
		password.setGravity(Gravity.CENTER_VERTICAL );
		// The variation flag masks the typed characters.
		password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		//login button
		LinearLayout.LayoutParams button_params = new LinearLayout.LayoutParams(XinydUtils.dip2px(mActivity, 220),XinydUtils.dip2px(mActivity, 35));
		button_params.topMargin = XinydUtils.dip2px(mActivity, 35);
		button_params.bottomMargin = XinydUtils.dip2px(mActivity, 10);
		button_params.gravity = Gravity.CENTER_HORIZONTAL;
		login_button.setLayoutParams(button_params);
		login_button.setTextSize(15);
		login_button.setPadding(0, 0, 0, 0);
		login_button.setGravity(Gravity.CENTER);
		login_button.setTextColor(Color.rgb(256-256, 256-256, 256-256));
		login_button.setTypeface(Typeface.SANS_SERIF);
		// Constant.gameID 95 selects the blue_button drawable; any other id uses fast_login.
		login_button.setBackgroundDrawable(mActivity.getResources().getDrawable(mActivity.getResources().getIdentifier(Constant.gameID == 95?"blue_button":"fast_login", "drawable",Constant.resPackageName)));
		
		
		ll2.addView(rl);
		ll2.addView(username);
		ll2.addView(password);
		ll2.addView(login_button);
		ll1.addView(ll2);
		
		username.setHint(XinydUtils.getWords("username"));
		password.setHint(XinydUtils.getWords("password"));
		login_button.setText(XinydUtils.getWords("login"));
		mWindow = ll1;
		
		// Must run after username exists, since it writes into that field.
		initViewText();
		initListener();
		
		return mWindow;
	}
	
	private void initListener(){
	
		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes with type 2; unlike the login path it makes no call to the login
				// listener.
				removeWindow(2, "返回navigate");
				XinydDebug.log(TAG,"返回navigate", 4);
			}
		});
		
		login_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				loginDialog.show();
				
				// The login work runs on a new thread because the request below is network I/O,
				// which must not run on the UI thread.
				new Thread(new Runnable() {

					@Override
					public void run() {	
						// The Facebook login and the current user's session are cleared before any
						// validation, so even an attempt rejected for empty input has already
						// logged them out.
						FacebookFunction.getInstance(mActivity).logout(null);
						XinydDebug.log(TAG,"启动登录", 4);
						Constant.CURRENT_USER.getSession().clearSession();
						final String name = LoginWindow.this.username.getText().toString();
						final String pass = LoginWindow.this.password.getText().toString();
						
						//检测输入的账号和密码
						if("".equals(name)){
							XinydToastUtil.showMessage(mActivity, XinydUtils.getWords("usernameEmpty"));
							loginDialog.dismiss();
						}else  if("".equals(pass)){
							XinydToastUtil.showMessage(mActivity, XinydUtils.getWords("passwordEmpty"));
							loginDialog.dismiss();
						}else{//正则式匹配格式是否合法
							Pattern pattern = Pattern.compile("[A-Za-z0-9]+[A-Za-z0-9-._@]*[A-Za-z0-9]");
							Matcher matcher = pattern.matcher(name);
							if(!matcher.matches()){
								XinydToastUtil.showMessage(mActivity, XinydUtils.getWords("usernameInvalid"));
								loginDialog.dismiss();
							}else{
							
								//账号及密码合法，向服务器验证
								Map<String, String> params = new HashMap<String, String>();

								params.put("login_email", name);
								params.put("password", pass);
								
								String result;
								try {
									// The server answers with JSON whose error_code 0 means
									// success; if that field is missing, getInt throws
									// JSONException, which is reported as a failure with low bits
									// 0x1000.
									result = XinydUtils.makeRequest(Constant.platformURL, params, XinydMid.mid("platform_user_login"));
									JSONObject resultObject = new JSONObject(result);
									int error_code = resultObject.getInt("error_code");
									if (error_code == 0) {
										XinydDebug.log(TAG,"登录成功", 4);
										String user_id = resultObject.getString("uid");
										// Removes any stored record for this uid first, then the
										// new user is inserted below.
										UserDBManager.deleteUser(mActivity, user_id);
										//登录信息验证成功，存入数据库
										XinydUser newUser = new XinydUser();
										// Makes a second request with the same parameters and
										// copies its sid, token, uid and uname into the new user's
										// session.
										XinydUser.UserSession curUserSession = XinydUtils
														.getLoginSession(params,XinydMid.mid("platform_user_login"),0);
												newUser.setUserType(3);
												newUser.setEmail(name);
												newUser.setPassword(pass);
												newUser.setUserId(user_id);
												XinydUser.UserSession session = newUser.getSession();
												session.setSID(curUserSession.getSID());
												session.setTOKEN(curUserSession.getToken());
												session.setUID(curUserSession.getUID());
												session.setUNAME(curUserSession.getUNAME());
												// Seconds since the epoch.
												newUser.setLastLoginTime(System.currentTimeMillis()/1000);
												UserDBManager.insertUser(mActivity, newUser);
												// Becomes the current user only after the record has
												// been stored.
												Constant.CURRENT_USER = newUser;
												XinydTracking.loginTracking(newUser);

										loginDialog.dismiss();
										// The panel is closed with type 1 before doAfterLogin and
										// the login listener run.
										removeWindow(1, "登录成功");
										
										XinydUtils.doAfterLogin();
										if(Constant.mXydLoginListener != null){
											// The response code puts the XinydMid value in the
											// upper 16 bits; success leaves the low bits 0, while
											// failures OR in error_code or 0x1000, so for a value
											// of 5 and error 3 the code is (5<<16)|3 = 327683.
											Constant.mXydLoginListener.onComplete(new XinydResponse(XinydMid.mid("platform_user_login")<<16, "success", null), newUser);
										}
										

									}else{
										String msg = resultObject.optString("error_msg");
										// optString does not throw on a missing key; if the
										// message is absent or empty, the localized loginFailed
										// text is shown instead.
										XinydToastUtil.showMessage(mActivity, (msg==null||msg.length()==0)?XinydUtils.getWords("loginFailed"):msg);
										if(Constant.mXydLoginListener != null){
											// The listener gets the generic loginFailed text
											// rather than the server's message.
											Constant.mXydLoginListener.onComplete(new XinydResponse(XinydMid.mid("platform_user_login")<<16|error_code, XinydUtils.getWords("loginFailed"), null), null);
										}
										loginDialog.dismiss();
									}
									
								} catch (JSONException e) {
									// JSON and IO failures are reported the same way, with low
									// bits 0x1000.
									e.printStackTrace();
									XinydToastUtil.showMessage(mActivity, XinydUtils.getWords("exception"));
									if(Constant.mXydLoginListener != null){
										Constant.mXydLoginListener.onComplete(new XinydResponse(XinydMid.mid("platform_user_login")<<16|0x1000, XinydUtils.getWords("loginFailed"), null), null);
									}
									loginDialog.dismiss();
								} catch (IOException e) {
									e.printStackTrace();
									XinydToastUtil.showMessage(mActivity, XinydUtils.getWords("exception"));
									if(Constant.mXydLoginListener != null){
										Constant.mXydLoginListener.onComplete(new XinydResponse(XinydMid.mid("platform_user_login")<<16|0x1000, XinydUtils.getWords("loginFailed"), null), null);
									}
									loginDialog.dismiss();
								}
							}
						}
					}
				}).start();
				
			}
		}); 
	}

	/**
	 * Null until createWindow has run.
	 */
	public View getWindow() {
		return mWindow;
	}

	/**
	 * Prefills the username only when the extras carry isLoginFailed=true and a username string;
	 * any exception is logged, not thrown.
	 */
	private void initViewText(){
		try{
			if(mInhAttr == null){
				return;
			}
			boolean isLoginFailed = mInhAttr.getBoolean("isLoginFailed", false);
			if(isLoginFailed){
				if(username == null){
					return;
				}
				String email = mInhAttr.getString("username");
				if(email != null){
					username.setText(email);
				}
			}
			
		}catch(Exception e){
			XinydDebug.log(TAG,"初始化登录页面的时候遇到了异常", 4);
		}
	}
}
