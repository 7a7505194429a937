/*
 * Fetches the payment settings on its own thread and sets Constant.tp_on from
 * payment_info.sdk_recharge, where 1 turns it on and 0 turns it off. XinydStartupThread starts it
 * for every setup except cn_channel mode and platform 38.
 */
package com.bravalio.platform.android.utility;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydMid;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class XinydPaymentInfoThread extends Thread {
   final XinydStartupThread outer;
   
   XinydPaymentInfoThread(final XinydStartupThread outer) {
      super();
      this.outer = outer;
   }
   
   public void run() {
      final Map<String, String> param = new HashMap<String, String>();
      try {
         final String response = XinydUtils.makeRequest(Constant.platformURL, param, XinydMid.mid("get_payment_info"));
         XinydUtils.logE("sdk recharge:" + response);
         final JSONObject res = new JSONObject(response);
         if (res.getInt("error_code") == 0) {
            // payment_info is read as text and then parsed as a second JSON object.
            final String payment_info = res.getString("payment_info");
            final JSONObject paymentJsonObject = new JSONObject(payment_info);
            // Any other sdk_recharge value, a nonzero error_code, or a network or parse failure
            // leaves tp_on holding whatever it had before.
            if (paymentJsonObject.getInt("sdk_recharge") == 1) {
               Constant.tp_on = true;
            }
            else if (paymentJsonObject.getInt("sdk_recharge") == 0) {
               Constant.tp_on = false;
            }
         }
      }
      catch (IOException e2) {
         XinydUtils.logE("sdk recharge IOException : " + e2.getMessage());
      }
      catch (JSONException e) {
         XinydUtils.logE("sdk recharge JSONException :" + e.getMessage());
      }
   }
}
