/*
 * Builds a registration panel, shows it as an overlay added straight to the activity's
 * WindowManager, then checks the entered account and sends it to the platform server. showWindow
 * gets the view tree from createWindow, which caches it in mWindow and wires the click handlers
 * through initListener. removeWindow detaches that cached view on the UI thread and reports the
 * close to the listener. The register click checks the network and the input on the UI thread,
 * then sends the request from a background thread. There, mInhAttr's "anony" flag chooses between
 * upgrading an anonymous account and a fresh registration; on success the new user is stored
 * locally, becomes Constant.CURRENT_USER, and the global login listener is told.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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

/**
 * 注册窗体，可处理注册事件，并将结果返回navigate 
 */
public class RegisterWindow {

	/**
	 * Root view of the panel, set by the first createWindow and cleared when removeWindow detaches
	 * it; both reuse and removal depend on this field.
	 */
	private View mWindow;
	private Activity mActivity;
	/**
	 * Loading dialog shown while a registration runs; each exit path of the register click
	 * dismisses it.
	 */
	private Dialog registDialog;
	private EditText username;
	private EditText password;
	private EditText repassword;
	private ImageView logo;
	
	private Button registButton;
	private ImageButton backButton;
	/**
	 * Stays null with the two-argument constructor, which is why removeWindow checks it before
	 * calling.
	 */
	private Navigate.OnWindowEventListener listener;
	
	/**
	 * Caller-supplied attributes; the register thread reads the boolean "anony" and, when that is
	 * true, the string "uid".
	 */
	private Bundle mInhAttr;
	
	private static final String TAG = "RegistWindow";
	
	/**
	 * A panel built this way has no close listener, so closing it reports to nobody.
	 */
	public RegisterWindow(Activity activity,Bundle inhAttr){
		this.mActivity = activity;
		this.mInhAttr=inhAttr;
	}
	
	public RegisterWindow(Activity activity,Bundle inhAttr,Navigate.OnWindowEventListener listener){
		this.mActivity = activity;
		this.mInhAttr=inhAttr;
		this.listener=listener;
	}
	

