/*
 * Builds a floating login panel, attaches it straight to the activity's WindowManager, and runs
 * the login flows that its buttons start. The constructor loads saved users from UserDBManager.
 * createNavigateView then builds one of two layouts, either a saved-account picker or a fresh set
 * of buttons with fast login, and caches it in mWindow; initListener then wires the buttons.
 * Button handlers make network calls on worker threads, store the resulting user in the database
 * and in Constant.CURRENT_USER, report through Constant.mXydLoginListener, and close whichever
 * panel currentWindow points at. RegisterWindow and LoginWindow report back through
 * onWindowEventListener, while the public onActivityResult, onActivitystart and onActivityStop
 * hooks carry account picking, Google recovery and panel re-attachment.
 */
package com.bravalio.platform.android;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.AccountPicker;
import com.bravalio.platform.android.adapter.AccountAdapter;
import com.bravalio.platform.android.fb.FacebookFunction;
import com.bravalio.platform.android.fb.FacebookInterface;
import com.bravalio.platform.android.google.auth.GetNameInForeground;
import com.bravalio.platform.android.model.XinydUser;
import com.bravalio.platform.android.utility.UserDBManager;
import com.bravalio.platform.android.utility.XinydDebug;
import com.bravalio.platform.android.utility.XinydToastUtil;
import com.bravalio.platform.android.utility.XinydUtils;
import com.bravalio.platform.android.wx.WBLogin;
import com.bravalio.platform.android.wx.WBWXInterface;
import com.bravalio.platform.android.wx.WXLogin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds every view of the navigation panel as a field, so click handlers, list callbacks and async
 * tasks can change the same widgets after createNavigateView has built them.
 */
public class Navigate {

	private final static String TAG = "Navigate";
	/**
	 * Supplies resources and the WindowManager, and is the thread target for runOnUiThread. Every
	 * panel in this class is added to this activity's window manager.
	 */
	private final Activity mActivity;
	/**
	 * Caches the built navigation view. createNavigateView returns it unchanged while it is
	 * non-null, and only clearWindow resets it to null so that the next showWindow builds a fresh
	 * layout.
	 */
	private View mWindow;
	/**
	 * Points at whichever panel is on screen: the navigation view, the register window or the
	 * login window. The lifecycle hooks and each successful login remove or re-add this view.
	 */
	private View currentWindow;
	/**
	 * Built on the first expansion of the account list, then reused. invalidateAccountLayout nulls
	 * it to force a rebuild.
	 */
	private LinearLayout accountLayout;
	private String memail;
	private AccountAdapter accountAdapter;
	private Dialog waitDialog;
	private ImageView icon;
	private TextView textView;
	private ImageView dropImg;
	/**
	 * Saved users read from the database in the constructor. It stays null if that read throws,
	 * and createNavigateView then treats it like an empty list.
	 */
	private ArrayList<XinydUser> userList = null;
	private FrameLayout changeFrameLayout;
	private LinearLayout listLayout;
	/**
	 * Kept in step with Constant.CURRENT_USER wherever the selection changes, so the login handler
	 * and the register flow act on the account shown in the spinner.
	 */
	private XinydUser selectedUser = null;// 当前选中的用户
	/**
	 * fastLogin is created only in the no-account layout. initListener touches it only when
	 * hasAccount is false.
	 */
	private Button fastLogin, loginButton, checkinButton;
	/**
	 * Created only when Constant.platformID is 56. In any other case they stay null, and
	 * initListener skips them.
	 */
	private Button wxButton, wbButton;
	private Button fButton, gButton;
	/**
	 * Set by getProtocolText to the cache directory under the app's files dir before each read or
	 * write of a protocol text.
	 */
	private static String TEXT_STORAGE_PATH = "";
	/**
	 * Set by createNavigateView to record which layout was built. initListener uses it to decide
	 * what loginButton does.
	 */
	private boolean hasAccount = false;

	/**
	 * Always built, but attached to the panel only when Constant.platformID is 58. On other
	 * platforms isAgreeProtocol stays true, so the protocol gates always pass.
	 */
	private LinearLayout userProtocolLayout = null;
	private CheckBox userProtocolCheckBox = null;
	//协议是否同意
	private boolean isAgreeProtocol = true;
	//创建一个窗口关闭和开启时的接口
	public static interface OnWindowEventListener {
		/**
		 * Receives a window type code from WindowEventCode, together with an id and a JSON string
		 * from the window raising the event.
		 */
		void onWindowOpen(int window_type_code, String window_id,
						  String data_json_str);

		void onWindowClose(int window_type_code, String window_id,
						   String data_json_str);
	}

