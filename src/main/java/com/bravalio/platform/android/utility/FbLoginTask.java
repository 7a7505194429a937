/*
 * Runs on a worker thread to fetch the game's package info, store its Facebook app id in
 * Constant.fbAppID and only then start the Facebook login, whose result comes back through
 * FbLoginResultListener. A nonzero error_code or any exception ends the flow here instead: a toast
 * is shown, the listener gets onFail or onException, and the waiting dialog is dismissed.
 */
package com.bravalio.platform.android.utility;

import android.app.Dialog;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydMid;
import com.bravalio.platform.android.exception.XinydLoginException;
import com.bravalio.platform.android.fb.FacebookFunction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class FbLoginTask implements Runnable {
   private final Xinyd.XydLoginListener xydLoginListener;
   private final Dialog waitingDialog;
   
   FbLoginTask(final Xinyd.XydLoginListener xydLoginListener, final Dialog waitingDialog) {
      this.xydLoginListener = xydLoginListener;
      this.waitingDialog = waitingDialog;
   }
   
   @Override
   public void run() {
      // The server looks the package up by this name; on success its reply must carry
      // package_info.fbAppId.
      final Map<String, String> params = new HashMap<String, String>();
      params.put("package_name", Constant.packageName);
      try {
         final String res = XinydUtils.makeRequest(Constant.platformURL, params, XinydMid.mid("get_game_package_info"));
         XinydDebug.log("XinydUtils", "重新获取fb app id", 5);
         final JSONObject json = new JSONObject(res);
         XinydDebug.log("XinydUtils", "error_code:" + String.valueOf(json.getInt("error_code")), 1);
         if (json.getInt("error_code") == 0) {
            final JSONObject package_info = json.getJSONObject("package_info");
            // The id is set before login starts so the Facebook login uses the freshly fetched
            // value; getString throws when the key is missing, which lands in the catch below.
            Constant.fbAppID = package_info.getString("fbAppId");
            FacebookFunction.getInstance(Constant.activity).login(new FbLoginResultListener(this, xydLoginListener, waitingDialog), 0);
         }
         else {
            String msg = json.optString("error_msg");
            // An empty or missing error_msg falls back to the localized network error text for the
            // toast, while onFail still receives the raw, possibly empty msg.
            XinydToastUtil.showMessage(Constant.activity, !TextUtils.isEmpty(msg) ? msg : XinydUtils.getWords("networkError"));
            xydLoginListener.onFail(json.optInt("error_code", -1), msg);
            if (waitingDialog != null && waitingDialog.isShowing()) {
               waitingDialog.dismiss();
            }
         }
      }
      catch (Exception e) {
         e.printStackTrace();
         XinydDebug.log("XinydUtils", "exception in network[get fbAppId]", 5);
         XinydToastUtil.showMessage(Constant.activity, XinydUtils.getWords("networkError"));
         // A null or empty exception message becomes "" so XinydLoginException always gets
         // non-null text.
         xydLoginListener.onException(new XinydLoginException(TextUtils.isEmpty(e.getMessage()) ? "" : e.getMessage()));
         if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
         }
      }
   }
}