	/**
	 * Sets an orientation only when the activity has none requested yet (a negative value, such as
	 * SCREEN_ORIENTATION_UNSPECIFIED at -1), so an orientation set earlier is kept. Any failure
	 * while building or adding the view is printed and swallowed, so the caller gets no signal
	 * that the panel did not appear.
	 */
	public void showWindow(boolean isLandscape){
		if(mActivity.getRequestedOrientation()<0)
			mActivity.setRequestedOrientation(isLandscape?ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		try{  
			View window = createWindow();
			// The panel is 250dp wide, as tall as its content and centered, added as an
			// application panel that keeps the screen on and does not force full screen.
			WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(
				XinydUtils.dip2px(mActivity, 250), 
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN|WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,PixelFormat.TRANSLUCENT);
			windowParams.gravity = Gravity.CENTER;
			mActivity.getWindowManager().addView(window, windowParams);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Does nothing when no panel is attached; type and msg go unchanged to onWindowClose. In this
	 * class type 2 comes from the back button and type 1 from a successful registration.
	 */
	public void removeWindow(final int type,final String msg){
		if(mWindow != null && mActivity != null){
			// Posting to the UI thread lets the background register thread close the panel, since
			// the view must be removed on the thread that owns it.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try{
						mActivity.getWindowManager().removeView(mWindow);
						// Clearing the field makes a later createWindow build a fresh tree instead
						// of returning the detached one.
						mWindow = null;
						
						if(listener != null)
							listener.onWindowClose(type, msg,null);
					}
					catch(Exception e){
						e.printStackTrace();
					}		
				}
			});
			
		}
		
	}
	
	/**
	 * Returns the cached view when there is one, so repeated calls give the same tree without
	 * recreating the fields or listeners.
	 */
	public View createWindow(){
		if(mWindow != null)
			return mWindow;

		// The loading dialog is created here along with the views, so the register click depends
		// on createWindow having run first.
		registDialog=XinydUtils.createLoadingDialog(mActivity, XinydUtils.getWords("registing"));
		LinearLayout background=new LinearLayout(mActivity);
		// Numeric ids let RelativeLayout rules refer to views; 0x203 on the back button is the
		// anchor for the logo's RIGHT_OF rule.
		background.setId(0x201);
		LinearLayout ll=new LinearLayout(mActivity);
		ll.setId(0x202);
		RelativeLayout rl = new RelativeLayout(mActivity);
		username = new EditText(mActivity);
		password = new EditText(mActivity);
		repassword = new EditText(mActivity);
		registButton = new Button(mActivity);
		backButton = new ImageButton(mActivity);
		logo = new ImageView(mActivity);

		background.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// Semi-transparent black behind the form: alpha 0x66 is 102 of 255, about 40%.
		background.setBackgroundColor(Color.argb(0x66, 0x00, 0x00, 0x00));
		background.setOrientation(LinearLayout.VERTICAL);
		ll.setBackgroundColor(Color.TRANSPARENT);
		ll.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		llp.gravity = Gravity.CENTER;
		
		rl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		backButton.setBackgroundColor(Color.TRANSPARENT); 
		// Drawables are looked up by name in Constant.resPackageName at runtime; a missing name
		// yields id 0 and getDrawable then throws.
		backButton.setImageDrawable(mActivity.getResources().getDrawable(mActivity.getResources().getIdentifier("back", "drawable", Constant.resPackageName)));
		// Heights pass through dip2px, while the margins and padding here are plain pixel counts.
		RelativeLayout.LayoutParams lp_back = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, XinydUtils.dip2px(mActivity, 33));
		lp_back.leftMargin=10;
		lp_back.rightMargin=10;
		lp_back.topMargin=10;
		backButton.setLayoutParams(lp_back);
		backButton.setPadding(8, 8, 8, 8);
		backButton.setId(0x203);
		
		String logoname;
		logoname=XinydUtils.getPlatformLogoName();
		logo.setImageDrawable(mActivity.getResources().getDrawable(mActivity.getResources().getIdentifier(logoname, "drawable", Constant.resPackageName)));
		RelativeLayout.LayoutParams logo_params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, XinydUtils.dip2px(mActivity, 34));		
		logo_params.topMargin=20;
		logo_params.addRule(RelativeLayout.ALIGN_TOP,0x201);
		// Puts the logo to the right of the back button, which is why the button carries id 0x203.
		logo_params.addRule(RelativeLayout.RIGHT_OF,0x203);
		logo.setLayoutParams(logo_params);
		logo.setScaleType(ImageView.ScaleType.FIT_CENTER);			
		rl.addView(logo);
		rl.addView(backButton);
		
		LinearLayout.LayoutParams uname_et_params=new LinearLayout.LayoutParams(XinydUtils.dip2px(mActivity, 220),XinydUtils.dip2px(mActivity, 40));
		uname_et_params.topMargin=10;		
		uname_et_params.gravity=Gravity.CENTER_HORIZONTAL;
		username.setLayoutParams(uname_et_params);
		
		Drawable uname_bg_dr=mActivity.getResources().getDrawable(mActivity.getResources().getIdentifier("user_name_indi", "drawable", Constant.resPackageName));
		// setCompoundDrawables draws nothing without bounds, so the icon gets its own minimum size
		// before it is attached on the left.
		uname_bg_dr.setBounds(0, 0, uname_bg_dr.getMinimumWidth(), uname_bg_dr.getMinimumHeight());
		username.setCompoundDrawables(uname_bg_dr, null, null, null);
		username.setBackgroundDrawable(mActivity.getResources().getDrawable(mActivity.getResources().getIdentifier("shape", "drawable", Constant.resPackageName)));
		username.setTypeface(Typeface.SANS_SERIF);
		username.setSingleLine();
		username.setTextColor(Color.rgb(0, 0, 0));
		XinydUtils.SetTextViewFromLanguage(mActivity, username, new int[]{8,30}, new int[]{10,25});
		username.setPadding(8, 8, 8, 8);
		username.setGravity(Gravity.CENTER_VERTICAL);

		LinearLayout.LayoutParams passwd_et_params=new LinearLayout.LayoutParams(XinydUtils.dip2px(mActivity, 220),XinydUtils.dip2px(mActivity, 40));
		passwd_et_params.topMargin=10;		
		passwd_et_params.gravity=Gravity.CENTER_HORIZONTAL;
		password.setLayoutParams(passwd_et_params);
		
		Drawable passwd_bg_dr=mActivity.getResources().getDrawable(mActivity.getResources().getIdentifier("password_indi", "drawable", Constant.resPackageName));
		passwd_bg_dr.setBounds(0, 0, passwd_bg_dr.getMinimumWidth(), passwd_bg_dr.getMinimumHeight());
		password.setCompoundDrawables(passwd_bg_dr, null, null, null);
		password.setBackgroundDrawable(mActivity.getResources().getDrawable(mActivity.getResources().getIdentifier("shape", "drawable", Constant.resPackageName)));
		password.setTypeface(Typeface.SANS_SERIF);
		password.setSingleLine();
		password.setTextColor(Color.rgb(0, 0, 0));
		XinydUtils.SetTextViewFromLanguage(mActivity, password, new int[]{8,30}, new int[]{10,25});
		password.setPadding(8, 8, 8, 8);
		password.setGravity(Gravity.CENTER_VERTICAL);
		// The password variation masks typed characters; the username field shows plain text.
		password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);

		LinearLayout.LayoutParams repasswd_et_params=new LinearLayout.LayoutParams(XinydUtils.dip2px(mActivity, 220),XinydUtils.dip2px(mActivity, 40));
		repasswd_et_params.topMargin=8;		
		repasswd_et_params.gravity=Gravity.CENTER_HORIZONTAL;
		repassword.setLayoutParams(repasswd_et_params);
		
		Drawable repasswd_bg_dr=mActivity.getResources().getDrawable(mActivity.getResources().getIdentifier("password_indi", "drawable", Constant.resPackageName));
		repasswd_bg_dr.setBounds(0, 0, repasswd_bg_dr.getMinimumWidth(), repasswd_bg_dr.getMinimumHeight());
		repassword.setCompoundDrawables(repasswd_bg_dr, null, null, null);
		repassword.setBackgroundDrawable(mActivity.getResources().getDrawable(mActivity.getResources().getIdentifier("shape", "drawable", Constant.resPackageName)));
		repassword.setTypeface(Typeface.SANS_SERIF);
		repassword.setSingleLine();
		repassword.setTextColor(Color.rgb(0, 0, 0));
		XinydUtils.SetTextViewFromLanguage(mActivity, repassword, new int[]{8,30}, new int[]{10,25});
		repassword.setPadding(8, 8, 8, 8);
		repassword.setGravity(Gravity.CENTER_VERTICAL);
		repassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		LinearLayout.LayoutParams button_params=new LinearLayout.LayoutParams(XinydUtils.dip2px(mActivity, 220),XinydUtils.dip2px(mActivity, 40));
		button_params.topMargin=30;
		button_params.bottomMargin=20;
		button_params.gravity=Gravity.CENTER_HORIZONTAL;
		registButton.setLayoutParams(button_params);
		registButton.setTextSize(15);
		registButton.setGravity(Gravity.CENTER);
		registButton.setPadding(0, 0, 0, 0);
		registButton.setTextColor(Color.rgb(0, 0, 0));
		registButton.setTypeface(Typeface.SANS_SERIF);
		// gameID 95 gets the blue_button background; every other game uses fast_login.
		registButton.setBackgroundDrawable(mActivity.getResources().getDrawable(mActivity.getResources().getIdentifier((Constant.gameID==95?"blue_button":"fast_login"), "drawable", Constant.resPackageName)));

		// The order of addView sets the vertical order: header row, username, password,
		// confirmation, then the button.
		ll.addView(rl);
		ll.addView(username);
		ll.addView(password);
		ll.addView(repassword);
		ll.addView(registButton);
		background.addView(ll);
		
		username.setHint(XinydUtils.getWords("inputUsername"));
		password.setHint(XinydUtils.getWords("inputPassword"));
		repassword.setHint(XinydUtils.getWords("comfirmPassword"));
		registButton.setText(XinydUtils.getWords("regist"));
		// Cached before the listeners are wired, so later createWindow calls return this same
		// tree.
		mWindow=background;
		initListener();
		
		return mWindow;
	}
	
	private void initListener(){
		backButton.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Type 2 closes the panel without registering.
				removeWindow(2, "返回navigate");					
			}
		});
		
		registButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is shown before any check, so each early return below must dismiss
				// it.
				registDialog.show();
				XinydDebug.log(TAG, "start regist", Log.DEBUG);
				FacebookFunction fbftion=FacebookFunction.getInstance(mActivity);
				// Any Facebook session is logged out before the platform account is created.
				fbftion.logout(null);
				
				if(!XinydUtils.isNetAvailable(mActivity)){
					XinydDebug.log(TAG, "network error:please check network", Log.DEBUG);
					XinydToastUtil.showMessage(mActivity, XinydUtils.getWords("networkError"));
					registDialog.dismiss();
					return;
				}
				
				final String nameString=username.getText().toString();
				final String passwordString=password.getText().toString();
				final String repasswordString=repassword.getText().toString();
				// Checks run in order (empty, pattern, length) and stop at the first failure, so
				// the user sees one message at a time.
				XinydDebug.log(TAG, "["+nameString+"]", Log.DEBUG);

				//				login_email 6-50位，以字母或者数字开头，由字母数字及-._@组成。
				if(TextUtils.isEmpty(nameString)){
					XinydToastUtil.showMessage(mActivity, XinydUtils.getWords("usernameEmpty"));
					registDialog.dismiss();
					return;
				}
			    // The name must start with a letter or digit, followed by any mix of letters,
			    // digits and the listed symbols; "a.b@c" matches, while "_abc" fails on its first
			    // character.
			    Pattern username_pattern=Pattern.compile("^[A-Za-z0-9]+[A-Za-z0-9-._@]*[A-Za-z0-9]*$");
			    Matcher username_matcher=username_pattern.matcher(nameString);
				if(!username_matcher.matches()){
					XinydToastUtil.showMessage(mActivity, XinydUtils.getWords("usernameInvalid"));
					registDialog.dismiss();
					return;
				}
				// Length is checked after the pattern, so "ab" passes the pattern and is rejected
				// here for being under 6.
				if(!(nameString.length()>=6&&nameString.length()<=50)){
					XinydToastUtil.showMessage(mActivity, XinydUtils.getWords("usernameLength"));
					registDialog.dismiss();
					return;
				}
					
				//				6-15位的数字和字母
				if(TextUtils.isEmpty(passwordString)){
					XinydToastUtil.showMessage(mActivity, XinydUtils.getWords("passwordEmpty"));
					registDialog.dismiss();
					return;
				}
				// matches() needs the whole string to fit, so this pattern alone limits the
				// password to 6–15 letters or digits; "abc12", with 5 characters, fails here.
				Pattern password_pattern=Pattern.compile("[A-Za-z0-9]{6,15}");
				Matcher password_matcher=password_pattern.matcher(passwordString);
				if(!password_matcher.matches()){
					XinydToastUtil.showMessage(mActivity, XinydUtils.getWords("passwordInvalid"));
					registDialog.dismiss();
					return;
				}
				if(!(passwordString.length()>=6&&passwordString.length()<=15)){
					XinydToastUtil.showMessage(mActivity, XinydUtils.getWords("passwordLength"));
					registDialog.dismiss();
					return;
				}
				// The confirmation is compared only after the first password passes, so a mismatch
				// is reported last.
				if(!passwordString.equals(repasswordString)){
					XinydToastUtil.showMessage(mActivity, XinydUtils.getWords("passwordInconsistent"));
					registDialog.dismiss();
					return;
				}
				
				
				// The network request runs off the UI thread; its outcome reaches the user through
				// toasts, removeWindow and the login listener.
				new Thread(new Runnable(){
					@Override
					public void run() {
						Map<String,String> params=new HashMap<String,String>();	
						params.put("login_email", nameString);
						params.put("password", passwordString);
						params.put("repassword", repasswordString);
						XinydDebug.log(TAG, params.keySet().toString(), Log.DEBUG);
						
						XinydDebug.log(TAG, "loging_url:"+Constant.platformURL, Log.DEBUG);
						int mid = 0;
						
						// True upgrades the anonymous account named by "uid"; false clears the
						// current session and registers a new account tagged with the game id.
						// Both branches test the same flag, so exactly one of them sets mid.
						boolean is_update=mInhAttr.getBoolean("anony");
						
						if(is_update)
						{
							params.put("uid", mInhAttr.getString("uid"));
							mid=XinydMid.mid("anony_update");
						}
						else if (!mInhAttr.getBoolean("anony"))
						{
							Constant.CURRENT_USER.getSession().clearSession();
							
							params.put("game_source", String.valueOf(Constant.gameID));
							
							mid = XinydMid.mid("register_platform");
						}

						
						
						try {
							// Only JSONException and IOException are caught; each shows the
							// generic exception toast and dismisses the dialog.
							String result=XinydUtils.makeRequest(Constant.platformURL, params , mid);
							JSONObject resultJsonObject;
							resultJsonObject = new JSONObject(result);
							// 0 is success. For codes 7 and 14 a non-empty server error_msg is
							// shown, else a stored message; any other code falls back to
							// registFailed.
							int retcode=resultJsonObject.getInt("error_code");
							
							if (retcode==0) {
								String uid=resultJsonObject.getString("uid");
								//如果是匿名升级用户，则根据uid 删除老的 XinydUser
								if (is_update)
								{
									//删除老的 匿名用户
									XinydUser oldUser=UserDBManager.getUserById(mActivity, uid);
									// The old anonymous record is found by the uid the server
									// returned and deleted before the new user is inserted under
									// that uid.
									UserDBManager.deleteUser(mActivity, oldUser.getUserId());
								}
								
								XinydUser sessionUser=new XinydUser();
								String login_email=resultJsonObject.getString("login_email");
								
								sessionUser.setUserId(uid);
								XinydUser.UserSession session=sessionUser.getSession();
								// Session values come from getLoginSession with the same params,
								// and always use the register_platform mid, even for an upgrade.
								XinydUser.UserSession cur_session=XinydUtils.getLoginSession(params, XinydMid.mid("register_platform"), 0);
								session.setSID(cur_session.getSID());
								session.setTOKEN(cur_session.getToken());
								session.setUID(cur_session.getUID());
								session.setUNAME(cur_session.getUNAME());
								
								sessionUser.setUserType(3);
								sessionUser.setEmail(login_email);
								sessionUser.setVisiable(1);
								sessionUser.setPassword(passwordString);
								// Stored in whole seconds: 1700000000123 ms becomes 1700000000.
								sessionUser.setLastLoginTime(System.currentTimeMillis()/1000);
								UserDBManager.insertUser(mActivity, sessionUser);
								
								Constant.CURRENT_USER=sessionUser;
								
								// The password was set only for the insertUser call above; the
								// shared CURRENT_USER keeps it empty.
								Constant.CURRENT_USER.setPassword("");
								XinydTracking.registerTracking(sessionUser);
								
								registDialog.dismiss();
								// Type 1 tells the listener the panel closed after a successful
								// registration and login.
								removeWindow(1, "注册并登录");
								XinydUtils.doAfterLogin();
								
								// The response code puts mid in the upper 16 bits, e.g. mid 3
								// gives 3 << 16 = 196608.
								if(Constant.mXydLoginListener!=null)
									Constant.mXydLoginListener.onComplete(new XinydResponse(mid << 16, "success", null), Constant.CURRENT_USER);
							} else {
								String error_msg=null;
								// Code 7 falls back to registFailedDetail for an anonymous upgrade
								// and to registFailed otherwise.
								if(retcode==7){
									if(is_update){
										error_msg=resultJsonObject.optString("error_msg");
										XinydToastUtil.showMessage(mActivity, !TextUtils.isEmpty(error_msg)?error_msg:XinydUtils.getWords("registFailedDetail"));
									}
									else{
										error_msg=resultJsonObject.optString("error_msg");
										XinydToastUtil.showMessage(mActivity, !TextUtils.isEmpty(error_msg)?error_msg:XinydUtils.getWords("registFailed"));
									}
									registDialog.dismiss();
								}
								else if(retcode==14){
									// Code 14 falls back to registFailedDetail in both modes.
									error_msg=resultJsonObject.optString("error_msg");
									XinydToastUtil.showMessage(mActivity, !TextUtils.isEmpty(error_msg)?error_msg:XinydUtils.getWords("registFailedDetail"));
									registDialog.dismiss();
								}
								else {
									error_msg=resultJsonObject.optString("error_msg");
									XinydToastUtil.showMessage(mActivity, !TextUtils.isEmpty(error_msg)?error_msg:XinydUtils.getWords("registFailed"));
	    							registDialog.dismiss();
								}
							}
						} 
						catch (JSONException e) {
							XinydToastUtil.showMessage(mActivity, XinydUtils.getWords("exception"));
							registDialog.dismiss();
							XinydDebug.log(TAG, e.getMessage(), -2);
							e.printStackTrace();
						} catch (IOException e) {
							XinydToastUtil.showMessage(mActivity, XinydUtils.getWords("exception"));
							registDialog.dismiss();
							XinydDebug.log(TAG, e.getMessage(), -2);
							e.printStackTrace();
						}		
						
					}
				}).start();
			}
		});
	}

	/**
	 * Null before createWindow runs and after removeWindow detaches the panel.
	 */
	public View getWindow(){
		return mWindow;
	}
	
	/**
	 * Takes effect at the next register click, whose thread reads the bundle when it runs.
	 */
	public void updateInhAttr(Bundle inhAttr){
		mInhAttr = inhAttr;
	}
}
