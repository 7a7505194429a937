/*
 * Builds and shows a full-screen overlay holding two image buttons, each of which starts a login
 * through CNYyb with its own type code. showWindow may first fix the screen orientation, then
 * takes the view from createWindow and adds it to the activity's WindowManager. createWindow
 * builds the layout once and caches it in mWindow. Each button click calls removeWindow before
 * CNYyb.login. removeWindow posts the removal to the UI thread and does nothing until a view has
 * been built.
 */
package com.bravalio.platform.android.cn;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

public class ChooseLoginTypeWindow {
	/**
	 * Type codes that the two click handlers pass to CNYyb.login.
	 */
	private static final int QQ = 0;
	private static final int WX = 1;
	
	private static String TAG = "ChooseLoginTypeWindow";
	/**
	 * Cached layout: set once by createWindow, returned on later calls, and the view that
	 * removeWindow removes.
	 */
	private View mWindow;
	private Activity mActivity;
	private Button loginByQQ;
	private Button loginByWX;
	
	public ChooseLoginTypeWindow(Activity activity){
		mActivity = activity;
	}
	
	public void showWindow(boolean isLandscape) 
	{
       Log.i(TAG,"--显示登录界面--");
       // A negative value (SCREEN_ORIENTATION_UNSPECIFIED, -1) means the activity requested no
       // orientation. Only then is it set: 0 for landscape, 1 for portrait.
       if(mActivity.getRequestedOrientation() < 0) 
       {
           int orientation = isLandscape ? 0 : 1;
           mActivity.setRequestedOrientation(orientation);
       }
       try
       {
	        View window = createWindow();
	        // A sub-window that fills the parent, keeps the screen on and uses a translucent pixel
	        // format so the layout's rounded background shows over the activity.
	        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(
	                WindowManager.LayoutParams.MATCH_PARENT,
	                WindowManager.LayoutParams.MATCH_PARENT,
	                WindowManager.LayoutParams.FIRST_SUB_WINDOW,
	                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
	                PixelFormat.TRANSLUCENT);
	
	        windowParams.gravity = Gravity.CENTER;
	        // Any failure while building or adding the view, such as a drawable name that cannot
	        // be resolved, is caught and only printed.
	        mActivity.getWindowManager().addView(window, windowParams);
       }
       catch(Exception e)
       {
    	   e.printStackTrace();
       }
    }

    public void removeWindow() 
    {
    	Log.i(TAG,"---移除登录界面---");
    	// Skips the removal when createWindow never ran.
    	if(mWindow != null && mActivity != null)
    	{
	    	  mActivity.runOnUiThread(new Runnable() {
	  			@Override
		  		public void run() {
	  				try
	  				{
	  					mActivity.getWindowManager().removeView(mWindow);
	  				}
	  				catch (Exception e) {
	  					e.printStackTrace();
					}
		  		}
	  		});
    	}
    }
    
    public View createWindow()
    {

    	Log.i(TAG,"--创建登录界面--");
    	if(this.mWindow != null) 
    	{
    		return this.mWindow;
    	}
    	
    	// Buttons are sized and placed as fractions of the display's pixel size, not from layout
    	// resources.
    	Display display = mActivity.getWindowManager().getDefaultDisplay();
    	int width = display.getWidth();
    	int height = display.getHeight();
    	
    	RelativeLayout chooseLoginType = new RelativeLayout(mActivity);
    	// Drawables are resolved by name at runtime through getIdentifier against the app's
    	// package.
    	chooseLoginType.setBackground(mActivity.getResources().getDrawable(mActivity.getResources().getIdentifier("corner_background_white", "drawable", mActivity.getPackageName())));
    	
    	loginByQQ = new Button(mActivity);
    	// Each button is width/8 by height/12. On a 1080x1920 display that gives 135x160 px, with
    	// a top margin of 1920/10*7 = 1344. The division floors before the multiply.
    	RelativeLayout.LayoutParams loginByQQLp = new RelativeLayout.LayoutParams(width/8, height/12);
    	loginByQQLp.setMargins(width/4, height/10*7, 0, 0);
    	loginByQQ.setLayoutParams(loginByQQLp);
    	loginByQQ.setBackground(mActivity.getResources().getDrawable(mActivity.getResources().getIdentifier("button_qq", "drawable", mActivity.getPackageName())));
    	
    	loginByWX = new Button(mActivity);
    	RelativeLayout.LayoutParams loginByWXLp = new RelativeLayout.LayoutParams(width/8, height/12);
    	// The WX button starts at width/8*5, so on a 1080-wide display the QQ button sits at x=270
    	// and the WX button at x=675.
    	loginByWXLp.setMargins(width/8*5, height/10*7, 0, 0);
    	loginByWX.setLayoutParams(loginByWXLp);
    	loginByWX.setBackground(mActivity.getResources().getDrawable(mActivity.getResources().getIdentifier("button_wx", "drawable", mActivity.getPackageName())));
    	
    	chooseLoginType.addView(loginByQQ);
    	chooseLoginType.addView(loginByWX);
    	loginByQQ.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The overlay is removed before the login starts, so it does not stay above
				// whatever the login shows.
				ChooseLoginTypeWindow.this.removeWindow();
				CNYyb.login(QQ);
			}	
		});
    	
    	loginByWX.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				ChooseLoginTypeWindow.this.removeWindow();
				CNYyb.login(WX);
			}	
		});
    	this.mWindow = chooseLoginType;
        return this.mWindow;
    }
}
