/*
 * Shows one in-app web page over the owner activity with a close button, through a lazily created
 * singleton. setOwner must be called before openURL or close do anything; both post their view
 * work to the owner's UI thread, where a non-null webView means a page is open. openURL adds a
 * full-screen FrameLayout to the activity once and reuses it, building a fresh WebView on each
 * opening and reattaching the close button; close removes both views and destroys the WebView so a
 * later openURL can build a new one.
 */
package com.quasavel.moemoegirlscbt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;

public class XYDWebView {
	// public
	public static void setOwner(Activity o) {
		OWNER = o;
	}
	/**
	 * Returns the instance typed as Object, so callers cast it to XYDWebView before calling
	 * openURL or close.
	 */
	public static Object get() {
		if (INSTANCE == null) {
			INSTANCE = new XYDWebView();
		}
		return INSTANCE;
	}
	@SuppressLint("SetJavaScriptEnabled")
	public void openURL(final String url) {
		// webView is checked again inside the Runnable because two calls can both pass this check
		// before either has run on the UI thread.
		if (OWNER != null && webView == null) {
			OWNER.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					if (webView != null) {
						return;
					}
					if (layout == null) {
						layout = new FrameLayout(OWNER);
						// The layout is never removed, so later pages reuse it.
						OWNER.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
					}
					
					if (webView == null) {
						webView = new WebView(OWNER);
						webView.getSettings().setJavaScriptEnabled(true);
						
						layout.addView(webView);
						FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)webView.getLayoutParams();
						layoutParams.leftMargin = 0;
						layoutParams.topMargin = 0;
						layoutParams.width = FrameLayout.LayoutParams.FILL_PARENT;
						layoutParams.height = FrameLayout.LayoutParams.FILL_PARENT;
						webView.setLayoutParams(layoutParams);
						
						webView.setBackgroundColor(Color.WHITE);
						
						webView.getSettings().setSupportZoom(false);
						webView.getSettings().setBuiltInZoomControls(false);
						webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
						webView.getSettings().setAppCacheEnabled(false);
						webView.setWebViewClient(new WebViewClient() {
							@Override
							public boolean shouldOverrideUrlLoading(WebView view, String url) {
								webView.loadUrl(url);
								return true;
							}
						});
					}
					
					if (closeButton == null) {
						closeButton = new ImageButton(OWNER);
					}
					// close removed the button, so it is added again after the new WebView, which
					// draws it above the page.
					layout.addView(closeButton);
					FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)closeButton.getLayoutParams();
					
					// place the close button in the top-right corner, inset by 10
					layoutParams.topMargin = 10;
					layoutParams.rightMargin = 10;
					layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
					layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
					layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
					closeButton.setLayoutParams(layoutParams);
					
					closeButton.setBackgroundColor(Color.TRANSPARENT);
					closeButton.setImageDrawable(OWNER.getResources().getDrawable(R.drawable.web_close));
					closeButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							close();
						}
					});

					webView.loadUrl(url);
					webView.requestFocus();
				}
			});
		}
	}
	public void close() {
		if (OWNER != null) {
			OWNER.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					layout.removeView(webView);
					layout.removeView(closeButton);
					webView.destroy();
					// Clearing webView is what lets openURL open a page again.
					webView = null;
				}
			});
		}
	}
	
	// private
	private static XYDWebView INSTANCE = null;
	private static Activity OWNER = null;
	private FrameLayout layout = null;
	private WebView webView = null;
	private ImageButton closeButton = null;
	private XYDWebView() {
	}
}
