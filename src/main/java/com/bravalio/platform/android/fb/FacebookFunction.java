/*
 * Connects the game platform to Facebook. It logs users in through SimpleFacebook, then registers
 * that login with the platform server or binds the Facebook account to the current uid, and it
 * also handles friend invites, feed sharing, permission checks, token refresh and page-like
 * counts. One instance, made by getInstance(Context), holds the host Activity, the SimpleFacebook
 * handle and login_mode, which decides where the shared login and profile callbacks send their
 * results. Results go to listeners kept in static fields, so the latest registration of each kind
 * gets every later callback. Server calls run on new threads through XinydUtils.makeRequest, while
 * SimpleFacebook, dialog and Graph request work runs on the UI thread. The last access token and a
 * cached app id are kept in a private SharedPreferences file.
 */
package com.bravalio.platform.android.fb;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.android.Facebook;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnInviteListener;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnProfileListener;
import com.sromku.simple.fb.listeners.OnPublishListener;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers reach the shared instance through getInstance(Context). The constructor and most methods
 * cast fb_context to Activity, so the context passed in must be an Activity.
 */
public class FacebookFunction {

    /**
     * Singleton slot. It stays null until getInstance(Context) runs, and it is replaced whenever
     * that method gets a context that is not equal to the stored one.
     */
    private static FacebookFunction mFacebookFunction;

    /**
     * The listener targets are static, so they outlive any one instance, and each setter or call
     * overwrites the previous value. Callbacks read these fields when they fire, not when the
     * request starts, so a newer registration takes over replies to older requests.
     */
    private static FacebookInterface.FbLoginListener fb_login_listener;
    private static FacebookInterface.FbLogoutListener fb_logout_listener;
    private static FacebookInterface.FbIsBindListener fb_is_bind_listener;
    private static FacebookInterface.InviteCompleteListener invite_complete_listener;
    private static FacebookInterface.OnBindCompleteListener fb_on_bind_listener;
    private static FacebookInterface.OnUnbindFriendListener unbind_friend_listener;
    private static FacebookInterface.OnFbPublishListener publish_listener;

