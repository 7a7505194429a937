/*
 * Builds and shows a Facebook "like" reward popup as a window added straight to the activity's
 * WindowManager. The constructor calls initData, which shows a loading dialog and asks
 * FacebookFunction for the page's like count. On success, initPictrue makes sure every skin image
 * exists locally, downloading missing ones on worker threads. Each image that turns up calls
 * statDownloadNum, and when the count reaches the list size loadDataFromServer fetches the reward
 * tiers and description text. It then dismisses the dialog and calls showWindow, which builds the
 * main window on the UI thread; the description button opens a second sub-window.
 */
package com.bravalio.platform.android.fb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.android.Facebook;
import com.facebook.widget.LikeView;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydMid;
import com.bravalio.platform.android.XinydResponse;
import com.bravalio.platform.android.utility.XinydDebug;
import com.bravalio.platform.android.utility.XinydToastUtil;
import com.bravalio.platform.android.utility.XinydUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookWindow {

	/**
	 * Log tag passed to XinydDebug.log.
	 */
	public final static String TAG="FacebookWindow";
	
	/**
	 * Reward rows shown by the list. Filled by loadDataFromServer on a worker thread, and read by
	 * LikeListAdapter through the same list reference.
	 */
	private List<AwardItem> awardItemList = new ArrayList<AwardItem>();
	private Activity mActivity = null;
	
	private View mWindow;
	private View mChildWindow;
	
	private LikeView mLikeButton;
	private ImageButton mDesButton;
	private ImageButton mCloseButton;
	private ListView mListView;
	private LikeListAdapter mAdapter;
	private Dialog waitingDialog;
	/**
	 * Like count from the Facebook response; a tier counts as reached when its threshold is at
	 * most this value.
	 */
	private int mLikeNumber = 0;
	/**
	 * Description text for the child window, set from the server's BOTTOM array before the main
	 * window is shown.
	 */
	private String mActivityDes = "";
	/**
	 * Chooses the main window height in showWindow: 350 dp when true, 500 dp when false.
	 */
	private boolean isPhone = true;
	
	/**
	 * Count of images that are available so far, compared with picNameList.size(). It is static,
	 * so all instances share it, and initPictrue resets it to 0.
	 */
	private static int size = 0;
	
	/**
	 * Full local file names of every skin image, each prefixed with Constant.gameID and an
	 * underscore; its size is the target that statDownloadNum waits for.
	 */
	private ArrayList<String> picNameList;
	/**
	 * Number of extra attempts after the first failed download, so one image gets at most four
	 * tries.
	 */
	private static final int RETRY = 3;
	private String like_url;
	private String pageId;
	
	 /**
	  * Android state attributes used as keys when the pressed and normal images are added to
	  * StateListDrawables.
	  */
	 protected class ButtonState {
	        public final static int ENABLED =            android.R.attr.state_enabled;
	        public final static int PRESSED =            android.R.attr.state_pressed;
	    }

	    /**
	     * Base image file names; the ".9.png" ones are nine-patch images and are saved byte for
	     * byte by saveBitmap.
	     */
	    private class ImageName{
	    	public final static String FB_LIKE_BACKGROUND="fb_like_background.9.png";
	    	public final static String FB_LIKE_CLOSE_BUTTON="fb_like_close_button.png";
	    	public final static String FB_LIKE_CLOSE_BUTTON_PRESSED="fb_like_close_button_pressed.png";
	    	public final static String FB_LIKE_INNER_BACKGROUND="fb_like_inner_background.9.png";
	    	public final static String FB_LIKE_INNER_CLOSE_BUTTON="fb_like_inner_close_button.png";
	    	public final static String FB_LIKE_INNER_CLOSE_BUTTON_PRESSED="fb_like_inner_close_button_pressed.png";
	    	public final static String FB_LIKE_INNER_TITLE="fb_like_inner_title.png";
	    	public final static String FB_LIKE_INNER_TITLE_BACKGROUND="fb_like_inner_title_background.png";
	    	public final static String FB_LIKE_INTRODUCTION_BUTTON="fb_like_introduction_button.png";
	    	public final static String FB_LIKE_INTRODUCTION_BUTTON_PRESSED="fb_like_introduction_button_pressed.png";
	    	public final static String FB_LIKE_ITEM_BACKGROUND="fb_like_item_background.png";
	    	public final static String FB_LIKE_ITEM_LOWWER_BACKGROUND="fb_like_item_lowwer_background.png";
	    	public final static String FB_LIKE_ITEM_REWORDICON="fb_like_item_rewordicon.png";
	    	public final static String FB_LIKE_ITEM_UPPER_BACKGROUND="fb_like_item_upper_background.9.png";
	    	public final static String FB_LIKE_TARGET_NOT_REACHED="fb_like_target_not_reached.png";
	    	public final static String FB_LIKE_TARGET_REACHED="fb_like_target_reached.png";
	    	public final static String FB_LIKE_TITLE="fb_like_title.png";
	    	public final static String FB_LIKE_TITLE_BACKGROUND="fb_like_title_background.png";
	    }
	   
	/**
	 * Sets the Facebook resource package first, then the fields that initData's callbacks and the
	 * later window building depend on, and finally starts the loading chain through initData. The
	 * caller must pass an Activity, because its window manager hosts both popups.
	 */
	public FacebookWindow(Activity context,String url,String id){
		com.facebook.android.Facebook.setResPackageName(Constant.resPackageName);
		mActivity = context;
		like_url=url;
		pageId=id;
		waitingDialog = XinydUtils.createLoadingDialog(context, XinydUtils.getWords("loading"));
		
		WindowManager wm=(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        float screenWidth = display.getWidth();
        float screenHeight = display.getHeight();
        //判断屏幕大小
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        //计算屏幕的大小	
        double x = Math.pow(displayMetrics.widthPixels/displayMetrics.xdpi,2);
        double y = Math.pow(displayMetrics.heightPixels/displayMetrics.ydpi,2);
        double screenInches = Math.sqrt(x+y);// 屏幕尺寸
        // Only screens of 6 inches or more are checked further. Such a device counts as a
        // non-phone only when the telephony service reports no phone radio; anything smaller is
        // treated as a phone.
        if(screenInches>=6){
        	TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        	int phoneType = tm.getPhoneType();
        	if(phoneType == TelephonyManager.PHONE_TYPE_NONE){
        		isPhone = false;
        	}else{
        		isPhone = true;
        	}
        }else{
        	isPhone = true;
        }
        // Eighteen names, one per ImageName constant, built with the same gameID prefix that
        // getFacebookLikeIcon adds when it looks an image up.
        picNameList = new ArrayList<String>();
        picNameList.add(Constant.gameID+"_"+ImageName.FB_LIKE_BACKGROUND);
        picNameList.add(Constant.gameID+"_"+ImageName.FB_LIKE_CLOSE_BUTTON);
        picNameList.add(Constant.gameID+"_"+ImageName.FB_LIKE_CLOSE_BUTTON_PRESSED);
        picNameList.add(Constant.gameID+"_"+ImageName.FB_LIKE_INNER_BACKGROUND);
        picNameList.add(Constant.gameID+"_"+ImageName.FB_LIKE_INNER_CLOSE_BUTTON);
        picNameList.add(Constant.gameID+"_"+ImageName.FB_LIKE_INNER_CLOSE_BUTTON_PRESSED);
        picNameList.add(Constant.gameID+"_"+ImageName.FB_LIKE_INNER_TITLE);
        picNameList.add(Constant.gameID+"_"+ImageName.FB_LIKE_INNER_TITLE_BACKGROUND);
        picNameList.add(Constant.gameID+"_"+ImageName.FB_LIKE_INTRODUCTION_BUTTON);
        picNameList.add(Constant.gameID+"_"+ImageName.FB_LIKE_INTRODUCTION_BUTTON_PRESSED);
        picNameList.add(Constant.gameID+"_"+ImageName.FB_LIKE_ITEM_BACKGROUND);
        picNameList.add(Constant.gameID+"_"+ImageName.FB_LIKE_ITEM_LOWWER_BACKGROUND);
        picNameList.add(Constant.gameID+"_"+ImageName.FB_LIKE_ITEM_REWORDICON);
        picNameList.add(Constant.gameID+"_"+ImageName.FB_LIKE_ITEM_UPPER_BACKGROUND);
        picNameList.add(Constant.gameID+"_"+ImageName.FB_LIKE_TARGET_NOT_REACHED);
        picNameList.add(Constant.gameID+"_"+ImageName.FB_LIKE_TARGET_REACHED);
        picNameList.add(Constant.gameID+"_"+ImageName.FB_LIKE_TITLE);
        picNameList.add(Constant.gameID+"_"+ImageName.FB_LIKE_TITLE_BACKGROUND);
		
		// Runs last so that picNameList, waitingDialog, like_url and pageId are all set before the
		// asynchronous chain starts.
		initData();
	}
	
	/**
	 * Safe to call from a worker thread (loadDataFromServer does this), because all view work is
	 * posted to the UI thread. Errors from building or adding the window are only printed.
	 */
	public void showWindow() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					View window = createMainWindow();
					// Full width by a dp height chosen from isPhone, centered, translucent,
					// fullscreen and keeping the screen on.
					WindowManager.LayoutParams wl = new WindowManager.LayoutParams(
							WindowManager.LayoutParams.MATCH_PARENT,
							XinydUtils.dip2px(mActivity, isPhone?350:500),1000,WindowManager.LayoutParams.FLAG_FULLSCREEN|
							WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSLUCENT);
					wl.gravity = Gravity.CENTER;
					mActivity.getWindowManager().addView(window, wl);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Posts removal to the UI thread and quietly ignores a null view, a missing activity, or a
	 * view that cannot be removed.
	 */
	private void removeView(final View view) {
		if (view == null)
			return;
		if (mActivity == null)
			return;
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

	/**
	 * Builds the main view tree only once and caches it in mWindow, so a later showWindow reuses
	 * the same views, list adapter and like button.
	 */
	private View createMainWindow() {
		
		// Nesting: a centered transparent root holds an outer layout with the close button at its
		// top right over a vertical column. The column holds the title, a 200 dp list area, and a
		// bottom bar with the like button on the left and the description button on the right.
		if(mWindow == null){
			RelativeLayout layout = new RelativeLayout(mActivity);
			layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
			layout.setBackgroundColor(Color.TRANSPARENT);
			layout.setGravity(Gravity.CENTER);
			
			final RelativeLayout mainOuterRelativeLayout=new RelativeLayout(mActivity);
			mainOuterRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));		
			mainOuterRelativeLayout.setBackgroundColor(Color.TRANSPARENT);
			mainOuterRelativeLayout.setPadding(0, 0, 0, 0);
			
			mCloseButton=new ImageButton(mActivity);
			RelativeLayout.LayoutParams mainCloseButtonParams=new RelativeLayout.LayoutParams(XinydUtils.dip2px(mActivity, 40), XinydUtils.dip2px(mActivity, 40));
			mainCloseButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			mainCloseButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			mainCloseButtonParams.setMargins(0, XinydUtils.dip2px(mActivity, 20) ,XinydUtils.dip2px(mActivity, 10), 0);
			mCloseButton.setLayoutParams(mainCloseButtonParams);
			mCloseButton.setBackgroundColor(Color.TRANSPARENT);
			final StateListDrawable closeButtonDrawable = new StateListDrawable();
			mCloseButton.setImageDrawable(closeButtonDrawable);
			mCloseButton.setScaleType(ImageView.ScaleType.FIT_XY);
			mCloseButton.setPadding(0, 0, 0, 0);
			
			// getFacebookLikeIcon calls the listener before it returns, or not at all. If an image
			// is missing, the StateListDrawable stays without that state and the button draws
			// nothing for it.
			getFacebookLikeIcon(ImageName.FB_LIKE_CLOSE_BUTTON, new OnLoadListener() {
				@Override
				public void onLoad(Drawable drawable, String msg) {
					if(drawable != null)
						closeButtonDrawable.addState(new int[]{ButtonState.ENABLED}, drawable);
				}
			});
			
			getFacebookLikeIcon(ImageName.FB_LIKE_CLOSE_BUTTON_PRESSED, new OnLoadListener() {
				@Override
				public void onLoad(Drawable drawable, String msg) {
					if(drawable != null)
						closeButtonDrawable.addState(new int[]{ButtonState.PRESSED}, drawable);
				}
			});
			
			final LinearLayout mainLinearLayout=new LinearLayout(mActivity);
			RelativeLayout.LayoutParams mainLinearLayoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			mainLinearLayout.setOrientation(LinearLayout.VERTICAL);
			mainLinearLayout.setLayoutParams(mainLinearLayoutParams);
			mainLinearLayoutParams.setMargins(XinydUtils.dip2px(mActivity, 20), XinydUtils.dip2px(mActivity, 60), XinydUtils.dip2px(mActivity, 20), 0);
			mainLinearLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			
			getFacebookLikeIcon(ImageName.FB_LIKE_BACKGROUND, new OnLoadListener() {
				@Override
				public void onLoad(Drawable drawable, String msg) {
					if(drawable != null)
						mainLinearLayout.setBackgroundDrawable(drawable);
				}
			});
			
			final RelativeLayout titleRelativeLayout=new RelativeLayout(mActivity);
			LinearLayout.LayoutParams titleRelativeLayoutParams=new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			titleRelativeLayoutParams.setMargins(0, XinydUtils.dip2px(mActivity, 10), 0, XinydUtils.dip2px(mActivity, 5));
			titleRelativeLayout.setLayoutParams(titleRelativeLayoutParams);
			titleRelativeLayout.setGravity(Gravity.CENTER);
			titleRelativeLayout.setPadding(0, XinydUtils.dip2px(mActivity, 5), 0, XinydUtils.dip2px(mActivity, 5));
			
			getFacebookLikeIcon(ImageName.FB_LIKE_TITLE_BACKGROUND, new OnLoadListener() {
				@Override
				public void onLoad(Drawable drawable, String msg) {
					if(drawable != null)
						titleRelativeLayout.setBackgroundDrawable(drawable);
				}
			});
			
			final ImageView titleImageView=new ImageView(mActivity);
			RelativeLayout.LayoutParams titleImageViewParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			titleImageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			titleImageView.setLayoutParams(titleImageViewParams);
			titleImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			
			getFacebookLikeIcon(ImageName.FB_LIKE_TITLE, new OnLoadListener() {
				@Override
				public void onLoad(Drawable drawable, String msg) {
					if(drawable != null)
						titleImageView.setImageDrawable(drawable);
				}
			});
			
			final LinearLayout middleLinearLayout=new LinearLayout(mActivity);
			middleLinearLayout.setBackgroundColor(Color.TRANSPARENT);
			LinearLayout.LayoutParams middleLinearLayoutParams=new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, XinydUtils.dip2px(mActivity, 200));
			middleLinearLayoutParams.setMargins(XinydUtils.dip2px(mActivity, 10),0, XinydUtils.dip2px(mActivity, 10), 0);
			middleLinearLayout.setLayoutParams(middleLinearLayoutParams);
			
			RelativeLayout ll_bottom = new RelativeLayout(mActivity);
			RelativeLayout.LayoutParams ll_bottom_params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			ll_bottom.setLayoutParams(ll_bottom_params);
			ll_bottom.setBackgroundColor(Color.TRANSPARENT);
			ll_bottom.setGravity(Gravity.CENTER_VERTICAL);
			ll_bottom.setPadding(XinydUtils.dip2px(mActivity, 10), XinydUtils.dip2px(mActivity, 10), XinydUtils.dip2px(mActivity, 10), XinydUtils.dip2px(mActivity, 15));

			
			// The list is bound to awardItemList through mAdapter. Rows added later appear only
			// after loadDataFromServer posts notifyDataSetChanged.
			mListView = new ListView(mActivity);
			mListView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			mListView.setBackgroundColor(Color.TRANSPARENT);
			mListView.setCacheColorHint(Color.TRANSPARENT);
			mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			mListView.setDivider(null);
			mListView.setDividerHeight(XinydUtils.dip2px(mActivity, 5));
			mAdapter = new LikeListAdapter(mActivity,awardItemList);
			mListView.setAdapter(mAdapter);
			
			mLikeButton=new LikeView(mActivity);
			// The like target is the URL given to the constructor.
			mLikeButton.setObjectId(like_url);
			mLikeButton.setLikeViewStyle(LikeView.Style.STANDARD);
			mLikeButton.setAuxiliaryViewPosition(LikeView.AuxiliaryViewPosition.INLINE);
			// A freshly built LikeView normally has no layout params, so the fallback gives it
			// wrap width, 50 dp height and left alignment inside the bottom bar.
			RelativeLayout.LayoutParams lb_params = (RelativeLayout.LayoutParams) mLikeButton.getLayoutParams();
			if(lb_params == null){
				lb_params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, XinydUtils.dip2px(mActivity, 50));
				lb_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			}
			mLikeButton.setLayoutParams(lb_params);

			
			mDesButton=new ImageButton(mActivity);
			RelativeLayout.LayoutParams db_params = new RelativeLayout.LayoutParams(XinydUtils.dip2px(mActivity, 70), XinydUtils.dip2px(mActivity, 30));
			db_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			mDesButton.setLayoutParams(db_params);
			mDesButton.setScaleType(ScaleType.FIT_XY);
			mDesButton.setBackgroundColor(Color.TRANSPARENT);
			mDesButton.setPadding(0, 0, 0, 0);
			final StateListDrawable introductionDrawable = new StateListDrawable();
			mDesButton.setImageDrawable(introductionDrawable);
			getFacebookLikeIcon(ImageName.FB_LIKE_INTRODUCTION_BUTTON, new OnLoadListener() {
				@Override
				public void onLoad(Drawable drawable, String msg) {
					if(drawable != null)
						introductionDrawable.addState(new int[]{ButtonState.ENABLED}, drawable);
				}
			});
			
			getFacebookLikeIcon(ImageName.FB_LIKE_INTRODUCTION_BUTTON_PRESSED, new OnLoadListener() {
				@Override
				public void onLoad(Drawable drawable, String msg) {
					if(drawable != null)
						introductionDrawable.addState(new int[]{ButtonState.PRESSED}, drawable);
				}

			});
			
			// The children are attached after their params and drawables are set. The order of
			// addView calls inside each RelativeLayout sets drawing order, so the close button is
			// drawn over the column.
			mainOuterRelativeLayout.addView(mainLinearLayout);
			mainOuterRelativeLayout.addView(mCloseButton);
			
			mainLinearLayout.addView(titleRelativeLayout);
			mainLinearLayout.addView(middleLinearLayout);
			mainLinearLayout.addView(ll_bottom);
			
			titleRelativeLayout.addView(titleImageView);
			
			middleLinearLayout.addView(mListView);
			ll_bottom.addView(mLikeButton);
			ll_bottom.addView(mDesButton);
			
			layout.addView(mainOuterRelativeLayout);
			
			// Cache before wiring the listeners; the close listener removes whatever mWindow holds
			// when it is clicked.
			mWindow = layout;
			initListener();
		}
		
		return mWindow;
	}


	/**
	 * Unlike the main window, this tree is rebuilt on every call, and mChildWindow is overwritten
	 * with the newest one. The inner close button therefore removes whichever child window was
	 * created last.
	 */
	private View createChildWindow(){
		
		RelativeLayout innerWindow=new RelativeLayout(mActivity);
		innerWindow.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
		innerWindow.setBackgroundColor(Color.TRANSPARENT);
		innerWindow.setGravity(Gravity.CENTER);
		innerWindow.setPadding(0, XinydUtils.dip2px(mActivity, 30), 0, XinydUtils.dip2px(mActivity, 10));
		
		RelativeLayout innerViewOuterRelativeLayout=new RelativeLayout(mActivity);
		RelativeLayout.LayoutParams innerViewOuterRelativeLayoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		innerViewOuterRelativeLayoutParams.setMargins(0, XinydUtils.dip2px(mActivity, 15), XinydUtils.dip2px(mActivity, 15), 0);
		innerViewOuterRelativeLayout.setLayoutParams(innerViewOuterRelativeLayoutParams);
		getFacebookLikeIcon(ImageName.FB_LIKE_INNER_BACKGROUND, new OnLoadListener() {
			@Override
			public void onLoad(Drawable drawable, String msg) {
				if(drawable != null)
					innerViewOuterRelativeLayout.setBackgroundDrawable(drawable);
			}
		});
		
		innerViewOuterRelativeLayout.setPadding(0, 0, 0, 0);
		
		
		LinearLayout innerMainLinearLayout=new LinearLayout(mActivity);
		RelativeLayout.LayoutParams innerMainRelativeLayoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		innerMainRelativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		innerMainLinearLayout.setLayoutParams(innerMainRelativeLayoutParams);
		innerMainLinearLayout.setOrientation(LinearLayout.VERTICAL);
		innerMainLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		innerMainLinearLayout.setBackgroundColor(Color.TRANSPARENT);
		
		
		RelativeLayout innerTitleRelativeLayout=new RelativeLayout(mActivity);
		LinearLayout.LayoutParams innerTitleRelativeLayoutParams=new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,XinydUtils.dip2px(mActivity, 30));
		innerTitleRelativeLayoutParams.setMargins(0, XinydUtils.dip2px(mActivity, 10), 0, 0);
		innerTitleRelativeLayout.setLayoutParams(innerTitleRelativeLayoutParams);
		innerTitleRelativeLayout.setPadding(0, XinydUtils.dip2px(mActivity, 5), 0, XinydUtils.dip2px(mActivity, 5));
		innerTitleRelativeLayout.setGravity(Gravity.CENTER);
		getFacebookLikeIcon(ImageName.FB_LIKE_INNER_TITLE_BACKGROUND, new OnLoadListener() {
			@Override
			public void onLoad(Drawable drawable, String msg) {
				if(drawable != null)
					innerTitleRelativeLayout.setBackgroundDrawable(drawable);
			}
		});
		
		
		final ImageView innerTitleImageView=new ImageView(mActivity);
		innerTitleImageView.setId(1026);
		RelativeLayout.LayoutParams innerTitleImageViewParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		innerTitleImageView.setLayoutParams(innerTitleImageViewParams);
		innerTitleImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		
		getFacebookLikeIcon(ImageName.FB_LIKE_INNER_TITLE, new OnLoadListener() {
			@Override
			public void onLoad(Drawable drawable, String msg) {
				if(drawable != null)
					innerTitleImageView.setImageDrawable(drawable);
			}
		});
		
		RelativeLayout rl_inner = new RelativeLayout(mActivity);
		LinearLayout.LayoutParams rl_inner_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rl_inner_params.setMargins(XinydUtils.dip2px(mActivity, 5), XinydUtils.dip2px(mActivity, 5), XinydUtils.dip2px(mActivity, 5), XinydUtils.dip2px(mActivity, 5));
		rl_inner.setLayoutParams(rl_inner_params);
		rl_inner.setGravity(Gravity.CENTER);
		
		TextView des_tv = new TextView(mActivity);
		RelativeLayout.LayoutParams des_tv_params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		des_tv_params.setMargins(XinydUtils.dip2px(mActivity, 5), XinydUtils.dip2px(mActivity, 5), XinydUtils.dip2px(mActivity, 5), XinydUtils.dip2px(mActivity, 5));
		des_tv.setLayoutParams(des_tv_params);
		des_tv.setTextColor(Color.WHITE);
		des_tv.setTextSize(16);
		
		ImageButton innerCloseButton=new ImageButton(mActivity);
		RelativeLayout.LayoutParams btn_params = new RelativeLayout.LayoutParams(XinydUtils.dip2px(mActivity, 40), XinydUtils.dip2px(mActivity, 40));
		btn_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btn_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		innerCloseButton.setLayoutParams(btn_params);
		innerCloseButton.setBackgroundColor(Color.TRANSPARENT);
		innerCloseButton.setPadding(0, 0, 0, 0);
		final StateListDrawable innerCloseButtonDrawable = new StateListDrawable();
		innerCloseButton.setImageDrawable(innerCloseButtonDrawable);
		getFacebookLikeIcon(ImageName.FB_LIKE_INNER_CLOSE_BUTTON, new OnLoadListener() {
			@Override
			public void onLoad(Drawable drawable, String msg) {
				if(drawable != null)
					innerCloseButtonDrawable.addState(new int[]{ButtonState.ENABLED}, drawable);
			}
		});
		
		getFacebookLikeIcon(ImageName.FB_LIKE_INNER_CLOSE_BUTTON_PRESSED, new OnLoadListener() {
			@Override
			public void onLoad(Drawable drawable, String msg) {
				if(drawable != null)
					innerCloseButtonDrawable.addState(new int[]{ButtonState.PRESSED}, drawable);
			}
		});
		
		innerCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeView(mChildWindow);
			}
		});
		
		innerViewOuterRelativeLayout.addView(innerMainLinearLayout);
		innerMainLinearLayout.addView(innerTitleRelativeLayout);
		innerTitleRelativeLayout.addView(innerTitleImageView);
		innerMainLinearLayout.addView(rl_inner);
		rl_inner.addView(des_tv);
		innerWindow.addView(innerViewOuterRelativeLayout);

		innerWindow.addView(innerCloseButton);
		// Uses the description as it stands when the child window is built, so the text set by
		// loadDataFromServer appears once the main window exists.
		des_tv.setText(mActivityDes);
		mChildWindow = innerWindow;
		return innerWindow;
		
	}
	
	/**
	 * Runs from the description button's click handler, already on the UI thread. It adds a
	 * 350x350 dp centered sub-window, and any failure while adding is only printed.
	 */
	private void showChildWindow(){
		try {
			View window = createChildWindow();
			WindowManager.LayoutParams wl = new WindowManager.LayoutParams(
					XinydUtils.dip2px(mActivity, 350),XinydUtils.dip2px(mActivity, 350),
					WindowManager.LayoutParams.FIRST_SUB_WINDOW,
					WindowManager.LayoutParams.FLAG_FULLSCREEN|
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSLUCENT);
			wl.gravity = Gravity.CENTER;
			mActivity.getWindowManager().addView(window, wl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Called once from createMainWindow after the buttons exist. Close removes the main window;
	 * description opens a new child window.
	 */
	private void initListener() {
		if (mCloseButton != null) {
			mCloseButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					removeView(mWindow);
				}
			});
		}
		if (mDesButton != null) {
			mDesButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showChildWindow();
				}
			});
		}
	}
	
	/**
	 * Resolves a base image name to a drawable and hands it to the listener synchronously, on the
	 * caller's thread. A null name or listener returns without calling back, and so does a lookup
	 * that yields null or throws.
	 */
	private void getFacebookLikeIcon(String name, OnLoadListener listener){
		if (listener == null )
			return;
		if(name==null){
			return;
		}
		String[] ss = name.split(".");
		for(String s:ss){
			XinydUtils.logE("names:"+(TextUtils.isEmpty(s)?"empty/null":s));
		}
		// With id left at 0 when checked below, the image is looked up through
		// XinydUtils.getDrawable using the gameID-prefixed name, the same name that downloadBitmap
		// stores.
		int id =0;
		if(ss!=null&&ss.length!=0&&ss[0]!=null){
			Constant.activity.getResources().getIdentifier(ss[0], "drawable", Constant.resPackageName);
		}
		
		if(id == 0){
			Drawable icon = null;
			try {
				icon = XinydUtils.getDrawable(Constant.gameID + "_" + name);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(icon!=null){
				listener.onLoad(icon, null);
			}
			return;
		}else{
			listener.onLoad(Constant.activity.getResources().getDrawable(id), null);
			return;
		}
	}
	
	/**
	 * Resets the shared counter and starts one check or download per name. Completion is signalled
	 * only through statDownloadNum, not when this loop ends.
	 */
	private void initPictrue(ArrayList<String> nameList){
		size = 0;
		XinydDebug.log(TAG, "准备开始下载图片", 1);
		for(int i=0;i<nameList.size();i++){
			downloadBitmap(nameList.get(i));
		}
	}
	
	/**
	 * If the image already resolves locally, it counts at once on the calling thread. Otherwise a
	 * new thread fetches platformURL + "assets/img/mobile_img/<gameID>/<name>", saves it, and
	 * counts it.
	 */
	private void downloadBitmap(final String name){
		try {
			Drawable icon = XinydUtils.getDrawable(name);
			if(icon!=null){
				statDownloadNum();
				XinydDebug.log(TAG, "从本地下载获取到了图片", 1);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		XinydDebug.log(TAG, "从网络加载图片", 1);
		// One thread per missing image, so several downloads can run at once and call
		// statDownloadNum concurrently.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = Constant.platformURL + "assets/img/mobile_img/" + Constant.gameID + "/" + name;
				try {
					URL imageUrl = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
					InputStream is = conn.getInputStream();
					saveBitmap(is, name);
					statDownloadNum();
				} catch (IOException e) {
					e.printStackTrace();
					XinydDebug.log(TAG, "从网络加载图片"+name+"失败", 1);
					boolean loaded = false;
					// The retries run back to back with no delay. The log shows i from 0, so the
					// first retry is logged as attempt 0.
					for(int i=0;i<RETRY;i++){
						try {
							URL imageUrl = new URL(url);
							HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
							InputStream is = conn.getInputStream();
							saveBitmap(is, name);
							statDownloadNum();
							loaded = true;
							break;
						} catch (Exception e1) {
							e1.printStackTrace();
							XinydDebug.log(TAG, "从网络加载图片"+name+"失败,第"+i+"次重试....", 1);
						}
					}
					// After all four attempts fail, the image is never counted. The total is then
					// not reached, loadDataFromServer is not started, and the window is not shown;
					// only the toast and the dialog dismissal happen.
					if(!loaded){
						XinydToastUtil.showMessage(Constant.activity, XinydUtils.getWords("networkError"));
						if(waitingDialog!=null&&waitingDialog.isShowing()){
							waitingDialog.dismiss();
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Writes to <external files Downloads>/image/<name>, but only when external storage is mounted
	 * and the file does not exist yet. An existing file is kept as is, and nothing is written when
	 * storage is unavailable.
	 */
	private void saveBitmap(InputStream is,String name){
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if(sdCardExist){
			File images = new File(Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+"/image");
			if(!images.exists()){
				images.mkdir();
			}
			File file=new File(Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+"/image/"+name);
			if(!file.exists())
			{
				try {
					file.createNewFile();
				} catch (IOException e1) {
					XinydUtils.logE("create image file failed:"+name);
				}
				FileOutputStream fos = null;
				try {
					fos=new FileOutputStream(file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				// nine-patch images are copied byte for byte so their patch data is kept
				if(name.endsWith(".9.png")){
					// The nine-patch branch returns after copying the whole stream, so the decode
					// below runs only for other images, or if reading throws part way through.
					try {
						String temp = "";
							int content;
							try {
								content = is.read();
								while(content != -1){
									fos.write(content);
									temp = temp+(char) content;
									content = is.read();
								}
								return;
							} catch (Exception e) {
								XinydUtils.logE("123"+e.getMessage());
							}			
						
					}finally{
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// Non-nine-patch images are decoded and re-encoded as PNG at quality 100. A stream
				// that does not decode leaves an empty file.
				Bitmap bitmap=BitmapFactory.decodeStream(is);
				if(bitmap!=null){
					bitmap.compress(CompressFormat.PNG, 100, fos);
				}
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
    /**
     * Synchronized so the increment and the comparison happen together for this instance. Loading
     * of the reward data starts exactly when the count equals the 18 names, for example on the
     * eighteenth call.
     */
    private synchronized void statDownloadNum(){
    	size++;
    	if(size==picNameList.size()){
    		XinydUtils.logE("download finished total "+size);
    		loadDataFromServer();
    	}
    }
    
    /**
     * Must be forwarded from the host activity's onActivityResult so that LikeView can finish the
     * like flow. It runs on Constant.activity's UI thread.
     */
    @SuppressLint("NewApi")
	public static void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    	Constant.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LikeView.handleOnActivityResult(Constant.activity, requestCode, resultCode, data);	
			}
		});
    }
	
	/**
	 * Starts the whole load chain. The dialog stays up until a failure path or loadDataFromServer
	 * dismisses it.
	 */
	private void initData() {
		
		//show wait dialog
		if(waitingDialog!=null){
			waitingDialog.show();
		}
		XinydDebug.log(TAG, "like_page:"+pageId, 1);
		FacebookFunction.getInstance(mActivity).getFacebookLikedAmount(pageId, 
				new FacebookInterface.OnPublicCompleteListener() {
			@Override
			public void onComplete(XinydResponse response) {
				// On success the extras hold the like count as a decimal string, for example
				// "1200". A value that does not parse is swallowed, so the image step does not
				// start.
				if(response.isSuccess()){
					try {
						String number = response.getExtras();
						mLikeNumber = Integer.valueOf(number);
						initPictrue(picNameList);
					} catch (Exception e) {
					}
				}else{
					if(waitingDialog!=null&&waitingDialog.isShowing()){
						waitingDialog.dismiss();
					}
					XinydDebug.log(TAG, "Like数量未获取成功，按赞活动显示失败！", 1);
					XinydToastUtil.showMessage(Constant.activity, XinydUtils.getWords("fb_like_auth_error"));
				}
			}
		});
	}

	/**
	 * One reward tier: a headline, a second line, and whether the current like count has reached
	 * it.
	 */
	private class AwardItem{

		private String line_1 = "";

		private String line_2 = "";

		private boolean is_complete = false;

		public AwardItem(String data1, String data2, boolean isComplete){
			line_1 = data1;
			line_2 = data2;
			is_complete = isComplete;
		}

		public String getLine_1(){
			return line_1;
		}

		public String getLine_2(){
			return line_2;
		}

		public boolean isComplete(){
			return is_complete;
		}
	}

	/**
	 * Builds each row once and caches its views in a ViewHolder stored as the row's tag; recycled
	 * rows only get new text and a new status icon.
	 */
	private class LikeListAdapter extends BaseAdapter {

		private Context m_context;
		private List<AwardItem> mList;

		public LikeListAdapter(Context context, List<AwardItem> strList) {
			this.m_context = context;
			mList = strList;
		}

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public AwardItem getItem(int i) {
			// Reads straight from the shared awardItemList, so positions match the order
			// loadDataFromServer appended tiers in.
			return mList == null ? null : mList.get(i);
		}

		@Override
		public long getItemId(int i) {
			// Every row reports id 0.
			return 0;
		}

		/**
		 * Row layout: mMiddle (id 1025) sits on the left with tv2 placed below the tv1 container
		 * (id 1028). The status icon (id 1029) is on the right, and the reward icon's layout (id
		 * 1030) sits between them through RIGHT_OF 1025 and LEFT_OF 1029. These ids must stay in
		 * step with the rules that reference them.
		 */
		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			final ViewHolder viewHolder;
			if (view == null) {
				viewHolder = new ViewHolder();
				viewHolder.mMain = new RelativeLayout(m_context);
				
				viewHolder.mMain.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
				viewHolder.mMain.setPadding(XinydUtils.dip2px(m_context,5), 0, XinydUtils.dip2px(m_context,5), 0);
				final ViewHolder tempViewHolder=viewHolder;
				viewHolder.mMain.setGravity(Gravity.CENTER_VERTICAL);
				getFacebookLikeIcon(ImageName.FB_LIKE_ITEM_BACKGROUND, new OnLoadListener() {
					@Override
					public void onLoad(Drawable drawable, String msg) {
						if(drawable != null)
							tempViewHolder.mMain.setBackgroundDrawable(drawable);
					}
				});

				viewHolder.mMiddle = new RelativeLayout(m_context);
				RelativeLayout.LayoutParams middle_params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				middle_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				viewHolder.mMiddle.setLayoutParams(middle_params);
				viewHolder.mMiddle.setPadding(XinydUtils.dip2px(m_context,5), XinydUtils.dip2px(m_context,5), 
						XinydUtils.dip2px(m_context,5), XinydUtils.dip2px(m_context,5));
				viewHolder.mMiddle.setId(1025);
				viewHolder.mMiddle.setGravity(Gravity.CENTER_VERTICAL);


				viewHolder.tv1LinearLayout=new LinearLayout(m_context);
				viewHolder.tv1LinearLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
				viewHolder.tv1LinearLayout.setGravity(Gravity.CENTER_VERTICAL);
				viewHolder.tv1LinearLayout.setId(1028);
				getFacebookLikeIcon(ImageName.FB_LIKE_ITEM_UPPER_BACKGROUND, new OnLoadListener() {
					@Override
					public void onLoad(Drawable drawable, String msg) {
						if(drawable != null)
							tempViewHolder.tv1LinearLayout.setBackgroundDrawable(drawable);
					}
				});
				
				viewHolder.mImageRight2Layout=new RelativeLayout(m_context);
				RelativeLayout.LayoutParams mImageRight2LayoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				mImageRight2LayoutParams.addRule(RelativeLayout.RIGHT_OF, 1025);
				mImageRight2LayoutParams.addRule(RelativeLayout.LEFT_OF, 1029);
				viewHolder.mImageRight2Layout.setLayoutParams(mImageRight2LayoutParams);
				viewHolder.mImageRight2Layout.setGravity(Gravity.CENTER);
				viewHolder.mImageRight2Layout.setId(1030);
				
				viewHolder.mImageRight2=new ImageView(m_context);
				RelativeLayout.LayoutParams right2_params = new RelativeLayout.LayoutParams(XinydUtils.dip2px(m_context,100), XinydUtils.dip2px(m_context,50));
				viewHolder.mImageRight2.setLayoutParams(right2_params);
				viewHolder.mImageRight2.setBackgroundColor(Color.TRANSPARENT);
				getFacebookLikeIcon(ImageName.FB_LIKE_ITEM_REWORDICON, new OnLoadListener() {
					@Override
					public void onLoad(Drawable drawable, String msg) {
						if(drawable != null)
							tempViewHolder.mImageRight2.setBackgroundDrawable(drawable);
					}
				});
				
				viewHolder.mImageRight = new ImageView(m_context);
				RelativeLayout.LayoutParams right_params = new RelativeLayout.LayoutParams(XinydUtils.dip2px(m_context,50), XinydUtils.dip2px(m_context,50));
				right_params.setMargins(0,  XinydUtils.dip2px(m_context,5), 0, 0);
				right_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				viewHolder.mImageRight.setLayoutParams(right_params);
				viewHolder.mImageRight.setId(1029);
				
				viewHolder.tv1 = new TextView(m_context);
				viewHolder.tv1.setSingleLine();
				LinearLayout.LayoutParams tv1LayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				tv1LayoutParams.setMargins(XinydUtils.dip2px(m_context,80), 0,
						XinydUtils.dip2px(m_context,10), 0);
				viewHolder.tv1.setLayoutParams(tv1LayoutParams);
				String language=Constant.language;
				// English text is set to 10 sp; every other language uses 14 sp.
				switch (language) {
				case "en_EN":
					viewHolder.tv1.setTextSize(10);
					break;
				case "zh_TW":
					viewHolder.tv1.setTextSize(14);
					break;
				default:
					viewHolder.tv1.setTextSize(14);
					break;
				}
				viewHolder.tv1.setTextColor(Color.BLACK);
				viewHolder.tv1.setGravity(Gravity.CENTER_VERTICAL);
				viewHolder.tv1.setTypeface(Typeface.SANS_SERIF);//Font style

				viewHolder.tv2 = new TextView(m_context);
				viewHolder.tv2.setSingleLine(); 
				RelativeLayout.LayoutParams tv2_params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				tv2_params.addRule(RelativeLayout.BELOW, 1028);
				tv2_params.setMargins(0, XinydUtils.dip2px(m_context,5), 0, 0);
				viewHolder.tv2.setLayoutParams(tv2_params);
				viewHolder.tv2.setPadding(XinydUtils.dip2px(m_context,10), 0,
						XinydUtils.dip2px(m_context,10), 0);
				viewHolder.tv2.setTextColor(Color.YELLOW);
				viewHolder.tv2.setGravity(Gravity.CENTER_VERTICAL);
				viewHolder.tv2.setTypeface(Typeface.SANS_SERIF);//Font style
				viewHolder.tv2.setTextSize(14);
				viewHolder.tv2.setId(1027);
				getFacebookLikeIcon(ImageName.FB_LIKE_ITEM_LOWWER_BACKGROUND, new OnLoadListener() {
					@Override
					public void onLoad(Drawable drawable, String msg) {
						if(drawable != null)
							tempViewHolder.tv2.setBackgroundDrawable(drawable);
					}
				});

				// Assembles the hierarchy only after every child exists, because the relative
				// rules above refer to sibling ids.
				viewHolder.addViewAuto();
				view = viewHolder.mMain;
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			// Runs for both new and recycled rows, so the text and the reached or not-reached icon
			// always match position i.
			viewHolder.tv1.setText(mList.get(i).getLine_1());
			viewHolder.tv2.setText(mList.get(i).getLine_2());
			final ViewHolder tmp_view_holder=viewHolder;
			// Chooses the reached icon for tiers whose threshold is at most mLikeNumber, as
			// decided in loadDataFromServer.
			if(mList.get(i).isComplete()){
				getFacebookLikeIcon(ImageName.FB_LIKE_TARGET_REACHED, new OnLoadListener() {
					@Override
					public void onLoad(Drawable drawable, String msg) {
						if(drawable != null)
							tmp_view_holder.mImageRight.setImageDrawable(drawable);
					}
				});
			} else{
				getFacebookLikeIcon(ImageName.FB_LIKE_TARGET_NOT_REACHED, new OnLoadListener() {
					@Override
					public void onLoad(Drawable drawable, String msg) {
						if(drawable != null)
							tmp_view_holder.mImageRight.setImageDrawable(drawable);
					}
				});
			}

			return view;
		}

		private class ViewHolder {

			public RelativeLayout mMain = null;

			public RelativeLayout mMiddle = null;

			public LinearLayout tv1LinearLayout = null;
			
			public TextView tv1 = null;
			
			public TextView tv2 = null;

			public ImageView mImageRight = null;
			
			public RelativeLayout mImageRight2Layout=null;
			
			public ImageView mImageRight2=null;

			public ViewHolder() {
			}

			/**
			 * Requires every view field to be set first, because only mMain is null-checked. tv2
			 * is added to mMiddle before the tv1 container, so it is drawn beneath it.
			 */
			public void addViewAuto() {
				if (mMain != null) {					
					tv1LinearLayout.addView(tv1);

					mMiddle.addView(tv2);
					mMiddle.addView(tv1LinearLayout);
					
					mMain.addView(mMiddle);
					
					mImageRight2Layout.addView(mImageRight2);
					mMain.addView(mImageRight2Layout);
					
					mMain.addView(mImageRight);
				}
			}
		}
	}
	
	private void loadDataFromServer() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int retcode = -1;
				String response;
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("resource_name", Constant.gameID+"_fb_like");
					response = XinydUtils.makeRequest(Constant.platformURL, params, XinydMid.mid("get_resource"));
					JSONObject result = new JSONObject(response);
					// A missing error_code reads as -1, which skips parsing but still dismisses
					// the dialog and shows the window below.
					retcode = result.optInt("error_code", -1);
					if(retcode==0){
						JSONObject resource = result.getJSONObject("resource");
						JSONArray middle = resource.getJSONArray("MIDDLE");
						// A malformed entry is logged and skipped, so the remaining tiers still
						// load. For example, with mLikeNumber 1200, [1000,"a","b"] is complete and
						// [5000,"c","d"] is not.
						for(int i=0;i<middle.length();i++){
							JSONArray temp;
							try {
								temp = middle.getJSONArray(i);
								int amount = temp.getInt(0);
								String up = temp.getString(1);
								String down=temp.getString(2);
								boolean isComplete = amount <= mLikeNumber;
								AwardItem ai = new AwardItem(up, down, isComplete);
								awardItemList.add(ai);
								
							} catch (JSONException e) {
								XinydDebug.log(TAG, "get like info failed."+e.getMessage(), -2);
							}	
						}
						XinydDebug.log(TAG, "fb当前赞数："+String.valueOf(mLikeNumber), 1);
						if(mAdapter!=null){
							// The adapter refresh is posted to the UI thread because ListView must
							// be notified there.
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mAdapter.notifyDataSetChanged();
								}
							});
						}
						JSONArray bottom = resource.getJSONArray("BOTTOM");
						try {
							String eventInfo = bottom.getString(0);
							// The regex \\n matches a literal backslash followed by n, so text
							// stored as "first\nsecond" with an escaped newline shows as two
							// lines.
							mActivityDes = eventInfo!=null?eventInfo.replaceAll("\\\\n", "\n"):"";
						} catch (JSONException e) {
							mActivityDes = "";
						}
					}
					// The window opens only if the dialog is still showing. If it was already
					// dismissed, for example after a failed image download, the window is not
					// shown.
					if(waitingDialog!=null&&waitingDialog.isShowing()){
						waitingDialog.dismiss();
						// showWindow posts its work to the UI thread, so this thread ends afterwards.
						showWindow();
					}
				} catch (Exception e) {
					e.printStackTrace();
					if(waitingDialog!=null&&waitingDialog.isShowing()){
						waitingDialog.dismiss();
					}
					XinydToastUtil.showMessage(Constant.activity, XinydUtils.getWords("networkError"));
				}
			}
		}).start();
	}
	
	/**
	 * Callback used by getFacebookLikeIcon; the msg argument is always null in the calls made
	 * here.
	 */
	private interface OnLoadListener {
		void onLoad(Drawable drawable, String msg);
	}
}
