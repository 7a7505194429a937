/*
 * Puts a draggable floating button over the host activity and, when it is tapped, a scrollable
 * strip of function icons built from Constant.founctionMap, each opening its own panel according
 * to the entry's type. Type 1 is a feedback panel with a two-page pager (submit form and
 * question/answer list), type 2 a web page, type 3 a share request, type 4 a notice window, type 5
 * a network ping test; a settings icon ends the strip. Every panel is added to and removed from
 * the activity's WindowManager through showView and removeView, and closing a panel sets
 * enableTipsShowing back to true and re-adds the button. The Handler created in showButton posts
 * rb two seconds after the button settles against a screen edge, shrinking it to a half-width tab,
 * and a touch restores it. showButton must run before touches, clicks or showView, because
 * refreshHoverButton uses myHandler; onActivityResume and onActivityonPause re-add and remove the
 * windows.
 */
package com.bravalio.platform.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bravalio.platform.android.fb.FacebookInterface;
import com.bravalio.platform.android.model.HelperFounction;
import com.bravalio.platform.android.utility.Ping;
import com.bravalio.platform.android.utility.XinydToastUtil;
import com.bravalio.platform.android.utility.XinydUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class HoverButton implements OnClickListener, OnTouchListener {
	/**
	 * Assigned once in the constructor from the activity; every button, strip and panel in this
	 * class is attached through it.
	 */
	private WindowManager wm = null;
	private Activity activity;
	/**
	 * Position of the button window in pixels from the top-left corner; after a drag x is snapped
	 * to 0 or to the right edge, and rb and onTouch compare x with 0 to tell the side.
	 */
	private WindowManager.LayoutParams hoverButtonParams = null;
	/**
	 * Created on the first showTips call and reused; only x and y change between calls.
	 */
	private WindowManager.LayoutParams tipParams = null;
	private ImageView hoverButton = null;
	private int screen_width = 0;
	private int screen_height = 0;
	/**
	 * Set once a touch moves more than 5 px and returned from onTouch on ACTION_UP, so a drag
	 * consumes the up event and the click listener does not also fire.
	 */
	private boolean isClick = false;
	/**
	 * True while the icon strip is closed and the button is meant to be on screen; rb and
	 * refreshHoverButton only collapse the button when it is true, and onTouch ignores moves when
	 * it is false.
	 */
	private boolean enableTipsShowing = true;
	private View tips = null;
	/**
	 * Id of the type-1 entry opened last, sent as "id" with each submitted question; it stays -1
	 * until such an entry is opened.
	 */
	private int freedbackid = -1;

	private LinearLayout tipLineMain;

	private View FeedbackFunctionWindow;
	/**
	 * Last panel added to the window manager, kept so onActivityonPause can take it down.
	 */
	private View currentView;

	// window搭建所需要的类
	private LinearLayout titleLine;
	private ImageView feedbackLogo;
	private TextView functionInfo;
	private ImageButton closeDialog;
	private LinearLayout functionLine;
	private TextView notice;
	private TextView function;
	private FrameLayout showPage;
	private WindowManager.LayoutParams Feedbackparams;
	private ViewPager showViewPager;
	private LinearLayout noticeFeedbackBoard;
	private LinearLayout showFeedbackFunctionmain;
	private List<View> pagerViews;
	private LinearLayout tipLine;
	private LinearLayout FeedbackmainLayout;
	private Handler myHandler;
	private View Feedbackwindow;
	/**
	 * Copy of the "isShowHint" preference, read again each time it is needed; false means the user
	 * asked not to see the notice window again.
	 */
	private boolean isShowHint = true;

	private View noticeWindow;
	private ImageButton closeNotice;
	private ImageButton finishSetting;
	private CheckBox hint;
	private ImageView announcementImageView;
	/**
	 * Index of the highlighted notice row; removeView resets it to 0 so each new notice window
	 * starts on the first entry.
	 */
	private int currentItem = 0;
	private View lastSelectedNotice;
	private TextView noticeNameTxt;
	private View forumWindow;
	private View deleteWindow;
	/**
	 * Never null after construction; null arguments become or keep a string.
	 */
	private String currentPlayerID = "";
	/**
	 * False between a drag's ACTION_MOVE and ACTION_UP so rb cannot collapse the button while the
	 * finger is on it.
	 */
	private boolean isSide = true;

	private Dialog waitDialog;

	/**
	 * "noticeInfo" preferences hold "isShowHint" and, per user and entry, the last seen
	 * question/answer count under keys of the form userId_entryId.
	 */
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	private listVIewAdapter Adapter;
	private View listFeedbackBoardView;
	private View showSubmitFeedbackView;

	private FacebookInterface.OnFbPublishListener onFbPublishListener;

	/**
	 * Screen width and height are read only here, so edge snapping and tip placement use the
	 * display size at construction time.
	 */
	public HoverButton(Activity context, String playerID) {
		this.activity = context;
		if (playerID != null) {
			this.currentPlayerID = playerID;
		} else {
			this.currentPlayerID = "";
		}
		screen_width = context.getWindowManager().getDefaultDisplay().getWidth();
		screen_height = context.getWindowManager().getDefaultDisplay().getHeight();
		preferences = activity.getSharedPreferences("noticeInfo", Context.MODE_PRIVATE);
		editor = preferences.edit();

		if (wm == null) {
			wm = (WindowManager) context.getWindowManager();
		}
	}

	/**
	 * Locks orientation only if the activity has none set (a negative value such as unspecified),
	 * choosing landscape or portrait from the argument. The button view and its window parameters
	 * are built only when both are still null, so a later call reuses them, but each call makes a
	 * new Handler and scans the entries again.
	 */
	public void showButton(boolean isLandscape) {
		try {
			if (activity.getRequestedOrientation() < 0) {
				int orientation = isLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
						: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				activity.setRequestedOrientation(orientation);
			}

			if (hoverButton == null && hoverButtonParams == null) {
				hoverButton = new ImageView(activity);
				LayoutParams hoverButtonpLayoutParams = new LayoutParams(XinydUtils.dip2px(activity, 70),
						XinydUtils.dip2px(activity, 70));
				hoverButtonpLayoutParams.gravity = Gravity.CENTER;
				hoverButton.setLayoutParams(hoverButtonpLayoutParams);
				// A failed picture load only logs, so the button is still created without its
				// image.
				try {
					setViewdrawable(hoverButton, Constant.helper_picture.get("helperPictureName"),
							Constant.helper_picture_version);
				} catch (Exception e) {
					XinydUtils.logE(e.getMessage());
				}
				hoverButton.setOnClickListener(this);
				hoverButton.setOnTouchListener(this);
				// A sub-panel window of 70 dp square that cannot take key focus, so keyboard input
				// keeps going to the activity's own window.
				hoverButtonParams = new WindowManager.LayoutParams(XinydUtils.dip2px(activity, 70),
						XinydUtils.dip2px(activity, 70), WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL,
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);
				hoverButtonParams.x = 0;
				// First placement is against the left edge, 350 px from the top.
				hoverButtonParams.y = 350;
				hoverButtonParams.gravity = Gravity.TOP | Gravity.LEFT;
			}
			// Created on the calling thread, which needs a Looper (normally the UI thread); the
			// worker thread below hands its result here so the windows are added on that thread.
			myHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 0x1234) {
						List<HelperFounction.notice> notList = (List<HelperFounction.notice>) msg.obj;
						// No notices: just show the button. Otherwise the notice window opens
						// first and the button is only added when that window is closed, unless
						// the stored preference says to skip notices, in which case the window is
						// removed at once.
						if (notList.isEmpty() || notList == null || notList.size() == 0) {
							enableTipsShowing = true;
							showView(hoverButton, hoverButtonParams);
						} else {
							// arg1 is the index of the type-4 entry found by the scan, so its icon
							// heads the notice window.
							String iconName = Constant.founctionMap.get(msg.arg1).getIconName();
							int iconNameVersion = Constant.founctionMap.get(msg.arg1).getIconVersion();
							showNoticeWindow(notList, iconName, iconNameVersion);
							isShowHint = preferences.getBoolean("isShowHint", true);
							if (!isShowHint) {
								removeView(noticeWindow);
								enableTipsShowing = true;
								showView(hoverButton, hoverButtonParams);
							}
						}
					}
				}
			};
			// Scans every entry; if several have type 4 the last one wins, and with none the list
			// stays empty and position stays 0.
			new Thread(new Runnable() {
				@Override
				public void run() {
					int position = 0;
					List<HelperFounction.notice> notList = new ArrayList<HelperFounction.notice>();
					for (int i = 0; i < Constant.founctionMap.size(); i++) {
						if (Constant.founctionMap.get(i).getType() == 4) {
							notList = Constant.founctionMap.get(i).getNotList();
							position = i;
						}
					}
					Message msg = Message.obtain();
					msg.what = 0x1234;
					msg.arg1 = position;
					msg.obj = notList;
					myHandler.sendMessage(msg);

				}
			}).start();
		} catch (Exception e) {
			XinydUtils.logE("show button with exception:" + e.getMessage());
		}
	}

	/**
	 * Handles the two tab labels of the feedback window, whose ids come from ViewID, and the
	 * floating button itself, which has no id set and so falls to the default branch.
	 */
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case ViewID.inforMation:

				// Tab 0 selects the submit page and tab 1 the question/answer list; selecting the
				// page already shown does nothing.
				if (showViewPager.getCurrentItem() == 1) {
					showViewPager.setCurrentItem(0);
				}
				break;

			case ViewID.Founction:

				if (showViewPager.getCurrentItem() == 0) {
					showViewPager.setCurrentItem(1);
				}
				break;
			default:
				long exitTime = 0;
				if (System.currentTimeMillis() - exitTime > 2000) {
					// A click opens the strip and sets enableTipsShowing false; the next click
					// removes it and sets it true again.
					if (enableTipsShowing) {
						showTips();
						enableTipsShowing = false;
					} else {
						removeView(tips);
						enableTipsShowing = true;
					}
					exitTime = System.currentTimeMillis();
				}
				// Restarts the two-second collapse timer; it is only re-posted when the strip has
				// just been closed.
				refreshHoverButton();
				break;
			}
		} catch (Exception e) {
			XinydUtils.logE(e.getMessage());
		}
	}

	/**
	 * Builds a fresh strip on every call and places it beside the button. On the left half, x is
	 * the button width minus 23 dp, so the strip overlaps the button's edge; on the right half,
	 * the strip is measured unconstrained and placed so its right part overlaps the button by 23
	 * dp. The y centres the strip on the button: with y=350, button 210 px and strip 180 px, y =
	 * 350 + (210 - 180) / 2 = 365.
	 */
	private void showTips() {
		if (tipParams == null) {
			tipParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
					XinydUtils.dip2px(activity, 60), WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, PixelFormat.RGBA_8888);
		}
		tips = createTips();
		tipParams.gravity = Gravity.TOP | Gravity.LEFT;
		if (hoverButtonParams.x <= screen_width / 2) {
			tipParams.x = hoverButtonParams.width - XinydUtils.dip2px(activity, 23);
			tipParams.y = hoverButtonParams.y + (hoverButtonParams.height - tipParams.height) / 2;
		} else {
			int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			tipLineMain.measure(w, h);
			// Example at density 3 on a 1080 px screen with a 210 px button and a 750 px measured
			// strip: 1080 - 210 - 750 + 69 = 189.
			tipParams.x = screen_width - hoverButtonParams.width - tipLineMain.getMeasuredWidth()
					+ XinydUtils.dip2px(activity, 23);
			tipParams.y = hoverButtonParams.y + (hoverButtonParams.height - tipParams.height) / 2;
		}
		wm.addView(tips, tipParams);
	}

	/**
	 * Each call makes a new strip, one 50 dp slot per entry in Constant.founctionMap plus a
	 * settings slot. Each slot stacks a 30 dp icon, with a hidden red-dot image pinned to its
	 * top-right corner, above a 10 dp single-line label. The click handler of each slot first
	 * removes the button and the strip, then branches on the entry's type.
	 */
	private View createTips() {
		if (tipLineMain != null) {
			tipLineMain = null;
		}
		tipLineMain = new LinearLayout(activity);
		LayoutParams tipLineMainLp;
		// Width is 50 dp per slot including settings, capped at five slots; at density 2, three
		// entries give 100 * 4 = 400 px, while six entries give 700 px, capped to 500 px, and the
		// scroll view below lets the rest be reached.
		tipLineMainLp = new LayoutParams(
				XinydUtils.dip2px(activity, 50) * (Constant.founctionMap.size() + 1) > XinydUtils.dip2px(activity, 50)
						* 5 ? XinydUtils.dip2px(activity, 50) * 5
								: XinydUtils.dip2px(activity, 50) * (Constant.founctionMap.size() + 1),
				XinydUtils.dip2px(activity, 60));
		tipLineMain.setLayoutParams(tipLineMainLp);
		tipLineMain.setOrientation(LinearLayout.VERTICAL);
		tipLineMain.setBackgroundResource(
				activity.getResources().getIdentifier("help_background", "drawable", Constant.resPackageName));
		HorizontalScrollView hs = new HorizontalScrollView(activity);
		LayoutParams params2;
		// The scroll view gets the same capped width as the strip, so extra slots scroll
		// horizontally instead of widening the window.
		LinearLayout.LayoutParams hsLp = params2 = new LayoutParams(
				XinydUtils.dip2px(activity, 50) * (Constant.founctionMap.size() + 1) > XinydUtils.dip2px(activity, 50)
						* 5 ? XinydUtils.dip2px(activity, 50) * 5
								: XinydUtils.dip2px(activity, 50) * (Constant.founctionMap.size() + 1),
				XinydUtils.dip2px(activity, 60));
		hs.setHorizontalScrollBarEnabled(false);
		hs.setLayoutParams(hsLp);
		tipLine = new LinearLayout(activity);
		LayoutParams tipLineLp = new LayoutParams(LayoutParams.WRAP_CONTENT, XinydUtils.dip2px(activity, 60));
		tipLine.setOrientation(LinearLayout.HORIZONTAL);
		tipLine.setLayoutParams(tipLineLp);
		for (int i = 0; i < Constant.founctionMap.size(); i++) {
			// type, position and QandA are final so the click handler and the fetch callback
			// created in this pass of the loop capture this entry's values.
			final int type = Constant.founctionMap.get(i).getType();
			final int position = i;
			final List<List<String>> QandA = new ArrayList<List<String>>();
			LinearLayout functionMain = new LinearLayout(activity);
			LayoutParams functionLp = new LayoutParams(XinydUtils.dip2px(activity, 50),
					XinydUtils.dip2px(activity, 60));
			functionMain.setGravity(Gravity.CENTER_HORIZONTAL);
			functionMain.setLayoutParams(functionLp);
			functionMain.setOrientation(LinearLayout.VERTICAL);
			RelativeLayout functionlaLayout = new RelativeLayout(activity);
			LayoutParams functionlaLayoutlp = new LayoutParams(XinydUtils.dip2px(activity, 30),
					XinydUtils.dip2px(activity, 30));
			functionlaLayoutlp.setMargins(XinydUtils.dip2px(activity, 10), XinydUtils.dip2px(activity, 10),
					XinydUtils.dip2px(activity, 10), 0);
			functionlaLayoutlp.gravity = Gravity.CENTER_HORIZONTAL;
			functionlaLayout.setLayoutParams(functionlaLayoutlp);
			final ImageView functionImage = new ImageView(activity);
			RelativeLayout.LayoutParams functionImageLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			functionImage.setLayoutParams(functionImageLp);
			try {
				setViewdrawable(functionImage, Constant.founctionMap.get(i).getIconName(),
						Constant.founctionMap.get(i).getIconVersion());
			} catch (Exception e1) {
				XinydUtils.logE(e1.getMessage());
			}
			final ImageView ReddotImage = new ImageView(activity);
			RelativeLayout.LayoutParams ReddotImageLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			ReddotImageLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			ReddotImageLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			ReddotImage.setLayoutParams(ReddotImageLp);
			ReddotImage.setImageDrawable(activity.getResources().getDrawable(activity.getResources()
					.getIdentifier("get_feedback", "drawable", Constant.resPackageName)));
			ReddotImage.setVisibility(View.INVISIBLE);
			TextView functionTextView = new TextView(activity);
			LayoutParams functionTextViewLp = new LayoutParams(XinydUtils.dip2px(activity, 40),
					XinydUtils.dip2px(activity, 20));
			functionTextViewLp.gravity = Gravity.CENTER_HORIZONTAL;
			functionTextView.setLayoutParams(functionTextViewLp);
			functionTextView.setGravity(Gravity.CENTER);
			functionTextView.setSingleLine(true);
			functionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
			functionTextView.setText(Constant.founctionMap.get(i).getName());
			// Type-1 entries fetch their question/answer list while the strip is built, so the red
			// dot can be shown before the icon is tapped.
			if (type == 1) {
				if (!XinydUtils.isNetAvailable(activity)) {
					XinydToastUtil.showMessage(activity, XinydUtils.getWords("networkError"));
				}
				XinydUtils.getGameHelperQandA(Constant.founctionMap.get(i).getId(),
						new XinydUtils.GameFeedbackListener() {
							@Override
							public void onGameFeedback(List<List<String>> QA) {
								QandA.addAll(QA);
								// Compares the fetched count with the one stored the last time
								// this entry was opened; for example stored 3 and fetched 5 shows
								// the dot, while an empty fetch never shows it.
								int size = preferences.getInt(Constant.CURRENT_USER.getUserId() + "_"
										+ Constant.founctionMap.get(position).getId(), 0);
								if (size != QA.size() && QA.size() != 0) {
									ReddotImage.setVisibility(View.VISIBLE);
								}
							}
						});
			}
			functionImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						removeView(hoverButton);
						removeView(tips);
						switch (type) {
						// 帮助反馈
						case 1:
							// Remembered so a question submitted from the feedback window is sent
							// with this entry's id.
							freedbackid = Constant.founctionMap.get(position).getId();
							waitDialog = XinydUtils.createLoadingDialog(activity, XinydUtils.getWords("loading"));
							waitDialog.show();
							// Offline, the window still opens but with an emptied list, so the
							// list page shows its single placeholder row.
							if (!XinydUtils.isNetAvailable(activity)) {
								XinydToastUtil.showMessage(activity, XinydUtils.getWords("networkError"));
								waitDialog.dismiss();
								QandA.clear();
								showFeedbackWindow(QandA, functionImage.getDrawable());
								break;
							}
							try {
								// If the prefetch has not filled the list, it is fetched again and
								// the window opens from that callback; otherwise the prefetched
								// list is shown at once.
								if (QandA.size() == 0) {
									XinydUtils.getGameHelperQandA(Constant.founctionMap.get(position).getId(),
											new XinydUtils.GameFeedbackListener() {

												@Override
												public void onGameFeedback(List<List<String>> QA) {
													QandA.clear();
													QandA.addAll(QA);
													showFeedbackWindow(QandA, functionImage.getDrawable());
												}

											});

								} else {
									showFeedbackWindow(QandA, functionImage.getDrawable());
								}
								// Only a non-empty list updates the stored count that the red dot
								// is compared against, so after opening, the dot stays hidden
								// until the count changes.
								if (QandA.size() != 0) {
									editor.putInt(Constant.CURRENT_USER.getUserId() + "_"
											+ Constant.founctionMap.get(position).getId(), QandA.size());
									editor.commit();
								}
								waitDialog.dismiss();
							} catch (Exception e) {
								XinydUtils.logE(e.getMessage());
							}

							break;
						case 2:
							// An empty or missing link is handled inside showIntoForumWindow,
							// which then restores the button.
							String url = Constant.founctionMap.get(position).getLink_url();
							showIntoForumWindow(url);
							break;
						case 3:
							String gameDes = Constant.founctionMap.get(position).getGame_Des();
							String click_link_url = Constant.founctionMap.get(position).getClick_Link_Url();
							String show_Msg = Constant.founctionMap.get(position).getShow_Msg();
							String image_Url = Constant.founctionMap.get(position).getImage_Url();
							try {
								final String gameDes1 = gameDes;
								final String click_link_url1 = click_link_url;
								final String show_Msg1 = show_Msg;
								final String image_Url1 = image_Url;

								// Created on first use and reused for later shares; it only logs
								// whether the result succeeded.
								if (onFbPublishListener == null) {
									onFbPublishListener = new FacebookInterface.OnFbPublishListener() {
										@Override
										public void onComplete(XinydResponse response) {
											XinydUtils.logE("result: " + response.isSuccess());
										}
									};
								}

								// The first empty field among description, link, message and image
								// link is reported through the listener with code 381 and a
								// message naming it.
								if (gameDes1 == null || gameDes1.equals("")) {
									onFbPublishListener
											.onComplete(new XinydResponse(381, "des is null", null));
									XinydUtils.logE("des is null");
								} else if (click_link_url1 == null || click_link_url1.equals("")) {
									onFbPublishListener
											.onComplete(new XinydResponse(381, "link is null", null));
									XinydUtils.logE("link is null");
								} else if (show_Msg1 == null || show_Msg1.equals("")) {
									onFbPublishListener
											.onComplete(new XinydResponse(381, "msg is null", null));
									XinydUtils.logE("msg is null");
								} else if (image_Url1 == null || image_Url1.equals("")) {
									onFbPublishListener
											.onComplete(new XinydResponse(381, "img_link", null));
									XinydUtils.logE("img_link is null");
								}

								// The share call runs on a new thread rather than the UI thread.
								new Thread(new Runnable() {
									@Override
									public void run() {
										Xinyd.fbShare(activity, gameDes1, click_link_url1, show_Msg1, image_Url1,
												onFbPublishListener);
									}
								}).start();
							} catch (Exception e) {
								e.printStackTrace();
								Log.e("Error", "FBshareError");
								// If preparing the share throws, the button is put back on screen.
								enableTipsShowing = true;
								showView(hoverButton, hoverButtonParams);
							}

							break;
						case 4:
							List<HelperFounction.notice> notList = Constant.founctionMap.get(position).getNotList();
							String iconName = Constant.founctionMap.get(position).getIconName();
							int iconNameVersion = Constant.founctionMap.get(position).getIconVersion();
							showNoticeWindow(notList, iconName, iconNameVersion);
							break;
						case 5:
							String title = Constant.founctionMap.get(position).getName();
							// Round count comes from the entry's "ping_times" parameter, default
							// 10; "25" gives 25 rounds, while a non-numeric value leaves 10.
							int times = 10;
							String ping_times = Constant.founctionMap.get(position).getParams("ping_times");
							if (!TextUtils.isEmpty(ping_times)) {
								try {
									times = Integer.valueOf(ping_times);
								} catch (NumberFormatException e) {

								}
							}
							// From API 11 onward the task runs on a fresh cached thread pool, so
							// it runs beside other tasks instead of waiting on the default serial
							// executor.
							if (Build.VERSION.SDK_INT < 11) {
								new PingTask(title).execute(times);
							} else {
								new PingTask(title).executeOnExecutor(Executors.newCachedThreadPool(), times);
							}
							break;
						}

					} catch (Exception e) {
					}

				}
			});

			functionlaLayout.addView(functionImage);
			functionlaLayout.addView(ReddotImage);
			functionMain.addView(functionlaLayout);
			functionMain.addView(functionTextView);
			tipLine.addView(functionMain);
		}

		// The settings slot wraps its content with 5 dp side margins instead of a fixed 50 dp, and
		// always comes after the entries.
		LinearLayout functionSetting = new LinearLayout(activity);
		LayoutParams functionLp = new LayoutParams(LayoutParams.WRAP_CONTENT, XinydUtils.dip2px(activity, 60));
		functionLp.setMargins(XinydUtils.dip2px(activity, 5), XinydUtils.dip2px(activity, 10),
				XinydUtils.dip2px(activity, 5), XinydUtils.dip2px(activity, 10));
		functionSetting.setGravity(Gravity.CENTER_HORIZONTAL);
		functionSetting.setLayoutParams(functionLp);
		functionSetting.setOrientation(LinearLayout.VERTICAL);
		ImageView functionSettingImage = new ImageView(activity);
		LayoutParams functionSettingImageLp = new LayoutParams(XinydUtils.dip2px(activity, 30),
				XinydUtils.dip2px(activity, 30));
		functionSettingImageLp.gravity = Gravity.CENTER_HORIZONTAL;
		functionSettingImage.setLayoutParams(functionSettingImageLp);
		functionSettingImage.setBackgroundResource(
				activity.getResources().getIdentifier("setting", "drawable", Constant.resPackageName));
		TextView functionSettingTextView = new TextView(activity);
		LayoutParams functionSettingTextViewLp = new LayoutParams(XinydUtils.dip2px(activity, 40),
				XinydUtils.dip2px(activity, 20));
		functionSettingTextViewLp.gravity = Gravity.CENTER_HORIZONTAL;
		functionSettingTextView.setLayoutParams(functionSettingTextViewLp);
		functionSettingTextView.setGravity(Gravity.CENTER);
		functionSettingTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		functionSettingTextView.setText(XinydUtils.getWords("setting"));

		// Takes the button and strip down and opens the settings window in their place.
		functionSettingImage.setOnClickListener(new OnClickListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
				removeView(hoverButton);
				removeView(tips);
				showDeleteWindow();
			}
		});

		functionSetting.addView(functionSettingImage);
		functionSetting.addView(functionSettingTextView);
		tipLine.addView(functionSetting);
		hs.addView(tipLine);
		tipLineMain.addView(hs);
		return tipLineMain;
	}

	@SuppressWarnings("static-access")
	public void showFeedbackWindow(final List<List<String>> QandA, Drawable drawable) {
		try {
			if (Feedbackwindow != null) {
				Feedbackwindow = null;
			}
			Feedbackwindow = createFeedbackWindow(QandA, drawable);
			if (Feedbackparams == null) {
				Feedbackparams = new WindowManager.LayoutParams(XinydUtils.dip2px(activity, 280),
						WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
								| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
						PixelFormat.TRANSLUCENT);
				Feedbackparams.gravity = Gravity.CENTER;
			}
			currentView = Feedbackwindow;
			wm.addView(Feedbackwindow, Feedbackparams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a 280 x 260 dp panel: a 60 dp title row (the tapped icon's drawable, a title and a
	 * close button), a 40 dp tab row and a 160 dp pager. Page 0 is the submit form and page 1 the
	 * question/answer list, in that order in pagerViews. Any failure logs and returns null, and
	 * showFeedbackWindow's catch then handles the failed addView.
	 */
	private View createFeedbackWindow(final List<List<String>> QandA, Drawable drawable) {

		try {
			if (FeedbackFunctionWindow != null) {
				FeedbackFunctionWindow = null;
			}
			pagerViews = new ArrayList();
			pagerViews.add(showSubmitFeedback());
			pagerViews.add(listFeedbackInformation(QandA));

			// 帮助反馈主Layout
			FeedbackmainLayout = new LinearLayout(activity);
			LayoutParams FeedbackmainLayoutParams = new LayoutParams(XinydUtils.dip2px(activity, 280),
					XinydUtils.dip2px(activity, 260));
			FeedbackmainLayout.setLayoutParams(FeedbackmainLayoutParams);
			FeedbackmainLayout.setBackgroundColor(Color.argb(230, 64, 64, 64));
			FeedbackmainLayout.setOrientation(LinearLayout.VERTICAL);

			// 标题Layout
			titleLine = new LinearLayout(activity);
			LayoutParams titleLineLp = new LayoutParams(XinydUtils.dip2px(activity, 280),
					XinydUtils.dip2px(activity, 60));
			titleLine.setLayoutParams(titleLineLp);
			titleLine.setGravity(Gravity.CENTER_VERTICAL);
			titleLine.setOrientation(LinearLayout.HORIZONTAL);

			// 标志logo
			feedbackLogo = new ImageView(activity);
			LayoutParams feedbackLogoLp = new LayoutParams(XinydUtils.dip2px(activity, 30),
					XinydUtils.dip2px(activity, 30));
			feedbackLogoLp.setMargins(XinydUtils.dip2px(activity, 5), 0, 0, 0);
			feedbackLogo.setLayoutParams(feedbackLogoLp);
			feedbackLogo.setImageDrawable(drawable);

			// 支持反馈信息
			functionInfo = new TextView(activity);
			LayoutParams functionInfoLp = new LayoutParams(XinydUtils.dip2px(activity, 180),
					XinydUtils.dip2px(activity, 50));
			functionInfoLp.gravity = Gravity.CENTER_VERTICAL;
			functionInfoLp.setMargins(XinydUtils.dip2px(activity, 5), 0, 0, 0);
			functionInfo.setLayoutParams(functionInfoLp);
			functionInfo.setTextColor(Color.GRAY);
			functionInfo.setGravity(Gravity.CENTER_VERTICAL);
			functionInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			functionInfo.setText(XinydUtils.getWords("suggestion_feedback"));

			// 关闭窗口button
			closeDialog = new ImageButton(activity);
			LayoutParams closeDialogLp = new LayoutParams(XinydUtils.dip2px(activity, 25),
					XinydUtils.dip2px(activity, 25));
			closeDialogLp.setMargins(XinydUtils.dip2px(activity, 15), 0, XinydUtils.dip2px(activity, 5), 0);
			closeDialog.setLayoutParams(closeDialogLp);
			closeDialog.setBackgroundResource(
					activity.getResources().getIdentifier("helper_close", "drawable", Constant.resPackageName));
			// Closing removes the panel and puts the floating button back.
			closeDialog.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						removeView(Feedbackwindow);
						enableTipsShowing = true;
						showView(hoverButton, hoverButtonParams);
					} catch (Exception e) {
						XinydUtils.logE(e.getMessage());
					}
				}
			});

			// 标题索引

			functionLine = new LinearLayout(activity);
			LayoutParams functionLineLp = new LayoutParams(XinydUtils.dip2px(activity, 280),
					XinydUtils.dip2px(activity, 40));
			functionLine.setLayoutParams(functionLineLp);
			functionLine.setOrientation(LinearLayout.HORIZONTAL);

			// Tab 0 label; both labels are 140 dp, so the two fill the 280 dp row.
			notice = new TextView(activity);
			LayoutParams noticeLp = new LayoutParams(XinydUtils.dip2px(activity, 140),
					XinydUtils.dip2px(activity, 40));
			notice.setLayoutParams(noticeLp);
			notice.setGravity(Gravity.CENTER);
			notice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			notice.setText(XinydUtils.getWords("feedback_information"));
			notice.setOnClickListener(this);
			// This later setText overrides the one above, so tab 0 reads "send_feedback" while tab
			// 1 reads "feedback_information".
			notice.setText(XinydUtils.getWords("send_feedback"));
			notice.setTextColor(Color.GRAY);
			// Tab 0 starts highlighted because the pager opens on page 0.
			notice.setBackgroundColor(Color.WHITE);
			notice.setId(ViewID.inforMation);

			function = new TextView(activity);
			LayoutParams functionLp = new LayoutParams(XinydUtils.dip2px(activity, 140),
					XinydUtils.dip2px(activity, 40));
			function.setLayoutParams(functionLp);
			function.setGravity(Gravity.CENTER);
			function.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			function.setText(XinydUtils.getWords("feedback_information"));
			function.setId(ViewID.Founction);
			function.setTextColor(Color.GRAY);
			function.setOnClickListener(this);

			// 展示信息
			showPage = new FrameLayout(activity);
			LayoutParams showPageLp = new LayoutParams(XinydUtils.dip2px(activity, 280),
					XinydUtils.dip2px(activity, 160));
			showPage.setLayoutParams(showPageLp);
			showPage.setId(ViewID.ShowPage);

			// 展示信息ViewPager
			showViewPager = new ViewPager(activity);
			FrameLayout.LayoutParams showViewPagerpLayoutParams = new FrameLayout.LayoutParams(
					XinydUtils.dip2px(activity, 280), XinydUtils.dip2px(activity, 160));
			showViewPager.setLayoutParams(showViewPagerpLayoutParams);

			showViewPager.setAdapter(new showViewPagerAdapter());
			// Only page selection matters: the matching tab label gets a white background and the
			// other is cleared.
			showViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int position) {

				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@SuppressWarnings("deprecation")
				@Override
				public void onPageSelected(int position) {
					switch (position) {
					case 0:
						notice.setBackgroundDrawable(null);
						function.setBackgroundDrawable(null);
						notice.setBackgroundColor(Color.WHITE);
						break;
					case 1:
						notice.setBackgroundDrawable(null);
						function.setBackgroundDrawable(null);
						function.setBackgroundColor(Color.WHITE);
						break;
					}
				}
			});

			titleLine.addView(feedbackLogo);
			titleLine.addView(functionInfo);
			titleLine.addView(closeDialog);
			functionLine.addView(notice);
			functionLine.addView(function);
			showPage.addView(showViewPager);
			FeedbackmainLayout.addView(titleLine);
			FeedbackmainLayout.addView(functionLine);
			FeedbackmainLayout.addView(showPage);
			FeedbackFunctionWindow = FeedbackmainLayout;
			return FeedbackFunctionWindow;
		} catch (Exception e) {
			XinydUtils.logE("create feedbackwindow failed." + e.getMessage());
			return null;
		}
	}

	/**
	 * The 160 dp page splits its height by weight between the text field (3 parts) and the send
	 * button (1 part), about 120 dp and 40 dp, under a 30 dp top margin.
	 */
	private View showSubmitFeedback() {
		showFeedbackFunctionmain = new LinearLayout(activity);
		LayoutParams showFeedbackFunctionmainLp = new LayoutParams(XinydUtils.dip2px(activity, 280),
				XinydUtils.dip2px(activity, 160));
		showFeedbackFunctionmainLp.setMargins(0, XinydUtils.dip2px(activity, 30), 0, 0);
		showFeedbackFunctionmain.setLayoutParams(showFeedbackFunctionmainLp);
		showFeedbackFunctionmain.setBackgroundColor(Color.WHITE);
		showFeedbackFunctionmain.setOrientation(LinearLayout.VERTICAL);

		final EditText showFeedbackEditText = new EditText(activity);
		LayoutParams showFeedbackEditTextLp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		showFeedbackEditTextLp.weight = 3;
		showFeedbackEditText.setLayoutParams(showFeedbackEditTextLp);
		showFeedbackEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		showFeedbackEditText.setBackgroundDrawable(null);
		showFeedbackEditText.setHint(XinydUtils.getWords("input_feedback"));
		Button showFeedbackButton = new Button(activity);
		LayoutParams showFeedbackButtonLp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		showFeedbackButtonLp.weight = 1;
		showFeedbackButtonLp.gravity = Gravity.CENTER;
		showFeedbackButton.setLayoutParams(showFeedbackButtonLp);
		showFeedbackButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		showFeedbackButton.setText(XinydUtils.getWords("send"));
		showFeedbackButton.setBackgroundDrawable(activity.getResources().getDrawable(
				activity.getResources().getIdentifier("fast_login", "drawable", Constant.resPackageName)));
		showFeedbackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A loading dialog is built on every tap, but it is only shown once the input
				// passes the checks below.
				waitDialog = XinydUtils.createLoadingDialog(activity, XinydUtils.getWords("loading"));

				// Input must be non-empty and at least 10 characters; "too slow" has 8 and is
				// rejected with the "too short" message.
				if (showFeedbackEditText.getText().toString().isEmpty()) {
					XinydToastUtil.showMessage(activity, XinydUtils.getWords("content_cannot_be_empty"));
				} else if (showFeedbackEditText.getText().toString().length() < 10) {
					XinydToastUtil.showMessage(activity, XinydUtils.getWords("input_is_too_short"));
				} else {
					waitDialog.show();
					if (!XinydUtils.isNetAvailable(activity)) {
						XinydToastUtil.showMessage(activity, XinydUtils.getWords("networkError"));
						waitDialog.dismiss();
					} else {
						// The request runs on a new thread; its success branch uses runOnUiThread
						// to update the dialog and text field.
						new Thread(new Runnable() {
							@Override
							public void run() {
								// Sent fields are the user id, the chosen entry id, the question
								// text, the current time in epoch seconds, the server id and the
								// player id.
								HashMap<String, String> params = new HashMap<String, String>();
								params.put("uid", Constant.CURRENT_USER.getUserId());
								params.put("id", String.valueOf(freedbackid));
								params.put("question", showFeedbackEditText.getText().toString());
								params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
								params.put("server_id", Constant.CURRENT_SERVER);
								params.put("player_id", currentPlayerID);
								try {
									String result = XinydUtils.makeRequest(Constant.platformURL, params,
											XinydMid.mid("send_question_to_official_website"));
									// An error_code of 0 means the question was accepted; the
									// success branch clears the field and dismisses the dialog on
									// the UI thread.
									int error_code = new JSONObject(result).getInt("error_code");
									if (error_code == 0) {
										activity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												XinydToastUtil.showMessage(activity,
														XinydUtils.getWords("waiting_for_the_background"));
												showFeedbackEditText.setText("");
												waitDialog.dismiss();
											}
										});
									} else {
										XinydToastUtil.showMessage(activity,
												XinydUtils.getWords("failer_try_again"));
										waitDialog.dismiss();
									}
								} catch (IOException e) {
									e.printStackTrace();
									XinydToastUtil.showMessage(activity, XinydUtils.getWords("failer_try_again"));
									waitDialog.dismiss();
								} catch (JSONException e) {
									XinydToastUtil.showMessage(activity, XinydUtils.getWords("failer_try_again"));
									waitDialog.dismiss();
								}

							}
						}).start();
					}
				}
			}
		});
		showFeedbackFunctionmain.addView(showFeedbackEditText);
		showFeedbackFunctionmain.addView(showFeedbackButton);
		showSubmitFeedbackView = showFeedbackFunctionmain;
		return showSubmitFeedbackView;

	}

	/**
	 * Serves the two pages in pagerViews; each page view is also the key object the pager stores,
	 * so isViewFromObject compares by identity.
	 */
	public class showViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pagerViews != null ? pagerViews.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pagerViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pagerViews.get(position));

			return pagerViews.get(position);
		}
	}

	/**
	 * 显示反馈信息
	 */
	private View listFeedbackInformation(List<List<String>> QandA) {
		// Builds the 280 x 160 dp list page backed by listVIewAdapter over the given list; the
		// transparent selector and cache colour hint keep rows from being tinted when touched or
		// scrolled.
		if (listFeedbackBoardView != null) {
			listFeedbackBoardView = null;
		}
		noticeFeedbackBoard = new LinearLayout(activity);
		LayoutParams noticeBoardLp = new LayoutParams(XinydUtils.dip2px(activity, 280),
				XinydUtils.dip2px(activity, 160));
		noticeFeedbackBoard.setLayoutParams(noticeBoardLp);
		noticeFeedbackBoard.setBackgroundColor(Color.WHITE);
		noticeFeedbackBoard.setOrientation(LinearLayout.VERTICAL);

		// 帮助反馈信息展示
		ListView noticeFeedbackList = new ListView(activity);
		LayoutParams noticeFeedbackListLp = new LayoutParams(XinydUtils.dip2px(activity, 280),
				XinydUtils.dip2px(activity, 160));
		noticeFeedbackList.setLayoutParams(noticeFeedbackListLp);
		noticeFeedbackList.setCacheColorHint(Color.argb(0, 0, 0, 0));
		noticeFeedbackList.setOnItemClickListener(null);
		noticeFeedbackList.setSelector(new ColorDrawable(Color.TRANSPARENT));
		Adapter = new listVIewAdapter(QandA);
		noticeFeedbackList.setAdapter(Adapter);
		noticeFeedbackBoard.addView(noticeFeedbackList);
		listFeedbackBoardView = noticeFeedbackBoard;
		return listFeedbackBoardView;
	}

	/**
	 * Each element of QandA is expected to hold the question at index 0 and the answer at index 1.
	 */
	public class listVIewAdapter extends BaseAdapter {
		public List<List<String>> QandA;

		public listVIewAdapter(List<List<String>> QandA) {
			this.QandA = QandA;
		}

		public int getCount() {
			// An empty list still reports one row so the placeholder text can be shown.
			return QandA.size() == 0 ? 1 : QandA.size();
		}

		public Object getItem(int position) {
			return QandA.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses a row only when it carries a ViewHolder tag; a new row is a vertical layout with
		 * a question and an answer text, both in orange and sharing one layout-params object.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null || convertView.getTag() == null) {
				LinearLayout listmain = new LinearLayout(activity);
				listmain.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				listmain.setOrientation(LinearLayout.VERTICAL);
				
				ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				
				TextView question = new TextView(activity);
				question.setLayoutParams(params);
				question.setTextColor(Color.rgb(255, 135, 2));
				question.setTextSize(15);
				question.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				TextView answer = new TextView(activity);
				answer.setLayoutParams(params);
				answer.setTextColor(Color.rgb(255, 135, 2));
				answer.setTextSize(15);
				answer.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

				listmain.addView(question);
				listmain.addView(answer);

				convertView = listmain;
				viewHolder = new ViewHolder(question, answer);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The placeholder row uses 20 dp text and hides the answer; the other branch resets
			// visibility and size because a recycled row may have been the placeholder.
			if (QandA.size() == 0) {
				viewHolder.question.setText(XinydUtils.getWords("temporarily_no_reply_message"));
				viewHolder.question.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				viewHolder.answer.setVisibility(View.GONE);
			} else {
				viewHolder.question.setVisibility(View.VISIBLE);
				viewHolder.answer.setVisibility(View.VISIBLE);
				viewHolder.question.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				viewHolder.answer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				viewHolder.question.setText("Q: " + QandA.get(position).get(0));
				viewHolder.answer.setText("A: " + QandA.get(position).get(1));
			}
			return convertView;
		}

		private class ViewHolder {
			private TextView question = null;
			private TextView answer = null;

			public ViewHolder(TextView question, TextView answer) {
				this.question = question;
				this.answer = answer;
			}
		}
	}

	/**
	 * Ids 0 and 1 route the tab clicks in onClick; 3 tags the pager frame and 0x2001 the notice
	 * picture panel.
	 */
	public class ViewID {
		public static final int inforMation = 0;
		public static final int Founction = 1;
		public static final int ShowPage = 3;
		public static final int ID_FRAGMENT_PARENT_LAYOUT = 0x2001;

	}

	/**
	 * An empty or null link shows the network error message and restores the button; otherwise a
	 * centred, content-sized panel is added and recorded in currentView.
	 */
	public void showIntoForumWindow(String url) {
		try {
			if (url == null || url.equals("")) {
				XinydToastUtil.showMessage(activity, XinydUtils.getWords("networkError"));
				enableTipsShowing = true;
				showView(hoverButton, hoverButtonParams);
			} else {
				View window = createForumWindow(url);
				final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
						WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
								| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
						PixelFormat.TRANSLUCENT);
				params.gravity = Gravity.CENTER;
				currentView = window;
				wm.addView(window, params);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sizes everything from the display in pixels: the panel is 80% of width and height, the
	 * control bar 10% of height and the web area 70%, with square back and close buttons 8% of
	 * height. JavaScript is turned on and pages load at overview width so wide pages fit.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public View createForumWindow(String url) {
		if (forumWindow != null) {
			forumWindow = null;
		}
		
		DisplayMetrics dm = new DisplayMetrics();
		dm = activity.getResources().getDisplayMetrics();
		final int machineX = dm.widthPixels;
		final int machineY = dm.heightPixels;

		// 总Layout
		LinearLayout lineMain = new LinearLayout(activity);
		LayoutParams lineMainLp = new LayoutParams((int) (machineX * 0.8), (int) (machineY * 0.8));
		lineMain.setLayoutParams(lineMainLp);
		lineMain.setOrientation(LinearLayout.VERTICAL);
		lineMain.setPadding(XinydUtils.dip2px(activity, 2), XinydUtils.dip2px(activity, 2),
				XinydUtils.dip2px(activity, 2), XinydUtils.dip2px(activity, 2));
		lineMain.setBackgroundColor(Color.BLACK);

		// 网络界面控制
		LinearLayout control = new LinearLayout(activity);
		LayoutParams controlLp = new LayoutParams((int) (machineX * 0.8), (int) (machineY * 0.1));
		control.setLayoutParams(controlLp);
		control.setBackgroundColor(Color.rgb(64, 64, 64));
		control.setOrientation(LinearLayout.HORIZONTAL);

		final ImageButton backWeb = new ImageButton(activity);
		LayoutParams backWebLp = new LayoutParams((int) (machineY * 0.08), (int) (machineY * 0.08));
		backWebLp.setMargins(0 + XinydUtils.dip2px(activity, 10), (int) (machineY * 0.01), 0, 0);
		backWeb.setLayoutParams(backWebLp);
		backWeb.setBackgroundDrawable(
				activity.getResources().getDrawable(activity.getResources().getIdentifier("back", "drawable", Constant.resPackageName)));

		ImageButton closeWeb = new ImageButton(activity);
		LayoutParams closeWebLp = new LayoutParams((int) (machineY * 0.08), (int) (machineY * 0.08));
		// The close button's left margin pushes it to the far end: on a 1920 x 1080 screen at
		// density 3, width 1536 and buttons 86 px, the margin is 1536 - 60 - 172 = 1304, leaving
		// 30 px (10 dp) on the right after 30 + 86 + 1304 + 86.
		closeWebLp.setMargins((int) (machineX * 0.8) - XinydUtils.dip2px(activity, 10) * 2
				- (int) (machineY * 0.08) * 2, (int) (machineY * 0.01), 0, 0);
		closeWeb.setLayoutParams(closeWebLp);
		closeWeb.setBackgroundDrawable(activity.getResources()
				.getDrawable(activity.getResources().getIdentifier("helper_close", "drawable", Constant.resPackageName)));

		control.addView(backWeb);
		control.addView(closeWeb);

		// 网页Layout
		LinearLayout webPage = new LinearLayout(activity);
		LayoutParams webPageLp = new LayoutParams((int) (machineX * 0.8), (int) (machineY * 0.7));
		webPage.setLayoutParams(webPageLp);
		final ProgressBar progressbar = new ProgressBar(activity, null,
				android.R.attr.progressBarStyleHorizontal);
		LayoutParams progressbarLp = new LayoutParams((int) (machineX * 0.8), XinydUtils.dip2px(activity, 5));
		progressbar.setLayoutParams(progressbarLp);
		progressbar.setIndeterminate(false);
		progressbar.setMax(100);
		final WebView webView = new WebView(activity);
		LayoutParams webViewLp = new LayoutParams((int) (machineX * 0.8), (int) (machineY * 0.7));
		webView.setLayoutParams(webViewLp);
		webPage.addView(progressbar);
		webPage.addView(webView);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The bar follows load progress and is hidden at 100; link clicks and back
				// navigation make it visible again.
				if (newProgress == 100) {
					progressbar.setVisibility(View.GONE);
				} else {
					progressbar.setProgress(newProgress);
				}
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView wView, String url) {
				progressbar.setVisibility(View.VISIBLE);
				// Returning false lets the WebView load the clicked link itself instead of handing
				// it to another app.
				return false;
			}

		});
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.loadUrl(url);
		backWeb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back only acts when the page has history; otherwise the tap does nothing.
				if (webView.canGoBack()) {
					webView.goBack();
					progressbar.setVisibility(View.VISIBLE);
				}
			}
		});
		closeWeb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing removes the stored forumWindow, the view built most recently, and
				// re-adds the button.
				enableTipsShowing = true;
				removeView(forumWindow);
				showView(hoverButton, hoverButtonParams);
			}
		});
		lineMain.addView(control);
		lineMain.addView(webPage);
		this.forumWindow = lineMain;
		return this.forumWindow;
	}

	/**
	 * Settings panel shown centred, sized by its content and recorded in currentView.
	 */
	public void showDeleteWindow() {
		try {
			View window = createDeleteWindow();
			final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					PixelFormat.TRANSLUCENT);
			params.gravity = Gravity.CENTER;
			currentView = window;
			wm.addView(window, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Built once and cached, so later calls return the same view with the same toggle and
	 * listeners. It holds a title row and one line with a "suspended button" toggle that starts
	 * checked.
	 */
	public View createDeleteWindow() {
		if (this.deleteWindow != null) {
			return this.deleteWindow;
		}

		// 总的Layout
		LinearLayout lineMain = new LinearLayout(activity);
		LayoutParams lineMainLp = new LayoutParams(XinydUtils.dip2px(activity, 280),
				XinydUtils.dip2px(activity, 140));
		lineMain.setLayoutParams(lineMainLp);
		lineMain.setOrientation(LinearLayout.VERTICAL);

		// 标题Lineare
		LinearLayout titleLine = new LinearLayout(activity);
		LayoutParams titleLineLp = new LayoutParams(XinydUtils.dip2px(activity, 280),
				XinydUtils.dip2px(activity, 60));
		titleLine.setLayoutParams(titleLineLp);
		titleLine.setGravity(Gravity.CENTER_VERTICAL);
		titleLine.setBackgroundColor(Color.rgb(64, 64, 64));
		titleLine.setOrientation(LinearLayout.HORIZONTAL);

		ImageView logoImg = new ImageView(activity);
		LayoutParams logoImgLp = new LayoutParams(XinydUtils.dip2px(activity, 30),
				XinydUtils.dip2px(activity, 30));
		logoImgLp.setMargins(XinydUtils.dip2px(activity, 5), 0, 0, 0);
		logoImg.setLayoutParams(logoImgLp);
		logoImg.setBackgroundResource(
				activity.getResources().getIdentifier("setting", "drawable", Constant.resPackageName));

		TextView message = new TextView(activity);
		LayoutParams messageLp = new LayoutParams(XinydUtils.dip2px(activity, 170),
				XinydUtils.dip2px(activity, 60));
		messageLp.setMargins(XinydUtils.dip2px(activity, 5), 0, 0, 0);
		message.setLayoutParams(messageLp);
		message.setTextColor(Color.GRAY);
		message.setTextSize(20);
		message.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		message.setText(XinydUtils.getWords("hoverbutton_setting"));

		finishSetting = new ImageButton(activity);
		LayoutParams finishSettingLp = new LayoutParams(XinydUtils.dip2px(activity, 30),
				XinydUtils.dip2px(activity, 30));
		finishSettingLp.setMargins(XinydUtils.dip2px(activity, 20), 0, XinydUtils.dip2px(activity, 5), 0);
		finishSetting.setLayoutParams(finishSettingLp);
		finishSetting.setBackgroundResource(
				activity.getResources().getIdentifier("helper_close", "drawable", Constant.resPackageName));

		titleLine.addView(logoImg);
		titleLine.addView(message);
		titleLine.addView(finishSetting);

		// 设置Line
		LinearLayout settingsLine = new LinearLayout(activity);
		LayoutParams settingsLineLp = new LayoutParams(XinydUtils.dip2px(activity, 280),
				XinydUtils.dip2px(activity, 60));
		settingsLine.setLayoutParams(settingsLineLp);
		settingsLine.setOrientation(LinearLayout.VERTICAL);
		settingsLine.setBackgroundColor(Color.LTGRAY);
		LinearLayout setting1 = new LinearLayout(activity);
		LayoutParams setting1Lp = new LayoutParams(XinydUtils.dip2px(activity, 260),
				XinydUtils.dip2px(activity, 40));
		setting1Lp.setMargins(XinydUtils.dip2px(activity, 10), XinydUtils.dip2px(activity, 10), 0, 0);
		setting1.setLayoutParams(setting1Lp);
		setting1.setOrientation(LinearLayout.HORIZONTAL);

		TextView setting1Des = new TextView(activity);
		LayoutParams setting1DesLp = new LayoutParams(XinydUtils.dip2px(activity, 170),
				XinydUtils.dip2px(activity, 40));
		setting1DesLp.setMargins(XinydUtils.dip2px(activity, 10), 0, 0, 0);
		setting1Des.setLayoutParams(setting1DesLp);
		setting1Des.setText(XinydUtils.getWords("open_the_suspended_button"));
		setting1Des.setTextSize(20);
		setting1Des.setTextColor(Color.BLACK);
		setting1Des.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		final ToggleButton setting1Btn = new ToggleButton(activity);
		LayoutParams setting1BtnLp = new LayoutParams(XinydUtils.dip2px(activity, 70),
				XinydUtils.dip2px(activity, 30));
		setting1BtnLp.setMargins(XinydUtils.dip2px(activity, 10), 0, 0, XinydUtils.dip2px(activity, 5));
		setting1Btn.setLayoutParams(setting1BtnLp);
		setting1Btn.setTextOn("");
		setting1Btn.setTextOff("");
		setting1Btn.setChecked(true);
		setting1Btn.setBackgroundResource(
				activity.getResources().getIdentifier("toggle_selector", "drawable", Constant.resPackageName));

		setting1.addView(setting1Des);
		setting1.addView(setting1Btn);

		setting1Btn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked == true) {
					setting1Btn.setChecked(true);
				} else {
					setting1Btn.setChecked(false);
				}

			}
		});

		finishSetting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With the toggle on, closing restores the button. With it off, the toggle is set
				// back to on and the panel closes without re-adding the button, which stays hidden
				// until something calls showView again, such as onActivityResume or closing
				// another panel.
				if (setting1Btn.isChecked()) {
					enableTipsShowing = true;
					removeView(deleteWindow);
					showView(hoverButton, hoverButtonParams);
				} else {
					setting1Btn.setChecked(true);
					removeView(deleteWindow);
				}

			}
		});

		settingsLine.addView(setting1);

		lineMain.addView(titleLine);

		lineMain.addView(settingsLine);

		this.deleteWindow = lineMain;
		return this.deleteWindow;
	}

	/**
	 * Adds a newly built notice window centred on screen and records it in currentView; any
	 * failure is only printed.
	 */
	public void showNoticeWindow(List<HelperFounction.notice> noticeList, String iconName, int iconNameVersion) {
		try {

			View window = createNoticeWindow(noticeList, iconName, iconNameVersion);
			final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					PixelFormat.TRANSLUCENT);
			params.gravity = Gravity.CENTER;
			currentView = window;
			wm.addView(window, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The notice window has a name list on the left (20% of the width) and the selected picture on
	 * the right (60%), above a "don't show again" checkbox that writes the isShowHint preference.
	 * The first notice, if there is one, is shown initially.
	 */
	public View createNoticeWindow(List<HelperFounction.notice> notList, String iconName, int iconNameVersion) {
		// The title text is 80% of the width minus 110 dp, room for the 40 dp logo with its
		// margin, the 5 dp text margin and the 50 dp close button with its margins (95 dp
		// together).
		if (this.noticeWindow != null) {
			this.noticeWindow = null;
		}

		DisplayMetrics dm = new DisplayMetrics();
		dm = activity.getResources().getDisplayMetrics();
		final int machineX = dm.widthPixels;
		final int machineY = dm.heightPixels;

		// 总的Layout
		LinearLayout lineMain = new LinearLayout(activity);
		LayoutParams lineMainLp = new LayoutParams((int) (machineX * 0.8), (int) (machineY * 0.8));
		lineMain.setLayoutParams(lineMainLp);
		lineMain.setOrientation(LinearLayout.VERTICAL);
		lineMain.setBackgroundColor(Color.BLACK);
		lineMain.setPadding(XinydUtils.dip2px(activity, 2), XinydUtils.dip2px(activity, 2),
				XinydUtils.dip2px(activity, 2), XinydUtils.dip2px(activity, 2));

		// 标题Lineare
		LinearLayout titleLine = new LinearLayout(activity);
		LayoutParams titleLineLp = new LayoutParams((int) (machineX * 0.8), XinydUtils.dip2px(activity, 60));
		titleLine.setLayoutParams(titleLineLp);
		titleLine.setGravity(Gravity.CENTER_VERTICAL);
		titleLine.setBackgroundColor(Color.rgb(64, 64, 64));
		titleLine.setOrientation(LinearLayout.HORIZONTAL);

		ImageView logo = new ImageView(activity);
		LayoutParams logoLp = new LayoutParams(XinydUtils.dip2px(activity, 30), XinydUtils.dip2px(activity, 30));
		logoLp.setMargins(XinydUtils.dip2px(activity, 10), 0, 0, 0);
		logo.setLayoutParams(logoLp);
		setViewdrawable(logo, iconName, iconNameVersion);

		TextView message = new TextView(activity);
		LayoutParams messageLp = new LayoutParams((int) (machineX * 0.8) - XinydUtils.dip2px(activity, 110),
				XinydUtils.dip2px(activity, 60));
		messageLp.setMargins(XinydUtils.dip2px(activity, 5), 0, 0, 0);
		message.setLayoutParams(messageLp);
		message.setTextColor(Color.GRAY);
		message.setTextSize(20);
		message.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		message.setText(XinydUtils.getWords("announcement"));

		closeNotice = new ImageButton(activity);
		LayoutParams closeNoticeLp = new LayoutParams(XinydUtils.dip2px(activity, 30),
				XinydUtils.dip2px(activity, 30));
		closeNoticeLp.setMargins(XinydUtils.dip2px(activity, 15), 0, XinydUtils.dip2px(activity, 5), 0);
		closeNotice.setLayoutParams(closeNoticeLp);
		closeNotice.setBackgroundResource(
				activity.getResources().getIdentifier("helper_close", "drawable", Constant.resPackageName));
		closeNotice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Closing the notice window puts the floating button back, including the first
				// time it appears after showButton.
				removeView(noticeWindow);
				enableTipsShowing = true;
				showView(hoverButton, hoverButtonParams);
			}
		});

		titleLine.addView(logo);
		titleLine.addView(message);
		titleLine.addView(closeNotice);

		LinearLayout noticeLine = new LinearLayout(activity);
		LayoutParams noticeLineLp = new LayoutParams((int) (machineX * 0.8), (int) (machineY * 0.5));
		noticeLine.setOrientation(LinearLayout.HORIZONTAL);
		noticeLine.setLayoutParams(noticeLineLp);
		final List<String> noticeName = new ArrayList<String>();
		final List<String> noticePictureName = new ArrayList<String>();
		final List<Integer> pictureVersion = new ArrayList<Integer>();
		// Three parallel lists built by index, so row position n in the list matches picture n and
		// version n.
		for (int i = 0; i < notList.size(); i++) {
			noticeName.add(notList.get(i).getName());
			noticePictureName.add(notList.get(i).getPictureName());
			pictureVersion.add(notList.get(i).getPictureVersion());
		}
		final ListView noticeSelect = new ListView(activity);
		LayoutParams noticeSelectLp = new LayoutParams((int) (machineX * 0.2), (int) (machineY * 0.5));
		noticeSelect.setLayoutParams(noticeSelectLp);
		noticeSelect.setBackgroundColor(Color.rgb(85, 85, 85));
		noticeSelect.setCacheColorHint(0);
		BaseAdapter noticeListAdapter1 = new noticeListAdapter(noticeName);
		noticeSelect.setPadding(XinydUtils.dip2px(activity, 2), 0, 0, 0);
		noticeSelect.setAdapter(noticeListAdapter1);
		noticeSelect.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		LinearLayout noticeshow = new LinearLayout(activity);
		LayoutParams noticeshowLp = new LayoutParams((int) (machineX * 0.6), (int) (machineY * 0.5));
		noticeshow.setLayoutParams(noticeshowLp);
		noticeshow.setGravity(Gravity.CENTER);
		noticeshow.setId(ViewID.ID_FRAGMENT_PARENT_LAYOUT);
		noticeshow.setPadding(0, 0, XinydUtils.dip2px(activity, 2), 0);
		noticeshow.setBackgroundColor(Color.rgb(187, 187, 187));

		announcementImageView = new ImageView(activity);
		LayoutParams announcementImageViewlp = new LayoutParams((int) (machineX * 0.6) - XinydUtils.dip2px(activity, 20),
				LayoutParams.MATCH_PARENT);
		announcementImageViewlp.setMargins(XinydUtils.dip2px(activity, 10), 0, XinydUtils.dip2px(activity, 10), 0);
		announcementImageView.setLayoutParams(announcementImageViewlp);
		announcementImageView.setScaleType(ImageView.ScaleType.FIT_XY);

		// Switches the highlight from the previous row to the tapped one, stores its index so
		// getView keeps the highlight when rows are redrawn, and loads that notice's picture.
		noticeSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (lastSelectedNotice != null) {
					lastSelectedNotice.setBackgroundColor(Color.rgb(64, 64, 64));
				}
				lastSelectedNotice = view;
				lastSelectedNotice.setBackgroundColor(Color.rgb(187, 187, 187));
				currentItem = position;
				setViewdrawable(announcementImageView, noticePictureName.get(position),
						pictureVersion.get(position).intValue());
			}

		});

		// With no notices the picture area stays empty.
		if (!noticePictureName.isEmpty()) {
			setViewdrawable(announcementImageView, noticePictureName.get(0), pictureVersion.get(0));
		}
		noticeshow.addView(announcementImageView);
		noticeLine.addView(noticeSelect);
		noticeLine.addView(noticeshow);

		LinearLayout hintLine = new LinearLayout(activity);
		LayoutParams hintLineLp = new LayoutParams((int) (machineX * 0.8), LayoutParams.WRAP_CONTENT);
		hintLine.setLayoutParams(hintLineLp);
		hintLine.setOrientation(LinearLayout.HORIZONTAL);
		hintLine.setBackgroundColor(Color.rgb(221, 221, 221));

		hint = new CheckBox(activity);
		LayoutParams hintLp = new LayoutParams((int) (machineX * 0.8), LayoutParams.WRAP_CONTENT);
		hint.setLayoutParams(hintLp);
		hint.setId(0);
		hint.setText(XinydUtils.getWords("no_longer_prompt_this_announcement"));
		hint.setTextSize(15);
		hint.setTextColor(Color.BLACK);
		// The checkbox shows the stored preference inverted: checked means "do not show again", so
		// it is checked when isShowHint is false.
		isShowHint = preferences.getBoolean("isShowHint", true);
		if (!isShowHint) {
			hint.setChecked(true);
		} else {
			hint.setChecked(false);
		}
		hint.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each change is committed at once; showButton's handler reads it on the next
				// start to decide whether to close the window straight away.
				if (isChecked == true) {
					editor.putBoolean("isShowHint", false);
					editor.commit();
				} else {
					editor.putBoolean("isShowHint", true);
					editor.commit();
				}
			}
		});
		hintLine.addView(hint);

		lineMain.addView(titleLine);
		lineMain.addView(noticeLine);
		lineMain.addView(hintLine);

		this.noticeWindow = lineMain;
		return this.noticeWindow;
	}

	/**
	 * List of notice names for the left column; the screen size is read once in the constructor to
	 * size rows.
	 */
	public class noticeListAdapter extends BaseAdapter {
		public List<String> noticeName;
		int machineX, machineY;

		public noticeListAdapter(List<String> noticeName) {
			this.noticeName = noticeName;
			DisplayMetrics dm = new DisplayMetrics();
			dm = activity.getResources().getDisplayMetrics();
			machineX = dm.widthPixels;
			machineY = dm.heightPixels;
		}

		public int getCount() {
			// Null or empty names still give one row, which getView fills with the placeholder
			// text.
			return noticeName != null && noticeName.size() != 0 ? noticeName.size() : 1;
		}

		public Object getItem(int position) {
			return noticeName.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new TextView is made for every row instead of reusing convertView; rows are 20% of
			// screen width and at least 10% of its height, and the one at currentItem is lightened
			// and recorded in lastSelectedNotice.
			noticeNameTxt = new TextView(activity);
			noticeNameTxt.setLayoutParams(new AbsListView.LayoutParams((int) (machineX * 0.2), LayoutParams.WRAP_CONTENT));
			noticeNameTxt.setMinHeight((int) (machineY * 0.1));
			noticeNameTxt.setTextColor(Color.BLACK);
			noticeNameTxt.setTextSize(20);
			noticeNameTxt.setGravity(Gravity.CENTER);
				convertView = (View) noticeNameTxt;
				if (position == currentItem) {
					lastSelectedNotice = convertView;
					convertView.setBackgroundColor(Color.rgb(187, 187, 187));
				} else {
					convertView.setBackgroundColor(Color.rgb(64, 64, 64));
				}
				convertView.setId(position);
			// An empty list gives the single placeholder row with larger text and logs the same
			// text.
			if (noticeName.size() == 0) {
				noticeNameTxt.setText(XinydUtils.getWords("temporarily_no_reply_message"));
				XinydUtils.logE(XinydUtils.getWords("temporarily_no_reply_message"));
				noticeNameTxt.setTextSize(25);
			} else {
				noticeNameTxt.setVisibility(View.VISIBLE);
				noticeNameTxt.setText(noticeName.get(position));
			}
			return convertView;
		}
	}

	/**
	 * Shows a horizontal progress dialog while it asks the server for the game server's address
	 * and port, pings it the requested number of rounds and judges the result. It returns true
	 * only when no ping was lost and the average delay is at most 500 ms; otherwise, after a
	 * successful server lookup, it reports the loss ratio and average to the server and returns
	 * false.
	 */
	@SuppressLint("NewApi")
	private class PingTask extends AsyncTask<Integer, Integer, Boolean> {
		ProgressDialog pd = null;

		boolean breakFlag = false;

		@SuppressWarnings("deprecation")
		@SuppressLint({ "NewApi", "InlinedApi" })
		public PingTask(String title) {
			if (Build.VERSION.SDK_INT < 11) {
				pd = new ProgressDialog(activity);
			} else {
				// From API 11 the dialog uses the light Holo theme; older versions use the default
				// constructor.
				pd = new ProgressDialog(activity, ProgressDialog.THEME_HOLO_LIGHT);
			}
			breakFlag = false;
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setMax(100);
			pd.setProgress(0);
			pd.setTitle(title);
			pd.setMessage(XinydUtils.getWords("loading"));
			// The cancel button only raises breakFlag; the loop checks it after each round, so the
			// round in progress finishes first. Pressing it also closes the dialog, as alert
			// dialog buttons do, which fires the dismiss listener below.
			pd.setButton(DialogInterface.BUTTON_POSITIVE, XinydUtils.getWords("cancel"),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							breakFlag = true;
						}
					});
			// However the dialog closes, the floating button is put back on screen.
			pd.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					enableTipsShowing = true;
					showView(hoverButton, hoverButtonParams);

				}
			});
		}

		@Override
		protected void onPreExecute() {
			if (pd != null && !pd.isShowing()) {
				pd.show();
			}
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Progress arrives as a single percentage from publishProgress.
			if (pd != null && values != null && values.length == 1) {
				pd.setProgress(values[0]);
			}
			super.onProgressUpdate(values);
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("server_id", Constant.CURRENT_SERVER);
			int times = 10;
			// The round count passed to execute replaces the default of 10; with no argument, 10
			// rounds run.
			if (params != null && params.length == 1) {
				times = params[0];
			}
			String ipAddress, port;
			try {
				String res = XinydUtils.makeRequest(Constant.platformURL, map,
						XinydMid.mid("get_game_server_ip_and_port"));
				JSONObject json = new JSONObject(res);
				// A non-zero error_code or a failed request ends the task with false before any
				// ping is sent.
				if (json.getInt("error_code") != 0) {
					return false;
				}

				ipAddress = json.optString("server_ip");
				port = json.optString("server_port");
			} catch (IOException | JSONException e) {
				e.printStackTrace();
				return false;
			}
			// A missing address or port, or a round count below 1, ends the test without pinging.
			if (TextUtils.isEmpty(ipAddress) || TextUtils.isEmpty(port) || times < 1) {
				return false;
			}

			ArrayList<Long> results = new ArrayList<Long>();
			for (int i = 0; i < times; i++) {
				try {
					// Each round adds its returned delays to results; a value of -1 is counted as
					// lost below.
					ArrayList<Long> temp = Ping.ping(ipAddress, port);
					results.addAll(temp);
					// Progress is the share of rounds done: with 10 rounds, round 3 reports 30;
					// with 3 rounds, 33, 66 and 100.
					publishProgress((i + 1) * 100 / times);
				} catch (InterruptedException | IOException e) {
					e.printStackTrace();
					// A failing round stops the loop, but the delays gathered so far are still
					// judged.
					break;
				}

				if (breakFlag) {
					break;
				}
			}

			if (results == null || results.size() == 0) {
				return false;
			}
			long delays = 0;
			int failedCount = 0;
			int totalCount = results.size();
			// Example: results 40, -1, 60, 80 give failedCount 1 and delays 180, so the average is
			// 180 / 3 = 60 ms; the one loss makes the result "1/4" with average 60, reported to
			// the server.
			for (int i = 0; i < totalCount; i++) {
				long delay = results.get(i);
				if (delay == -1) {
					failedCount++;
				} else {
					delays += delay;
				}
			}
			// When every ping is lost, the average is reported as -1 and the division below is
			// never reached.
			if (failedCount == totalCount) {// 没收到包
				JSONObject pingResult = new JSONObject();
				try {
					pingResult.put("ping_lost", failedCount + "/" + totalCount);
					pingResult.put("ping_avg", -1);
				} catch (JSONException e) {
					return false;
				}
				HashMap<String, String> map1 = new HashMap<String, String>();
				map1.put("uid", Constant.CURRENT_USER.getUserId());
				map1.put("server_id", Constant.CURRENT_SERVER);
				map1.put("ping_result", pingResult.toString());
				try {
					XinydUtils.makeRequest(Constant.platformURL, map1, XinydMid.mid("send_ping_result"));
				} catch (IOException e) {
					e.printStackTrace();
				}
				return false;
			}
			long avgDelay = delays / (totalCount - failedCount);
			XinydUtils.logE("avgDelay:" + avgDelay + ",success:" + (totalCount - failedCount) + ",failed:" + failedCount);
			// Good network needs both no loss and an average of at most 500 ms; 0 lost with 520 ms
			// is still reported as poor.
			if (failedCount == 0 && avgDelay <= 500) {
				return true;
			}

			JSONObject pingResult = new JSONObject();
			try {
				pingResult.put("ping_lost", failedCount + "/" + totalCount);
				pingResult.put("ping_avg", avgDelay);
			} catch (JSONException e) {
				return false;
			}
			HashMap<String, String> map1 = new HashMap<String, String>();
			map1.put("uid", Constant.CURRENT_USER.getUserId());
			map1.put("server_id", Constant.CURRENT_SERVER);
			map1.put("ping_result", pingResult.toString());
			try {
				XinydUtils.makeRequest(Constant.platformURL, map1, XinydMid.mid("send_ping_result"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				pd.setMessage(XinydUtils.getWords("well_network"));
			} else {
				pd.setMessage(XinydUtils.getWords("poor_network"));
			}

			pd.getButton(DialogInterface.BUTTON_POSITIVE).setText(XinydUtils.getWords("ok"));
		}

	}

	/**
	 * Removing the floating button also cancels a pending rb, so a scheduled collapse does not
	 * touch a detached button. Every call clears the notice selection so the next notice window
	 * starts on its first row. Errors such as a null or already-removed view are swallowed, which
	 * lets callers remove windows that may already be gone.
	 */
	private void removeView(View view) {
		try {
			if (view != null && view.equals(hoverButton)) {
				myHandler.removeCallbacks(rb);
				wm.removeView(view);
			} else {
				wm.removeView(view);
			}
			lastSelectedNotice = null;
			currentItem = 0;
		} catch (Exception e) {

		}
	}

	/**
	 * Null view or params are ignored; adding a view that is already attached throws and is
	 * swallowed, and only a successful add restarts the collapse timer.
	 */
	private void showView(View view, WindowManager.LayoutParams params) {
		if ((view == null) || (params == null)) {
			return;
		}
		try {
			wm.addView(view, params);
			refreshHoverButton();
		} catch (Exception e) {

		}
	}

	/** 悬浮按钮移动后执行隐藏 */
	Runnable rb = new Runnable() {
		@Override
		public void run() {
			// Runs two seconds after the last refreshHoverButton. It only acts when no drag is in
			// progress and the strip is closed, and then shrinks the button to a 35 x 70 dp edge
			// tab with the side-specific picture.
			if (isSide == true) {
				if(enableTipsShowing == true && hoverButton != null && hoverButtonParams != null) {
					// 透明度隐藏，但是还能点
					hoverButton.setAlpha(100);
					hoverButtonParams.width = XinydUtils.dip2px(activity, 35);
					hoverButtonParams.height = XinydUtils.dip2px(activity, 70);
					wm.removeView(hoverButton);
					if (hoverButtonParams.x == 0) {
						setViewdrawable(hoverButton, Constant.helper_picture.get("helperPicturenameLeft"),
								Constant.helper_picture_version);
					} else {
						// A right-side tab is moved so its narrower width still touches the right
						// edge: 1080 - 105 = 975 on a 1080 px screen at density 3.
						hoverButtonParams.x = screen_width - hoverButtonParams.width;
						setViewdrawable(hoverButton, Constant.helper_picture.get("helperPicturenameRight"),
								Constant.helper_picture_version);
					}

					// Re-added instead of updated, after the earlier removeView, so the new size
					// and picture take effect.
					wm.addView(hoverButton, hoverButtonParams);
				}
			}
		}
	};

	/**
	 * Raw screen coordinates of the previous touch event, used for the 5 px drag threshold.
	 */
	private int x, y;

	/**
	 * DOWN restores full size, opacity and picture and remembers the start point, returning false
	 * so the view still receives the gesture. MOVE drags the button and is consumed. UP snaps the
	 * button to the nearer side edge, keeps it inside the screen vertically and returns isClick,
	 * so a drag does not count as a tap.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		try {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				hoverButton.setAlpha(255);
				hoverButtonParams.width = XinydUtils.dip2px(activity, 70);
				hoverButtonParams.height = XinydUtils.dip2px(activity, 70);
				try {
					setViewdrawable(hoverButton, Constant.helper_picture.get("helperPictureName"),
							Constant.helper_picture_version);
				} catch (Exception e) {
					XinydUtils.logE(e.getMessage());
				}
				if (hoverButtonParams.x == 0) { // 靠在左侧时
				} else {
					// A right-side button is moved so its full 70 dp width ends at the right edge,
					// e.g. 1080 - 210 = 870 at density 3.
					hoverButtonParams.x = screen_width - XinydUtils.dip2px(activity, 70);
				}
				wm.updateViewLayout(hoverButton, hoverButtonParams);
				isClick = false;
				x = (int) event.getRawX();
				y = (int) event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// While the strip is open, moves are not handled, so the button cannot be dragged
				// away from its strip.
				if (enableTipsShowing == false) {
					return false;
				}
				isSide = false;
				// The threshold compares with the previous event, not the touch start, because x
				// and y are updated every move; the button is centred under the finger when it
				// moves.
				if (Math.abs(event.getRawX() - x) > 5 || Math.abs(event.getRawY() - y) > 5) {
					isClick = true;
					hoverButtonParams.x = (int) event.getRawX() - hoverButtonParams.width / 2;
					hoverButtonParams.y = (int) event.getRawY() - hoverButtonParams.height / 2;
					wm.updateViewLayout(hoverButton, hoverButtonParams);
				}
				
				x = (int) event.getRawX();
				y = (int) event.getRawY();
				return true;
			case MotionEvent.ACTION_UP:
				isSide = true;
				// 是否靠右，左
				if (hoverButtonParams.x < screen_width / 2) { // 靠左时，x一直是0
					hoverButtonParams.x = 0;
				} else {
					hoverButtonParams.x = screen_width - hoverButtonParams.width;
				}

				// Clamps y to 0 .. screen_height - height, e.g. -50 becomes 0.
				if (hoverButtonParams.y < 0) {
					hoverButtonParams.y = 0;
				}

				if (hoverButtonParams.y > screen_height - hoverButtonParams.height) {
					hoverButtonParams.y = screen_height - hoverButtonParams.height;
				}
				wm.updateViewLayout(hoverButton, hoverButtonParams);
				refreshHoverButton();
				return isClick;
			}
		} catch (Exception e) {
			XinydUtils.logE(e.getMessage());
		}

		return false;
	}

	/**
	 * Brings the button back to full opacity, cancels any pending collapse, and re-posts rb for
	 * two seconds later only when the button is not being dragged and the strip is closed. It
	 * relies on hoverButton and myHandler from showButton.
	 */
	private void refreshHoverButton() {
		hoverButton.setAlpha(255);
		hoverButton.invalidate();
        myHandler.removeCallbacks(rb);
		if (hoverButton != null && hoverButtonParams != null && isSide == true && enableTipsShowing == true) {
			myHandler.postDelayed(rb, 2000);
		}
	}

	/**
	 * Takes the floating button off screen if it was ever created; other panels are left as they
	 * are.
	 */
	public void clearWindow() {
		try {
			if (hoverButton != null && hoverButtonParams != null) {
				removeView(hoverButton);
			}
		} catch (Exception e) {
			XinydUtils.logE(e.getMessage());
		}
	}

	/**
	 * The image is set from the loader's listener; a null drawable leaves the view's current image
	 * unchanged, and errors only log.
	 */
	private void setViewdrawable(final ImageView view, String picture_name, int picture_version) {
		try {
			XinydUtils.getPicture(activity, picture_name, picture_version, new XinydUtils.OnLoadImageListener() {
				@Override
				public void onLoadImage(Drawable drawable, String msg) {
					if (drawable != null) {
						view.setImageDrawable(drawable);
					}
				}
			});
		} catch (Exception e) {
			XinydUtils.logE(e.getMessage());
		}
	}

	/**
	 * Restores the full 70 dp size and normal picture in case the button was collapsed when
	 * paused, marks the strip closed and re-adds the button.
	 */
	public void onActivityResume() {
		try {
			if (hoverButton != null && hoverButtonParams != null) {
				hoverButtonParams.width = XinydUtils.dip2px(activity, 70);
				hoverButtonParams.height = XinydUtils.dip2px(activity, 70);
				setViewdrawable(hoverButton, Constant.helper_picture.get("helperPictureName"),
						Constant.helper_picture_version);
				enableTipsShowing = true;
				showView(hoverButton, hoverButtonParams);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Removes the button, the strip and the last panel shown; removeView swallows errors for any
	 * of these already gone.
	 */
	public void onActivityonPause() {
		try {
			if (hoverButton != null && hoverButtonParams != null) {
				removeView(hoverButton);

			}

			if (tips != null) {
				removeView(tips);
			}

			if (currentView != null) {
				removeView(currentView);
			}

		} catch (Exception e) {
		}

	}

	/**
	 * A null id is ignored, keeping the previous one.
	 */
	public void setCurrentPlayerID(String currentPlayerID) {
		if (currentPlayerID != null) {
			this.currentPlayerID = currentPlayerID;
		}
	}

}
