/*
 * Runs Weibo sign-in and then the platform's third-party login. login() starts SSO authorization,
 * and the host activity must forward its results to onActivityResult so the SDK can finish.
 * AuthListener saves the token, reads the uid back and requests the user's profile through
 * requestAsync. mListener reduces that profile to id, name and gender, and wbLogin sends it to the
 * platform server on a worker thread. Every outcome is reported once to the listener given to the
 * latest login() call, as a numeric XinydResponse code.
 */
package com.bravalio.platform.android.wx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Navigate;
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

public class WBLogin {

    /**
     * Static and shared by every instance; getInstance compares the caller's context with it by
     * reference to decide whether to rebuild the singleton.
     */
    private static Context wb_context;
    private static String TAG = "WBLogin";
    /** 微博 Web 授权类，提供登录等功能  */
    private SsoHandler mSsoHandler;
    /** 授权信息 */
    private AuthInfo mAuthInfo;

    /**
     * Replaced by each login() call; every success and failure path reports to whichever listener
     * was stored last.
     */
    private WBWXInterface.WBLoginListener mWBLoginListener;
    /**
     * Fired only on a successful platform login, and then set to null, so it closes the window at
     * most once per setWindowEventListener call.
     */
    private Navigate.OnWindowEventListener mOnWindowEventListener;     // 窗口关闭监听

    /** 获取 Token 时，返回的数据 */
    private Oauth2AccessToken mAccessToken;
    /** 请求异步Weibo API接口, 包括获取用户信息 */
    public static final String URL_USERINFO = "https://api.weibo.com/2/users/show.json";

    /**
     * These keys serve both as SharedPreferences entries and, for uid and access_token, as Weibo
     * request parameter names.
     */
    private static final String KEY_UID = "uid";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_EXPIRES_IN = "expires_in";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    // 申请的授权范围 SCOPE
    public static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog,invitation_write";

    /**
     * Holds the one cached instance; getInstance replaces it whenever a different context is
     * passed.
     */
    private static WBLogin mWbLogin;

    public WBLogin(Context context) {
        wb_context = context;
        initData();
    }

    private void initData() {
        mAuthInfo = new AuthInfo(wb_context, Constant.WbAppId, Constant.WbRedirectUrl, SCOPE);
        // The context is cast to Activity, so it must be an Activity or this throws
        // ClassCastException.
        mSsoHandler = new SsoHandler((Activity)wb_context, mAuthInfo);
    }

    /**
     * A new instance is built when none exists or the context differs, which drops the previous
     * SsoHandler and stored listeners.
     */
    public static WBLogin getInstance(Context context) {
        if(mWbLogin == null || wb_context != context) {
            mWbLogin = new WBLogin(context);
        }

        return mWbLogin;
    }

    /**
     * Returns null until getInstance(Context) has run at least once.
     */
    public static WBLogin getInstance() {
        return mWbLogin;
    }

    public void login(final WBWXInterface.WBLoginListener wbLoginListener) {
        if(mSsoHandler == null) {
            initData();
        }

        this.mWBLoginListener = wbLoginListener;

        // Authorization ends in one of AuthListener's three callbacks, which all report to
        // mWBLoginListener.
        mSsoHandler.authorize(new AuthListener());
    }

    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // A token without a valid session is reported as code 773 and goes no further.
            if (mAccessToken.isSessionValid()) {

                // 保存 Token 到 SharedPreferences
                writeAccessToken(wb_context, mAccessToken);

                // The uid is read back from the preferences just committed and must parse as a
                // long; its value is then sent as the uid parameter.
                final long uid = Long.parseLong(readAccessToken(wb_context).getUid());
                WeiboParameters params = new WeiboParameters(Constant.WbAppId);
                params.put(KEY_UID, uid);

                // requestAsync adds the access token, and mListener receives the profile.
                requestAsync(URL_USERINFO, params, "GET", mListener);
            } else {
                String code = values.getString("code");
                String message = "";
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }

