/*
 * Watches a WebView for the Google sign-in redirect: when a URL starts with Constant.ggRedirectUrl
 * it removes the overlay layout from the window and posts GoogleBindProfileStarter with that URL
 * and the Google client settings.
 */
package com.bravalio.platform.android.utility;

import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;

class GoogleBindWebViewClient extends WebViewClient {
   private final WindowManager wm;
   private final RelativeLayout layout;
   
   GoogleBindWebViewClient(final WindowManager wm, final RelativeLayout layout) {
      this.wm = wm;
      this.layout = layout;
   }
   
   @Override
   public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
      if (url.startsWith(Constant.ggRedirectUrl)) {
         wm.removeView(layout);
         
         XinydUtils.logE("url:" + url);
         final String[] params = { url, Constant.ggClientID, Constant.ggClientSecret, Constant.ggRedirectUrl };
         Constant.activity.runOnUiThread(new GoogleBindProfileStarter(this, params));
      }
      // Every URL, matched or not, still gets the default decision, so a match only adds the side
      // effects above.
      return super.shouldOverrideUrlLoading(view, url);
   }
}
