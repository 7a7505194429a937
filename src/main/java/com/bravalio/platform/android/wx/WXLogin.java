/*
 * Runs WeChat sign-in and then the platform's third-party login. login() registers the app and
 * sends an authorization request; when WeChat returns an authorization code, getAccessToken must
 * be called with it. That step swaps the code for access_token and openid, getUserInfo fetches the
 * profile, and wxLogin posts it to the platform server, each on its own thread. The result goes to
 * the static mWXLoginListener, which together with waitDialog stays reachable from other classes
 * between these steps.
 */
package com.bravalio.platform.android.wx;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydMid;
import com.bravalio.platform.android.XinydResponse;
import com.bravalio.platform.android.XinydTracking;
import com.bravalio.platform.android.model.XinydUser;
import com.bravalio.platform.android.utility.UserDBManager;
import com.bravalio.platform.android.utility.XinydDebug;
import com.bravalio.platform.android.utility.XinydToastUtil;
import com.bravalio.platform.android.utility.XinydUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches and stores the WeChat token and openid during getAccessToken, then hands them straight
 * to getUserInfo.
 */
public class WXLogin {

    /** 微信登录 - 申请登录权限的应用范围：snsapi_userinfo 、snsapi_base 。*/
    private static final String API_WX_SCOPE = "snsapi_userinfo";
    /** 微信登录请求中带上的 state 参数 */
    private static final String API_WX_STATE = "state";

    /** 微信登录获取的 access_token */
    private String access_token;
    /** 微信用户在本应用中的唯一标识 openid */
    private String openid;

    /** 等待对话框 */
    public static Dialog waitDialog;

    /**
     * The cached instance, rebuilt whenever getInstance receives a different context.
     */
    private static WXLogin mWxLogin;
    private IWXAPI wxAPI;

    /**
     * Static, so every instance shares it, and getInstance compares against it by reference.
     */
    private static Context wx_context;
    private static String TAG = "WXLogin";

    public WXLogin(Context context) {
        wx_context = context;

        initData();
    }

    private void initData() {
        wxAPI = WXAPIFactory.createWXAPI(wx_context, Constant.WxAppId);
        // The app must be registered with WeChat before sendReq is called in login().
        wxAPI.registerApp(Constant.WxAppId);
    }

    public static WXLogin getInstance(Context context) {
        if(mWxLogin == null || wx_context != context) {
            mWxLogin = new WXLogin(context);
        }

        return mWxLogin;
    }

    /**
     * Returns null until getInstance(Context) has created an instance.
     */
    public static WXLogin getInstance() {
        return mWxLogin;
    }

    /** 微信登录回调函数 */
    public static WBWXInterface.WXLoginListener  mWXLoginListener;

    public void login(final WBWXInterface.WXLoginListener wxLoginListener) {
        if(wxAPI == null) {
            initData();
        }

        // The listener is stored before the install check, so the not-installed result still
        // reaches it.
        mWXLoginListener = wxLoginListener;

        // If WeChat is missing or too old to support the API, a toast is shown, code 1030 is
        // reported and no request is sent.
        if (!wxAPI.isWXAppSupportAPI()) {
            XinydToastUtil.showMessage(wx_context, XinydUtils.getWords("wxnotinstall"));

            mWXLoginListener.onComplete(new XinydResponse(1030, "not install weichat app", null));

            return;
        }

        SendAuth.Req req = new SendAuth.Req();
        req.scope = API_WX_SCOPE;
        req.state = API_WX_STATE;
        // The reply does not come back through this method; the code it carries must be passed to
        // getAccessToken.
        wxAPI.sendReq(req);

        // The loading dialog is created only once and kept in the static field across logins.
        if(waitDialog == null) {
            waitDialog = XinydUtils.createLoadingDialog(wx_context, XinydUtils.getWords("loading"));
        }
    }

    private static final String URL_REFRESH_TOKEN="https://api.weixin.qq.com/sns/oauth2/access_token?";
    public void getAccessToken(String code) {
        // Builds the code-exchange URL from the app id, secret and the given code, with grant_type
        // fixed to authorization_code.
        StringBuilder sb = new StringBuilder(URL_REFRESH_TOKEN);
        sb.append("appid=" + Constant.WxAppId);
        sb.append("&secret=" + Constant.WxAppSecret);
        sb.append("&code=" + code);
        sb.append("&grant_type=authorization_code");

        XinydUtils.logE("wx start get token!");
        final String url = sb.toString();

        new Thread(new Runnable() {
            public void run() {
                try {
                    String json = XinydUtils.urlGet(url);

                    JSONObject jsonObject = new JSONObject(json);
                    // getString throws when the reply lacks access_token or openid, which reports
                    // code 5123.
                    access_token = jsonObject.getString("access_token");
                    openid = jsonObject.getString("openid");

                    XinydUtils.logE("wx get token success!");

                    // The fields just set are passed on, and getUserInfo starts a further thread
                    // for the profile request.
                    getUserInfo(access_token, openid);
                } catch (Exception e) {
                    XinydToastUtil.showMessage(wx_context, XinydUtils.getWords("networkError"));

                    mWXLoginListener.onComplete(new XinydResponse(5123, "login fail", null));
                }
            }
        }).start();
    }

