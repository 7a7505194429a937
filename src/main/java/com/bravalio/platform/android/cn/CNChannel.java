/*
 * Base class for a channel integration. The constructor parses the params and then calls the
 * subclass's init. login and pay wrap the subclass hooks channelLogin and channelPay with a
 * loading dialog and thread handling. login polls every 500 ms on a background thread until a
 * subclass sets isInitFinished, then runs channelLogin on the UI thread. pay either passes
 * client-built JSON straight to channelPay or first creates an order on the platform server with
 * makePayRequest, off the UI thread. Login stores its user in Constant.CURRENT_USER, and
 * makePayRequest reads that user's id, so login has to succeed before a server-side order can be
 * created.
 */
package com.bravalio.platform.android.cn;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydMid;
import com.bravalio.platform.android.model.CNChannelParams;
import com.bravalio.platform.android.model.XinydUser;
import com.bravalio.platform.android.utility.XinydUtils;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CNChannel {
    /**
     * Set in the constructor before init runs, and read by subclasses through getParams.
     */
    protected CNChannelParams params = null;
    /**
     * Written by subclasses, possibly from another thread; volatile, so the polling thread in
     * login sees the change.
     */
    protected volatile boolean isInitFinished = false;

    /**
     * checklibs and init are virtual calls made from the constructor, so they run before the
     * subclass's own field initializers and constructor body.
     */
    protected CNChannel(Activity activity, JSONObject paramsJSON) {
        // A missing library is only logged; construction continues either way.
        if (Constant.isDebugMode) {
            if (!checklibs()) {
                XinydUtils.logE("checklibs failed.");
            }
        }

        params = new CNChannelParams();
        params.initParams(paramsJSON);

        // init runs last, so params is already parsed when the subclass reads it.
        init(activity);
    }

    abstract public void onCreate(Bundle savedInstanceState);
    abstract public void onStart();
    abstract public void onResume();
    abstract public void onPause();
    abstract public void onStop();
    abstract public void onRestart();
    abstract public void onDestroy();
    abstract public void onNewIntent(Intent intent);
    abstract public void onActivityResult(int requestCode, int resultCode, Intent data);
    abstract public void onBackPressed();

    /**
     * Called once from the constructor. Implementations must eventually set isInitFinished,
     * otherwise login's waiting thread never moves on.
     */
    abstract protected void init(Activity activity);
    abstract protected void channelLogin(Activity activity);
    /**
     * goodsInfo is either the client-built pay JSON or the platform server's order response, which
     * may be an empty string.
     */
    abstract protected void channelPay(Activity activity, String goodsInfo);

    abstract protected boolean checklibs();

    public CNChannelParams getParams() {
        return params;
    }

    public void login(final Activity activity) {
        // The dialog is created on the caller's thread; in login it is shown only on the waiting
        // path.
        final Dialog waitingDialog = XinydUtils.createLoadingDialog(activity, XinydUtils.getWords("loading"));

        if (!isInitFinished) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (waitingDialog != null && !waitingDialog.isShowing()) {
                        waitingDialog.show();
                    }
                }
            });

            new Thread() {
                @Override
                public void run() {

                    // The flag is checked every 500 ms. An interrupt is only logged and polling
                    // goes on, so the loop ends only when isInitFinished becomes true.
                    while (true) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        if (isInitFinished) {
                            break;
                        }
                    }

                    if (waitingDialog != null && waitingDialog.isShowing()) {
                        waitingDialog.dismiss();
                    }

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            channelLogin(activity);
                        }
                    });
                }
            }.start();

        } else {
            // If init has already finished, channelLogin runs directly on the caller's thread,
            // with no dialog.
            channelLogin(activity);
        }
    }

    public void pay(final Activity activity, final String serverID, final String payAmount, final String giftbagID, final String payMethodData) {
        final Dialog waitingDialog = XinydUtils.createLoadingDialog(activity, XinydUtils.getWords("loading"));

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (waitingDialog != null && !waitingDialog.isShowing()) {
                    waitingDialog.show();
                }
            }
        });

        // For these two sdk_type values no server order is created; the arguments go into JSON
        // that is handed to channelPay on the UI thread. For example, serverID "1", payAmount "6",
        // a null giftbagID and an empty payMethodData give {"server_id":"1","pay_amount":"6"}.
        if ("tencent".equals(getParams().getString("sdk_type")) || "xiaomi".equals(getParams().getString("sdk_type"))) {
            if (waitingDialog != null && waitingDialog.isShowing()) {
                waitingDialog.dismiss();
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject pay_info = new JSONObject();
                    try {
                        pay_info.put("server_id", serverID);
                        pay_info.put("pay_amount", payAmount);

                        if (!TextUtils.isEmpty(giftbagID)) {
                            pay_info.put("giftbag_id", giftbagID);
                        }

                        if (!TextUtils.isEmpty(payMethodData)) {
                            pay_info.put("pay_method_data", payMethodData);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    channelPay(activity, pay_info.toString());
                }
            });
        }else {
            // For every other sdk_type, the order is created on a worker thread with paymentID and
            // currencyName from the params. Its response, possibly an empty string, is then passed
            // to channelPay on the UI thread.
            new Thread() {
                @Override
                public void run() {
                    CNChannelParams payParams = getParams();

                    final String res = makePayRequest(serverID, payParams.getString("paymentID"), payParams.getString("currencyName"), payAmount,
                            giftbagID, payMethodData);

                    if (waitingDialog != null && waitingDialog.isShowing()) {
                        waitingDialog.dismiss();
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            XinydUtils.logE("start channelPay");

                            channelPay(activity, res);
                        }
                    });
                }
            }.start();
        }

    }

    /**
     * Blocking network call; callers run it off the UI thread.
     */
    protected XinydUser makeLoginRequest(String loginParamsJSON) {
        final XinydUser user = new XinydUser();

        HashMap<String, String> params = new HashMap<>();
        params.put("login_info", loginParamsJSON);
        params.put("sdk_type", getParams().getString("sdk_type"));

        // The user is stored in CURRENT_USER before the request, so it stays there even if the
        // request fails; makePayRequest then rejects it because its id is empty.
        Constant.CURRENT_USER = user;

        try {
            // 登陆请求处理
            String fullResponse = XinydUtils.makeRequest(Constant.platformURL, params, XinydMid.mid("cnchannel_login"));
            XinydUtils.logE("cn login result:" + fullResponse);

            JSONObject result = new JSONObject(fullResponse);
            // optString gives an empty string when uid is absent, and callers treat an empty id as
            // a failed login.
            user.setUserId(result.optString("uid"));

            if (Constant.CURRENT_USER != null) {
                // The session is derived from the same request params and the same mid value used
                // for the login request.
                user.setSession(XinydUtils.getLoginSession(params, XinydMid.mid("cnchannel_login"), 0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return user;
    }

    protected String makePayRequest(String serverID, String paymentID, String currencyName, String payAmount, String giftbagID, String payMethodData) {
        String result = "";

        HashMap<String, String> params = new HashMap<>();

        // Returns an empty string when there is no logged-in user or any required field is empty.
        // channelPay cannot parse that value and shows its generic failure toast.
        if (Constant.CURRENT_USER == null || TextUtils.isEmpty(Constant.CURRENT_USER.getUserId()) || !checkPayParams(serverID, paymentID, currencyName, payAmount)) {
            return "";
        }

        params.put("uid", Constant.CURRENT_USER.getUserId());
        params.put("server_id", serverID);
        params.put("payment_id", paymentID);
        params.put("currency_name", currencyName);
        params.put("pay_amount", payAmount);
        params.put("package_name", Constant.packageName);

        if (!TextUtils.isEmpty(giftbagID)) {
            params.put("giftbag_id", giftbagID);
        }

        if (!TextUtils.isEmpty(payMethodData)) {
            params.put("pay_method_data", payMethodData);
        }

        // sdk_id is sent as a string form of channelID; extra is added only when purchaseExtra is
        // non-empty.
        JSONObject game_data = new JSONObject();
        try {
            game_data.put("sdk_id", String.valueOf(Constant.channelID));

            if (!TextUtils.isEmpty(Constant.purchaseExtra)) {
                game_data.put("extra", Constant.purchaseExtra);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("game_data", game_data.toString());

        JSONObject extra_data = new JSONObject();
        try {
            extra_data.put("channel", Constant.channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("extra_data", extra_data.toString());
        // An IOException is logged and leaves result as the empty string.
        try {
            result = XinydUtils.makeRequest(Constant.platformURL, params, XinydMid.mid("cnchannel_pay"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * All four values must be non-null and non-empty; giftbagID and payMethodData are optional and
     * are not checked here.
     */
    private boolean checkPayParams(String serverID, String paymentID, String currencyName, String payAmount) {
        if (TextUtils.isEmpty(serverID) || TextUtils.isEmpty(paymentID) || TextUtils.isEmpty(currencyName)
                || TextUtils.isEmpty(payAmount)) {
            return false;
        }

        return true;
    }

}
