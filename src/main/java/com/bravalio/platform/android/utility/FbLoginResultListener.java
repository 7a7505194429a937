/*
 * Passes a Facebook login result on to the caller's login listener together with
 * Constant.CURRENT_USER, then closes the waiting dialog if it is still showing. FbLoginTask
 * creates it only after the Facebook app id has been fetched.
 */
package com.bravalio.platform.android.utility;

import android.app.Dialog;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydResponse;
import com.bravalio.platform.android.fb.FacebookInterface;

class FbLoginResultListener implements FacebookInterface.FbLoginListener {
   final FbLoginTask outer;
   private final Dialog waitingDialog;
   private final Xinyd.XydLoginListener xydLoginListener;
   
   FbLoginResultListener(final FbLoginTask outer, final Xinyd.XydLoginListener xydLoginListener, final Dialog waitingDialog) {
      this.outer = outer;
      this.xydLoginListener = xydLoginListener;
      this.waitingDialog = waitingDialog;
   }
   
   @Override
   public void onComplete(final XinydResponse result) {
      XinydDebug.log("XinydUtils", "facebook login result:error_code" + result.getErrorCodeHex(), 5);
      // The listener and the dialog may each be null and are checked separately, so a missing
      // listener still lets the dialog close.
      if (xydLoginListener != null) {
         xydLoginListener.onComplete(result, Constant.CURRENT_USER);
      }
      if (waitingDialog != null && waitingDialog.isShowing()) {
         waitingDialog.dismiss();
      }
   }
}
