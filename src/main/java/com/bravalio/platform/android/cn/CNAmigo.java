/*
 * Connects CNChannel to the gamesdk classes. init registers the configured apiKey with
 * GamePlatform on the UI thread and then sets isInitFinished, which CNChannel.login waits for
 * before it calls channelLogin. channelLogin sends the SDK token to makeLoginRequest on a worker
 * thread and reports the resulting user, or a failure, through the params' login listener.
 * channelPay takes the order response that CNChannel.pay obtained, builds an OrderInfo from
 * order_sn and initial_res.submit_time, and lets GamePayer report the outcome as toasts. The
 * activity lifecycle hooks do nothing for this channel.
 */
package com.bravalio.platform.android.cn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.gionee.gamesdk.AccountInfo;
import com.gionee.gamesdk.GamePayer;
import com.gionee.gamesdk.GamePlatform;
import com.gionee.gamesdk.OrderInfo;
import com.bravalio.platform.android.XinydResponse;
import com.bravalio.platform.android.model.CNChannelParams;
import com.bravalio.platform.android.model.XinydUser;
import com.bravalio.platform.android.utility.XinydToastUtil;
import com.bravalio.platform.android.utility.XinydUtils;

import org.json.JSONObject;

public class CNAmigo extends CNChannel {

    /**
     * The super constructor parses paramsJSON and calls init before this body runs, so init
     * already sees the filled params.
     */
    public CNAmigo(Activity context, JSONObject paramsJSON) {
        super(context, paramsJSON);
    }