    // 微信获取用户信息接口
    private static final String URL_USER_INFO="https://api.weixin.qq.com/sns/userinfo?";
    private void getUserInfo(final String access_token, final String openid) {
        new Thread(new Runnable() {
            public void run() {
                // Uses the token and openid from the exchange step as query parameters.
                String url = URL_USER_INFO + "access_token=" + access_token + "&openid=" + openid;
                try {
                    String json = XinydUtils.urlGet(url);
                    XinydUtils.logE("wx get user info success!");

                    // An empty reply ends the chain, and the listener is not called.
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject profileJSON = new JSONObject(json);

                        JSONObject profile = new JSONObject();
                        // openid serves as the id and nickname as the name; a missing sex field
                        // becomes "no data", so the profile JSON has the same shape as the Weibo
                        // one.
                        profile.put("id", profileJSON.optString("openid"));		    //用户的ID
                        profile.put("name", profileJSON.optString("nickname"));		//用户名称

                        String gender = profileJSON.optString("sex");
                        if (TextUtils.isEmpty(gender)) {
                            gender = "no data";
                        }
                        profile.put("gender", gender);		    //用户性别

                        String profileStr = profile.toString();

                        XinydUtils.logE("wx login result:" + "\nprofile:" + profileStr);

                        wxLogin (profileStr);
                    }
                } catch(Exception e) {
                    // Any failure in fetching or reshaping the profile shows a network-error toast
                    // and reports code 5123.
                    XinydDebug.log(TAG, "微信登录获取个人信息错误", -2);
                    XinydToastUtil.showMessage(wx_context, XinydUtils.getWords("networkError"));

                    mWXLoginListener.onComplete(new XinydResponse(5123, "login fail", null));
                }
            }
        }).start();
    }

    private void wxLogin (final String profileStr) {
        new Thread(new Runnable() {
            public void run() {
                // The current session is cleared first, so it stays cleared if the platform login
                // fails.
                Constant.CURRENT_USER.getSession().clearSession();

                try {
                    JSONObject profile = new JSONObject(profileStr);

                    String tp_user_id = profile.optString("id");
                    String tp_user_name = profile.optString("name");
                    String tp_user_gender = profile.optString("gender");

                    JSONObject dataJsonObject = new JSONObject();
                    dataJsonObject.put("tp_user_id", tp_user_id);
                    dataJsonObject.put("name", tp_user_name);
                    dataJsonObject.put("gender", tp_user_gender);

                    Map<String, String> params = new HashMap<String, String>();

                    // tp_code "wx" identifies WeChat to the server; the rest of the request
                    // matches the Weibo flow.
                    params.put("tp_code", "wx");
                    params.put("tp_data", dataJsonObject.toString());
                    params.put("tp_user_id", tp_user_id);
                    params.put("game_id", String.valueOf(Constant.gameID));

                    String result = XinydUtils.makeRequest(Constant.platformURL, params, XinydMid.mid("tp_user_login"));

                    JSONObject resultObject = new JSONObject(result);
                    // A missing error_code throws JSONException and reports the 0x1403 code.
                    int error_code = resultObject.getInt("error_code");
                    if (error_code == 0) { //登录成功
                        String uid = resultObject.getString("uid");

                        // The old row for this uid is deleted first, so insertUser leaves a single
                        // record per uid.
                        UserDBManager.deleteUser(wx_context, uid); //login, clear the old user first
                        XinydUser newUser = new XinydUser();
                        newUser.setUserId(uid);
                        newUser.setSession(XinydUtils.getLoginSession(params,  XinydMid.mid("tp_user_login"),0));
                        // Type 5 marks a WeChat user, both as the user type and on the linked
                        // account.
                        newUser.setUserType(5);
                        newUser.addTpUser(5, tp_user_id, dataJsonObject.toString());
                        newUser.setLastLoginTime(System.currentTimeMillis()/1000);

                        Constant.CURRENT_USER = newUser;

                        UserDBManager.insertUser(wx_context, newUser);

                        // Only is_reg equal to 1 is tracked as a registration; an absent field
                        // defaults to -1 and counts as a login.
                        if (resultObject.optInt("is_reg", -1) == 1) {
                            XinydTracking.registerTracking(newUser);
                        } else {
                            XinydTracking.loginTracking(newUser);
                        }

                        // Unlike the Weibo flow, no window listener is closed here; success is the
                        // module id shifted up 16 bits, so mid 7 gives 458752.
                        mWXLoginListener.onComplete(new XinydResponse(XinydMid.mid("tp_user_login") << 16, "login success", null));
                    } else {
                        XinydDebug.log(TAG, "微信登录失败:error_code" + error_code, 5);

                        // A server-side failure ORs 0x405 into the low bits; with mid 7 this gives
                        // 459781.
                        mWXLoginListener.onComplete(new XinydResponse(XinydMid.mid("tp_user_login") << 16 | 0x405, "login fail", null));
                    }
                } catch (JSONException e) {
                    XinydDebug.log(TAG, "JSON解析错误", 5);

                    // JSON and I/O failures share the low bits 0x1403; with mid 7 this gives
                    // 463875.
                    mWXLoginListener.onComplete(new XinydResponse(XinydMid.mid("tp_user_login") << 16 | 0x1403, "login fail", null));
                } catch (IOException e) {
                    XinydDebug.log(TAG, "IOException", 5);

                    mWXLoginListener.onComplete(new XinydResponse(XinydMid.mid("tp_user_login") << 16 | 0x1403, "login fail", null));
                }
            }
        }).start();
    }
}