	/**
	 * Codes that sub-windows pass to onWindowClose. WINDOW_CLOSE and WINDOW_CLOSE_AND_DO both tear
	 * down the current panel, and only the second also runs the post-login step.
	 */
	public class WindowEventCode {
		public static final int WINDOW_OPEN = 0;
		public static final int WINDOW_CLOSE = 1;
		public static final int WINDOW_RETURN_NAVIGATE = 2;
		public static final int WINDOW_CLOSE_AND_DO = 3;
	}
	//滚动框布局
	private RelativeLayout spinnerLayout;
	//账号列表是否展开
	private boolean isDrop = false;
	/**
	 * Created on first use and then reused. Later register requests push new extras through
	 * updateInhAttr instead of building a new window.
	 */
	private RegisterWindow registerWindow = null;
	/**
	 * Created once with the bundle from the first call to changeToLoginWindow. Later calls show
	 * the same instance.
	 */
	private LoginWindow loginWindow = null;
	//接口的回掉函数
	private OnWindowEventListener onWindowEventListener = new OnWindowEventListener() {

		@Override
		public void onWindowOpen(int code, String window_id, String data_json_str) {

		}

		@Override
		public void onWindowClose(int code, String window_id,
								  String data_json_str) {
			// Sub-windows and third-party login helpers that received this listener drive panel
			// teardown through these codes. onWindowOpen is empty, so open events change nothing
			// here.
			switch (code) {
				// Removes the visible panel and clears the reference, so that onActivitystart will
				// not re-add a closed window.
				case WindowEventCode.WINDOW_CLOSE:
					removeView(currentWindow);
					ClearcurrentWindow();
					if (waitDialog != null) {
						waitDialog.dismiss();
					}
					break;
				// Goes back to the navigation panel. createNavigateView returns the cached
				// mWindow, so the previous layout and selection reappear.
				case WindowEventCode.WINDOW_RETURN_NAVIGATE:
					showWindow(true);
					break;
				// Same teardown as WINDOW_CLOSE, followed by XinydUtils.doAfterLogin, matching
				// what the fast and saved-account logins do after success.
				case WindowEventCode.WINDOW_CLOSE_AND_DO:
					removeView(currentWindow);
					ClearcurrentWindow();
					if (waitDialog != null) {
						waitDialog.dismiss();
					}
					XinydUtils.doAfterLogin();
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Only reads state here: the panel is built later by showWindow. Any exception is swallowed,
	 * which leaves userList or accountAdapter null.
	 */
	public Navigate(Activity mContext) {
		mActivity = mContext;

		// The two showTable calls on the user and tp_user tables come before the read and run
		// inside the same try block, so a failure in them also skips loading the users.
		try {
			UserDBManager.showTable(mActivity, "user");
			UserDBManager.showTable(mActivity, "tp_user");
			userList = UserDBManager.getAllUser(mContext); //从数据库中查询用户信息
			XinydDebug.log(TAG, "可见用户数目：" + userList.size(), 5);
			// The adapter receives this navigator as well as the user list. showAccountWindows
			// later binds the adapter to the account ListView.
			accountAdapter = new AccountAdapter(mContext, userList, this);//生成用户适配器
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 展示平台窗口
	 *
	 * @param screenHorizontal true 横屏模式  false 竖屏模式。
	 */
	public void showWindow(boolean screenHorizontal) {
		// A negative requested orientation means the activity has not fixed one (for example
		// SCREEN_ORIENTATION_UNSPECIFIED), so only then is the argument applied; an orientation
		// the host already set is left alone.
		if (mActivity.getRequestedOrientation() < 0) {
			//通过传递进来的参数决定屏幕方向
			int orientation = screenHorizontal ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
					: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			mActivity.setRequestedOrientation(orientation);//设置屏幕方向
		}
		try {
			// Builds on the first call and returns the cached mWindow after that. Re-showing the
			// panel therefore reuses the same view tree and selection state.
			View window = createNavigateView();//创建view
			// The panel is 250dp wide with a wrapped height. TYPE_APPLICATION_PANEL attaches it to
			// the activity's window token, above the activity content.
			WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams(
					XinydUtils.dip2px(mActivity, 250),
					WindowManager.LayoutParams.WRAP_CONTENT,
					//WRAP_CONTENT让内容的长宽自己决定
					WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
							//FLAG_KEEP_SCREEN_ON:保持屏幕常亮
							| WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
					//FLAG_FORCE_NOT_FULLSCREEN：强制非全屏
					PixelFormat.TRANSLUCENT);
			wmParams.gravity = Gravity.CENTER;//将其放在屏幕的中间
			//通过这行代码将前面所做的工作呈现出来
			mActivity.getWindowManager().addView(window, wmParams);
			// Assigned only after addView succeeds, because an exception jumps past this line and
			// currentWindow keeps its old value.
			currentWindow = mWindow;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 移除平台窗口
	 */
	public void removeWindow() {
		// Detaches the navigation view but keeps mWindow, so showWindow can attach the same view
		// again later without rebuilding it.
		if (mWindow != null) {
			if (mActivity != null) {
				// Posted to the UI thread because window changes must happen there. The register
				// and login paths call this before they open another panel.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							mActivity.getWindowManager().removeView(mWindow);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
	}

	/**
	 * 清除当前窗口
	 */
	public void ClearcurrentWindow() {
		// Only drops the reference and does not detach anything, so callers pair it with
		// removeView(currentWindow) beforehand.
		if (currentWindow != null) {
			currentWindow = null;
		}
	}

	/**
	 * 移除传进来的窗口
	 *
	 * @param view
	 */
	public void removeView(final View view) {
		// Posted to the UI thread because worker-thread login handlers call this. Failures such as
		// removing a view that is not attached are caught and printed.
		if (view != null) {
			if (mActivity != null) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							mActivity.getWindowManager().removeView(view);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
	}

	/**
	 * 创建自定义的导航View
	 *
	 * @return View
	 */
	private View createNavigateView() {
		// 若mWindow不为空，则直接返回mWindow
		if (mWindow != null) {
			return mWindow;
		} else {
			// waitDialog is created here and nowhere else. initListener, updateUI and googleLogin
			// assume it exists, so showWindow must run before them.
			waitDialog = XinydUtils.createLoadingDialog(mActivity,
					XinydUtils.getWords("loading"));
			// Saved-account layout. The first saved user becomes the initial selection and is
			// published as Constant.CURRENT_USER right away.
			if (userList != null && !userList.isEmpty()) {//当记录过账号登陆
				this.selectedUser = userList.get(0);
				hasAccount = true;//确定有记录
				Constant.CURRENT_USER = selectedUser;
				LinearLayout navigateLayout = new LinearLayout(mActivity);
				LinearLayout mainLayout = new LinearLayout(mActivity);
				LinearLayout topLayout = new LinearLayout(mActivity);
				ImageView logoImageView = new ImageView(mActivity);
				LinearLayout middleLayout = new LinearLayout(mActivity);
				spinnerLayout = new RelativeLayout(mActivity);
				textView = new TextView(mActivity);
				// These fixed ids are what the RelativeLayout rules below refer to: the text sits
				// RIGHT_OF id 16 (icon) and LEFT_OF id 18 (arrow). Changing an id here breaks that
				// placement.
				textView.setId(17);
				icon = new ImageView(mActivity);
				icon.setId(16);
				dropImg = new ImageView(mActivity);
				dropImg.setId(18);
				changeFrameLayout = new FrameLayout(mActivity);
				listLayout = new LinearLayout(mActivity);
				loginButton = new Button(mActivity);// 用户登录按钮
				checkinButton = new Button(mActivity);// 用户注册按钮
				LinearLayout bottomLayout = new LinearLayout(mActivity);
				RelativeLayout rl1 = new RelativeLayout(mActivity);
				RelativeLayout rl2 = new RelativeLayout(mActivity);
				fButton = new Button(mActivity);
				ImageView fImage = new ImageView(mActivity);
				gButton = new Button(mActivity);
				ImageView gImage = new ImageView(mActivity);
				ImageView wbImage = null;
				ImageView wxImage = null;
				// The two extra login buttons exist only for platformID 56. On that platform they
				// take the place of the fb and google buttons in the bottom row.
				if (Constant.platformID == 56) {

					wbButton = new Button(mActivity);
					wbImage = new ImageView(mActivity);
					wxButton = new Button(mActivity);
					wxImage = new ImageView(mActivity);
				}

				LayoutParams navigateLayoutLp = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				//设置每个控件大小，这里100%利用可利用空间
				navigateLayout.setOrientation(LinearLayout.VERTICAL);
				//方向：纵向的线性布局
				navigateLayout.setBackgroundColor(Color.TRANSPARENT);
				//背景透明
				navigateLayout.setLayoutParams(navigateLayoutLp);
				navigateLayout.setId(19);
				// Fixed 250x250dp box. The three sections below split any leftover height by
				// weight, 2:6:2 for top, middle and bottom.
				LayoutParams mainLayoutLp = new LayoutParams(
						XinydUtils.dip2px(mActivity, 250),
						XinydUtils.dip2px(mActivity, 250));
				mainLayoutLp.gravity = Gravity.CENTER_HORIZONTAL;
				//mainLayout实际父控件水平居中

				mainLayout.setLayoutParams(mainLayoutLp);
				// An alpha of 102 out of 255 gives black at about 40% opacity, so the game shows
				// through behind the panel.
				mainLayout.setBackgroundColor(Color.argb(102, 0, 0, 0));
				//修改透明度：0-255（0表全部透明，255表完全不透明）
				mainLayout.setOrientation(LinearLayout.VERTICAL);
				LayoutParams topLayoutLp = new LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				// A raw pixel value, unlike the sizes that pass through dip2px, so this gap
				// shrinks on dense screens.
				topLayoutLp.topMargin = 8;
				topLayoutLp.weight = 2;
				topLayout.setLayoutParams(topLayoutLp);
				topLayout.setOrientation(LinearLayout.VERTICAL);
				LayoutParams logoLayoutLp = new LayoutParams(
						LayoutParams.WRAP_CONTENT, XinydUtils.dip2px(
						mActivity, 34));
				logoLayoutLp.gravity = Gravity.CENTER;
				//logoImageView实际父控件水平和垂直居中
				logoImageView.setLayoutParams(logoLayoutLp);
				logoImageView.setScaleType(ScaleType.FIT_CENTER);
				// Resources are looked up by name in Constant.resPackageName instead of through R
				// constants, so the drawables must exist under exactly these names in that
				// package.
				String logo_name = XinydUtils.getPlatformLogoName();

				logoImageView.setImageDrawable(mActivity.getResources()
						.getDrawable(
								mActivity.getResources().getIdentifier(
										logo_name, "drawable",
										Constant.resPackageName)));
				logoImageView.setId(21);
				LayoutParams middleLayoutLp = new LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				middleLayoutLp.topMargin = 5;
				middleLayoutLp.weight = 6;
				middleLayout.setOrientation(LinearLayout.VERTICAL);
				middleLayout.setLayoutParams(middleLayoutLp);

				LayoutParams buttonLayoutLp1 = new LayoutParams(
						XinydUtils.dip2px(mActivity, 220),
						XinydUtils.dip2px(mActivity, 35));
				//设置登录和注册按钮的长和宽
				buttonLayoutLp1.gravity = Gravity.CENTER_HORIZONTAL;
				//按钮水平居中
				LayoutParams buttonLayoutLp2 = new LayoutParams(
						XinydUtils.dip2px(mActivity, 220),
						XinydUtils.dip2px(mActivity, 35));
				// This shared params object places both the login and the register button at
				// 220x35dp, with a 15px gap above each one.
				buttonLayoutLp2.gravity = Gravity.CENTER_HORIZONTAL;
				buttonLayoutLp2.topMargin = 15;

				LayoutParams rlLayoutLp = new LayoutParams(
						XinydUtils.dip2px(mActivity, 220),
						XinydUtils.dip2px(mActivity, 35));
				rlLayoutLp.gravity = Gravity.CENTER_HORIZONTAL;
				spinnerLayout.setLayoutParams(rlLayoutLp);
				spinnerLayout.setBackgroundDrawable(mActivity.getResources()
						.getDrawable(
								mActivity.getResources().getIdentifier(
										"shape", "drawable",
										Constant.resPackageName)));
				// Fills the gap between the icon and the drop arrow, so long emails are cut to one
				// line instead of pushing the arrow out.
				RelativeLayout.LayoutParams tvLayoutLp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						XinydUtils.dip2px(mActivity, 35));
				tvLayoutLp.addRule(RelativeLayout.RIGHT_OF, 16);
				tvLayoutLp.addRule(RelativeLayout.LEFT_OF, 18);
				textView.setGravity(Gravity.CENTER);
				textView.setBackgroundColor(Color.WHITE);
				textView.setSingleLine(true);
				textView.setTextColor(Color.BLACK);
				textView.setTypeface(Typeface.SANS_SERIF);
				textView.setTextSize(15);
				textView.setLayoutParams(tvLayoutLp);
				RelativeLayout.LayoutParams iconLayoutLp = new RelativeLayout.LayoutParams(
						XinydUtils.dip2px(mActivity, 25),
						XinydUtils.dip2px(mActivity, 25));
				iconLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				iconLayoutLp.setMargins(8, 0, 0, 0);
				iconLayoutLp.addRule(RelativeLayout.CENTER_VERTICAL);
				icon.setLayoutParams(iconLayoutLp);
				icon.setImageDrawable(mActivity.getResources().getDrawable(
						mActivity.getResources().getIdentifier("platform",
								"drawable", Constant.resPackageName)));

				// For user type 3, the game icon loads asynchronously and replaces the platform
				// icon when it arrives. The null check covers a callback that lands after the
				// field has been reset.
				if (selectedUser.getUserType() == 3) {
					XinydUtils.getGameIcon(new XinydUtils.OnLoadImageListener() {

						@Override
						public void onLoadImage(Drawable drawable, String url) {
							if (drawable != null && icon != null) {
								XinydDebug.log(TAG, "设置头像图片icon 2", 5);
								icon.setImageDrawable(drawable);
							}
						}
					});
				}
				//设置选择用户的下拉框显示的位置，及大小
				RelativeLayout.LayoutParams dropLayoutLp = new RelativeLayout.LayoutParams(
						XinydUtils.dip2px(mActivity, 25),
						XinydUtils.dip2px(mActivity, 25));
				dropLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				dropLayoutLp.setMargins(0, 0, 8, 0);
				dropLayoutLp.addRule(RelativeLayout.CENTER_VERTICAL);
				dropImg.setLayoutParams(dropLayoutLp);
				dropImg.setImageDrawable(mActivity.getResources().getDrawable(
						mActivity.getResources().getIdentifier("down",
								"drawable", Constant.resPackageName)));
				LayoutParams changeLp = new LayoutParams(
						XinydUtils.dip2px(mActivity, 220),
						LayoutParams.WRAP_CONTENT);
				changeLp.gravity = Gravity.CENTER;
				changeFrameLayout.setLayoutParams(changeLp);
				listLayout.setOrientation(LinearLayout.VERTICAL);
				listLayout.setLayoutParams(new LinearLayout.LayoutParams(
						XinydUtils.dip2px(mActivity, 220),
						LayoutParams.MATCH_PARENT));
				// When gameID is 95, the blue_button drawable replaces white_button on the login
				// and register buttons. The same rule reappears wherever the register button is
				// restyled.
				loginButton.setBackgroundDrawable(mActivity.getResources()
						.getDrawable(
								mActivity.getResources().getIdentifier(
										Constant.gameID == 95 ? "blue_button"
												: "white_button", "drawable",
										Constant.resPackageName)));
				loginButton.setTypeface(Typeface.SANS_SERIF);
				loginButton.setLayoutParams(buttonLayoutLp2);
				//设置新的LayoutParams buttonLayoutLp2
				loginButton.setTextColor(Color.rgb(0, 0, 0));
				loginButton.setPadding(0, 0, 0, 0);
				loginButton.setTextSize(15);
				checkinButton.setBackgroundDrawable(mActivity.getResources()
						.getDrawable(
								mActivity.getResources().getIdentifier(
										Constant.gameID == 95 ? "blue_button"
												: "white_button", "drawable",
										Constant.resPackageName)));
				checkinButton.setTypeface(Typeface.SANS_SERIF);
				checkinButton.setLayoutParams(buttonLayoutLp2);
				checkinButton.setTextColor(Color.rgb(0, 0, 0));
				checkinButton.setPadding(0, 0, 0, 0);
				checkinButton.setTextSize(15);
				LayoutParams bottomLayoutLp = new LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				bottomLayoutLp.weight = 2;
				bottomLayout.setGravity(Gravity.CENTER);
				bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
				bottomLayout.setLayoutParams(bottomLayoutLp);

				// Each side of the bottom row gets 110dp in this layout; the no-account layout
				// uses 120dp.
				LayoutParams fLayoutLp = new LayoutParams(
						XinydUtils.dip2px(mActivity, 110),
						LayoutParams.WRAP_CONTENT);

				LayoutParams gLayoutLp = new LayoutParams(
						XinydUtils.dip2px(mActivity, 110),
						LayoutParams.WRAP_CONTENT);
				gLayoutLp.leftMargin = 5;

				rl1.setLayoutParams(fLayoutLp);
				rl1.setPadding(5, 0, 0, 0);
				rl2.setLayoutParams(gLayoutLp);
				rl2.setPadding(5, 0, 0, 0);
				RelativeLayout.LayoutParams btnLp = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						XinydUtils.dip2px(mActivity, 35));
				//设置第三方登录图标
				RelativeLayout.LayoutParams imgLp = new RelativeLayout.LayoutParams(
						XinydUtils.dip2px(mActivity, 25),
						XinydUtils.dip2px(mActivity, 25));
				// One params object is shared by all four logo images, so each logo sits 25dp
				// square, centered vertically, at the left edge of its button.
				imgLp.addRule(RelativeLayout.CENTER_VERTICAL);
				imgLp.setMargins(8, 0, 0, 0);


				// Built in both layouts, so the ProtocolTask dialog always has a
				// userProtocolCheckBox to tick, even when the layout itself is not attached.
				userProtocolLayout = new LinearLayout(mActivity);
				LinearLayout.LayoutParams userProtocolLinearLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				userProtocolLayout.setLayoutParams(userProtocolLinearLayoutParams);
				userProtocolLayout.setPadding(XinydUtils.dip2px(mActivity, 8),0,0,0);
				userProtocolLayout.setBackgroundColor(Color.TRANSPARENT);
				userProtocolLayout.setGravity(Gravity.CENTER_VERTICAL);

				userProtocolCheckBox = new CheckBox(mActivity);
				LinearLayout.LayoutParams userProtocolLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				userProtocolCheckBox.setLayoutParams(userProtocolLayoutParams);
				userProtocolCheckBox.setGravity(Gravity.CENTER_VERTICAL);
				userProtocolCheckBox.setText(XinydUtils.getWords("protocolCheckBoxText1"));
				userProtocolCheckBox.setTextSize(10);
				userProtocolCheckBox.setTextColor(Color.WHITE);
				userProtocolCheckBox.setBackgroundColor(Color.TRANSPARENT);
				// Starts checked with the flag set to match, because the listener below only fires
				// on changes and would otherwise leave the two out of sync.
				userProtocolCheckBox.setChecked(true);
				isAgreeProtocol=true;

				// Keeps isAgreeProtocol in sync, and dims the account spinner and both buttons to
				// half opacity while unchecked. The click handlers check the flag; the dimming is
				// only visual.
				userProtocolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					@SuppressLint("NewApi")
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						isAgreeProtocol=isChecked;
						// View.setAlpha exists only from HONEYCOMB (API 11), so older devices get
						// the flag change without the dimming.
						if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
							if (!isChecked){
								spinnerLayout.setAlpha(0.5f);
								loginButton.setAlpha(0.5f);
								checkinButton.setAlpha(0.5f);
							}else{
								spinnerLayout.setAlpha(1f);
								loginButton.setAlpha(1f);
								checkinButton.setAlpha(1f);
							}
						}
					}
				});
				//查看隐私用户协议
				Button protocolLink = new Button(mActivity);
				protocolLink.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				protocolLink.setTextSize(10);
				protocolLink.setText(XinydUtils.getWords("protocolCheckBoxText2"));
				protocolLink.setTextColor(Color.YELLOW);
				protocolLink.setBackgroundColor(Color.TRANSPARENT);
				protocolLink.setGravity(Gravity.CENTER_VERTICAL);
				
				protocolLink.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v){
						// Below HONEYCOMB, execute() is used. Newer versions run each request on a
						// new cached thread pool instead of the shared default executor.
						if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB){
							new ProtocolTask().execute();
						}else{
							new ProtocolTask().executeOnExecutor(Executors.newCachedThreadPool());
						}
					}
				});
				userProtocolLayout.addView(userProtocolCheckBox);
				userProtocolLayout.addView(protocolLink);


				fButton.setLayoutParams(btnLp);
				fButton.setBackgroundDrawable(mActivity.getResources()
						.getDrawable(
								mActivity.getResources().getIdentifier(
										"white_button", "drawable",
										Constant.resPackageName)));
				XinydUtils.SetTextViewFromLanguage(mActivity, fButton,new int[]{8,30},new int[]{10,35});
				fButton.setTextColor(Color.BLACK);
				fButton.setTypeface(Typeface.SANS_SERIF);
				fImage.setLayoutParams(imgLp);
				fImage.setImageDrawable(mActivity.getResources()
						.getDrawable(
								mActivity.getResources().getIdentifier(
										"facebook", "drawable",
										Constant.resPackageName)));
				gButton.setLayoutParams(btnLp);
				gButton.setBackgroundDrawable(mActivity.getResources()
						.getDrawable(
								mActivity.getResources().getIdentifier(
										"white_button", "drawable",
										Constant.resPackageName)));
				XinydUtils.SetTextViewFromLanguage(mActivity, gButton,new int[]{8,30},new int[]{10,30});
				gButton.setTextColor(Color.BLACK);
				gButton.setTypeface(Typeface.SANS_SERIF);
				gImage.setLayoutParams(imgLp);
				gImage.setImageDrawable(mActivity.getResources()
						.getDrawable(
								mActivity.getResources().getIdentifier(
										"google", "drawable",
										Constant.resPackageName)));
				// Styles the two extra buttons that exist only for platformID 56, using the same
				// params and white background as fb and google.
				if (Constant.platformID == 56) {
					wbButton.setLayoutParams(btnLp);
					wbButton.setBackgroundDrawable(mActivity.getResources()
							.getDrawable(
									mActivity.getResources().getIdentifier(
											"white_button", "drawable",
											Constant.resPackageName)));
					XinydUtils.SetTextViewFromLanguage(mActivity, wbButton,new int[]{8,30},new int[]{10,25});
					wbButton.setTextColor(Color.BLACK);
					wbButton.setTypeface(Typeface.SANS_SERIF);

					wbImage.setLayoutParams(imgLp);
					wbImage.setImageDrawable(mActivity.getResources()
							.getDrawable(
									mActivity.getResources().getIdentifier(
											"wb", "drawable",
											Constant.resPackageName)));

					wxButton.setLayoutParams(btnLp);
					wxButton.setBackgroundDrawable(mActivity.getResources()
							.getDrawable(
									mActivity.getResources().getIdentifier(
											"white_button", "drawable",
											Constant.resPackageName)));
					XinydUtils.SetTextViewFromLanguage(mActivity, wxButton,new int[]{8,30},new int[]{10,25});
					wxButton.setTextColor(Color.BLACK);
					wxButton.setTypeface(Typeface.SANS_SERIF);

					wxImage.setLayoutParams(imgLp);
					wxImage.setImageDrawable(mActivity.getResources()
							.getDrawable(
									mActivity.getResources().getIdentifier(
											"wx", "drawable",
											Constant.resPackageName)));
				}


				// The tree is navigateLayout → mainLayout → top (logo), middle (spinner, then the
				// button frame) and bottom (two third-party buttons side by side).
				navigateLayout.addView(mainLayout);
				mainLayout.addView(topLayout);
				mainLayout.addView(middleLayout);
				mainLayout.addView(bottomLayout);
				topLayout.addView(logoImageView);
				middleLayout.addView(spinnerLayout);

				spinnerLayout.addView(icon);
				spinnerLayout.addView(textView);
				spinnerLayout.addView(dropImg);

				// changeFrameLayout holds the button list, and showAccountWindows later stacks the
				// account list inside it, in the same area.
				middleLayout.addView(changeFrameLayout);
				changeFrameLayout.addView(listLayout);
				listLayout.addView(loginButton);
				listLayout.addView(checkinButton);
				// The protocol row appears only when platformID is 58.
				if(Constant.platformID==58){
					middleLayout.addView(userProtocolLayout);
				}
				bottomLayout.addView(rl1);
				bottomLayout.addView(rl2);
				// The bottom row shows the wb/wx pair for platformID 56 and the fb/google pair
				// otherwise; only the chosen pair is attached.
				if (Constant.platformID == 56) {
					rl1.addView(wbButton);
					rl1.addView(wbImage);
					rl2.addView(wxButton);
					rl2.addView(wxImage);
				} else {
					rl1.addView(fButton);
					rl1.addView(fImage);
					rl2.addView(gButton);
					rl2.addView(gImage);
				}

				// Shows the initially selected account: an icon chosen by its user type, and its
				// email as the label.
				setIconImg(mActivity, selectedUser, icon);
				String email = selectedUser.getEmail();
				textView.setText(email);
				// Toggles the saved-account list. isDrop tracks whether the list is open, and the
				// arrow rotates 180 degrees each way to match.
				dropImg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {

						// While the protocol is unchecked, the list cannot open, so no other
						// account can be picked.
						if (!isAgreeProtocol) {
							XinydToastUtil.showMessage(mActivity, XinydUtils.getWords("plzagreeprotocol"));
						} else {
							if (selectedUser != null) {
								selectedUser.show();
							}
							try {
								if (isDrop) {
									isDrop = false;
									dropImg.startAnimation(getRotateAnimation(
											-180f, 0f));
									// Collapsing only detaches accountLayout from the frame. The
									// list view is kept for the next expansion.
									changeFrameLayout.removeView(accountLayout);
								} else {
									isDrop = true;
									dropImg.startAnimation(getRotateAnimation(
											0f, -180f));
									showAccountWindows();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}
				});
				// For a user of type 0, the register button becomes a bind action with the
				// fast_login background. changeToRegisterWindow then passes that user's uid along
				// with anony=true.
				if (selectedUser.getUserType() == 0) {
					checkinButton.setText(XinydUtils.getWords("bind"));
					checkinButton.setBackgroundDrawable(mActivity.getResources()
							.getDrawable(
									mActivity.getResources().getIdentifier(
											"fast_login", "drawable",
											Constant.resPackageName)));
				} else {
					checkinButton.setText(XinydUtils.getWords("regist"));
					checkinButton.setBackgroundDrawable(mActivity.getResources()
							.getDrawable(
									mActivity.getResources().getIdentifier(
											Constant.gameID == 95 ? "blue_button"
													: "white_button",
											"drawable",
											Constant.resPackageName)));
				}

				loginButton.setText(XinydUtils.getWords("login"));
				fButton.setText(XinydUtils.getWords("fblogin"));
				gButton.setText(XinydUtils.getWords("glogin"));
				// Both buttons are non-null only when the platformID 56 block above ran.
				if (wbButton != null && wxButton != null) {

					wbButton.setText(XinydUtils.getWords("wblogin"));
					wxButton.setText(XinydUtils.getWords("wxlogin"));
				}
				// Caching here makes every later createNavigateView call return this tree until
				// clearWindow resets mWindow.
				mWindow = navigateLayout;
			} else {
				// No-account layout: fast login, then login, then register, in a middle column.
				// Nothing is selected, so selectedUser stays null.
				hasAccount = false;
				LinearLayout navigateLayout = new LinearLayout(mActivity);
				LinearLayout mainLayout = new LinearLayout(mActivity);
				LinearLayout topLayout = new LinearLayout(mActivity);
				ImageView logoImageView = new ImageView(mActivity);
				LinearLayout middleLayout = new LinearLayout(mActivity);
				fastLogin = new Button(mActivity);
				loginButton = new Button(mActivity);
				checkinButton = new Button(mActivity);
				LinearLayout bottomLayout = new LinearLayout(mActivity);
				RelativeLayout rl1 = new RelativeLayout(mActivity);
				RelativeLayout rl2 = new RelativeLayout(mActivity);
				fButton = new Button(mActivity);
				ImageView fImage = new ImageView(mActivity);
				gButton = new Button(mActivity);
				ImageView gImage = new ImageView(mActivity);
				ImageView wbImage = null;
				ImageView wxImage = null;

				if (Constant.platformID == 56) {

					wbButton = new Button(mActivity);
					wbImage = new ImageView(mActivity);
					wxButton = new Button(mActivity);
					wxImage = new ImageView(mActivity);
				}

				// Unlike the saved-account layout, the root here has a fixed 250dp square instead
				// of MATCH_PARENT.
				LayoutParams navigateLayoutLp = new LayoutParams(
						XinydUtils.dip2px(mActivity, 250),
						XinydUtils.dip2px(mActivity, 250));

				navigateLayout.setOrientation(LinearLayout.VERTICAL);
				navigateLayout.setBackgroundColor(Color.TRANSPARENT);
				navigateLayout.setLayoutParams(navigateLayoutLp);
				LayoutParams mainLayoutLp = new LayoutParams(
						XinydUtils.dip2px(mActivity, 250),
						XinydUtils.dip2px(mActivity, 250));
				mainLayoutLp.gravity = Gravity.CENTER;
				mainLayout.setLayoutParams(mainLayoutLp);
				mainLayout.setBackgroundColor(Color.argb(102, 0, 0, 0));
				mainLayout.setOrientation(LinearLayout.VERTICAL);
				LayoutParams topLayoutLp = new LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				topLayoutLp.topMargin = 15;
				topLayoutLp.weight = 2;
				topLayout.setLayoutParams(topLayoutLp);
				topLayout.setOrientation(LinearLayout.VERTICAL);
				LayoutParams logoLayoutLp = new LayoutParams(
						LayoutParams.WRAP_CONTENT, XinydUtils.dip2px(
						mActivity, 34));
				logoLayoutLp.gravity = Gravity.CENTER;
				logoImageView.setLayoutParams(logoLayoutLp);
				logoImageView.setScaleType(ScaleType.FIT_CENTER);
				String logoname = XinydUtils.getPlatformLogoName();
				logoImageView.setImageDrawable(mActivity.getResources()
						.getDrawable(
								mActivity.getResources().getIdentifier(
										logoname, "drawable",
										Constant.resPackageName)));
				logoImageView.setId(21);
				LayoutParams middleLayoutLp = new LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				middleLayoutLp.topMargin = 8;
				middleLayoutLp.weight = 6;
				middleLayout.setOrientation(LinearLayout.VERTICAL);
				middleLayout.setLayoutParams(middleLayoutLp);
				LayoutParams buttonLayoutLp1 = new LayoutParams(
						XinydUtils.dip2px(mActivity, 220),
						XinydUtils.dip2px(mActivity, 35));
				buttonLayoutLp1.gravity = Gravity.CENTER_HORIZONTAL;
				LayoutParams buttonLayoutLp2 = new LayoutParams(
						XinydUtils.dip2px(mActivity, 220),
						XinydUtils.dip2px(mActivity, 35));
				buttonLayoutLp2.gravity = Gravity.CENTER_HORIZONTAL;
				buttonLayoutLp2.topMargin = 15;

				// Fast login uses its own drawable and the params without a top margin, so it sits
				// flush at the top of the middle column.
				fastLogin.setBackgroundDrawable(mActivity.getResources()
						.getDrawable(
								mActivity.getResources().getIdentifier(
										"fast_login", "drawable",
										Constant.resPackageName)));
				fastLogin.setTypeface(Typeface.SANS_SERIF);
				fastLogin.setLayoutParams(buttonLayoutLp1);
				fastLogin.setPadding(0, 0, 0, 0);
				fastLogin.setTextSize(15);
				loginButton.setBackgroundDrawable(mActivity.getResources()
						.getDrawable(
								mActivity.getResources().getIdentifier(
										Constant.gameID == 95 ? "blue_button"
												: "white_button", "drawable",
										Constant.resPackageName)));
				loginButton.setTypeface(Typeface.SANS_SERIF);
				loginButton.setLayoutParams(buttonLayoutLp2);
				loginButton.setPadding(0, 0, 0, 0);
				loginButton.setTextColor(Color.rgb(0, 0, 0));
				loginButton.setTextSize(15);

				checkinButton.setBackgroundDrawable(mActivity.getResources()
						.getDrawable(
								mActivity.getResources().getIdentifier(
										Constant.gameID == 95 ? "blue_button"
												: "white_button", "drawable",
										Constant.resPackageName)));
				checkinButton.setTypeface(Typeface.SANS_SERIF);
				checkinButton.setLayoutParams(buttonLayoutLp2);
				checkinButton.setTextColor(Color.rgb(0, 0, 0));
				checkinButton.setTextSize(15);
				checkinButton.setPadding(0, 0, 0, 0);


				LayoutParams bottomLayoutLp = new LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				bottomLayoutLp.weight = 2;
				bottomLayout.setGravity(Gravity.CENTER);
				bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
				bottomLayout.setLayoutParams(bottomLayoutLp);
				// The buttons are wider here, at 120dp, than the 110dp of the saved-account
				// layout.
				LayoutParams fLayoutLp = new LayoutParams(
						XinydUtils.dip2px(mActivity, 120),
						LayoutParams.WRAP_CONTENT);

				LayoutParams gLayoutLp = new LayoutParams(
						XinydUtils.dip2px(mActivity, 120),
						LayoutParams.WRAP_CONTENT);
				gLayoutLp.leftMargin = 5;
				rl1.setLayoutParams(fLayoutLp);
				rl1.setPadding(5, 0, 0, 0);
				rl2.setLayoutParams(gLayoutLp);
				rl2.setPadding(5, 0, 0, 0);
				RelativeLayout.LayoutParams btnLp = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						XinydUtils.dip2px(mActivity, 35));
				RelativeLayout.LayoutParams imgLp = new RelativeLayout.LayoutParams(
						XinydUtils.dip2px(mActivity, 25),
						XinydUtils.dip2px(mActivity, 25));
				imgLp.addRule(RelativeLayout.CENTER_VERTICAL);
				imgLp.setMargins(8, 0, 0, 0);



				userProtocolLayout = new LinearLayout(mActivity);
				LinearLayout.LayoutParams userProtocolLinearLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				userProtocolLayout.setLayoutParams(userProtocolLinearLayoutParams);
				userProtocolLayout.setPadding(XinydUtils.dip2px(mActivity, 8), 0, 0, 0);
				userProtocolLayout.setBackgroundColor(Color.TRANSPARENT);
				userProtocolLayout.setGravity(Gravity.CENTER_VERTICAL);

				userProtocolCheckBox = new CheckBox(mActivity);
				LinearLayout.LayoutParams userProtocolLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				userProtocolCheckBox.setLayoutParams(userProtocolLayoutParams);
				userProtocolCheckBox.setGravity(Gravity.CENTER_VERTICAL);
				userProtocolCheckBox.setText(XinydUtils.getWords("protocolCheckBoxText1"));
				userProtocolCheckBox.setTextSize(10);
				userProtocolCheckBox.setTextColor(Color.WHITE);
				userProtocolCheckBox.setBackgroundColor(Color.TRANSPARENT);
				userProtocolCheckBox.setChecked(true);
				isAgreeProtocol=true;

				// Same consent logic as the other layout, but fastLogin is dimmed instead of the
				// account spinner.
				userProtocolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@SuppressLint("NewApi")
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						isAgreeProtocol=isChecked;
						// 11 is the HONEYCOMB API level, the first one with setAlpha.
						if(Build.VERSION.SDK_INT>=11){
							if(!isChecked){
								fastLogin.setAlpha(0.5f);
								loginButton.setAlpha(0.5f);
								checkinButton.setAlpha(0.5f);
							}else{
								fastLogin.setAlpha(1f);
								loginButton.setAlpha(1f);
								checkinButton.setAlpha(1f);
							}
						}
					}
				});
				//查看隐私用户协议
				Button protocolLink = new Button(mActivity);
				protocolLink.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				protocolLink.setTextSize(10);
				protocolLink.setText(XinydUtils.getWords("protocolCheckBoxText2"));
				protocolLink.setTextColor(Color.YELLOW);
				protocolLink.setBackgroundColor(Color.TRANSPARENT);
				protocolLink.setGravity(Gravity.CENTER_VERTICAL);
				
