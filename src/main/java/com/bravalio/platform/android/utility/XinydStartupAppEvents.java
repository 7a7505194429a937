/*
 * Posted to the UI thread at startup to report app activation to Facebook App Events under the
 * fetched Constant.fbAppID.
 */
package com.bravalio.platform.android.utility;

import com.facebook.AppEventsLogger;
import com.bravalio.platform.android.Constant;

class XinydStartupAppEvents implements Runnable {
   final XinydStartupThread outer;
   
   XinydStartupAppEvents(final XinydStartupThread outer) {
      this.outer = outer;
   }
   
   public void run() {
      AppEventsLogger.activateApp(Constant.activity, Constant.fbAppID);
   }
}