    private final Context fb_context;
    /**
     * Read by onLoginListener and onProfileListener when their callbacks arrive, not when login
     * starts. login() must therefore set it before SimpleFacebook answers. Its values come from
     * FacebookLoginMode; a value outside the three constants matches no case, and the callbacks
     * then report nothing.
     */
    private int login_mode = FacebookLoginMode.LOGIN_MODE_NORMAL;
    /**
     * Set to null by logout(). Each use goes through setInstance() first, which rebuilds the
     * handle from fb_context.
     */
    private SimpleFacebook mSimpleFacebook;
    /**
     * The single login callback for every mode. Which listener gets the outcome, and with which
     * code, depends on login_mode at the moment the callback runs.
     */
    private final OnLoginListener onLoginListener = new OnLoginListener() {
        @Override
        public void onLogin() {

            ////////正常登录、bind、share等都会进入这里。要区分出各自的处理///////////
            XinydDebug.log(TAG, "登录", 2);
            // NORMAL and BIND both go on to fetch the profile, and the profile callback does the
            // server work. SHARE only needs an open session, so it reports success with code 0 at
            // once and makes no profile request.
            switch (login_mode) {
                case FacebookLoginMode.LOGIN_MODE_NORMAL:
                    getProfile();
                    break;
                case FacebookLoginMode.LOGIN_MODE_BIND:
                    getProfile();
                    break;
                case FacebookLoginMode.LOGIN_MODE_SHARE:
                    fb_login_listener.onComplete(
                        new XinydResponse(0, "login success", null));
                    break;
            }
        }

        @Override
        public void onNotAcceptingPermissions(Permission.Type type) {
        	// Error codes put the id from XinydMid.mid in the upper 16 bits and a reason in the
        	// low bits. If mid returned 5, then 5 << 16 | 0x11c gives 327680 + 284 = 327964. SHARE
        	// mode sends the bare low value 284 with no id in front of it.
        	switch (login_mode) {
        	case FacebookLoginMode.LOGIN_MODE_NORMAL:
        		fb_login_listener.onComplete(
                        new XinydResponse(
                        XinydMid.mid("tp_user_login") << 16 | 0x11c, "permission not allowed", null));
        		break;
        	case FacebookLoginMode.LOGIN_MODE_BIND:
        		fb_on_bind_listener.onComplete(
                        new XinydResponse(
                        	XinydMid.mid("get_user_tp_info") << 16 | 0x13c, "permission not allowed", null));
        		break;
        	case FacebookLoginMode.LOGIN_MODE_SHARE:
        		fb_login_listener.onComplete(
                        new XinydResponse(
                        284, "permission not allowed", null));
        		break;
        	}
        }

        @Override
        public void onThinking() {
            XinydDebug.log(TAG, "login on thinking", 2);
            // Only logs. The NORMAL case has no work to do here.
            switch (login_mode) {
            case FacebookLoginMode.LOGIN_MODE_NORMAL:
            	break;
            }
        }

        @Override
        public void onException(Throwable e) {
        	// Exceptions use low bits 0x111e for login and 0x113e for bind. SHARE mode sends the
        	// fixed code 4478 instead.
        	switch (login_mode) {
        	case FacebookLoginMode.LOGIN_MODE_NORMAL:
        		fb_login_listener.onComplete(
                        new XinydResponse(
                		XinydMid.mid("tp_user_login") << 16 | 0x111e, "login exception", null));
        		break;
        	case FacebookLoginMode.LOGIN_MODE_BIND:
        		fb_on_bind_listener.onComplete(
                        new XinydResponse(
                        	XinydMid.mid("get_user_tp_info") << 16 | 0x113e, "bind exception", null));
        		break;
        	case FacebookLoginMode.LOGIN_MODE_SHARE:
        		fb_login_listener.onComplete(
                        new XinydResponse(4478, "login exception", null));
        		break;
        	}
        }

        @Override
        public void onFail(String reason) {
        	// Failures use low bits 0x111d for login and 0x113d for bind. SHARE mode reuses 4478
        	// and the same message as onException.
        	switch (login_mode) {
        	case FacebookLoginMode.LOGIN_MODE_NORMAL:
        		fb_login_listener.onComplete(
                        new XinydResponse(XinydMid.mid("tp_user_login")
                        << 16 | 0x111d, "login fail", null));
        		break;
        	case FacebookLoginMode.LOGIN_MODE_BIND:
        		fb_on_bind_listener.onComplete(
                        new XinydResponse(
                        	XinydMid.mid("get_user_tp_info") << 16 | 0x113d, "bind fail", null));
        		break;
        	case FacebookLoginMode.LOGIN_MODE_SHARE:
        		fb_login_listener.onComplete(
                        new XinydResponse(4478, "login exception", null));
        		break;
        		
        	}
        }
    };
    /**
     * Gets the profile requested by getProfile(). Only NORMAL and BIND modes reach it, because
     * SHARE never asks for a profile.
     */
    private final OnProfileListener onProfileListener = new OnProfileListener() {
        @Override
        public void onComplete(final Profile response) {

            ///////注意，在onComplete方法中，要区分不同的登录模式分开处理////////
            switch (login_mode) {
                case FacebookLoginMode.LOGIN_MODE_NORMAL:
                    {
                        // Token of the session SimpleFacebook has just opened. It is saved locally
                        // first and then sent to the server as access_token.
                        final String token = Session.getActiveSession().getAccessToken();
                        //save fb 当前登录的账号的token
                        FacebookFunction.this.saveLastUserToken(token);

                        // A null profile ends the login with low bits 0x111f and a localized
                        // exception toast, and no server request is made.
                        if (response != null) {
                            final String id = response.getId();
                            final String username = response.getName();
                            final String email = response.getEmail();
                            final String gender = response.getGender();
                            // The server login is a blocking request, so it runs on its own
                            // thread. The login listener is therefore called from that thread, not
                            // from the UI thread.
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    String retmsg;
                                    try {
                                        // name, email and gender go to the server as one JSON
                                        // string in tp_data. The same string is also stored with
                                        // the local user in tp slot 1.
                                        JSONObject data = new JSONObject();
                                        data.put("name", username);
                                        data.put("email", email);
                                        data.put("gender", gender);

                                        Map<String, String> params = new HashMap<String, String>();
                                        params.put("tp_code", "fb");
                                        params.put("tp_data", data.toString());
                                        params.put("tp_user_id", id);
                                        params.put("game_id", String.valueOf(Constant.gameID));
                                        params.put("tp_app_id", Constant.fbAppID);
                                        params.put("access_token", token);
                                        // Clears the current user's session before the request. A
                                        // failed login therefore leaves no earlier session in
                                        // place.
                                        Constant.CURRENT_USER
                                                .getSession().clearSession();
                                        //一切完备，直接对服务器登陆并获得回复结果
                                        retmsg = XinydUtils.makeRequest(
                                                Constant.platformURL,
                                                params, XinydMid.mid("tp_user_login"));
                                        //get response from server
                                        JSONObject r_flag = new JSONObject(retmsg);
                                        // A reply without an integer error_code throws
                                        // JSONException, and the flow ends in the 0x111e catch
                                        // path below.
                                        int error_code = r_flag.getInt("error_code");

                                        if (error_code == 0) {
                                            XinydDebug.log(TAG, "facebook normal login success", 2);
                                            // On success the server's uid becomes a new
                                            // CURRENT_USER, replacing any earlier user, and that
                                            // user is written to the local user database.
                                            String user_id = r_flag.getString("uid");
                                            XinydUser newUser;
                                            newUser = new XinydUser();
                                            newUser.setUserId(user_id);
                                            // The stored session is built from the same params map
                                            // that was sent to the server.
                                            newUser.setSession(XinydUtils.getLoginSession(params, XinydMid.mid("tp_user_login"), 0));
                                            // Last login time is kept in seconds by integer
                                            // division, so 1234567 ms gives 1234.
                                            newUser.setLastLoginTime(System.currentTimeMillis() / 1000L);
                                            // User type 1 and tp slot 1 are the values that
                                            // isUidBindToFb and bind() look for on this account.
                                            newUser.setUserType(1);
                                            newUser.addTpUser(1, id, data.toString());
                                            Constant.CURRENT_USER = newUser;
                                            UserDBManager.insertUser(fb_context, newUser);
                                            //save fb login token when success
                                            FacebookFunction.this.saveLastUserToken(token);

                                            // An is_reg of 1 counts as a registration. Any other
                                            // value, or a missing field read as -1, counts as a
                                            // plain login.
                                            if (r_flag.optInt("is_reg", -1) == 1) {
                                                XinydTracking.registerTracking(newUser);
                                            } else {
                                                XinydTracking.loginTracking(newUser);
                                            }
                                            // The window listener, if one was set, is told to
                                            // close with code 3. It is then dropped, so it fires
                                            // only once.
                                            if (mOnWindowEventListener != null) {

                                                mOnWindowEventListener
                                                        .onWindowClose(3, "fb login success", null);
                                                mOnWindowEventListener = null;
                                            }

                                            // The success code is the module id shifted left by
                                            // 16, with all low bits zero.
                                            fb_login_listener.onComplete(new XinydResponse(
                                                    XinydMid.mid("tp_user_login")
                                                            << 16, "login success", null));
                                        } else {
                                            XinydDebug.log(TAG, "error_code != 0", 2);
                                            // A non-zero error_code sends low bits 0x11b to the
                                            // listener and then toasts the server's error_msg,
                                            // falling back to the localized exception text.
                                            fb_login_listener.onComplete(new XinydResponse(
                                                    XinydMid.mid("tp_user_login")
                                                            << 16 | 0x11b, "login fail", null));
                                            try {
                                                String error_text = r_flag.optString("error_msg");
                                                XinydToastUtil.showMessage(fb_context, error_text != null ? error_text : XinydUtils.getWords("exception"));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } catch (IOException ex) {
                                        // Network and parse failures share the code with low bits
                                        // 0x111e and show a network-error toast.
                                        XinydDebug.log(TAG, "facebook normal login get a exception",
                                                2);
                                        fb_login_listener.onComplete(new XinydResponse(
                                                XinydMid.mid("tp_user_login") << 16 | 0x111e, "login fail", null));
                                        try {
                                            XinydToastUtil.showMessage(fb_context, XinydUtils.getWords("networkError"));
                                        } catch (Exception e) {
                                            ex.printStackTrace();
                                        }
                                    } catch (JSONException ex) {
                                        XinydDebug.log(TAG, "facebook normal login get a exception",
                                                2);
                                        fb_login_listener.onComplete(new XinydResponse(
                                                XinydMid.mid("tp_user_login") << 16 | 0x111e, "login fail", null));
                                        try {
                                            XinydToastUtil.showMessage(fb_context, XinydUtils.getWords("networkError"));
                                        } catch (Exception e) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }

                            }).start();

                        } else {
                            fb_login_listener.onComplete(new XinydResponse(XinydMid.mid("tp_user_login") << 16 |
                                    0x111f, "no profile response", null));
                            try {
                                XinydToastUtil.showMessage(fb_context, XinydUtils.getWords("exception"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case FacebookLoginMode.LOGIN_MODE_BIND:
                    {
                        // In bind mode the token is saved before the profile is checked, so it is
                        // stored even when the bind later fails.
                        FacebookFunction.this.saveLastUserToken(Session.getActiveSession().getAccessToken());
                        // A null profile leaves every field null, so the id check below rejects
                        // it.
                        final String id = response != null ? response.getId() : null;
                        final String username = response != null ? response.getName() : null;
                        final String email = response != null ? response.getEmail() : null;
                        final String gender = response != null ? response.getGender() : null;

                        if (id != null) {
                            // The loading dialog must be created on the UI thread, so it is posted
                            // there while this thread goes ahead with the request. The dismiss
                            // calls below run on this background thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        ((Activity) fb_context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    waitingDialog = XinydUtils.createLoadingDialog(fb_context, XinydUtils.getWords("loading"));
                                                    if (waitingDialog != null && !waitingDialog.isShowing()) {
                                                        waitingDialog.show();
                                                    }
                                                } catch (Exception ex) {}
                                            }
                                        });
                                    } catch (Exception ex) {}
                                    // Binding needs a platform user who is already logged in. An
                                    // empty uid is reported with low bits 0x2130.
                                    if (!Constant.CURRENT_USER.getUserId().equals("")) {
                                        Map<String, String> params = new HashMap<String, String>();
                                        params.put("uid", Constant.CURRENT_USER.getUserId());
                                        params.put("tp_code", "fb");
                                        params.put("tp_app_id", Constant.fbAppID);
                                        String r;
                                        try {
                                            JSONObject data = new JSONObject();
                                            data.put("name", username);
                                            data.put("email", email);
                                            data.put("gender", gender);

                                            // Asks the server about the current uid with
                                            // get_user_tp_info. Only an error_code of 0 lets the
                                            // bind go on.
                                            r = XinydUtils.makeRequest(Constant.platformURL, params, XinydMid.mid("get_user_tp_info"));
                                            JSONObject r_flag = new JSONObject(r);
                                            int retcode = r_flag.getInt("error_code");
                                            if (retcode == 0) {
                                                XinydDebug.log(TAG, "用户账户正确，准备绑定", 2);
                                                // Attaches the Facebook id and the profile JSON to
                                                // slot 1 of the current user and saves that to the
                                                // database. bind() later reads this slot through
                                                // getTpUser(1).getTpData() for tp_data.
                                                Constant.CURRENT_USER.addTpUser(1, id, data.toString());
                                                UserDBManager.updateUserTpAccount(fb_context, Constant.CURRENT_USER.getUserId(), String.valueOf(1), Constant.CURRENT_USER.getTpUser(1));
                                                Constant.CURRENT_USER.show();
                                                if (waitingDialog != null && waitingDialog.isShowing()) waitingDialog.dismiss();
                                                ((Activity) fb_context).runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        bind();
                                                    }
                                                });
                                            } else {
                                                XinydDebug.log(TAG, "用户uid不存在", 2);
                                                if (waitingDialog != null && waitingDialog.isShowing()) waitingDialog.dismiss();
                                                // A non-zero code is reported with low bits 0x2130,
                                                // and the server's error_msg is toasted when it is
                                                // not empty.
                                                fb_on_bind_listener.onComplete(
                                                        new XinydResponse(
                                                                XinydMid.mid("get_user_tp_info") << 16 | 0x2130, "user not exists", null));	//UID在该游戏中不存在
                                                String error_msg = r_flag.optString("error_msg");
                                                if (!TextUtils.isEmpty(error_msg)) {
                                                    XinydToastUtil.showMessage(fb_context, error_msg);
                                                }
                                            }
                                        } catch (IOException e) {
                                            XinydDebug.log(TAG, "facebook bind get a exception", 2);
                                            // Network or parse errors in this check use low bits
                                            // 0x113e.
                                            fb_on_bind_listener.onComplete(new XinydResponse(
                                                    XinydMid.mid("get_user_tp_info") << 16 |
                                                            0x113e, "login fail", null));
                                            e.printStackTrace();
                                        } catch (JSONException e) {
                                            XinydDebug.log(TAG, "facebook bind get a exception", 2);
                                            fb_on_bind_listener.onComplete(new XinydResponse(
                                                    XinydMid.mid("get_user_tp_info") << 16 |
                                                            0x113e, "login fail", null));
                                            e.printStackTrace();
                                        } finally {
                                            // The finally block dismisses the dialog on every path
                                            // through the try, including the paths that already
                                            // dismissed it.
                                            if (waitingDialog != null && waitingDialog.isShowing()) waitingDialog.dismiss();
                                        }
                                    } else {
                                        XinydDebug.log(TAG, "用户uid不存在", 2);
                                        if (waitingDialog != null && waitingDialog.isShowing()) waitingDialog.dismiss();
                                        fb_on_bind_listener.onComplete(
                                                new XinydResponse(
                                                        XinydMid.mid("get_user_tp_info") << 16 | 0x2130, "uid not exist", null));
                                    }
                                }
                            }).start();
                        } else {
                            // A profile without a Facebook id fails at once with low bits 0x2130,
                            // and no thread is started.
                            XinydDebug.log(TAG, "用户fb id不存在", 2);
                            fb_on_bind_listener.onComplete(
                                    new XinydResponse(
                                            XinydMid.mid("get_user_tp_info") << 16 | 0x2130, "facebook id not exist", null));
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Reports the outcome of inviteFriends(). Each branch first checks invite_complete_listener
     * for null, so an invite with no listener fails quietly.
     */
    private final OnInviteListener onInviteListener = new OnInviteListener() {
        @Override
        public void onComplete(List<String> invitedFriends, String requestId) {
            XinydDebug.log(TAG, "facebook invite success", 2);
            // Invited ids are joined with commas, so ["11","22"] gives "11,22". A null or empty
            // list leaves an empty string.
            String invite_user = "";
            if (invitedFriends != null && invitedFriends.size() > 0) {
                invite_user = TextUtils.join(",", invitedFriends);
            }

            // Tracking records the number of invited friends: two ids give "2", and a null list
            // gives "0".
            XinydTracking.inviteTracking(Constant.CURRENT_USER.getUserId(), invitedFriends == null ? "0" : String.valueOf(invitedFriends.size()));

            if (invite_complete_listener != null) {
                // Code 0 marks success, and the joined ids go along as the response data together
                // with the raw list.
                invite_complete_listener.onComplete(
                    new XinydResponse(0, "invite exception", invite_user), invitedFriends);
            }
        }

        @Override
        public void onException(Throwable throwable) {
            XinydDebug.log(TAG, "facebook invite exception", 2);

            if (invite_complete_listener != null) {
                // Failure codes are 4446 for an exception, 4445 for a fail and 346 for a cancel.
                // Each of them passes a null friend list.
                invite_complete_listener.onComplete(
                    new XinydResponse(4446, "invite exception", null), null);
            }
        }

        @Override
        public void onFail(String reason) {
            XinydDebug.log(TAG, "facebook invite fail", 2);

            if (invite_complete_listener != null) {
                invite_complete_listener.onComplete(
                    new XinydResponse(4445, "invite fail", null), null);
            }
        }

        @Override
        public void onCancel() {
            XinydDebug.log(TAG, "facebook invite cancel", 2);

            if (invite_complete_listener != null) {
                invite_complete_listener.onComplete(
                    new XinydResponse(346, "user cancel", null), null);
            }
        }
    };
    /**
     * Permissions asked for at login. They are set once in the constructor and handed to
     * SimpleFacebookConfiguration.
     */
    private final Permission[] permissions;
    /**
     * player_id and type are set by share() and read later by the share-report thread, which turns
     * null into an empty string.
     */
    private String player_id = "";
    private String type = "";
    /**
     * Profile fields requested by getProfile(): id, email, name and gender.
     */
    private final Profile.Properties request_properties;
    /**
     * Gets the outcome of shareDialog(). A non-null response counts as a successful post, and a
     * null one is reported with code 383.
     */
    private OnPublishListener onPublishListener = new OnPublishListener() {
        @Override
        public void onComplete(final String response) {
            XinydUtils.logE("---onPublishListener---");

            if (response != null) {
                // Publish successfully
                if (publish_listener != null) {
                    publish_listener.onComplete(new XinydResponse(0, "success", null));
                }
            } else {
                if (publish_listener != null) {
                    publish_listener.onComplete(new XinydResponse(
                        383, "failed", null));
                }
            }
            // Reporting the share to the server blocks, so it runs on its own thread after the
            // listener has already been told the result.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    HashMap<String, String> map = new HashMap<String, String>();
                    if (Constant.CURRENT_USER != null) {
                        map.put("uid", Constant.CURRENT_USER.getUserId());
                    }
                    // status is "1" for a posted feed and "0" otherwise. uid is left out when
                    // there is no current user.
                    map.put("status", response == null ? "0" : "1");
                    if (player_id == null) {
                        player_id = "";
                    }
                    map.put("player_id", player_id);

                    if (type == null) {
                        type = "";
                    }
                    map.put("type", type);
                    map.put("tp_code", "fb");
                    int error_code = -1;
                    int i = 0;
                    // report the share result, up to 3 attempts
                    while (error_code != 0 && i < 3) {
                        try {
                            String result = XinydUtils.makeRequest(Constant.platformURL, map, XinydMid.mid("record_share_data"));
                            XinydUtils.logE("record_share_data result: " + result);
                            JSONObject resjson = new JSONObject(result);
                            error_code = resjson.getInt("error_code");
                            i++;
                        } catch (IOException e) {
                            e.printStackTrace();
                            break;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                }
            }).start();
        }
    };
    private final static String TAG = "FacebookFunction";
    /**
     * Key names inside the preferences file LAST_USER_DATA_FILE. That one file holds both the last
     * access token and the cached app id.
     */
    private final static String FB_APP_ID = "FB_APP_ID",
        LAST_USER = "LAST_USER", LAST_USER_DATA_FILE = "FB_ACCESSTOKEN";
    /**
     * Callback for the permission request in askPermission(). Only the OPENED_TOKEN_UPDATED state
     * does any work: the new token is pushed to the server by updateFbToken on a background
     * thread, because that call blocks.
     */
    private Session.StatusCallback updateTokenCallback = new Session.StatusCallback() {
        // callback when session changes state
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            XinydDebug.log(TAG, "申请权限操作回调", 2);
            if (state == SessionState.OPENED_TOKEN_UPDATED) {
                if (session != null) {
                    XinydDebug.log(TAG, "新token", 2);
                }
                XinydDebug.log(TAG, "更新fb token", 2);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        updateFbToken();
                    }
                }).start();
            }
        }
    };
    /**
     * Loading dialog for the bind flow. The bind-mode profile thread and bind() each replace it
     * with a new dialog.
     */
    private Dialog waitingDialog = null;
    /**
     * Set by setWindowEventListener and cleared after the first successful normal login.
     */
    private Navigate.OnWindowEventListener mOnWindowEventListener;

    /**
     * Builds the profile field list and the permission set, then configures the Facebook and
     * SimpleFacebook statics and takes the SimpleFacebook handle for this Activity. A context that
     * is not an Activity throws ClassCastException here.
     */
    public FacebookFunction(Context context) {
        fb_context = context;
        request_properties = new Profile.Properties.Builder().add(
            "id").add(
            "email").add(
            "name").add(
            "gender").build();
        permissions = new Permission[]{Permission.EMAIL,
            Permission.USER_FRIENDS,
            Permission.PUBLISH_ACTION,
            Permission.PUBLIC_PROFILE
        };

        // Must run before the SDK setup below, which reads Constant.fbAppID. An empty id is
        // replaced by the cached one, if there is one.
        checkFbAppId();

        Facebook.setResPackageName(Constant.resPackageName);
        Facebook.setDefaultFacebookAppId(Constant.fbAppID);
        SimpleFacebook.initialize((Activity) context);
        SimpleFacebookConfiguration configuration =
            new SimpleFacebookConfiguration.Builder().setAppId(
                Constant.fbAppID).setPermissions(permissions).build();
        SimpleFacebook.setConfiguration(configuration);

        mSimpleFacebook = SimpleFacebook.getInstance((Activity) context);
    }

    /**
     * Stores the listener and the mode before starting, because the shared callbacks read both
     * when SimpleFacebook answers. type should be one of the FacebookLoginMode constants.
     */
    public void login(FacebookInterface.FbLoginListener fbLoginListener, int type) {
        fb_login_listener = fbLoginListener;
        login_mode = type;

        // Rebuilds the SimpleFacebook handle if logout() dropped it.
        setInstance();
        XinydDebug.log(TAG, "facebook ready to login,mode:" + type, 2);
        mSimpleFacebook.login(onLoginListener);

    }

    public void logout(FacebookInterface.FbLogoutListener fbLogoutListener) {
        XinydDebug.log(TAG, "登出fb的账户", 2);
        // Kept in the static field, which getInstance(Context) passes back in when it replaces the
        // instance.
        fb_logout_listener = fbLogoutListener;
        try {
            login_mode = FacebookLoginMode.LOGIN_MODE_NORMAL;

            // create session from saved token for logout
            SharedPreferences sp =
                ((Activity) fb_context).getSharedPreferences(
                    LAST_USER_DATA_FILE, Context.MODE_PRIVATE);
            if (sp != null) {
                String token = sp.getString(LAST_USER, null);
                if (token != null) {
                    AccessToken accesstoken =
                        AccessToken.createFromExistingAccessToken(token, null, null,
                            null, Arrays.asList("user_friends", "email",
                                "public_profile", "publish_action"));

                    Session.openActiveSessionWithAccessToken(fb_context,
                            accesstoken, null);
                    XinydDebug.log(TAG, "create session and clear it", 2);

                }
            }

            // Closes the active session and clears its token. mSimpleFacebook is dropped and is
            // rebuilt by the next setInstance(). Any exception on this path is caught and only
            // logged.
            Session.getActiveSession().closeAndClearTokenInformation();
            mSimpleFacebook = null;

        } catch (Exception ex) {
            XinydDebug.log(TAG, "fb logout fail", 2);
            ex.printStackTrace();
        }

    }

    public void initFacebookFunction() {

    }

    /**
     * Restores the SimpleFacebook handle only when it is missing. Callers invoke it before each
     * use, because logout() sets the handle to null.
     */
    public void setInstance() {

        if (mSimpleFacebook == null)
            mSimpleFacebook = SimpleFacebook.getInstance((Activity) fb_context);

    }

    /**
     * Fetches the user's stored Facebook token from the platform server, using the current uid and
     * app id. It returns null when error_code is not 0, and also null on any exception, including
     * a reply without access_token, where getString throws.
     */
    private String getTokenFromServer() {
        String token = null;
        try {
            XinydDebug.log(TAG, "getFbToken:ready to load fb token from server",
                2);
            Map<String, String> params = new HashMap<String, String>();
            params.put("uid", Constant.CURRENT_USER.getUserId());
            params.put("tp_app_id", Constant.fbAppID);
            String response = "";

            response =
                XinydUtils.makeRequest(Constant.platformURL, params, XinydMid.mid("get_fb_token"));

            JSONObject r_flag;
            r_flag = new JSONObject(response);

            int retcode = r_flag.getInt("error_code");
            if (retcode == 0) {
                token = r_flag.getString("access_token");
                if (token != null) {
                    XinydDebug.log(TAG, "get token from server",
                        2);
                } else
                    XinydDebug.log(TAG, "from server get token ==null",
                        2);
            } else {
                XinydDebug.log(TAG, "from server get token error,error code"
                    + String.valueOf(retcode), 2);
            }

        } catch (Exception e) {
            XinydDebug.log(TAG, "get fb token exception", 2);
            e.printStackTrace();
            token = null;
        }
        return token;

    }

    /**
     * Opens an active Session only when none is open. The server token is saved locally and, if
     * non-empty, turned into an AccessToken with the four login permissions and opened as the
     * active session. The server call blocks on the caller's thread, and every error is swallowed,
     * leaving the session unchanged.
     */
    private void checkSession() {
        try {
            Session session = Session.getActiveSession();
            if (session == null || !session.isOpened()) {
                String token = getTokenFromServer();
                FacebookFunction.this.saveLastUserToken(token);

                // A null or empty token opens no session, so later requests use whatever
                // getActiveSession returns.
                if (token != null && !token.equals("")) {
                    XinydDebug.log(TAG, "create a new fb session", 2);
                    AccessToken accesstoken =
                        AccessToken.createFromExistingAccessToken(token, null, null,
                            null, Arrays.asList("user_friends", "email",
                                "public_profile", "publish_action"));

                    Session.openActiveSessionWithAccessToken(fb_context,
                        accesstoken, null);

                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Writes the token under LAST_USER. A null token is ignored, so a failed server lookup does
     * not erase the last saved token. apply() writes in the background.
     */
    private void saveLastUserToken(String token) {
        if (token != null) {
            try {
                SharedPreferences sp =
                    ((Activity) fb_context).getSharedPreferences(
                        LAST_USER_DATA_FILE, Context.MODE_PRIVATE);
                sp.edit().putString(LAST_USER, token).apply();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Must be forwarded from the host Activity so that SimpleFacebook can finish the login, invite
     * or publish dialog it started. The handle is restored first in case logout cleared it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        XinydDebug.log(TAG, "facebook deal activity result", 2);
        setInstance();
        mSimpleFacebook.onActivityResult((Activity) fb_context, requestCode,
            resultCode, data);
    }

    /**
     * Answers from local data when the current user already has a Facebook id and user type 1,
     * returning code 0 with that id. Otherwise it asks the server on a background thread using the
     * current user's uid, and it fails at once if there is no app id.
     */
    public void isUidBindToFb(final String uid, FacebookInterface.FbIsBindListener fbIsBindListener) {
        fb_is_bind_listener = fbIsBindListener;
        checkFbAppId();

        if (!Constant.CURRENT_USER.getFacebookUserId().equals("")
            && Constant.CURRENT_USER.getUserType() == 1) {

            if (fb_is_bind_listener != null) {
                XinydDebug.log("FacebookFunction", "fb user already logged on", 2);
                fb_is_bind_listener.onComplete(new XinydResponse(
                    0, "is bind", Constant.CURRENT_USER
                        .getFacebookUserId()));
            }

        } else {
            // Without an app id, even after the cache lookup in checkFbAppId, no request is made.
            // The result then uses low bits 0xe | 0x1000 | 0x140 = 0x114e.
            if (Constant.fbAppID != null && !"".equals(Constant.fbAppID)) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (!Constant.CURRENT_USER.getUserId().equals("")) {

                            Map<String, String> params = new HashMap<String, String>();
                            params.put("uid", Constant.CURRENT_USER
                                .getUserId());
                            params.put("tp_code", "fb");
                            params.put("tp_app_id", Constant.fbAppID);

                            String r;
                            try {
                                r = XinydUtils.makeRequest(Constant.platformURL, params, XinydMid.mid("get_user_tp_info"));
                                JSONObject r_flag = new JSONObject(r);
                                int retcode = r_flag.getInt("error_code");
                                // Here an error_code of 1 means bound. The returned tp_user_id is
                                // stored in slot 1 with empty data and saved to the database
                                // through Constant.activity.
                                if (retcode == 1) {
                                    //bound
                                    String data = r_flag
                                        .getString("tp_user_id");

                                    if (data != null) {
                                        Constant.CURRENT_USER
                                            .addTpUser(
                                                1,
                                                data, "");
                                        UserDBManager.updateUserTpAccount(Constant.activity, Constant.CURRENT_USER.getUserId(), String.valueOf(1), Constant.CURRENT_USER.getTpUser(1));
                                    }

                                    if (fb_is_bind_listener != null) {
                                        fb_is_bind_listener.onComplete(
                                            new XinydResponse(XinydMid.mid("get_user_tp_info") << 16, "is bind", data));
                                    }
                                    return ;

                                } else {
                                    //没有绑定
                                    if (fb_is_bind_listener != null) {
                                        // Any other code means not bound, with low bits 0xb |
                                        // 0x140 = 0x14b. With a mid of 3 the code is 196608 + 331
                                        // = 196939.
                                        fb_is_bind_listener
                                            .onComplete(new XinydResponse(
                                                XinydMid.mid("get_user_tp_info")
                                                    << 16 | 0xb | 0x140, "un bind",
                                                null));
                                    }
                                    return ;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            // No platform uid gives low bits 0x2000 | 0x140 = 0x2140.
                            if (fb_is_bind_listener != null) {
                                fb_is_bind_listener
                                    .onComplete(new XinydResponse(
                                        XinydMid.mid("get_user_tp_info") << 16 | 0x2000 | 0x140, "failed(user not exists)",
                                        null));
                            }
                            return;
                        }

                        // Reached only when the request or the parse threw, because both result
                        // branches return early.
                        if (fb_is_bind_listener != null) {
                            fb_is_bind_listener
                                .onComplete(new XinydResponse(
                                    XinydMid.mid("get_user_tp_info")
                                        << 16 | 0xe | 0x1000 | 0x140, "failed(with exception)",
                                    null));
                        }
                    }
                }).start();

            } else {
                if (fb_is_bind_listener != null) {
                    fb_is_bind_listener
                        .onComplete(new XinydResponse(
                            XinydMid.mid("get_user_tp_info")
                                << 16 | 0xe | 0x1000 | 0x140, "failed(no fbAppId)",
                            null));
                }
            }
        }
    }

    /**
     * checkSession runs first so that a session exists for the invite dialog, and it may block on
     * the server call. The result arrives in onInviteListener.
     */
    public void inviteFriends(String[] ids,
                              FacebookInterface.InviteCompleteListener inviteCompleteListener, String message) {
        invite_complete_listener = inviteCompleteListener;
        setInstance();
        checkSession();
        XinydDebug.log(TAG, "fackbook ready to invite friends", 2);
        mSimpleFacebook.invite(ids, message, onInviteListener, null);
    }

    /**
     * Requests the Graph edge invitable_friends for the current user's Facebook id, after
     * checkSession. On an error response it only logs, and the listener is called only when the
     * whole reply parses.
     */
    public void getUnbindFriends() {
        checkSession();
        Request request =
            new Request(Session.getActiveSession(), "/"
                + Constant.CURRENT_USER.getFacebookUserId()
                + "/invitable_friends", null, HttpMethod.GET,
                new Request.Callback() {
                    @Override
                    public void onCompleted(Response response) {
                        if (response != null) {
                            FacebookRequestError error =
                                response.getError();

                            if (error != null) {
                                String str = response.getRawResponse();
                                XinydDebug.log(TAG, str, 2);
                                str = error.getErrorMessage();
                                XinydDebug.log(TAG, str, 2);
                                str = error.getErrorType();
                                XinydDebug.log(TAG, str, 2);

                            } else {
                                JSONObject ret_object;
                                try {
                                    ret_object =
                                        new JSONObject(response.getRawResponse());

                                    ArrayList<FacebookUser> friends = new ArrayList<FacebookUser>();

                                    if (ret_object != null) {
                                        JSONArray friends_array =
                                            ret_object.getJSONArray("data");
                                        String name;
                                        String id;
                                        String img;

                                        if (friends_array != null) {

                                            int friend_amount =
                                                friends_array.length();
                                            XinydDebug.log(TAG, "friends num"
                                                + String.valueOf(friend_amount), 2);
                                            // Each entry needs name, id and picture.data.url. One
                                            // entry missing any of them throws and aborts the
                                            // whole list, so the listener is not called.
                                            for (int i = 0; i < friend_amount; i++) {
                                                JSONObject friend =
                                                    friends_array
                                                        .getJSONObject(i);
                                                name =
                                                    friend.getString("name");
                                                id =
                                                    friend.getString("id");
                                                JSONObject picture =
                                                    friend.getJSONObject("picture");
                                                img =
                                                    picture.getJSONObject(
                                                        "data")
                                                        .getString("url");
                                                friends.add(new FacebookUser(
                                                    name, id, img));
                                            }

                                        }
                                    }

                                    // unbind_friend_listener must have been set through
                                    // setUnbindFriendListener before the reply arrives.
                                    unbind_friend_listener.onComplete(new XinydResponse(0,
                                        "get fb unbind friends", null), friends);
                                } catch (Exception e) {
                                    XinydDebug.log(TAG,
                                        "GET unbind friend exception", 2);
                                    e.printStackTrace();
                                }

                            }
                        }

                    }

                });
        request.executeAsync();
    }

    /**
     * Second step of the bind flow. It runs on the UI thread after the profile check, or it can be
     * called directly. It needs a Facebook id on the current user, an open active session for the
     * token, and tp data in slot 1.
     */
    public void bind() {
        XinydDebug.log(TAG, "bind 操作开始", 2);
        Constant.CURRENT_USER.show();
        final String user_app_id = Constant.CURRENT_USER.getFacebookUserId();
        // A missing id reports low bits 0xe | 0x1000 | 0x130 = 0x113e, and no request is sent.
        if (user_app_id == null || "".equals(user_app_id)) {
            XinydDebug.log(TAG, "user app id 为空！！", 2);
            if (fb_on_bind_listener != null) {
                fb_on_bind_listener.onComplete(
                    new XinydResponse(XinydMid.mid("tp_user_bind") << 16 | 0xe | 0x1000 | 0x130, "user has no app id", null));
            }
        } else {
            // The dialog is created here, so bind() must be called on the UI thread.
            waitingDialog = XinydUtils.createLoadingDialog(fb_context, XinydUtils.getWords("loading"));
            if (waitingDialog != null && !waitingDialog.isShowing()) {
                waitingDialog.show();
            }

            new Thread(new Runnable() {

                @Override
                public void run() {

                    Map<String, String> params = new HashMap<String, String>();
                    Constant.CURRENT_USER.getUserType();

                    // Sends the live session token together with the uid, Facebook id, app id and
                    // the slot 1 profile JSON to tp_user_bind.
                    String token = Session.getActiveSession().getAccessToken();
                    params.put("access_token", token);
                    params.put("uid", Constant.CURRENT_USER.getUserId());
                    params.put("tp_code", "fb");

                    String tp_data = Constant.CURRENT_USER.getTpUser(1).getTpData();
                    params.put("tp_data", tp_data);

                    params.put("tp_user_id", user_app_id);
                    params.put("tp_app_id", Constant.fbAppID);
                    XinydDebug.log(TAG, "tp_data:" + tp_data, 1);
                    String r;
                    try {
                        r = XinydUtils.makeRequest(Constant.platformURL, params, XinydMid.mid("tp_user_bind"));
                        XinydDebug.log(TAG, "reponsefrom server:" + r, 1);

                        JSONObject r_flag = new JSONObject(r);
                        int retcode = r_flag.getInt("error_code");

                        // An error_code of 0 is success with zero low bits. Any other value toasts
                        // the server's message and reports low bits 0x130 | 0xb = 0x13b.
                        if (retcode == 0) {
                            if (fb_on_bind_listener != null) {
                                fb_on_bind_listener.onComplete(
                                    new XinydResponse(XinydMid.mid("tp_user_bind") << 16, "bind success", null));
                            }
                        } else {
                            String error_msg = r_flag.optString("error_msg");
                            if (!TextUtils.isEmpty(error_msg)) {
                                XinydToastUtil.showMessage(fb_context, error_msg);
                            }
                            if (fb_on_bind_listener != null) {
                                fb_on_bind_listener.onComplete(
                                    new XinydResponse(XinydMid.mid("tp_user_bind") << 16 | 0x130 | 0xb, "bind fail", null));
                            }
                        }

                    } catch (IOException ex) {
                        // Network and parse errors report 0x113e in the low bits, the same as a
                        // missing id.
                        ex.printStackTrace();
                        if (fb_on_bind_listener != null) {
                            fb_on_bind_listener.onComplete(
                                new XinydResponse(XinydMid.mid("tp_user_bind") << 16 | 0xe | 0x1000 | 0x130, "bind failed", null));
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                        if (fb_on_bind_listener != null) {
                            fb_on_bind_listener.onComplete(
                                new XinydResponse(XinydMid.mid("tp_user_bind") << 16 | 0xe | 0x1000 | 0x130, "bind failed", null));
                        }
                    } finally {
                        // Dismissed on every path, from this background thread.
                        if (waitingDialog != null && waitingDialog.isShowing())
                            waitingDialog.dismiss();
                    }

                }
            }).start();
        }

    }

    /**
     * Starts the profile request. Its answer goes to onProfileListener, where login_mode picks the
     * next step.
     */
    private void getProfile() {
        setInstance();
        mSimpleFacebook.getProfile(request_properties, onProfileListener);
        XinydDebug.log(TAG, "try to get user'profile ", 2);
    }

    /**
     * Pushes the current session token, with the uid and the Facebook id, to update_third_token.
     * The outcome is only logged; nothing is retried or reported to a listener.
     */
    private void updateFbToken() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", Constant.CURRENT_USER.getUserId());
        params.put("tp_user_id", Constant.CURRENT_USER
            .getFacebookUserId());
        params.put("tp_code", "fb");
        String token = Session.getActiveSession().getAccessToken();
        params.put("access_token", token);

        String ret_msg;
        try {
            ret_msg =
                XinydUtils.makeRequest(Constant.platformURL, params, XinydMid.mid("update_third_token"));

            JSONObject ret_json = new JSONObject(ret_msg);
            int error_code = ret_json.getInt("error_code");
            if (error_code == 0) {
                XinydDebug.log(TAG, "update token success", 2);
            } else {
                XinydDebug.log(TAG, "update token with server error", 2);
            }
        } catch (Exception e) {
            e.printStackTrace();

            XinydDebug.log(TAG, "update token with error", 2);
        }

    }



    /**
     * Creates the instance on the first call. A later call with an equal context returns the same
     * instance. A different context first logs out the old instance with the last logout listener
     * and then builds a new one, so switching Activities ends the Facebook session.
     */
    public static FacebookFunction getInstance(Context context) {
        if (mFacebookFunction == null) {
            mFacebookFunction = new FacebookFunction(context);
            return mFacebookFunction;

        } else {
            if (mFacebookFunction.getContext().equals(context))
                return mFacebookFunction;
            else {
                mFacebookFunction.logout(fb_logout_listener);
                mFacebookFunction = null;
                mFacebookFunction = new FacebookFunction(context);
                return mFacebookFunction;
            }
        }
    }

    /**
     * Returns null until getInstance(Context) has run.
     */
    public static FacebookFunction getInstance() {
        return mFacebookFunction;
    }

    public Context getContext() {
        return fb_context;
    }

    /**
     * The listener is closed with code 3 after the next successful normal login and is then
     * cleared.
     */
    public void setWindowEventListener(Navigate.OnWindowEventListener mOnWindowEventListener) {
        this.mOnWindowEventListener = mOnWindowEventListener;

    }

    /**
     * Logs the granted and declined permissions from /{id}/permissions, and does nothing when
     * there is no current user or no Facebook id. A declined user_friends or email also goes into
     * request_list. A bad entry is skipped by its own try, while a reply with no data array ends
     * the whole parse.
     */
    public void getPermissionsList() {
    	if (Constant.CURRENT_USER == null
    			|| Constant.CURRENT_USER.getFacebookUserId().equals("")) {
    		XinydDebug.log("FacebookFunction", "FB user not exist", 2);
    		return;
    	}
        checkSession();
        String fb_id = Constant.CURRENT_USER.getFacebookUserId();
        XinydDebug.log("FacebookFunction", "FB ID:" + fb_id, 2);
        Request request = new Request(Session.getActiveSession(), "/" + fb_id + "/permissions", null, HttpMethod.GET, new Request.Callback() {
            @Override
            public void onCompleted(Response response) {
                if (response != null) {
                    FacebookRequestError error = response.getError();
                    if (error != null) {
                        XinydDebug.log("FacebookFunction", "ERROR_CODE:" + String.valueOf(error.getErrorCode()), 2);
                        XinydDebug.log("FacebookFunction", "ERROR_TITLE:" + (error.getErrorUserTitle() == null ? "" : error.getErrorUserTitle()), 2);
                        XinydDebug.log("FacebookFunction", "ERROR_MSG:" + (error.getErrorMessage() == null ? "" : error.getErrorMessage()), 2);

                    } else {
                        try {
                            // The data array comes from the SDK's parsed graph object. A failed
                            // cast or a missing object is caught by the outer catch.
                            JSONArray array = (JSONArray) response.getGraphObject().getProperty("data");
                            XinydDebug.log("FacebookFunction", "RAW RESPONSE:" + (response.getRawResponse() == null ? "" : response.getRawResponse()), 2);
                            ArrayList<String> granted_list = new ArrayList<String>();
                            ArrayList<String> declined_list = new ArrayList<String>();
                            ArrayList<String> request_list = new ArrayList<String>();
                            String status, permission;
                            JSONObject item;
                            for (int i = 0; i < array.length(); i++) {
                                try {
                                    item = array.getJSONObject(i);
                                    status = item.getString("status");
                                    XinydDebug.log("FacebookFunction", "status:" + status, 2);
                                    permission = item.getString("permission");
                                    XinydDebug.log("FacebookFunction", "permission:" + permission, 2);
                                    if (status.equals("granted")) {
                                        granted_list.add(permission);
                                    } else if (status.equals("declined")) {
                                        declined_list.add(permission);
                                        if (permission.equals("user_friends")) {
                                            request_list.add(permission);
                                        }
                                        if (permission.equals("email")) {
                                            request_list.add(permission);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                        	XinydDebug.log("FacebookFunction", "getPermissionsList:exception", 2);
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        request.executeAsync();
    }

    /**
     * Asks for extra read permissions on the session opened by checkSession. When the SDK reports
     * an updated token, updateTokenCallback sends it to the server.
     */
    public void askPermission(List<String> permissions) {
        checkSession();
        Session session = Session.getActiveSession();

        Session.NewPermissionsRequest request =
            new Session.NewPermissionsRequest((Activity) fb_context,
                permissions);
        request.setCallback(updateTokenCallback);
        session.requestNewReadPermissions(request);
    }

	/**
	 * The bind-mode login callbacks call this listener directly, so set it before calling login
	 * with LOGIN_MODE_BIND.
	 */
	public void setBindListener(FacebookInterface.OnBindCompleteListener onBindCompleteListener) {
		fb_on_bind_listener = onBindCompleteListener;
	}

	/**
	 * Must be set before getUnbindFriends delivers its list.
	 */
	public void setUnbindFriendListener(FacebookInterface.OnUnbindFriendListener onUnbindFriendListener) {
		unbind_friend_listener = onUnbindFriendListener;
	}

    /**
     * Does nothing without a listener. It stores player_id and type for the share report sent
     * after publishing. It then posts at once if the user has a Facebook id and an open session,
     * and otherwise logs in first in SHARE mode.
     */
    public void share(final String des,
                      final String link, final String msg,
                      final String img_link, final FacebookInterface.OnFbPublishListener onFbPublishListener,
                      final String player_id, final String type) {
        if (onFbPublishListener != null) {
            this.player_id = player_id;
            this.type = type;
            publish_listener = onFbPublishListener;
            checkFbAppId();
            setInstance();
            XinydUtils.logE("fackbook ready to share");
            checkSession();

            XinydDebug.log(TAG, "fackbook ready to share", 2);

            if ("".equals(Constant.CURRENT_USER.getFacebookUserId()) || Session.getActiveSession() == null || !Session.getActiveSession().isOpened()) {
                XinydDebug.log(TAG, "FB share--fb login", 2);
                // SHARE mode makes onLogin answer directly, so this listener sees success as soon
                // as the session opens. A failed login reports 381 to publish_listener.
                login(new FacebookInterface.FbLoginListener() {
                    @Override
                    public void onComplete(XinydResponse result) {
                        if (result.isSuccess()) {
                            XinydDebug.log(TAG, "FB share--fb login successed", 2);
                            shareDialog(des, link, msg, img_link, onFbPublishListener);
                        } else {
                            if (publish_listener != null) {
                                publish_listener.onComplete(new XinydResponse(
                                    381, "login failed", null));
                            }
                        }
                    }
                }, FacebookLoginMode.LOGIN_MODE_SHARE);
            } else {
                XinydDebug.log(TAG, "FB share directly", 2);
                shareDialog(des, link, msg, img_link, onFbPublishListener);
            }
        }
    }

    /**
     * Builds a feed post, mapping name to description and caption to message, and publishes it on
     * the UI thread of Constant.activity. Nothing happens when Constant.activity is null. The
     * outcome goes to onPublishListener, which reports to publish_listener.
     */
    public void shareDialog(String name, String link, String caption, String picture, FacebookInterface.OnFbPublishListener onFbPublishListener) {
        final Feed feed = new Feed.Builder()
            .setDescription(name)
            .setLink(link)
            .setMessage(caption)
            .setPicture(picture)
            .build();
        if (Constant.activity != null) {
            Constant.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSimpleFacebook.publish(feed, true, onPublishListener);
                }

            });
        }
    }

    /**
     * Caches a non-empty app id under FB_APP_ID when it differs from the stored one, for
     * checkFbAppId to use when Constant.fbAppID is empty. The context must be an Activity; a
     * ClassCastException or any other error is swallowed.
     */
    public static final void cacheFbAppId(Context context, String app_id) {
        if (context != null && app_id != null) {
            try {
                context = (Activity) context;
                SharedPreferences sp = ((Activity) context).getSharedPreferences(LAST_USER_DATA_FILE, Context.MODE_PRIVATE);
                if (sp != null) {
                    String last_app_id = sp.getString(FB_APP_ID, "");
                    if (!app_id.equals(last_app_id) && !"".equals(app_id)) {
                        sp.edit().putString(FB_APP_ID, app_id).apply();
                    }
                }
                new Facebook(app_id, Constant.resPackageName);
            } catch (Exception e) {}
        }
    }

    /**
     * Fills a null or empty Constant.fbAppID from the cache, giving an empty string when nothing
     * was cached. Errors are swallowed.
     */
    private void checkFbAppId() {
        try {
            if (Constant.fbAppID == null || "".equals(Constant.fbAppID)) {
                XinydDebug.log("FacebookFunction", "fb app id为空，使用缓存app id", 2);
                SharedPreferences sp = ((Activity) fb_context).getSharedPreferences(LAST_USER_DATA_FILE, Context.MODE_PRIVATE);
                if (sp != null) {
                    Constant.fbAppID = sp.getString(FB_APP_ID, "");
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Posts an og.likes action for link on behalf of the current Facebook id. It only logs the raw
     * reply and the error message.
     */
    private void facebookLike(String link) {
        XinydDebug.log("FacebookFunction", "start fb like", 2);
        checkSession();
        String fb_id = Constant.CURRENT_USER.getFacebookUserId();
        Bundle params = new Bundle();
        params.putString("object", link);
        XinydDebug.log("FacebookFunction", "fb_id:" + fb_id, 2);
        Request request = new Request(Session.getActiveSession(), "/" + fb_id + "/og.likes", params, HttpMethod.POST, new Request.Callback() {
            @Override
            public void onCompleted(Response response) {
                XinydDebug.log("FacebookFunction", "fb like onComplete", 2);

                if (response != null) {
                    XinydDebug.log("FacebookFunction", response.getRawResponse(), 2);
                    XinydDebug.log("FacebookFunction", response.getError().getErrorMessage(), 2);
                }
            }
        });

        request.executeAsync();
    }

    /**
     * Needs both a listener and a link, or it does nothing. It runs on a new thread because
     * checkSession may block on the server. Without an open session it logs in in SHARE mode and,
     * if that fails, reports 413 with data "-1".
     */
    public void getFacebookLikedAmount(final String link, final FacebookInterface.OnPublicCompleteListener onPublicCompleteListener) {
        if (onPublicCompleteListener != null) {
            if (link != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        checkSession();
                        Session session = Session.getActiveSession();
                        if (session == null || !session.isOpened()) {
                            login(new FacebookInterface.FbLoginListener() {
                                @Override
                                public void onComplete(XinydResponse result) {
                                    if (result.isSuccess()) {
                                        XinydDebug.log("FacebookFunction", "FB Like--fb login successed", 2);
                                        getFacebookLikeRequest(link, onPublicCompleteListener);
                                    } else {
                                        if (onPublicCompleteListener != null) {
                                            onPublicCompleteListener.onComplete(new XinydResponse(
                                                413, "login failed", "-1"));
                                        }
                                    }
                                }
                            }, FacebookLoginMode.LOGIN_MODE_SHARE);
                        } else {
                            getFacebookLikeRequest(link, onPublicCompleteListener);
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Two-step lookup on the UI thread. First it asks for fields=fan_count, and a reply of
     * {"fan_count":120} reports "120". If fan_count is missing (optInt gives -1) or the reply does
     * not parse, a second request asks for fields=likes.
     */
    private void getFacebookLikeRequest(final String link, final FacebookInterface.OnPublicCompleteListener onPublicCompleteListener) {
        Constant.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle params = new Bundle();
                params.putString("fields", "fan_count");

                Request request = new Request(Session.getActiveSession(), "/" + link, params, HttpMethod.GET, new Request.Callback() {
                    @Override
                    public void onCompleted(Response response) {
                        XinydDebug.log("FacebookFunction", "fb get likes onComplete", 2);

                        if (response != null) {
                            XinydDebug.log("FacebookFunction", response.getRawResponse(), 2);
                        }
                        try {
                            String resStr = response.getRawResponse();
                            int likes = new JSONObject(resStr).optInt("fan_count", -1);

                            if (likes >= 0) {
                                onPublicCompleteListener.onComplete(new XinydResponse(
                                    0,
                                    "fb get likes amount success", String.valueOf(likes)));
                            } else {
                            	//try other strategy
                            	Bundle params = new Bundle();
                                params.putString("fields", "likes");

                                Request request = new Request(Session.getActiveSession(), "/" + link, params, HttpMethod.GET, new Request.Callback() {
                                    @Override
                                    public void onCompleted(Response response) {
                                        XinydDebug.log("FacebookFunction", "fb get likes onComplete", 2);

                                        if (response != null) {
                                            XinydDebug.log("FacebookFunction", response.getRawResponse(), 2);
                                        }
                                        try {
                                            String resStr = response.getRawResponse();
                                            // A likes value of 0 or more is success. Otherwise the
                                            // listener gets 4496 with "-1". A parse error reports
                                            // 4110 and shows the fb_like_auth_error text.
                                            int likes = new JSONObject(resStr).optInt("likes", -1);

                                            if (likes >= 0) {
                                                onPublicCompleteListener.onComplete(new XinydResponse(
                                                    0,
                                                    "fb get likes amount success", String.valueOf(likes)));
                                            } else {
                                            	onPublicCompleteListener.onComplete(new XinydResponse(
                                                        4496,
                                                        "fb get likes amount failed", "-1"));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            onPublicCompleteListener.onComplete(new XinydResponse(4110, "", "-1"));
                                            XinydToastUtil.showMessage(Constant.activity, XinydUtils
                                                .getWords("fb_like_auth_error"));
                                        }
                                    }
                                });
                                request.executeAsync();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            //try other strategy
                        	Bundle params = new Bundle();
                            params.putString("fields", "likes");

                            Request request = new Request(Session.getActiveSession(), "/" + link, params, HttpMethod.GET, new Request.Callback() {
                                @Override
                                public void onCompleted(Response response) {
                                    XinydDebug.log("FacebookFunction", "fb get likes onComplete", 2);

                                    if (response != null) {
                                        XinydDebug.log("FacebookFunction", response.getRawResponse(), 2);
                                    }
                                    try {
                                        String resStr = response.getRawResponse();
                                        // Same handling as the fallback above. This path is
                                        // reached when the first reply could not be parsed.
                                        int likes = new JSONObject(resStr).optInt("likes", -1);

                                        if (likes >= 0) {
                                            onPublicCompleteListener.onComplete(new XinydResponse(
                                                0,
                                                "fb get likes amount success", String.valueOf(likes)));
                                        } else {
                                        	onPublicCompleteListener.onComplete(new XinydResponse(
                                                    4496,
                                                    "fb get likes amount failed", "-1"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        onPublicCompleteListener.onComplete(new XinydResponse(4110, "", "-1"));
                                        XinydToastUtil.showMessage(Constant.activity, XinydUtils
                                            .getWords("fb_like_auth_error"));
                                    }
                                }
                            });
                            request.executeAsync();
                        }
                    }
                });

                request.executeAsync();
            }
        });
    }

    /**
     * Mode values passed to login() and stored in login_mode. NORMAL logs in to the platform, BIND
     * attaches Facebook to the current uid, and SHARE only opens a session.
     */
    public class FacebookLoginMode {

        public static final int LOGIN_MODE_NORMAL = 0;
        public static final int LOGIN_MODE_BIND = 1;
        public static final int LOGIN_MODE_SHARE = 2;
    }
}