				protocolLink.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v){
						if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB){
							new ProtocolTask().execute();
						}else{
							new ProtocolTask().executeOnExecutor(Executors.newCachedThreadPool());
						}
					}
				});
				userProtocolLayout.addView(userProtocolCheckBox);
				userProtocolLayout.addView(protocolLink);


				fButton.setLayoutParams(btnLp);
				fButton.setBackgroundDrawable(mActivity.getResources()
						.getDrawable(
								mActivity.getResources().getIdentifier(
										"white_button", "drawable",
										Constant.resPackageName)));
				XinydUtils.SetTextViewFromLanguage(mActivity, fButton,new int[]{8,30},new int[]{10,25});
				fButton.setTextColor(Color.BLACK);
				fButton.setTypeface(Typeface.SANS_SERIF);
				fImage.setLayoutParams(imgLp);
				fImage.setImageDrawable(mActivity.getResources()
						.getDrawable(
								mActivity.getResources().getIdentifier(
										"facebook", "drawable",
										Constant.resPackageName)));
				gButton.setLayoutParams(btnLp);
				gButton.setBackgroundDrawable(mActivity.getResources()
						.getDrawable(
								mActivity.getResources().getIdentifier(
										"white_button", "drawable",
										Constant.resPackageName)));
				XinydUtils.SetTextViewFromLanguage(mActivity, gButton,new int[]{8,30},new int[]{10,25});
				gButton.setTextColor(Color.BLACK);
				gButton.setTypeface(Typeface.SANS_SERIF);
				gImage.setLayoutParams(imgLp);
				gImage.setImageDrawable(mActivity.getResources()
						.getDrawable(
								mActivity.getResources().getIdentifier(
										"google", "drawable",
										Constant.resPackageName)));
				if (Constant.platformID == 56) {
					wbButton.setLayoutParams(btnLp);
					wbButton.setBackgroundDrawable(mActivity.getResources()
							.getDrawable(
									mActivity.getResources().getIdentifier(
											"white_button", "drawable",
											Constant.resPackageName)));
					XinydUtils.SetTextViewFromLanguage(mActivity, wbButton,new int[]{8,30},new int[]{10,25});
					wbButton.setTextColor(Color.BLACK);
					wbButton.setTypeface(Typeface.SANS_SERIF);

					wbImage.setLayoutParams(imgLp);
					wbImage.setImageDrawable(mActivity.getResources()
							.getDrawable(
									mActivity.getResources().getIdentifier(
											"wb", "drawable",
											Constant.resPackageName)));

					wxButton.setLayoutParams(btnLp);
					wxButton.setBackgroundDrawable(mActivity.getResources()
							.getDrawable(
									mActivity.getResources().getIdentifier(
											"white_button", "drawable",
											Constant.resPackageName)));
					XinydUtils.SetTextViewFromLanguage(mActivity, wxButton,new int[]{8,30},new int[]{10,25});
					wxButton.setTextColor(Color.BLACK);
					wxButton.setTypeface(Typeface.SANS_SERIF);
					wxImage.setLayoutParams(imgLp);
					wxImage.setImageDrawable(mActivity.getResources()
							.getDrawable(
									mActivity.getResources().getIdentifier(
											"wx", "drawable",
											Constant.resPackageName)));
				}
				navigateLayout.addView(mainLayout);
				mainLayout.addView(topLayout);
				mainLayout.addView(middleLayout);
				mainLayout.addView(bottomLayout);
				topLayout.addView(logoImageView);
				middleLayout.addView(fastLogin);
				middleLayout.addView(loginButton);
				middleLayout.addView(checkinButton);

				if(Constant.platformID==58){
					middleLayout.addView(userProtocolLayout);
				}

				bottomLayout.addView(rl1);
				bottomLayout.addView(rl2);
				if (Constant.platformID == 56) {
					rl1.addView(wbButton);
					rl1.addView(wbImage);
					rl2.addView(wxButton);
					rl2.addView(wxImage);
				} else {
					rl1.addView(fButton);
					rl1.addView(fImage);
					rl2.addView(gButton);
					rl2.addView(gImage);
				}

				// Labels come straight from Constant.words for Constant.language, so a language
				// without an entry in that map makes get(lang) return null.
				String lang = Constant.language;
				fastLogin.setText(Constant.words.get(lang).get("fastLogin"));
				loginButton.setText(Constant.words.get(lang).get("login"));
				checkinButton.setText(Constant.words.get(lang).get("regist"));
				fButton.setText(Constant.words.get(lang).get("fblogin"));

				gButton.setText(Constant.words.get(lang).get("glogin"));
				if (wbButton != null && wxButton != null) {

					wbButton.setText(Constant.words.get(lang).get("wblogin"));
					wxButton.setText(Constant.words.get(lang).get("wxlogin"));
				}
				mWindow = navigateLayout;
			}
			// Wires the handlers after either branch. This relies on fButton, gButton, loginButton
			// and checkinButton having been created in both branches.
			initListener();//为第三方登陆按钮添加相关事件
			return mWindow;
		}
	}

	/**
	 * 绑定监听器
	 */
	private void initListener() {
		// The fb flow logs out first, so the new login does not reuse a previous fb session. If
		// Constant.fbAppID is not known, it is first fetched on a worker thread.
		fButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				waitDialog.show();
				FacebookFunction.getInstance(mActivity).logout(null);
				// Constant.fbAppID doubles as a cache: once the package-info request fills it,
				// later clicks go straight to the else branch.
				if (Constant.fbAppID == null || "".equals(Constant.fbAppID)) {
					//如果没有facebook的app id
					new Thread(new Runnable() {

						@Override
						public void run() {

							// The game package is identified only by package_name, and the request
							// method id comes from XinydMid under get_game_package_info.
							Map<String, String> params = new HashMap<String, String>();
							params.put("package_name", Constant.packageName);
							try {
								// 发送请求
								String res = XinydUtils
										.makeRequest(Constant.platformURL,
												params,
												XinydMid.mid("get_game_package_info"));
								XinydDebug.log(TAG, "重新获取fb app id", 5);
								JSONObject json = new JSONObject(res);
								XinydDebug.log(TAG, "error_code:"
										+ String.valueOf(json
										.getInt("error_code")), 1);

								if (json.getInt("error_code") == 0) {// 请求结果状态码
									JSONObject package_info = json
											.getJSONObject("package_info");
									String fb_app_id = package_info
											.getString("fbAppId");// facebook的appid
									// Stored globally before login, so that FacebookFunction and
									// later clicks see the fetched app id.
									Constant.fbAppID = fb_app_id;
									// Giving FacebookFunction the navigator's listener lets the fb
									// flow close or return to panels through WindowEventCode.
									FacebookFunction.getInstance(mActivity)
											.setWindowEventListener(
													onWindowEventListener);
									FacebookFunction.getInstance(mActivity)
											.login(new FacebookInterface.FbLoginListener() {

												@Override
												public void onComplete(
														XinydResponse response) {
													XinydDebug.log(
															TAG,
															"facebook login result:error_code"
																	+ response
																	.getErrorCodeHex(), 5);
													//此处需要实现外层的接口的方法（接口回调）
													Constant.mXydLoginListener
															.onComplete(
																	response,
																	Constant.CURRENT_USER);
													if (waitDialog != null) {
														waitDialog.dismiss();
													}
												}
											},
											0);
								} else {
									// On a non-zero error_code, the server's error_msg is shown
									// and the dialog closes, so the user can click again.
									String msg = json.optString("error_msg");
									XinydToastUtil.showMessage(mActivity,
											(msg == null ? XinydUtils
													.getWords("networkError")
													: msg));
									waitDialog.dismiss();
								}

							} catch (Exception e) {
								e.printStackTrace();

								XinydDebug.log(TAG, "exception in network[get fbAppId]", 5);

								XinydToastUtil.showMessage(mActivity,
										XinydUtils.getWords("networkError"));
								waitDialog.dismiss();

							}
						}
					}).start();
				} else {

					// App id already known: the same listener registration and login as above,
					// without the network round trip.
					FacebookFunction.getInstance(mActivity)
							.setWindowEventListener(
									onWindowEventListener);
					FacebookFunction.getInstance(mActivity)
							.login(new FacebookInterface.FbLoginListener() {

								@Override
								public void onComplete(
										XinydResponse response) {
									XinydDebug.log(
											TAG,
											"facebook login result:error_code"
													+ response
													.getErrorCodeHex(), 5);
									Constant.mXydLoginListener
											.onComplete(
													response,
													Constant.CURRENT_USER);
									if (waitDialog != null) {
										waitDialog.dismiss();
									}

								}
							},
							0);
				}

			}
		});
		gButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Clears googleBindFlag before a plain login starts.
				XinydUtils.googleBindFlag = false;
				FacebookFunction.getInstance(mActivity).logout(null);// 退出facebook
				waitDialog.show();
				// Fails fast without network, so the account chooser or web page is never opened
				// offline.
				if (!XinydUtils.isNetAvailable(mActivity)) {
					XinydToastUtil.showMessage(mActivity,
							XinydUtils.getWords("networkError"));
					waitDialog.dismiss();
				} else {
					String[] accountarrs = null;
					// With Google Play services available, on-device accounts are used; otherwise
					// the code falls back to a web consent page in a WebView.
					if (XinydUtils.checkGoogleService(mActivity, false)) { // 检查谷歌服务是否可用
						try {
							XinydUtils.logE("start get account");
							// Any exception leaves accountarrs null, which leads to the account
							// picker instead of failing the login.
							accountarrs = getAccountNames();
							XinydUtils.logE("get account finish");

						} catch (Exception e) {
							XinydUtils.logE("get account failed:" + e.getMessage());
							e.printStackTrace();
						}

						// Exactly one device account is used directly. Zero or several open the
						// system picker, whose result arrives in onActivityResult as
						// REQUEST_CODE_PICK_ACCOUNT.
						if (accountarrs != null && accountarrs.length == 1) {
							XinydDebug.log(TAG,
									"google login,getAccount:" + accountarrs[0], 5);
							memail = accountarrs[0];
							new GetNameInForeground(
									Navigate.this,
									memail,
									"oauth2:https://www.googleapis.com/auth/userinfo.profile")
									.execute();
						} else {
							pickUserAccount();
						}
					} else {
						//用自己app的谷歌登陆方案
						if(!TextUtils.isEmpty(Constant.ggClientID)&&!TextUtils.isEmpty(Constant.ggClientSecret)&&!TextUtils.isEmpty(Constant.ggRedirectUrl)){
							// response_type=code asks for an authorization code, and
							// approval_prompt=force shows the consent screen every time. The code
							// comes back on the redirect URL.
							String url = "https://accounts.google.com/o/oauth2/auth?" +
									"access_type=online&approval_prompt=force&response_type=code&client_id="+Constant.ggClientID+"&" +
									"redirect_uri="+Constant.ggRedirectUrl+"&" +
									"scope=https://www.googleapis.com/auth/plus.login+https://www.googleapis.com/auth/plus.profile.emails.read" +
									"&data-requestvisibleactions=http://schemas.google.com/AddActivity";
							// Reporting the view as a text editor lets the input method treat the
							// page as editable inside this panel window.
							WebView wv = new WebView(mActivity){
								@Override
								public boolean onCheckIsTextEditor (){
									return true;
								}
							};
							wv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
							wv.loadUrl(url);
							wv.getSettings().setJavaScriptEnabled(true);
							XinydUtils.logE("url:"+url);
							// A 20dp close button in the top-right corner removes the web panel
							// without finishing the login.
							final Button btn = new Button(mActivity);
							RelativeLayout.LayoutParams closeButtonLayoutParams = new RelativeLayout.LayoutParams(
									XinydUtils.dip2px(mActivity, 20), XinydUtils.dip2px(mActivity, 20));
							closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
							closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							btn.setLayoutParams(closeButtonLayoutParams);
							btn.setBackgroundDrawable(mActivity.getResources().getDrawable(
									mActivity.getResources()
									.getIdentifier("googlewebloginclosebutton", "drawable", Constant.resPackageName)));
							final RelativeLayout layout  = new RelativeLayout(mActivity);
							layout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
							layout.addView(wv);
							layout.addView(btn);
							// The web panel is added as another application panel with wrapped
							// size, using the same flags as the navigation panel.
							WindowManager.LayoutParams params =  new WindowManager.LayoutParams(
									LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
									WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, 
									WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
									|WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, 
									PixelFormat.TRANSLUCENT);
							final WindowManager wm = mActivity.getWindowManager();
							wm.addView(layout, params);
							btn.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									wm.removeView(layout);
								}
							});
							wv.setWebViewClient(new WebViewClient(){
								@Override
								public boolean shouldOverrideUrlLoading(WebView view, final String url) {
									// Catches the navigation to the redirect URL, which carries
									// the authorization code. The panel closes, and the URL with
									// the client settings goes to the profile task.
									if(url.startsWith(Constant.ggRedirectUrl)){
										wm.removeView(layout);
										XinydUtils.logE("google web login redirected");
										// The order matters: GoogleWebLoginGetProfileTask reads
										// the URL, client id, secret and redirect URL from these
										// positions.
										final String[] params = new String[]{
												url,
												Constant.ggClientID,
												Constant.ggClientSecret,
												Constant.ggRedirectUrl};
										mActivity.runOnUiThread(new Runnable(){

											@Override
											public void run() {
												if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
													new GoogleWebLoginGetProfileTask().execute(params);
												}else{
													new GoogleWebLoginGetProfileTask().executeOnExecutor(Executors.newCachedThreadPool(),params);
												}
												
											}
										});
										
									}
									// The superclass's answer decides whether the WebView still
									// loads the redirect page.
									return super.shouldOverrideUrlLoading(view, url);
								}
								
							});
						}else{
							XinydToastUtil.showMessage(mActivity, XinydUtils
									.getWords("networkError"));
							if (waitDialog != null && waitDialog.isShowing()) {
								waitDialog.dismiss();
							}
						}
					}
				}
			}
		});

		// Register or bind, gated on protocol consent. changeToRegisterWindow decides between
		// upgrading a guest account and a fresh registration.
		checkinButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (!isAgreeProtocol) {
					XinydToastUtil.showMessage(mActivity, XinydUtils.getWords("plzagreeprotocol"));
				} else{

					XinydDebug.log(TAG, "start check login", 5);
					changeToRegisterWindow();
				}
			}
		});

		// Present only on platformID 56. Like fb, it fetches its app settings from the
		// package-info endpoint when they are missing.
		if (wbButton != null) {
			wbButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					waitDialog.show();
					// The fetch runs when WbAppId is null or WbRedirectUrl is empty. optString
					// stores empty strings, not null, for missing keys.
					if (Constant.WbAppId == null
							|| "".equals(Constant.WbRedirectUrl)) {
						//必须得获取了app id才能进入
						new Thread(new Runnable() {

							@Override
							public void run() {

								Map<String, String> params = new HashMap<String, String>();
								params.put("package_name", Constant.packageName);
								try {
									// 发送请求
									String res = XinydUtils
											.makeRequest(
													Constant.platformURL,
													params,
													XinydMid
													.mid("get_game_package_info"));
									XinydDebug
											.log(TAG, "重新获取wb app id", 5);
									JSONObject json = new JSONObject(res);
									XinydDebug.log(TAG, "error_code:"
											+ String.valueOf(json
											.getInt("error_code")), 1);

									if (json.getInt("error_code") == 0) {// 请求结果状态码
										JSONObject package_info = json
												.getJSONObject("package_info");

										// All three values are cached in Constant, so the next
										// click can skip the request.
										Constant.WbAppId = package_info
												.optString("WbAppId");// appid
										Constant.WbAppSecret = package_info
												.optString("WbAppSecret");
										Constant.WbRedirectUrl = package_info
												.optString("WbRedirectUrl");

										WBLogin.getInstance(mActivity)
												.setWindowEventListener(
														onWindowEventListener);
										WBLogin.getInstance(mActivity)
												.login(new WBWXInterface.WBLoginListener() {

													@Override
													public void onComplete(
															XinydResponse response) {
														XinydDebug.log(
																TAG,
																"wb login result:error_code"
																		+ response
																		.getErrorCodeHex(), 5);
														Constant.mXydLoginListener
																.onComplete(
																		response,
																		Constant.CURRENT_USER);
														if (waitDialog != null) {
															waitDialog
																	.dismiss();
														}
													}
												});

									} else {
										String msg = json.optString("error_msg");
										XinydToastUtil.showMessage(mActivity,
												(msg == null ? XinydUtils
														.getWords("networkError")
														: msg));
										waitDialog.dismiss();
									}

								} catch (Exception e) {
									e.printStackTrace();
									XinydDebug.log(TAG,
											"exception in network[get fbAppId]", 5);
									XinydToastUtil.showMessage(mActivity,
											XinydUtils.getWords("networkError"));
									waitDialog.dismiss();

								}
							}
						}).start();
					} else {
						WBLogin.getInstance(mActivity).setWindowEventListener(
								onWindowEventListener);
						WBLogin.getInstance(mActivity).login(
								new WBWXInterface.WBLoginListener() {

									@Override
									public void onComplete(
											XinydResponse response) {
										XinydDebug
												.log(TAG,
														"wb login result:error_code"
																+ response
																.getErrorCodeHex(), 5);
										// 回调
										Constant.mXydLoginListener.onComplete(
												response,
												Constant.CURRENT_USER);
										if (waitDialog != null) {
											waitDialog.dismiss();
										}
									}
								});
					}
				}
			});
		}
		// The wx flow shows the navigator's dialog only while it fetches settings, and closes it
		// before calling WXLogin.
		if (wxButton != null) {
			wxButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (Constant.WxAppId == null
							|| "".equals(Constant.WxAppSecret)) {
						//必须判断是否得到了“微信appid”
						waitDialog.show();
						new Thread(new Runnable() {

							@Override
							public void run() {

								Map<String, String> params = new HashMap<String, String>();
								params.put("package_name", Constant.packageName);
								try {
									// 发送请求
									String res = XinydUtils
											.makeRequest(
													Constant.platformURL,
													params,
													XinydMid
													.mid("get_game_package_info"));
									XinydDebug
											.log(TAG, "重新获取wx app id", 5);
									JSONObject json = new JSONObject(res);
									XinydDebug.log(TAG, "error_code:"
											+ String.valueOf(json
											.getInt("error_code")), 1);

									if (json.getInt("error_code") == 0) {// 请求结果状态码
										JSONObject package_info = json
												.getJSONObject("package_info");

										Constant.WxAppId = package_info
												.optString("WxAppId");// appid
										Constant.WxAppSecret = package_info
												.optString("WxAppSecret");


										// 关闭对话框
										if (waitDialog != null && waitDialog.isShowing()) {
											waitDialog.dismiss();
										}
										WXLogin.getInstance(mActivity)
												.login(new WBWXInterface.WXLoginListener() {

													@Override
													public void onComplete(
															XinydResponse response) {
														XinydDebug.log(
																TAG,
																"wx login result:error_code"
																		+ response
																		.getErrorCodeHex(), 5);
														// 回调

														Constant.mXydLoginListener
																.onComplete(
																		response,
																		Constant.CURRENT_USER);
														// 关闭对话框
														if (WXLogin.waitDialog != null) {
															// WXLogin.waitDialog is nulled after dismissal, so a
															// later callback does not dismiss it twice.
															WXLogin.waitDialog
																	.dismiss();
															WXLogin.waitDialog = null;
														}

														// Only a successful wx response closes the panel; a
														// failure leaves it open so the user can retry.
														if (response.isSuccess()) {
															removeView(currentWindow);
															ClearcurrentWindow();
														}
													}
												});

									} else {
										String msg = json.optString("error_msg");
										XinydToastUtil.showMessage(mActivity,
												(msg == null ? XinydUtils
														.getWords("networkError")
														: msg));
										waitDialog.dismiss();
									}

								} catch (Exception e) {
									e.printStackTrace();
									XinydDebug.log(TAG,
											"exception in network[get fbAppId]", 5);
									XinydToastUtil.showMessage(mActivity,
											XinydUtils.getWords("networkError"));
									waitDialog.dismiss();
								}
							}
						}).start();

					} else {

						WXLogin.getInstance(mActivity).login(
								new WBWXInterface.WXLoginListener() {

									@Override
									public void onComplete(
											XinydResponse response) {
										XinydDebug.log(TAG,
												"wx login result:error_code"
														+ response
														.getErrorCodeHex(), 5);
										// 回调
										Constant.mXydLoginListener.onComplete(
												response,
												Constant.CURRENT_USER);
										// 关闭对话框
										if (WXLogin.waitDialog != null) {
											WXLogin.waitDialog.dismiss();
											WXLogin.waitDialog = null;
										}

										if (response.isSuccess()) {
											removeView(currentWindow);
											ClearcurrentWindow();
										}

									}
								});
					}
				}
			});
		}
		// Without saved accounts, login opens LoginWindow for credentials. With saved accounts,
		// login posts the selected account's stored details directly.
		if (!hasAccount) {
			loginButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Checked in order: consent, then connectivity, and only then the switch to
					// the login panel.
					if (!isAgreeProtocol) {
						XinydToastUtil.showMessage(mActivity, XinydUtils.getWords("plzagreeprotocol"));
					} else if (!XinydUtils.isNetAvailable(mActivity)) {
						XinydToastUtil.showMessage(mActivity,
								XinydUtils.getWords("networkError"));
					} else {
						XinydDebug.log(TAG, "转入登录界面", 5);
						changeToLoginWindow();
					}

				}
			});
			// Anonymous login for the no-account layout. The server returns a uid and nickname,
			// which are stored as a new local user.
			fastLogin.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (!isAgreeProtocol) {
						XinydToastUtil.showMessage(mActivity, XinydUtils.getWords("plzagreeprotocol"));
					} else {
						waitDialog.show();
						FacebookFunction.getInstance(mActivity).logout(null);
						if (!XinydUtils.isNetAvailable(mActivity)) {
							XinydToastUtil.showMessage(mActivity,
									XinydUtils.getWords("networkError"));
							waitDialog.dismiss();
						} else {// 快速登录
							XinydDebug.log(TAG, "开始快速登录", 5);
							new Thread(new Runnable() {

								@Override
								public void run() {
									// 匿名登录接口
									Map<String, String> params = new HashMap<String, String>();
									// The request sends tp_code anonymous and the game id.
									params.put("tp_code", "anonymous");
									// 第三方标志代质；anonymous代表匿名

									params.put("game_id", String
											.valueOf(Constant.gameID));


									try {
										String result = XinydUtils
												.makeRequest(
														Constant.platformURL,
														params,
														XinydMid.mid("anony_login"));

										JSONObject resultJson = new JSONObject(result);
										int error_code = resultJson
												.getInt("error_code");
										if (error_code == 0) {
											XinydDebug.log(TAG, "快速登录成功", 5);
											String uid = resultJson
													.getString("uid");

											// The nickname arrives URL-encoded and is decoded as
											// UTF-8 before being stored as the account email. For
											// example, %E4%B8%AD decodes to one CJK character.
											String login_email = URLDecoder.decode(resultJson.optString("nickname"),"UTF-8");
											XinydUtils.logE("login_email:"+login_email);
											// 应当获取账号，游戏用于标志用户

											int isAnonymous = resultJson.optInt("is_anonymous",-1);
											//作为辨识是否是游客的判断依据，默认是游客
											int user_type = isAnonymous == 0 ? 3 : 0;
											// is_anonymous of 0 makes the user type 3; any other
											// value, including the -1 default when the key is
											// missing, makes it type 0, which the rest of the
											// class treats as a guest.
											XinydUser newuser = new XinydUser();
											newuser.setUserId(uid);
											newuser.setEmail(login_email);
											newuser.setUserType(user_type);
											// A session is attached only if some user was already
											// current. Otherwise the new user is stored without a
											// session, and the saved-account login creates one
											// later.
											if (Constant.CURRENT_USER != null) {
												newuser.setSession(XinydUtils
														.getLoginSession(
																params,
																XinydMid.mid("anony_login"),
																0
														));
											}
											// The login time is stored in whole seconds since the
											// epoch, for example 1700000000123 ms becomes
											// 1700000000.
											newuser.setLastLoginTime(System
													.currentTimeMillis() / 1000);

											UserDBManager.insertUser(
													mActivity, newuser);
											// The user is published as current before tracking and
											// the listener run. The tracking call is
											// registerTracking when is_reg is 1, and loginTracking
											// otherwise.
											Constant.CURRENT_USER = newuser;
											//判断是注册登录还是快速登录，然后匹配不同的统计功能
											if(resultJson.optInt("is_reg",-1)==1){
												XinydTracking.registerTracking(newuser);//注册统计
											}else{
												XinydTracking.loginTracking(newuser);//快速登录统计
											}
											if (Constant.mXydLoginListener != null) {
												// Success is reported as the method id shifted into
												// the upper 16 bits with zero in the lower bits. For
												// example, a mid of 7 gives 458752.
												Constant.mXydLoginListener
														.onComplete(
																new XinydResponse(
																		XinydMid.mid("anony_login") << 16,
																		XinydUtils
																				.getWords("loginSuccess"),
																		null),
																newuser);
												XinydUtils.logE("anony login success");
											}
											waitDialog.dismiss();

											// Closes whichever panel is showing, forgets it, and
											// then runs the shared post-login step.
											removeView(currentWindow);
											ClearcurrentWindow();
											XinydUtils.doAfterLogin();

										} else {
											String msg = resultJson
													.optString("error_msg");
											XinydToastUtil.showMessage(
													mActivity,
													msg == null ? XinydUtils
															.getWords("loginFailed")
															: msg);
											if (Constant.mXydLoginListener != null) {
												// On failure, the server error code fills the lower
												// 16 bits. With a mid of 7 and error 403, this gives
												// (7<<16)|403 = 459155. The user passed is null.
												Constant.mXydLoginListener
														.onComplete(
																new XinydResponse(
																		XinydMid.mid("anony_login") << 16
																				| error_code,
																		XinydUtils
																				.getWords("loginFailed"),
																		null),
																null);
											}
											waitDialog.dismiss();
										}

									} catch (JSONException e) {
										// Parse failures and network failures both use 0x1000 in
										// the lower bits, so listeners cannot tell these two cases
										// apart by the code.
										XinydToastUtil.showMessage(mActivity,
												XinydUtils
														.getWords("exception"));
										if (Constant.mXydLoginListener != null) {
											Constant.mXydLoginListener
													.onComplete(
															new XinydResponse(
																	XinydMid.mid("anony_login") << 16
																			| 0x1000,
																	XinydUtils
																			.getWords("loginFailed"),
																	null),
															null);
										}
										waitDialog.dismiss();
									} catch (IOException ioe) {
										// 网络错误
										XinydToastUtil.showMessage(mActivity,
												XinydUtils
														.getWords("exception"));
										if (Constant.mXydLoginListener != null) {
											Constant.mXydLoginListener
													.onComplete(
															new XinydResponse(
																	XinydMid.mid("anony_login") << 16
																			| 0x1000,
																	XinydUtils
																			.getWords("loginFailed"),
																	null),
															null);
										}
										waitDialog.dismiss();
									}
								}
							}).start();

						}// !isNetAvailable
					}
				}

			});
		} else {
			// Saved-account login: builds the request from the selected user's stored credentials,
			// with no further input from the user.
			loginButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (!isAgreeProtocol) {
						XinydToastUtil.showMessage(mActivity, XinydUtils.getWords("plzagreeprotocol"));
					} else {
						waitDialog.show();
						FacebookFunction.getInstance(mActivity).logout(null);
						if (!XinydUtils.isNetAvailable(mActivity)) {
							XinydToastUtil.showMessage(mActivity,
									XinydUtils.getWords("networkError"));
							waitDialog.dismiss();
						} else {
							// 登录
							XinydDebug.log(TAG, "用户普通登录", 5);
							new Thread(new Runnable() {

								@Override
								public void run() {
									Map<String, String> params = new HashMap<String, String>();
									// Fills params and picks the method id from the user type
									// before the database reload below, so the request uses the
									// in-memory selection.
									int mid = getMidPayload(selectedUser, params);
									// 登录接口

									Constant.CURRENT_USER = UserDBManager
											.getUserById(mActivity,
													selectedUser.getUserId());
									// Prefers the database copy of the user. If no row matches,
									// the in-memory selection becomes current; otherwise
									// selectedUser is replaced by the stored record.
									if (Constant.CURRENT_USER == null
											|| TextUtils
											.isEmpty(Constant.CURRENT_USER
													.getUserId())) {
										// 数据库中没有该用户
										Constant.CURRENT_USER = selectedUser;
									} else {
										selectedUser = Constant.CURRENT_USER;
									}
									try {
										String response = XinydUtils
												.makeRequest(
														Constant.platformURL,
														params, mid);
										JSONObject resultJson = new JSONObject(
												response);
										int error_code = resultJson
												.getInt("error_code");
										if (error_code == 0) {

											// A session is generated only when the current user
											// has none or an empty SID. An existing session is
											// kept as it is.
											if (Constant.CURRENT_USER == null
													|| Constant.CURRENT_USER
													.getSession() == null
													|| TextUtils
													.isEmpty(Constant.CURRENT_USER
															.getSession()
															.getSID())) {
												//数据库中读取的信息为空，或者session为空，则生成新的session
												XinydUser.UserSession newsession = XinydUtils
														.getLoginSession(
																params,
																mid,
																0);
												selectedUser.setSession(newsession);
											}

											// Writes the possibly refreshed session back, so the
											// next launch starts with it.
											UserDBManager.updateUser(mActivity,
													selectedUser);
											//将用户信息更新

											XinydTracking
													.loginTracking(selectedUser);

											waitDialog.dismiss();
											removeView(currentWindow);
											ClearcurrentWindow();
											// 执行登录之后的操作
											XinydUtils.doAfterLogin();
											// Unlike fast login, the post-login step runs here
											// before the listener is notified.
											if (Constant.mXydLoginListener != null) {
												Constant.mXydLoginListener
														.onComplete(
																new XinydResponse(
																		mid << 16,
																		"success",
																		null),
																selectedUser);
											}

										} else if (error_code == 403) {
											// Error 403 reports the failure and then opens
											// LoginWindow with isLoginFailed and the account's
											// email, so the user can enter credentials again.
											XinydDebug.log(TAG,
													resultJson
															.getString("error_msg"), 5);
											String msg_403 = resultJson
													.optString("error_msg");
											XinydToastUtil
													.showMessage(mActivity,
															msg_403 == null ? XinydUtils
																	.getWords("loginFailed")
																	: msg_403);
											waitDialog.dismiss();
											String message = XinydUtils
													.getWords("loginFailed");
											if (Constant.mXydLoginListener != null) {
												Constant.mXydLoginListener
														.onComplete(
																new XinydResponse(
																		mid << 16
																				| error_code,
																		message,
																		null),
																null);
											}
											// Posted to the UI thread because changeToLoginWindow
											// adds windows, and this code is running on the worker
											// thread.
											mActivity.runOnUiThread(new Runnable() {
												public void run() {
													Bundle bundle = new Bundle();
													bundle.putBoolean("isLoginFailed", true);
													bundle.putString("username", selectedUser.getEmail());
													changeToLoginWindow(bundle);
												}
											});

										} else {//失败之后显示失败的内容
											// Other error codes show the server message (falling
											// back to the fastLoginFailed text) and report the
											// code packed with mid.
											waitDialog.dismiss();
											String msg = resultJson
													.optString("error_msg");
											XinydToastUtil
													.showMessage(mActivity,
															msg == null ? XinydUtils
																	.getWords("fastLoginFailed")
																	: msg);
											String message = XinydUtils
													.getWords("loginFailed");
											if (Constant.mXydLoginListener != null) {
												Constant.mXydLoginListener
														.onComplete(
																new XinydResponse(
																		mid << 16
																				| error_code,
																		message,
																		null),
																null);
											}
										}

									} catch (JSONException e) {
										waitDialog.dismiss();
										XinydToastUtil.showMessage(mActivity,
												XinydUtils
														.getWords("exception"));
										String message = XinydUtils
												.getWords("loginFailed");
										if (Constant.mXydLoginListener != null) {
											Constant.mXydLoginListener
													.onComplete(
															new XinydResponse(
																	mid << 16
																			| 0x1000,
																	message,
																	null),
															null);
										}
									} catch (IOException ioe) {
										// 网络错误
										waitDialog.dismiss();
										XinydToastUtil.showMessage(mActivity,
												XinydUtils
														.getWords("exception"));
										String message = XinydUtils
												.getWords("loginFailed");
										if (Constant.mXydLoginListener != null) {
											Constant.mXydLoginListener
													.onComplete(
															new XinydResponse(
																	mid << 16
																			| 0x1000,
																	message,
																	null),
															null);
										}
									}
								}
							}).start();

						}// !isNetAvailable
					}
				}


			});

		}
	}

	/**
	 * 设置用户头像，根据不同的userType设置不同的头像。
	 *
	 * @param context
	 * @param user
	 * @param icon
	 */
	private void setIconImg(Context context, XinydUser user, ImageView icon) {
		// Maps the user type to an icon: 0 and 3 use anony, 1 facebook, 2 google, 4 wb and 5 wx.
		// Any other type leaves the icon unchanged.
		int tp_type = user.getUserType();
		if (tp_type == 0) {
			// 游客
			icon.setImageDrawable(context.getResources().getDrawable(
					context.getResources()
							.getIdentifier("anony", "drawable",
									Constant.resPackageName)));
		} else if (tp_type == 1) {
			// facebook
			icon.setImageDrawable(context.getResources().getDrawable(
					context.getResources().getIdentifier("facebook",
							"drawable", Constant.resPackageName)));
		} else if (tp_type == 2) {
			// google
			icon.setImageDrawable(context.getResources().getDrawable(
					context.getResources().getIdentifier("google", "drawable",
							Constant.resPackageName)));
		} else if (tp_type == 3) {
			// Type 3 writes to the icon field, not the icon parameter, then swaps in the game icon
			// when it finishes loading.
			this.icon.setImageDrawable(mActivity.getResources().getDrawable(
					mActivity.getResources().getIdentifier("anony", "drawable",
							Constant.resPackageName)));

			XinydUtils.getGameIcon(new XinydUtils.OnLoadImageListener() {

				@Override
				public void onLoadImage(Drawable drawable, String url) {
					if (drawable != null && Navigate.this.icon != null) {
						XinydDebug.log(TAG, "设置头像图片icon 2", 5);
						Navigate.this.icon.setImageDrawable(drawable);
					}
				}
			});

		} else if (tp_type == 4) {
			// wb
			icon.setImageDrawable(context.getResources().getDrawable(
					context.getResources().getIdentifier("wb", "drawable",
							Constant.resPackageName)));
		} else if (tp_type == 5) {
			// wx
			icon.setImageDrawable(context.getResources().getDrawable(
					context.getResources().getIdentifier("wx", "drawable",
							Constant.resPackageName)));
		}

	}


	/**
	 * 生成游客id，及用户名。
	 *
	 * @param len 游客id的长度
	 * @return 返回游客的id
	 */
	public static String randomGuestId(int len) {
		// Returns Guest@ followed by len characters, either taken from the device id or random
		// digits.
		String data = null;
		if (Constant.deviceID == null || "".equals(Constant.deviceID)) {
			// 1 + Math.random() lies in [1, 2), so its text always starts with "1.". substring(2,
			// len + 2) takes the next len digits; for example, "1.73519..." with len 3 gives
			// "Guest@735".
			data = String.valueOf(1 + Math.random());
			return "Guest@" + data.substring(2, len + 2);
		} else {
			data = Constant.deviceID;
			int imeilen = data.length();
			// Falls back to random digits when the device id is shorter than len, or exactly len
			// long with an even len. In that second case, the first index below, (imeilen + len) /
			// 2, would equal imeilen and be out of range.
			if (imeilen < len || (imeilen == len && len % 2 == 0)) {
				data = String.valueOf(1 + Math.random());
				return "Guest@" + data.substring(2, len + 2);
			} else {
				StringBuilder sb = new StringBuilder();
				// Takes characters alternately from the right and left of the middle. For example,
				// with device id "0123456789" and len 4, the indexes are 7, 3, 6 and 4, giving
				// "Guest@7364".
				for (int i = len; i > 0; i--) {
					char c = data.charAt(i % 2 == 0 ? (imeilen + i) / 2
							: (imeilen - i) / 2);
					sb.append(c);
				}
				return "Guest@" + sb.toString();
			}
		}
	}

	/**
	 * 删除当前账号后切换到下一个用户
	 *
	 * @param next_user
	 */
	public void delete_current_account(XinydUser next_user) {

		// Moves the spinner to next_user's icon and email, and makes that user the selection and
		// the current user. The register button label is not updated here.
		this.setIconImg(mActivity, next_user, icon);
		String email = next_user.getEmail();
		textView.setText(email);
		this.selectedUser = next_user;
		Constant.CURRENT_USER = next_user;

	}

	private Animation getRotateAnimation(float fromDegrees, float toDegrees) {
		// Rotates about the view's center (0.5 of its width and height).
		RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees,
				toDegrees, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		// fillAfter keeps the final angle, so the arrow stays flipped after the 500ms decelerating
		// turn, until the reverse animation plays.
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setInterpolator(new DecelerateInterpolator());
		rotateAnimation.setDuration(500);
		return rotateAnimation;
	}

	/**
	 * 展开账号列表，可选择其他账号登录。
	 */
	protected void showAccountWindows() {

		// Shows the saved-account list over the login/register buttons. accountLayout is built on
		// the first call and re-attached on later ones.
		XinydDebug.log(TAG, "展开所有的用户列表", 5);
		if (accountLayout == null) {
			FrameLayout.LayoutParams flLp = new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			accountLayout = new LinearLayout(mActivity);
			accountLayout.setLayoutParams(flLp);
			ListView listView = new ListView(mActivity);

			TextView otherAccount = new TextView(mActivity);
			accountLayout.setOrientation(LinearLayout.VERTICAL);
			// Blocking descendant focus keeps row children from taking focus, so taps reach the
			// ListView's item click listener.
			accountLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

			listView
					.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT));
			// A zero color hint and a zero-color selector give transparent scrolling and no
			// pressed highlight.
			listView.setCacheColorHint(0);
			listView.setFooterDividersEnabled(true);
			listView.setSelector(new ColorDrawable(0));

			listView.setId(20);
			accountLayout.addView(listView);

			LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, XinydUtils.dip2px(
					mActivity, 35));
			otherAccount.setLayoutParams(ll_params);
			otherAccount.setGravity(Gravity.CENTER);
			otherAccount.setBackgroundColor(Color.rgb(255, 255, 255));
			otherAccount.setTextSize(15);
			otherAccount.setTextColor(Color.rgb(0, 0, 0));
			otherAccount.setText(XinydUtils.getWords("otherAccount"));

			accountLayout.addView(otherAccount);

			listView.setAdapter(accountAdapter);

			// The divider height is set to 0 before sizing, so the divider term in
			// setListViewHeightBasedOnChildren adds nothing.
			listView.setDividerHeight(0);
			setListViewHeightBasedOnChildren(listView);

			listView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					XinydDebug.log(TAG, "onItemClick", 5);
					// The position indexes userList, the list the adapter was built from.
					String email = userList.get(position).getEmail();
					// 显示账号名
					textView.setText(email);
					selectedUser = userList.get(position);
					Constant.CURRENT_USER = selectedUser;
					setIconImg(mActivity, selectedUser, icon);

					isDrop = false;
					dropImg.startAnimation(getRotateAnimation(-180f, 0f));

					// Picking an account collapses the list, just as the arrow does.
					changeFrameLayout.removeView(accountLayout);
					// 更改按钮显示
					if (selectedUser.getUserType() == 0) {
						// Repeats the register-button restyle from createNavigateView for the new
						// selection: bind for type 0, and regist with the game's button color
						// otherwise.
						checkinButton.setText(XinydUtils.getWords("bind"));
						checkinButton
								.setBackgroundDrawable(mActivity
										.getResources().getDrawable(
												mActivity.getResources()
														.getIdentifier(
																"fast_login",
																"drawable",
																Constant.resPackageName)));
					} else {
						checkinButton.setText(XinydUtils.getWords("regist"));
						checkinButton.setBackgroundDrawable(mActivity
								.getResources().getDrawable(
										mActivity.getResources().getIdentifier(
												Constant.gameID == 95 ? "blue_button" :"white_button",
												"drawable",
												Constant.resPackageName)));
					}
				}
			});

			// The footer row is another way into LoginWindow. It also requires consent and
			// collapses the list first.
			otherAccount.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (!isAgreeProtocol) {
						XinydToastUtil.showMessage(mActivity, XinydUtils.getWords("plzagreeprotocol"));
					} else {

						isDrop = false;
						dropImg.startAnimation(getRotateAnimation(-180f, 0f));

						changeFrameLayout.removeView(accountLayout);

						// 转导到登录界面
						changeToLoginWindow();
					}
				}

			});


			// A null changeFrameLayout (the no-account layout never creates it) leaves the list
			// built but not attached.
			if (changeFrameLayout != null) {

				changeFrameLayout.addView(accountLayout);
			}

		} else {

			// Re-attaches the cached list without rebuilding it, so adapter content changes need
			// invalidateAccountLayout.
			if (changeFrameLayout != null) {

				changeFrameLayout.addView(accountLayout);
			}

		}

	}

	private void setListViewHeightBasedOnChildren(ListView listView) {
		// Sizes the list view so that it shows at most two rows; with more saved accounts, the
		// rest scroll inside it.
		ListAdapter listAdapter = listView.getAdapter();

		if (listAdapter == null) {

			return;
		}
		int totalHeight = 0;

		// 最多按前两项计算高度
		for (int i = 0; i < listAdapter.getCount(); i++) {
			if (i < 2) {
				View listItem = listAdapter.getView(i, null, listView);
				// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
				listItem.measure(0,0);
				totalHeight +=  listItem.getMeasuredHeight();
			} else {
				break;
			}
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// For example, with three rows of 35px and divider height 0, the list gets 70px: the first
		// two rows only.
		params.height = totalHeight + listView.getDividerHeight()
				* (listAdapter.getCount() - 1);
		listView.setLayoutParams(params);

	}

	/**
	 * 获取用户类型,根据用户类型获取登录的信息
	 *
	 * @param user   传递过来的用户
	 * @param params 传递过来的map
	 * @return 返回登录接口的mid
	 */
	private int getMidPayload(XinydUser user, Map<String, String> params) {
		// Fills params for the login endpoint that matches user's type, and returns that
		// endpoint's method id. Any type other than 0 to 5 leaves params empty and returns 0.
		int mid = 0;
		int userType = user.getUserType();
		// Guests (type 0) use anony_login with their uid when present and the device id, so the
		// server can recognise the same guest.
		if (userType == 0) {// 匿名用户登录
			mid = XinydMid.mid("anony_login");
			params.put("tp_code", "anonymous");
			if (user != null && !TextUtils.isEmpty(user.getUserId())) {
				params.put("uid", user.getUserId());
			}
			params.put("device_id", Constant.deviceID);
		} else if (userType == 1) {// facebook第三方用户
			// Type 1 sends the stored fb tp data, and takes tp_user_id from getFacebookUserId
			// instead of the tp record itself.
			mid = XinydMid.mid("tp_user_login");
			params.put("tp_code", "fb");
			XinydUser.XinydTpUser fb_tp_user = user.getTpUser(1);
			if (fb_tp_user != null) {
				params.put("tp_data", fb_tp_user.getTpData());
			}
			if (fb_tp_user != null) {
				params.put("tp_user_id", user.getFacebookUserId());
			}
			params.put("device_id", Constant.deviceID);
			params.put("game_id", String.valueOf(Constant.gameID));
			if (user != null && !TextUtils.isEmpty(user.getUserId())) {
				params.put("uid", user.getUserId());
			}
		} else if (userType == 2) {// google第三方用户
			// Type 2 reads the tp record stored under key 2, as googleLogin writes it with
			// addTpUser(2, ...).
			mid = XinydMid.mid("tp_user_login");
			params.put("tp_code", "google");
			XinydUser.XinydTpUser google_tp_user = user.getTpUser(2);
			if (google_tp_user != null) {
				params.put("tp_data", google_tp_user.getTpData());
			}
			if (google_tp_user != null) {
				params.put("tp_user_id", google_tp_user.getTpUserId());
			}
			params.put("device_id", Constant.deviceID);
			params.put("game_id", String.valueOf(Constant.gameID));
			if (user != null && !TextUtils.isEmpty(user.getUserId())) {
				params.put("uid", user.getUserId());
			}
		} else if (userType == 3) {// 普通用户
			// Platform accounts (type 3) sign in with the stored email and password instead of a
			// third-party token.
			mid = XinydMid.mid("platform_user_login");
			params.put("login_email", user.getEmail());
			params.put("password", user.getPassword());
			params.put("uid", user.getUserId());
			params.put("device_id", Constant.deviceID);
		} else if (userType == 4) {// wb第三方用户
			// Type 4 sends no game_id, unlike the fb and google branches.
			mid = XinydMid.mid("tp_user_login");
			params.put("tp_code", "wb");
			XinydUser.XinydTpUser wb_tp_user = user.getTpUser(4);
			if (wb_tp_user != null) {
				params.put("tp_data", wb_tp_user.getTpData());
			}
			if (wb_tp_user != null) {
				params.put("tp_user_id", wb_tp_user.getTpUserId());
			}
			params.put("device_id", Constant.deviceID);
			if (user != null && !TextUtils.isEmpty(user.getUserId())) {
				params.put("uid", user.getUserId());
			}
		} else if (userType == 5) {// wx第三方用户
			// Type 5 reads the tp record stored under key 5 for both tp_data and tp_user_id.
			mid = XinydMid.mid("tp_user_login");
			params.put("tp_code", "wx");
			XinydUser.XinydTpUser wx_tp_user = user.getTpUser(5);
			if (wx_tp_user != null) {
				params.put("tp_data", wx_tp_user.getTpData());
			}
			if (wx_tp_user != null) {
				params.put("tp_data", user.getTpUser(5).getTpData());
			}
			params.put("tp_user_id", wx_tp_user.getTpUserId());
			params.put("device_id", Constant.deviceID);
			if (user != null && !TextUtils.isEmpty(user.getUserId())) {
				params.put("uid", user.getUserId());
			}
		}
		return mid;
	}

	/**
	 * 转入注册界面
	 */
	private void changeToRegisterWindow() {
		// Hides the navigation panel but keeps it cached, so WINDOW_RETURN_NAVIGATE can bring it
		// back.
		this.removeWindow();
		Bundle extras = new Bundle();
		// A selected guest (type 0) goes to the register window flagged anony with its uid, as an
		// upgrade. Anyone else, or no selection, registers fresh.
		if (selectedUser != null && selectedUser.getUserType() == 0) {
			// 当前用户是匿名用户
			extras.putBoolean("anony", true);
			extras.putString("uid", selectedUser.getUserId());
			XinydDebug.log(TAG, "匿名用户升级", 5);
		} else {
			// 当前是新用户
			extras.putBoolean("anony", false);
			XinydDebug.log(TAG, "用户注册", 5);
		}
		// An existing register window gets the new extras through updateInhAttr and is not
		// recreated.
		if (registerWindow == null) {
			registerWindow = new RegisterWindow(mActivity, extras, onWindowEventListener);
		} else {
			registerWindow.updateInhAttr(extras);
		}
		registerWindow.showWindow(true);
		// Tracking the register window lets onActivityStop and onActivitystart detach and
		// re-attach it.
		currentWindow = registerWindow.getWindow();
	}

	/**
	 * 转入登陆界面
	 */
	private void changeToLoginWindow() {
		// Opens LoginWindow with an empty bundle the first time. An existing window is shown as it
		// is.
		this.removeWindow();
		Bundle loginBundle = new Bundle();
		if (loginWindow == null) {
			loginWindow = new LoginWindow(mActivity, loginBundle, onWindowEventListener);
		}
		loginWindow.showWindow(true);
		currentWindow = loginWindow.getWindow();
	}

	/**
	 * 转入登录界面，具有bundle参数的
	 *
	 * @param bundle
	 */
	private void changeToLoginWindow(Bundle bundle) {
		this.removeWindow();
		if (bundle == null) {
			bundle = new Bundle();
		}
		// The bundle reaches LoginWindow only when the window is created here. An existing
		// loginWindow is shown without receiving it.
		if (selectedUser != null && selectedUser.getUserType() != 0) {
			bundle.putBoolean("anony",false);
		}
		if (loginWindow == null) {
			loginWindow = new LoginWindow(mActivity, bundle, onWindowEventListener);
		}
		loginWindow.showWindow(true);
		currentWindow = loginWindow.getWindow();
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		XinydDebug.log(TAG, "onActivityReuslt-[requestCode:" + requestCode + " ,resultCode:" + resultCode + "]", 5);

		// A picked account starts GetNameInForeground with the profile scope, the same step as the
		// single-account case. Cancelling only closes the dialog.
		if (requestCode == REQUEST_CODE_PICK_ACCOUNT) {
			if (resultCode == Activity.RESULT_OK) {
				memail = data
						.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
				XinydDebug.log(TAG, "获取到账户，准备向谷歌发起请求", 5);
				new GetNameInForeground(
						Navigate.this,
						memail,
						"oauth2:https://www.googleapis.com/auth/userinfo.profile")
						.execute();
			} else if (resultCode == Activity.RESULT_CANCELED) {
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.dismiss();
				}
				XinydDebug.log(TAG, "onActivityResult:RESULT_CANCELED", 5);
			}
		} else if ((requestCode == REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR
				|| requestCode == REQUEST_CODE_RECOVER_FROM_AUTH_ERROR)
				&& resultCode == Activity.RESULT_OK) {
			// try auth again
			handleAuthorizeResult(resultCode, data);
			return;
		}

		// A cancelled authorization recovery closes the dialog and tells the user the login was
		// cancelled.
		if (requestCode == REQUEST_CODE_RECOVER_FROM_AUTH_ERROR
				&& resultCode == Activity.RESULT_CANCELED) {
			// authorization was cancelled
			updateUI(false);
			XinydToastUtil.showMessage(mActivity,
					XinydUtils.getWords("oauthCancel"));
		}

		if (requestCode == 1001 && resultCode != Activity.RESULT_CANCELED
				&& resultCode == 2001) {
			XinydToastUtil.showMessage(mActivity, "onbackpress");

		}

		// For request 1002, results 2001 and 2002 are shown as a cancellation, and 2003 is treated
		// as a completed google login.
		if (requestCode == 1002) {
			int off_response_type = resultCode;

			if (off_response_type == 2001) {
				// 取消
				XinydToastUtil.showMessage(mActivity,
						XinydUtils.getWords("oauthCancel"));
			} else if (off_response_type == 2002) {

				XinydToastUtil.showMessage(mActivity,
						XinydUtils.getWords("oauthCancel"));
			} else if (off_response_type == 2003) {
				XinydDebug.log(TAG, "google login success,此处要响应登录的回调", 5);
				// 回调
				if (Constant.mXydLoginListener != null) {
					// Reports success with the tp_user_login method id and whatever user is
					// current, then closes the visible panel.
					Constant.mXydLoginListener.onComplete(new XinydResponse(
									XinydMid.mid("tp_user_login") << 16, "success", null),
							Constant.CURRENT_USER);
				}

				removeView(currentWindow);
				ClearcurrentWindow();
			}
		}

	}

	/**
	 * Re-attaches whichever panel was visible when onActivityStop detached it.
	 */
	public void onActivitystart() {
		if (currentWindow != null) {
			ShowcurrentWindowView();
		}

	}

	public void ShowcurrentWindowView() {
		if (currentWindow != null) {
			// Uses the same size, type and flags as showWindow, so a re-attached panel looks the
			// same as when first shown.
			WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams(
					XinydUtils.dip2px(mActivity, 250),
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON

							| WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
					PixelFormat.TRANSLUCENT);
			wmParams.gravity = Gravity.CENTER;

			try {
				// addView errors are logged and swallowed, for example when the view is still
				// attached.
				mActivity.getWindowManager().addView(currentWindow, wmParams);
			} catch (Exception e) {
				XinydUtils.logE("show window error:" + e.getMessage());
			}
		}
	}

	/**
	 * Detaches the panel but keeps currentWindow, so onActivitystart knows what to restore.
	 */
	public void onActivityStop() {
		if (currentWindow != null) {
			removeView(currentWindow);

		}
	}

	public void clearWindow() {
		try {
			// Nulling mWindow makes the next showWindow rebuild the layout, for example to reflect
			// a changed user list.
			removeView(mWindow);
			mWindow = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 改变等待对话框的状态。
	 *
	 * @param show
	 */
	public void updateUI(final boolean show) {
		// Posted to the UI thread, so the Google helpers can call it from worker threads. Requires
		// waitDialog, which createNavigateView creates.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (show) {
					waitDialog.show();
				} else {
					waitDialog.dismiss();
				}
			}
		});
	}

	public void showMessage(final String msg) {
		// Posts a toast on the UI thread for callers running elsewhere.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				XinydToastUtil.showMessage(mActivity, msg);

			}
		});
	}

	/**
	 * 谷歌登录的函数
	 *
	 * @param profile
	 * @param email
	 */
	public void googleLogin(final String profile, final String email) {
		// Shows the dialog on the UI thread, then signs in on a worker thread with the profile
		// JSON (id, name, gender). The finally block closes the dialog on every exit.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (waitDialog != null && !waitDialog.isShowing()) {
					waitDialog.show();
				}
			}
		});
		new Thread(new Runnable() {

			@Override
			public void run() {

				// Requires Constant.CURRENT_USER and its session to be non-null. The old session
				// is cleared before the new login.
				Constant.CURRENT_USER.getSession().clearSession();

				try {
					JSONObject profileJSON = new JSONObject(profile);
					String tp_user_id = profileJSON.optString("id");
					String tp_user_name = profileJSON.optString("name");
					String tp_user_gender = profileJSON.optString("gender");
					// tp_data is rebuilt from only id, name and gender, and is sent along with the
					// id as tp_user_id.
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
					if (error_code == 0) {
						// 登录成功
						String uid = resultObject.getString("uid");
						//名字为空时用后台返回的nickname代替
						if (TextUtils.isEmpty(dataJsonObject.getString("name"))&&!TextUtils.isEmpty(resultObject.optString("nickname"))){
							// An empty Google name is replaced by the server's nickname before
							// tp_data is stored locally. The request has already been sent with
							// the empty name.
							dataJsonObject.remove("name");
							dataJsonObject.put("name",resultObject.optString("nickname"));
						}
						XinydDebug.log(TAG, "谷歌登录后，此处可能有问题", 5);
						// Any stored row with this uid is deleted before the fresh record is
						// inserted, so an account appears once in the saved list.
						UserDBManager.deleteUser(mActivity, uid); // 谷歌账号登录，先删除

						XinydUser newuser = new XinydUser();
						newuser.setUserId(uid);

						newuser.setSession(XinydUtils.getLoginSession(
								params,
								XinydMid.mid("tp_user_login"), 0
						));
						// Type 2 with the tp record under key 2 is what getMidPayload later reads
						// to log this account back in.
						newuser.setUserType(2);
						newuser.addTpUser(2, tp_user_id, dataJsonObject.toString());
						newuser.setLastLoginTime(System.currentTimeMillis() / 1000);

						Constant.CURRENT_USER = newuser;
						UserDBManager.insertUser(mActivity, newuser); // 更新数据库

						//判断是否是注册登录还是普通登录
						if(resultObject.optInt("is_reg",-1)==1){
							XinydTracking.registerTracking(newuser);
						}else{
							XinydTracking.loginTracking(newuser);
						}
						// 回调
						if (Constant.mXydLoginListener != null) {
							Constant.mXydLoginListener.onComplete(
									new XinydResponse(
											XinydMid.mid("tp_user_login") << 16,
											XinydUtils.getWords("success"), null),
									newuser);
						}
						// On success, the panel is closed and the post-login step runs after the
						// listener has been told.
						removeView(currentWindow);
						ClearcurrentWindow();
						XinydUtils.doAfterLogin();// 登录之后的初始化

					} else {
						XinydDebug.log(TAG, "谷歌登录失败:error_code" + error_code, 5);
						if (Constant.mXydLoginListener != null) {
							// On a server error, the listener gets tp_user_login<<16 | error_code
							// and a null user.
							Constant.mXydLoginListener.onComplete(
									new XinydResponse(
											XinydMid.mid("tp_user_login") << 16
													| error_code,
											XinydUtils.getWords("success"), null),
									null);
						}
					}

				} catch (JSONException e) {
					XinydDebug.log(TAG, "JSON解析错误", 5);
					if (Constant.mXydLoginListener != null) {
						// A JSON failure reports the 0x1000 low code. The return still runs the
						// finally block, which closes the dialog.
						Constant.mXydLoginListener.onComplete(new XinydResponse(
										XinydMid.mid("tp_user_login") << 16
												| 0x1000,
										"success", null),
								null);
					}
					return;
				} catch (IOException ioe) {
					XinydDebug.log(TAG, "IOException", 5);
					// 网络错误
					if (Constant.mXydLoginListener != null) {
						Constant.mXydLoginListener.onComplete(new XinydResponse(
										XinydMid.mid("tp_user_login") << 16
												| 0x1000,
										XinydUtils.getWords("loginFailed"), null),
								null);
					}

					return;
				} finally {
					// Runs after success, failure and both catch blocks, so the dialog never stays
					// open once the thread ends.
					mActivity.runOnUiThread((new Runnable() {
						@Override
						public void run() {
							if (waitDialog != null && waitDialog.isShowing()) {
								waitDialog.dismiss();
							}
						}
					}));
				}

			}
		}).start();
	}

	public Context getContext() {
		return mActivity;
	}

	/*
	 * google+ login api
	 */
	static final int REQUEST_CODE_PICK_ACCOUNT = 4000;
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult. pickUserAccount uses
	 * REQUEST_CODE_PICK_ACCOUNT.
	 */
	static final int REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR = 4001;
	final static int REQUEST_CODE_RECOVER_FROM_AUTH_ERROR = 4002;

	/**
	 * Lists the names of the device accounts of the Google type, in AccountManager order. It
	 * returns an empty array when there are none.
	 */
	private String[] getAccountNames() {
		AccountManager mAccountManager = AccountManager.get(mActivity);
		Account[] accounts = mAccountManager
				.getAccountsByType(GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE);
		String[] names = new String[accounts.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = accounts[i].name;
		}
		return names;
	}

	private void pickUserAccount() {
		String[] accountTypes = new String[]{GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE};
		// Opens the account chooser restricted to Google accounts, with no preselected account and
		// without forcing the chooser.
		Intent intent = AccountPicker.newChooseAccountIntent(null, null,
				accountTypes, false, null, null, null, null);
		mActivity.startActivityForResult(intent, REQUEST_CODE_PICK_ACCOUNT);
	}

	/**
	 * The first argument is compared with Activity result codes; onActivityResult passes its
	 * resultCode here. A null intent stops with a retry message.
	 */
	private void handleAuthorizeResult(int requestCode, Intent data) {
		if (data == null) {
			XinydToastUtil.showMessage(mActivity, "Unknown error, click the button again");
			updateUI(false);
			return;
		}
		// On RESULT_OK, the token request is retried for the email remembered in memail.
		if (requestCode == Activity.RESULT_OK) {
			XinydDebug.log(TAG, "retry login", 5);
			new GetNameInForeground(
					Navigate.this,
					memail,
					"oauth2:https://www.googleapis.com/auth/userinfo.profile")
					.execute();
			return;
		}
		if (requestCode == Activity.RESULT_CANCELED) {
			updateUI(false);

			XinydToastUtil.showMessage(mActivity,
					XinydUtils.getWords("oauthCancel"));

			return;
		}
		XinydToastUtil.showMessage(mActivity, "Unknown error, click the button again");
	}

	/**
	 * Rebuilds the account list from scratch and shows it again, so changes in the adapter's data
	 * appear. This leaves the list expanded.
	 */
	public void invalidateAccountLayout() {
		try {
			if (changeFrameLayout != null) {
				changeFrameLayout.removeView(accountLayout);
				accountLayout=null;
				showAccountWindows();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears only the local selection; Constant.CURRENT_USER is left as it is.
	 */
	public void clearSelectedUser() {
		this.selectedUser = null;

	}



	/**
	 * Exchanges a web authorization code for an access token, fetches the profile with it, and
	 * hands the result to googleLogin on the UI thread.
	 */
	public class GoogleWebLoginGetProfileTask extends AsyncTask<String, Void, String>{
		private Dialog waitingDialog= null;
		@Override
		protected void onPreExecute() {
			// Uses its own loading dialog, separate from waitDialog.
			waitingDialog = XinydUtils.createLoadingDialog(mActivity, XinydUtils.getWords("loading"));
			if (waitingDialog != null && !waitingDialog.isShowing()) {
				waitingDialog.show();
			}
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			String result = "";
			// Needs exactly four non-empty values: redirect URL, client id, secret and redirect
			// URI. Anything else returns "", which onPostExecute shows as a network error.
			if(params!=null&&params.length==4&&!TextUtils.isEmpty(params[0])&&!TextUtils.isEmpty(params[1])&& !TextUtils.isEmpty(params[2])&& !TextUtils.isEmpty(params[3])){
				String url = params[0];
				String web_client_id = params[1];
				String web_client_secret = params[2];
				String redirect_uri = params[3];
				// The code is the text between "code=" and "&authuser". For example,
				// "...?code=4abc&authuser=0" yields "4abc". Without "&authuser", nothing is
				// requested.
				int startIndex = url.indexOf("code=");
				int endIndex = url.indexOf("&authuser");
				if(startIndex>=0&&endIndex>=0){
					String code = url.substring(startIndex+5,endIndex);
					XinydUtils.logE("code received");
					String getTokenUrl = "https://www.googleapis.com/oauth2/v3/token";
					try {
						HttpPost post = new HttpPost(getTokenUrl);
						ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
						
						// A standard authorization_code grant: code, client credentials and the
						// same redirect URI, sent form-encoded as UTF-8.
						param.add(new BasicNameValuePair("code", code));
						param.add(new BasicNameValuePair("client_id", web_client_id));
						param.add(new BasicNameValuePair("client_secret", web_client_secret));
						param.add(new BasicNameValuePair("redirect_uri", redirect_uri));
						param.add(new BasicNameValuePair("grant_type", "authorization_code"));
						post.setEntity(new UrlEncodedFormEntity(param,"UTF-8"));
						HttpResponse httpResponse = new DefaultHttpClient().execute(post);
						String post_result = EntityUtils.toString(httpResponse.getEntity());
						XinydUtils.logE("request code:"+httpResponse.getStatusLine().getStatusCode());
						JSONObject json = new JSONObject(post_result);
						// A missing access_token gives "", so the profile request is sent with an
						// empty token.
						String access_token = json.optString("access_token");
						String getPeopleUrl = "https://www.googleapis.com/plus/v1/people/me?access_token=";
						
						result = XinydUtils.urlGet(getPeopleUrl+access_token);
						XinydUtils.logE("get result:"+result);
					} catch (IOException | JSONException e) {
						XinydUtils.logE("google login error:"+e.getMessage());
						e.printStackTrace();
					}
				
				}
			}
			// result stays "" on any IO or JSON failure, and onPostExecute treats that as a
			// network error.
			return result;
		}
		
		
		@Override
		protected void onPostExecute(String result) {
			if (waitingDialog != null && waitingDialog.isShowing()) {
				waitingDialog.dismiss();
			}
			// An empty result means the exchange or the profile fetch failed.
			if(TextUtils.isEmpty(result)){
				XinydToastUtil.showMessage(mActivity, XinydUtils.getWords("networkError"));
			}else{
				try {
					JSONObject profileJSON = new JSONObject(result);
					// Reshapes the profile into the id/name/gender JSON that googleLogin reads,
					// with displayName as name.
					JSONObject profile = new JSONObject();
					profile.put("id", profileJSON.optString("id"));
					profile.put("name", profileJSON.optString("displayName"));
					String gender = profileJSON.optString("gender");
					// An empty gender is stored as "no data".
					if(TextUtils.isEmpty(gender)){
						gender = "no data";
					}
					profile.put("gender", gender);
					String profileStr = profile.toString();
					String email = "";
					try {
						// The email is the first entry of the emails array. If the array is
						// missing, the email stays "" and a network-error toast appears, but the
						// login still goes ahead.
						email = profileJSON.getJSONArray("emails").getJSONObject(0).optString("value");
					} catch (Exception e2) {
						XinydUtils.logE("google web login can't get email");
						XinydToastUtil.showMessage(mActivity, XinydUtils.getWords("networkError"));
					}
					XinydUtils.logE("google login result:\nprofile:"+profileStr+"email"+email);
					googleLogin(profileStr, email);
				} catch (Exception e) {
					XinydToastUtil.showMessage(mActivity, XinydUtils.getWords("networkError"));
				}
				
			}
			super.onPostExecute(result);
		}
		
		
	}
	/**
	 * Loads the protocol texts off the UI thread, then shows them in a dialog whose agree and
	 * disagree buttons set the consent checkbox.
	 */
	private class ProtocolTask extends AsyncTask<Void, Void, String[]>{
		Dialog waitingDialog=null;
		@Override
		protected void onPreExecute() {
			// The dialog is created lazily, and only shown if it is not already visible.
			if(waitingDialog==null){
				waitingDialog = XinydUtils.createLoadingDialog(mActivity, XinydUtils.getWords("loading"));
			}
			if(!waitingDialog.isShowing()){
				waitingDialog.show();
			}
			super.onPreExecute();
		}
		@Override
		protected String[] doInBackground(Void... params) {
			// OneStore builds load texts 9 and 2, and other builds 1 and 2. result[0] is shown
			// first in the dialog.
			if(Constant.isOneStore){
				return new String[]{
						getProtocolText(9),
						getProtocolText(2)
				};
			}else {
				return new String[]{
						getProtocolText(1),
						getProtocolText(2)
				};
			}
		}
		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String[] result) {
			if(waitingDialog!=null&&waitingDialog.isShowing()){
				waitingDialog.dismiss();
			}
			// At least two texts are needed to build the two tabs.
			if(result!=null&&result.length>=2){

				final String protocolText1 = result[0];
				final String protocolText2 = result[1];
				AlertDialog.Builder dialog;
				// Below HONEYCOMB, the theme-less Builder constructor is used.
				if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB){
					dialog = new AlertDialog.Builder(mActivity);
				}else{
					dialog = new AlertDialog.Builder(mActivity,3);
				}
				LinearLayout innerDialogView = new LinearLayout(mActivity);
				innerDialogView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				innerDialogView.setOrientation(LinearLayout.VERTICAL);
				LinearLayout innerDialogTitle = new LinearLayout(mActivity);
				innerDialogTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				// OneStore shows one tab (weight sum 1), and other builds show two tabs side by
				// side (weight sum 2).
				if(Constant.isOneStore){
					innerDialogTitle.setWeightSum(1);
				}else{
					innerDialogTitle.setWeightSum(2);
				}
				
				final Button protocol1 = new Button(mActivity);
				protocol1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,1));
				if(Constant.isOneStore){
					protocol1.setText(XinydUtils.getProtocolTips(9));
				}else {
					protocol1.setText(XinydUtils.getProtocolTips(1));
				}
				protocol1.setTextSize(12);
				protocol1.setBackgroundColor(Color.GRAY);
				final Button protocol2 = new Button(mActivity);
				protocol2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,1));
				protocol2.setText(XinydUtils.getProtocolTips(2));
				protocol2.setTextSize(12);
				protocol2.setBackgroundColor(Color.TRANSPARENT);
				innerDialogTitle.addView(protocol1);
				if(!Constant.isOneStore){
					innerDialogTitle.addView(protocol2);
				}
				ScrollView sv = new ScrollView(mActivity);
				sv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				final TextView protocol = new TextView(mActivity);
				protocol.setText(protocolText1);
				protocol.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
				sv.addView(protocol);
				// Each tab swaps the shown text and marks itself with a gray background, clearing
				// the other tab.
				protocol1.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						protocol.setText(protocolText1);
						protocol1.setBackgroundColor(Color.GRAY);
						protocol2.setBackgroundColor(Color.TRANSPARENT);
					}
				});
				protocol2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						protocol.setText(protocolText2);
						protocol1.setBackgroundColor(Color.TRANSPARENT);
						protocol2.setBackgroundColor(Color.GRAY);
					}
				});
				
				innerDialogView.addView(innerDialogTitle);
				innerDialogView.addView(sv);
				dialog.setView(innerDialogView)
				.setTitle(XinydUtils.getWords("protocolDialogTitle"))
				.setPositiveButton(XinydUtils.getWords("agree"), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Agreeing checks the box, which fires the checkbox listener that sets
						// isAgreeProtocol and restores full opacity.
						if(which==DialogInterface.BUTTON_POSITIVE){
							userProtocolCheckBox.setChecked(true);
						}
					}
				})
				.setNegativeButton(XinydUtils.getWords("disagree"), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Disagreeing unchecks it, which disables login and register until the
						// user agrees.
						if(which==DialogInterface.BUTTON_NEGATIVE){
							userProtocolCheckBox.setChecked(false);
						}
					}
				})
				.show();
				super.onPostExecute(result);

			}else{
				XinydToastUtil.showMessage(mActivity, XinydUtils.getWords("networkError"));
			}
		}
		
	}

	/**
	 * Returns the text for code. It reads a cached copy first and otherwise downloads and caches
	 * it; failures return "" or whatever was read before the error.
	 */
	private String getProtocolText(int code) {
		String result = "";
		// The cache lives in the app's files dir, but is used only when external storage is
		// mounted; otherwise every call downloads.
		boolean isSDcardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (isSDcardExist) {
			// data/data/包名/files

			TEXT_STORAGE_PATH = Constant.activity.getFilesDir()
					.getAbsolutePath() + "/xydtext/";
			// The cache path is files dir/xydtext/gameID/name.txt, with the name taken from
			// getProtocolTipsTextName(code).
			File textPath = new File(TEXT_STORAGE_PATH + Constant.gameID + "/"
					+ XinydUtils.getProtocolTipsTextName(code) + ".txt");
			File textDir = new File(TEXT_STORAGE_PATH + Constant.gameID + "/");
			// Creates the per-game directory, so the cache file can be written after a download.
			if (!textDir.exists()) {
				textDir.mkdirs();
			}
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(textPath);
				BufferedReader br = new BufferedReader(new InputStreamReader(fis));
				StringBuffer sb = new StringBuffer();
				String temp = null;
				try {
					// Lines are appended without separators, so the cached copy has no line
					// breaks.
					while ((temp = br.readLine()) != null) {
						sb.append(temp);
					}
				} catch (IOException e) {
				}
				result = sb.toString();
			} catch (FileNotFoundException e1) {
				try {
					// A missing cache file triggers a download from platformURL under
					// assets/text/gameID/. A non-empty result is then written to the cache for the
					// next call.
					result = XinydUtils.downloadText(new URL(Constant.platformURL
							+ "assets/text/" + Constant.gameID + "/"
							+ XinydUtils.getProtocolTipsTextName(code) + ".txt"));
					// An empty download returns "" before any file is created, so the next call
					// tries the download again.
					if (TextUtils.isEmpty(result)) {
						return "";
					} else {
						// write to file
						textPath.createNewFile();
						PrintWriter pw = new PrintWriter(textPath);
						pw.println(result);
						pw.close();
					}
				} catch (IOException e) {
					e1.printStackTrace();
				}
			}finally{
				try {
					fis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} else {
			// Without mounted storage, the text is downloaded on each call and nothing is cached.
			try {
				result = XinydUtils.downloadText(new URL(Constant.platformURL
						+ "assets/text/" + Constant.gameID + "/"
						+ XinydUtils.getProtocolTipsTextName(code) + ".txt"));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}

		return result;
	}


}
