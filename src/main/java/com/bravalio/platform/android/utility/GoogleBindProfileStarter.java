/*
 * Starts the profile task in bind mode for a Google redirect URL, reporting to
 * XinydUtils.googleBindListener; it is posted to the UI thread by GoogleBindWebViewClient.
 */
package com.bravalio.platform.android.utility;

import android.os.Build;

import java.util.concurrent.Executors;

class GoogleBindProfileStarter implements Runnable {
   final GoogleBindWebViewClient outer;
   private final String[] params;
   
   GoogleBindProfileStarter(final GoogleBindWebViewClient outer, final String[] params) {
      this.outer = outer;
      this.params = params;
   }
   
   public void run() {
      final GoogleWebLoginGetProfileTask task = new GoogleWebLoginGetProfileTask("bind");
      task.setBindListener(XinydUtils.googleBindListener);
      // Below API 11 plain execute() is used; from 11 on, a new cached pool lets this task run
      // without queuing behind other AsyncTasks.
      if (Build.VERSION.SDK_INT < 11) {
         task.execute(params);
      }
      else {
         task.executeOnExecutor(Executors.newCachedThreadPool(), params);
      }
   }
}