    /**
     * No lifecycle forwarding is done here; this hook and the ones below are empty.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void init(final Activity context) {
        final CNChannelParams initParams = getParams();
        // If the context, the params or the apiKey is missing, nothing is initialized and
        // isInitFinished stays false.
        if (context == null || initParams == null || TextUtils.isEmpty(initParams.getString("apiKey"))) {
            XinydUtils.logE("Amigo init failed");
            return;
        }

        // isInitFinished is set in the same runnable, after GamePlatform.init returns, so login's
        // polling thread continues only once the SDK init call has been made.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GamePlatform.init(context, initParams.getString("apiKey"));

                isInitFinished = true;
            }
        });

    }

    @Override
    protected void channelLogin(final Activity context) {
        final CNChannelParams initParams = getParams();

        // Every callback reports to the login listener from getParams; only a non-empty token
        // leads to a server round trip.
        GamePlatform.loginAccount(context, true, new GamePlatform.LoginListener() {

            @Override
            public void onSuccess(AccountInfo accountInfo) {
                // 登陆成功
                if (!TextUtils.isEmpty(accountInfo.mToken)) {
                    // The token is wrapped as {"amigo_token": token} and sent to the platform as
                    // login_info.
                    final JSONObject json = new JSONObject();
                    try {
                        json.put("amigo_token", accountInfo.mToken);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // makeLoginRequest does blocking network I/O, so it runs on a new thread, and
                    // the listener callbacks below are called from that thread, not the UI thread.
                    new Thread() {
                        public void run() {
                            XinydUser user = makeLoginRequest(json.toString());

                            // A non-empty uid means success. makeLoginRequest swallows network and
                            // parse errors and returns a user whose id is unset or empty, so the
                            // two checks exclude each other and exactly one callback fires when a
                            // listener is set.
                            if (!TextUtils.isEmpty(user.getUserId())) {
                                if (initParams.getLoginListener() != null) {
                                    initParams.getLoginListener().onComplete(new XinydResponse(0, "", ""), user);
                                }
                            }

                            if (TextUtils.isEmpty(user.getUserId())) {
                                if (initParams.getLoginListener() != null) {
                                    initParams.getLoginListener().onFail(-1, "login failed");
                                }
                            }
                        }
                    }.start();
                } else {
                    XinydUtils.logE("amigo login failed : token is null");

                    // With an empty token the failure is reported right away, without contacting
                    // the server.
                    initParams.getLoginListener().onFail(-1, "login failed");
                }

            }

            public void onError(Exception e) {
                // 登陆失败
                XinydUtils.logE("登录失败：" + e.getMessage());

                // SDK errors and cancellation both map to onFail with code -1; only the message
                // differs.
                initParams.getLoginListener().onFail(-1, "login failed");
            }

            @Override
            public void onCancel() {
                // 用户取消登陆
                XinydUtils.logE("登录取消");

                initParams.getLoginListener().onFail(-1, "login cancel");
            }

        });
    }

    @Override
    protected void channelPay(final Activity context, String goodsInfo) {
        final CNChannelParams payParams = getParams();

        // The expected input shape is
        // {"error_code":0,"order_sn":...,"error_msg":...,"initial_res":{"submit_time":...}}.
        JSONObject goods_json = null;
        JSONObject initial_res = null;
        try {
            XinydUtils.logE("cn goods info:" + goodsInfo);

            goods_json = new JSONObject(goodsInfo);
            initial_res = goods_json.optJSONObject("initial_res");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A parse failure, a missing error_code (read as -1), a non-zero error_code or a missing
        // initial_res all abort. For example {"error_code":1,"error_msg":"x"} shows the toast x.
        // The empty string that makePayRequest returns on failure cannot be parsed, so it shows
        // the generic failure text.
        if (goods_json == null || goods_json.optInt("error_code", -1) != 0 || initial_res == null) {
            String error_msg = "";
            if (goods_json != null) {
                error_msg = goods_json.optString("error_msg");
            }

            // The value is copied into a final local so the anonymous Runnable can capture it.
            final String msg = error_msg;
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    XinydToastUtil.showMessage(context, TextUtils.isEmpty(msg) ? XinydUtils.getWords("Stored value failure") : msg);
                }
            });
            return;
        }

        XinydUtils.logE("start amigo pay");

        // The order ties the SDK payment to the platform's order_sn and submit time.
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setApiKey(payParams.getString("apiKey"));
        orderInfo.setOutOrderNo(goods_json.optString("order_sn"));
        orderInfo.setSubmitTime(initial_res.optString("submit_time"));

        GamePayer mGamePayer = new GamePayer(context);
        // GamePayCallback is an inner class of GamePayer, so the mGamePayer.new syntax binds the
        // callback to this payer instance.
        GamePayer.GamePayCallback mGamePayCallback = mGamePayer.new GamePayCallback() {
            @Override
            public void onPaySuccess() {
                XinydToastUtil.showMessage(context, XinydUtils.getWords("Stored value success"));
            }

            @Override
            public void onPayCancel() {
                XinydToastUtil.showMessage(context, "支付取消");
            }

            @Override
            public void onPayFail(String stateCode) {
                // Each listed state code gets its own toast and log line. Any other code gets the
                // generic localized failure toast and is not logged.
                switch (stateCode) {
                    case "6000":
                        XinydToastUtil.showMessage(context, "支付服务正在进行升级操作或异常");
                        XinydUtils.logE("错误码：" + stateCode + "    原因：支付服务正在进行升级操作或异常");
                        break;
                    case "4000":
                        XinydToastUtil.showMessage(context, "Amigo支付系统异常");
                        XinydUtils.logE("错误码：" + stateCode + "    原因：Amigo支付系统异常");
                        break;
                    case "4002":
                        XinydToastUtil.showMessage(context, "空间不足，升级失败");
                        XinydUtils.logE("错误码：" + stateCode + "    原因：空间不足，升级失败");
                        break;
                    case "4003":
                        XinydToastUtil.showMessage(context, "账号安全级别低，升级失败");
                        XinydUtils.logE("错误码：" + stateCode + "    原因：账号安全级别低，升级失败");
                        break;
                    case "4006":
                        XinydToastUtil.showMessage(context, "订单支付失败");
                        XinydUtils.logE("错误码：" + stateCode + "    原因：订单支付失败");
                        break;
                    case "6002":
                        XinydToastUtil.showMessage(context, "网络连接异常");
                        XinydUtils.logE("错误码：" + stateCode + "    原因：网络连接异常");
                        break;
                    case "4001":
                        XinydToastUtil.showMessage(context, "数据格式不正确");
                        XinydUtils.logE("错误码：" + stateCode + "    原因：数据格式不正确");
                        break;
                    default:
                        XinydToastUtil.showMessage(context, XinydUtils.getWords("Stored value failure"));
                        break;
                }
            }
        };

        // Exceptions thrown synchronously by pay become the generic failure toast plus a log line
        // instead of reaching the caller.
        try {
            mGamePayer.pay(orderInfo, mGamePayCallback);
        } catch (Exception e) {
            XinydToastUtil.showMessage(context, XinydUtils.getWords("Stored value failure"));
            XinydUtils.logE("支付接口调用失败，原因：" + e.getMessage());
        }
    }

    @Override
    protected boolean checklibs() {
        // Each SDK class is loaded by name, and the nested listener uses its binary name with $.
        // The first missing class throws and leaves success false. The CNChannel constructor calls
        // this only in debug mode.
        boolean success = false;

        try {
            Class.forName("com.gionee.gamesdk.AccountInfo");
            Class.forName("com.gionee.gamesdk.GamePayer");
            Class.forName("com.gionee.gamesdk.GamePlatform");
            Class.forName("com.gionee.gamesdk.GamePlatform$LoginListener");
            Class.forName("com.gionee.gamesdk.OrderInfo");

            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }
}
