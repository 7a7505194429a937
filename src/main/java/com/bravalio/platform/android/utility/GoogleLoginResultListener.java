/*
 * Adapts Google login callbacks to the caller's login listener: success is passed through with its
 * user, and failure is routed by whether an exception came with it.
 */
package com.bravalio.platform.android.utility;

import android.text.TextUtils;

import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydResponse;
import com.bravalio.platform.android.exception.XinydLoginException;
import com.bravalio.platform.android.google.auth.GoogleLoginHelper;
import com.bravalio.platform.android.model.XinydUser;

class GoogleLoginResultListener implements GoogleLoginHelper.GoogleLoginListener {
   final GoogleLoginTask outer;
   private final Xinyd.XydLoginListener xydLoginListener;
   
   GoogleLoginResultListener(final GoogleLoginTask outer, final Xinyd.XydLoginListener xydLoginListener) {
      this.outer = outer;
      this.xydLoginListener = xydLoginListener;
   }
   
   @Override
   public void onComplete(final XinydResponse result, final XinydUser user) {
      if (xydLoginListener != null) {
         xydLoginListener.onComplete(result, user);
      }
   }
   
   @Override
   public void onFailed(final int errorCode, final String msg, final Exception e) {
      // With an exception, the listener gets onException wrapping its message ("" when null or
      // empty), and errorCode and msg are not passed on; without one it gets onFail(errorCode,
      // msg). With a null listener the result is dropped.
      if (e != null) {
         if (xydLoginListener != null) {
            xydLoginListener.onException(new XinydLoginException(TextUtils.isEmpty(e.getMessage()) ? "" : e.getMessage()));
         }
      }
      else if (xydLoginListener != null) {
         xydLoginListener.onFail(errorCode, msg);
      }
   }
}
