package com.bravalio.platform.android.utility;

import android.app.Dialog;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydResponse;
import com.bravalio.platform.android.fb.FacebookInterface;

class XinydUtils$32$1 implements FacebookInterface.FbLoginListener {
   final XinydUtils$32 outer;
   private final Dialog waitingDialog;
   private final Xinyd.XydLoginListener xydLoginListener;
   
   XinydUtils$32$1(final XinydUtils$32 outer, final Xinyd.XydLoginListener xydLoginListener, final Dialog waitingDialog) {
      this.outer = outer;
      this.xydLoginListener = xydLoginListener;
      this.waitingDialog = waitingDialog;
   }
   
   @Override
   public void onComplete(final XinydResponse result) {
      XinydDebug.log("XinydUtils", "facebook login result:error_code" + result.getErrorCodeHex(), 5);
      if (Constant.mXydLoginListener != null) {
         xydLoginListener.onComplete(result, Constant.CURRENT_USER);
      }
      if (waitingDialog != null && waitingDialog.isShowing()) {
         waitingDialog.dismiss();
      }
   }
}
