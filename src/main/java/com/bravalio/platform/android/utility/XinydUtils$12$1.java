package com.bravalio.platform.android.utility;

import com.facebook.AppEventsLogger;
import com.bravalio.platform.android.Constant;

class XinydUtils$12$1 implements Runnable {
   final XinydUtils$12 outer;
   
   XinydUtils$12$1(final XinydUtils$12 outer) {
      this.outer = outer;
   }
   
   /**
    * Runs on the UI thread after the package info request, so fbAppID holds the fetched value or
    * whatever it held before.
    */
   public void run() {
      AppEventsLogger.activateApp(Constant.activity, Constant.fbAppID);
   }
}
