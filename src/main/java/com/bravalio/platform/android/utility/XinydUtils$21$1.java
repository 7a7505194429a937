package com.bravalio.platform.android.utility;

import android.os.Build;

import java.util.concurrent.Executors;

class XinydUtils$21$1 implements Runnable {
   final XinydUtils$21 outer;
   private final String[] params;
   
   XinydUtils$21$1(final XinydUtils$21 outer, final String[] params) {
      this.outer = outer;
      this.params = params;
   }
   
   public void run() {
      // Below API 11 the default execute is used. From API 11 on, the task runs on a new cached
      // pool so it does not queue behind other AsyncTasks.
      if (Build.VERSION.SDK_INT < 11) {
         new GoogleWebLoginGetProfileTask("bind").execute(params);
      }
      else {
         new GoogleWebLoginGetProfileTask("bind").executeOnExecutor(Executors.newCachedThreadPool(), params);
      }
   }
}
