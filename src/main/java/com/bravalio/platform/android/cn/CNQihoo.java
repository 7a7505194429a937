/*
 * Connects the CNChannel hooks to the Matrix SDK and drives its ContainerActivity, with a
 * function_code extra for each flow: login, payment and the exit prompt. Login stores the SDK
 * access token in accessToken and, after makeLoginRequest on a worker thread, the platform user id
 * in appUserId. channelPay later sends both fields to the SDK, so a payment made before a
 * successful login passes null for them. The static upPlayerInfo asks the platform server for the
 * current player's role data and reports it through Matrix.statEvent. Matrix is destroyed in
 * onDestroy through Constant.activity, and checklibs checks by reflection that the SDK classes
 * load.
 */
package com.bravalio.platform.android.cn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydMid;
import com.bravalio.platform.android.XinydResponse;
import com.bravalio.platform.android.model.CNChannelParams;
import com.bravalio.platform.android.model.XinydUser;
import com.bravalio.platform.android.utility.XinydToastUtil;
import com.bravalio.platform.android.utility.XinydUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class CNQihoo extends CNChannel {
    /**
     * Set by channelLogin from the SDK login result and read by channelPay; null until a login
     * gets that far.
     */
    private String accessToken;
    /**
     * Platform user id from makeLoginRequest, written on the login worker thread and read by
     * channelPay.
     */
    private String appUserId;
    
    public CNQihoo(Activity activity, JSONObject paramsJSON) {
        super(activity, paramsJSON);
    }

    @Override
    protected void init(final Activity activity) {
        if(null == activity) {
            XinydUtils.logE("360 init failed");
        } else {
            // Matrix.init runs on the UI thread, so isInitFinished stays unchanged until the
            // posted runnable has run, not when init returns.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Matrix.init(activity);
                    isInitFinished = true;
                }
            });
        }
    }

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
        // Skipped when Constant.activity is null, in which case Matrix.destroy is never called.
        if(null != Constant.activity) {
            Matrix.destroy(Constant.activity);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    protected void channelLogin(final Activity activity) {
        final CNChannelParams initParams = getParams();
        
        Intent intent = new Intent(activity, ContainerActivity.class);
        // function_code picks the ContainerActivity flow: this file uses 257 for login, 1025 for
        // payment and 2050 for the exit prompt.
        intent.putExtra("function_code", 257);
        intent.putExtra("screen_orientation", true);
        intent.putExtra("show_autologin_switch", true);
        Matrix.execute(activity, intent, new IDispatcherCallback() {
            @Override
            public void onFinished(String data) {
            	try {
            		JSONObject joData = new JSONObject(data);
            		// Any errno other than -1 is accepted; a missing errno defaults to -1 and goes
            		// to the failure branch.
            		if (joData.optInt("errno", -1) != -1) {
            			// getJSONObject and getString throw when data or access_token is missing,
            			// and the catch below reports that as a login failure.
            			final JSONObject jsonRes = joData.getJSONObject("data");
                        accessToken = jsonRes.getString("access_token");
                        if(!TextUtils.isEmpty(accessToken)) {
                        	// Only the access token is sent to makeLoginRequest, wrapped as a
                        	// one-key JSON object.
                        	final JSONObject json = new JSONObject();
                        	json.put("access_token", accessToken);
                			new Thread() {
                				@Override
                				public void run() {
                					XinydUser user = makeLoginRequest(json.toString());
                					// appUserId is overwritten even when the returned id is empty,
                					// which replaces the id of any earlier login.
                					appUserId = user.getUserId();
                		    		if(!TextUtils.isEmpty(user.getUserId()) && initParams.getLoginListener() != null) {
                		    			initParams.getLoginListener().onComplete(new XinydResponse(0, "", ""), user);
                		    		}
                		    		if(TextUtils.isEmpty(user.getUserId()) && initParams.getLoginListener() != null) {
                		    			initParams.getLoginListener().onFail(-1, "login failed");
                		    		}
                				}
                			}.start();
                        } else {
                        	XinydUtils.logE("login failed : accessToken is null");
        					initParams.getLoginListener().onFail(-1, "login failed");
                        }
            		} else {
            			XinydUtils.logE("login failed : joData false");
            			initParams.getLoginListener().onFail(-1, "login failed");
            		}
                } catch (Exception e) {
                	e.printStackTrace();
					XinydUtils.logE("login failed : " + e.getMessage());
					initParams.getLoginListener().onFail(-1, "login failed");
                }
            }
        });
    }

    @Override
    protected void channelPay(final Activity activity, String goodsInfo) {
        JSONObject json     = null;
        JSONObject dataInfo = null;
        try {
            XinydUtils.logE("cn goods info:" + goodsInfo);
            json = new JSONObject(goodsInfo);
            dataInfo = json.optJSONObject("initial_res");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Same guard as the other channels: error_code must be 0 and initial_res must be an
        // object; otherwise the failure toast branch runs.
        if (json != null && json.optInt("error_code", -1) == 0 && dataInfo != null) {
        	XinydUtils.logE("start Qihoo pay");
        	Intent intent = new Intent(activity, ContainerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("screen_orientation", true);
            // accessToken and appUserId come from the last channelLogin on this instance and are
            // put into the bundle as they stand, null included.
            bundle.putString("access_token", accessToken);
            bundle.putString("qihoo_user_id", dataInfo.optString("qihoo_user_id"));
            // The amount is sent as a string scaled by 100: pay_amount 6 becomes "600", and a
            // missing value becomes "0".
            bundle.putString("amount", String.valueOf(dataInfo.optInt("pay_amount") * 100));
            bundle.putString("product_name", dataInfo.optString("product_name"));
            bundle.putString("product_id", dataInfo.optString("product_id"));
            bundle.putString("notify_uri", dataInfo.optString("notify_uri"));
            bundle.putString("app_name", dataInfo.optString("app_name"));
            bundle.putString("app_user_name", dataInfo.optString("user_name"));
            bundle.putString("app_user_id", appUserId);
            // The order id comes from the top-level order_sn, while the other fields come from
            // initial_res.
            bundle.putString("app_order_id", json.optString("order_sn"));
            intent.putExtras(bundle);
            intent.putExtra("function_code", 1025);
            Matrix.invokeActivity(activity, intent, new IDispatcherCallback() {
                @Override
                public void onFinished(String data) {
                    // Empty callback data produces no toast or log, and a parse error only prints
                    // the stack trace.
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            JSONObject jsonRes = new JSONObject(data);
                            int errorCode = jsonRes.optInt("error_code");
                            String errorMsg = jsonRes.optString("error_msg");
                            // Code 0 shows the getWords success text; the listed codes and the
                            // default case both show the server's error_msg, and the listed codes
                            // also log it.
                            switch (errorCode) {
                            case 0:
                                XinydToastUtil.showMessage(activity, XinydUtils.getWords("Stored value success"));
                                XinydUtils.logE("状态码：" + errorCode + "    状态：" + errorMsg);
                                break;
                            case 1:
                            case -1:
                            case -2:
                            case 4009911:
                            case 4010201:
                                XinydToastUtil.showMessage(activity, errorMsg);
                                XinydUtils.logE("错误码：" + errorCode + "    原因：" + errorMsg);
                                break;
                            default:
                                XinydToastUtil.showMessage(activity, errorMsg);
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            String msgCN = "";
            if(null != json) {
                msgCN = json.optString("error_msg");
            }
            final String msg = msgCN;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    XinydToastUtil.showMessage(activity, TextUtils.isEmpty(msg) ? XinydUtils.getWords("Stored value failure") : msg);
                }
            });
        }
    }

    @Override
    protected boolean checklibs() {
        boolean result = false;
        try {
            Class.forName("com.qihoo.gamecenter.sdk.matrix.Matrix");
            Class.forName("com.qihoo.gamecenter.sdk.activity.ContainerActivity");
            Class.forName("com.qihoo.gamecenter.sdk.common.IDispatcherCallback");
            Class.forName("com.qihoo.gamecenter.sdk.protocols.ProtocolConfigs");
            Class.forName("com.qihoo.gamecenter.sdk.protocols.ProtocolKeys");
            // Any exception, not only ClassNotFoundException, makes the result false; nothing is
            // logged through XinydUtils here.
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onBackPressed() {

        // Builds the exit-prompt request; the intent is created before the null check, but it is
        // only dispatched when Constant.activity is set.
        Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", true);
        bundle.putInt("function_code", 2050);

        Intent intent = new Intent(Constant.activity, ContainerActivity.class);
        intent.putExtras(bundle);

        if (Constant.activity != null) {
            Matrix.invokeActivity(Constant.activity, intent, new IDispatcherCallback() {
                @Override
                public void onFinished(String data) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(data);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    XinydUtils.logE("which ----> " + json.optInt("which"));
                    // The SDK's "which" value decides the action: 1 only logs, 2 finishes the
                    // activity and kills this process, and any other value does nothing.
                    switch (json.optInt("which")) {
                    case 1:
                        XinydUtils.logE("---into BBS---");
                        break;
                    case 2:
                        Constant.activity.finish();
                        // killProcess is called only with a non-zero pid from myPid, so it always
                        // targets this app's own process.
                        int id = android.os.Process.myPid();
                        if (id != 0) {
                            android.os.Process.killProcess(id);
                        }
                        break;
                    default:
                        break;
                    }
                }
            });
        }

    }

    /**
     * Fetches the current player's role data from the platform and passes it to Matrix.statEvent,
     * all on a new background thread. Nothing happens unless Constant.CURRENT_USER has a non-empty
     * user id and serverID is non-empty; in that case the method only logs and returns, with no
     * toast. A failed request or an error_code other than 0 shows a toast telling the user that
     * role data could not be loaded; a false result from statEvent shows the same toast.
     */
    public static void upPlayerInfo(final Activity activity, final String scene, final String serverID) {
        new Thread() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<String, String>();
                if(null == Constant.CURRENT_USER || TextUtils.isEmpty(Constant.CURRENT_USER.getUserId()) || TextUtils.isEmpty(serverID)) {
                    // The logged boolean is true when the user id is what is missing, and false
                    // when only serverID is empty.
                    XinydUtils.logE("pay params missing. user id is " + (null == Constant.CURRENT_USER || TextUtils.isEmpty(Constant.CURRENT_USER.getUserId())));
                    return;
                }
                params.put("uid", Constant.CURRENT_USER.getUserId());
                params.put("server_id", serverID);
                JSONObject json = null;
                JSONObject playerInfo = null;
                try {
                    // This is a blocking call, which is why the method runs on its own thread; any
                    // exception leaves json or playerInfo null and leads to the failure toast.
                    String result = XinydUtils.makeRequest(Constant.platformURL, params, XinydMid.mid("query_player_infos"));
                    XinydUtils.logE("playerInfo : " + result);
                    json = new JSONObject(result);
                    playerInfo = json.optJSONObject("data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (json != null && json.optInt("error_code", -1) == 0 && playerInfo != null) {
                    XinydUtils.logE("up player infomation");
                    String uid = playerInfo.optString("roleId");
                    // Empty role, zone and party names are replaced with fixed Chinese default
                    // strings, while the other fields are passed through even when empty.
                    String rolename = TextUtils.isEmpty(playerInfo.optString("roleName")) ?  "夜夜三国玩家" : playerInfo.optString("roleName");
                    String rolelevel = playerInfo.optString("roleLevel");
                    String serverId = playerInfo.optString("zoneId");
                    String serverNames = TextUtils.isEmpty(playerInfo.optString("zoneName")) ? "夜夜三国1区" : playerInfo.optString("zoneName");
                    String gamemoney = playerInfo.optString("balance");
                    String vip = playerInfo.optString("vip");
                    String partyname = TextUtils.isEmpty(playerInfo.optString("partyName")) ? "无帮派" : playerInfo.optString("partyName");
                    String servertime = null;
                    // servertime is always passed as null; statEvent returns whether the report
                    // succeeded, and false triggers the toast.
                    boolean isUpSuccess = Matrix.statEvent(scene, uid, rolename, rolelevel, serverId, serverNames, gamemoney, vip, partyname, servertime);
                    if(!isUpSuccess) {
                        XinydToastUtil.showMessage(activity, "角色数据获取失败，有可能影响游戏体验，请重新登录游戏");
                    }
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            XinydToastUtil.showMessage(activity, "角色数据获取失败，有可能影响游戏体验，请重新登录游戏");
                        }
                    });
                }
            }
        }.start();
    }
}