                XinydUtils.logE("WB Sign Error");
                mWBLoginListener.onComplete(new XinydResponse(773, "sign error", null));
            }
        }

        @Override
        public void onCancel() {
            // A cancelled authorization shows a toast and then reports code 770.
            XinydToastUtil.showMessage(wb_context, XinydUtils.getWords("oauthCancel"));

            mWBLoginListener.onComplete(new XinydResponse(770, "login cancel", null));
        }

        @Override
        public void onWeiboException(WeiboException e) {
            XinydDebug.log(TAG, "微博授权错误：WeiboException", 4);

            mWBLoginListener.onComplete(new XinydResponse(771, "login exception", null));
        }
    }

    protected void requestAsync(String url, WeiboParameters params, String method, RequestListener listener) {
        // If any argument is missing, or no token has been parsed yet, the request is dropped
        // after a log line and no listener is called.
        if (null == mAccessToken ||  TextUtils.isEmpty(url) ||  params == null || TextUtils.isEmpty(method) ||listener == null) {
            XinydUtils.logE("WB Argument error!");
            return;
        }

        // The token from the latest authorization is added here, so callers pass only the
        // request-specific parameters.
        params.put(KEY_ACCESS_TOKEN, mAccessToken.getToken());

        AsyncWeiboRunner runner = new AsyncWeiboRunner(wb_context);
        runner.requestAsync(url, params, method, listener);

    }

    // 获取微博用户信息的回调
    private RequestListener mListener = new RequestListener() {

        @Override
        public void onComplete(String response) {
            // An empty response ends here, and the login listener is not called.
            if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject profileJSON = new JSONObject(response);
                    JSONObject profile = new JSONObject();

                    // Only idstr, name and gender are kept; optString gives "" for missing id or
                    // name, and a missing gender becomes "no data".
                    profile.put("id", profileJSON.optString("idstr"));		    //用户的ID
                    profile.put("name", profileJSON.optString("name"));		//用户名称

                    String gender = profileJSON.optString("gender");
                    if (TextUtils.isEmpty(gender)) {
                        gender = "no data";
                    }

                    profile.put("gender", gender);		    //用户性别

                    String profileStr = profile.toString();

                    XinydUtils.logE("wb login result:" + "\nprofile:" + profileStr);

                    wbLogin(profileStr);

                } catch (Exception e) {
                    // Any exception here, JSON errors included, shows a network-error toast and
                    // reports code 771.
                    XinydDebug.log(TAG, "微博登录个人信息转换错误", -2);
                    XinydToastUtil.showMessage(wb_context, XinydUtils.getWords("networkError"));

                    mWBLoginListener.onComplete(new XinydResponse(771, "login exception", null));
                }
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            XinydDebug.log(TAG, "微博获取个人信息错误：WeiboException", 4);

            mWBLoginListener.onComplete(new XinydResponse(771, "login exception", null));
        }
    };

    /**
     * 将 SSO 授权结果交给 SsoHandler 处理。
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host activity must call this from its own onActivityResult, or SSO authorization
        // never reaches AuthListener.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    public void setWindowEventListener(Navigate.OnWindowEventListener onWindowEventListener) {
        this.mOnWindowEventListener = onWindowEventListener;
    }

    /**
     * 保存 Token 到 SharedPreferences
     */
    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        // A null context or token returns quietly, with nothing written.
        if (null == context || null == token) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences("wbAccessToken", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_UID, token.getUid());
        editor.putString(KEY_ACCESS_TOKEN, token.getToken());
        editor.putString(KEY_REFRESH_TOKEN, token.getRefreshToken());
        editor.putLong(KEY_EXPIRES_IN, token.getExpiresTime());
        // commit() writes synchronously, which lets onComplete read the uid back straight after
        // this call returns.
        editor.commit();
    }

    /**
     * 从 SharedPreferences 读取 Token 信息。
     *
     */
    public static Oauth2AccessToken readAccessToken(Context context) {
        if (null == context) {
            return null;
        }

        Oauth2AccessToken token = new Oauth2AccessToken();
        SharedPreferences pref = context.getSharedPreferences("wbAccessToken", Context.MODE_APPEND);

        // Missing entries come back as empty strings and an expiry of 0.
        token.setUid(pref.getString(KEY_UID, ""));
        token.setToken(pref.getString(KEY_ACCESS_TOKEN, ""));
        token.setRefreshToken(pref.getString(KEY_REFRESH_TOKEN, ""));
        token.setExpiresTime(pref.getLong(KEY_EXPIRES_IN, 0));

        return token;
    }

    /**
     * Runs on a new thread because makeRequest performs blocking network I/O; every listener
     * callback below is therefore made on this worker thread.
     */
    private void wbLogin (final String profileStr) {
        new Thread(new Runnable() {
            public void run() {
                // The current session is cleared before the request, so it stays cleared when the
                // platform login fails.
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

                    // tp_code "wb" tells the server which provider the tp_data JSON comes from.
                    params.put("tp_code", "wb");
                    params.put("tp_data", dataJsonObject.toString());
                    params.put("tp_user_id", tp_user_id);
                    params.put("game_id", String.valueOf(Constant.gameID));

                    String result = XinydUtils.makeRequest(Constant.platformURL, params, XinydMid.mid("tp_user_login"));

                    JSONObject resultObject = new JSONObject(result);
                    // getInt throws JSONException when error_code is absent, which lands in the
                    // catch that reports the 0x1303 code.
                    int error_code = resultObject.getInt("error_code");
                    if (error_code == 0) { //登录成功
                        String uid = resultObject.getString("uid");

                        // The old row for this uid is deleted before the new user is inserted, so
                        // the local store keeps a single record per uid.
                        UserDBManager.deleteUser(wb_context, uid); //login, clear the old user first
                        XinydUser newUser = new XinydUser();
                        newUser.setUserId(uid);
                        // The session is derived from the same params and mid as the login
                        // request.
                        newUser.setSession(XinydUtils.getLoginSession(params,  XinydMid.mid("tp_user_login"),0));
                        // Type 4 marks a Weibo user in both fields; WXLogin uses 5 for WeChat.
                        newUser.setUserType(4);
                        newUser.addTpUser(4, tp_user_id, dataJsonObject.toString());
                        // The login time is stored in whole seconds, for example 1,700,000,123,456
                        // ms becomes 1,700,000,123.
                        newUser.setLastLoginTime(System.currentTimeMillis()/1000);

                        Constant.CURRENT_USER = newUser;

                        UserDBManager.insertUser(wb_context, newUser);

                        // Only is_reg equal to 1 counts as a registration; a missing field
                        // defaults to -1 and is tracked as a login.
                        if (resultObject.optInt("is_reg", -1) == 1) {
                            XinydTracking.registerTracking(newUser);
                        } else {
                            XinydTracking.loginTracking(newUser);
                        }

                        // close Window
                        if(mOnWindowEventListener != null) {
                            // The window listener is cleared after use, so a later login closes no
                            // window unless a new listener is set.
                            mOnWindowEventListener.onWindowClose(1, "fb login success", null);
                            mOnWindowEventListener = null;
                        }

                        // The module id goes in the upper 16 bits; if mid returned 7, success
                        // would be 7 << 16 = 458752.
                        mWBLoginListener.onComplete(new XinydResponse(XinydMid.mid("tp_user_login") << 16, "login success", null));
                    } else {
                        XinydDebug.log(TAG, "微博登录失败:error_code" + error_code, 5);

                        // A server-side failure ORs 0x305 into the low bits; with mid 7 this gives
                        // 458752 | 0x305 = 459525.
                        mWBLoginListener.onComplete(new XinydResponse(XinydMid.mid("tp_user_login") << 16 | 0x305, "login fail", null));
                    }
                } catch (JSONException e) {
                    XinydDebug.log(TAG, "JSON解析错误", 5);

                    // Parsing and I/O failures share the low bits 0x1303; with mid 7 this gives
                    // 463619.
                    mWBLoginListener.onComplete(new XinydResponse(XinydMid.mid("tp_user_login") << 16 | 0x1303, "login fail", null));
                } catch (IOException e) {
                    XinydDebug.log(TAG, "IOException", 5);

                    mWBLoginListener.onComplete(new XinydResponse(XinydMid.mid("tp_user_login") << 16 | 0x1303, "login fail", null));
                }
            }
        }).start();
    }
}
