/*
 * Static facade that a host game's Activity calls to sign players in, take payments, link
 * third-party accounts and use Google Play Games. Setup goes through XinydUtils.init, and each
 * Activity lifecycle callback is passed on to the sign-in window, the floating button, the Google
 * API client and, in cn_channel mode, the channel object in Constant.CURRENT_CNCHANNEL. Login runs
 * login, then a wait for Constant.isStartUpFinished, then showADView with an optional ad overlay,
 * then showLoginView, which picks a window by Constant.mode. Purchases write channel, server and
 * extras into shared Constant fields and then start PurchaseActivity or the channel's pay call;
 * xinydOnActivityResult routes results back by request code. Many entry points first call
 * XinydUtils.checkInit and declare XinydCallMethodBeforeInitException, and all state lives in
 * static fields here and in Constant.
 */
package com.bravalio.platform.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.bravalio.platform.android.db.TimeRecordDBManager;
import com.bravalio.platform.android.exception.XinydCallMethodBeforeInitException;
import com.bravalio.platform.android.exception.XinydLoginException;
import com.bravalio.platform.android.fb.FacebookFunction;
import com.bravalio.platform.android.fb.FacebookInterface;
import com.bravalio.platform.android.fb.FacebookWindow;
import com.bravalio.platform.android.google.IabHelper;
import com.bravalio.platform.android.google.auth.GoogleLoginHelper;
import com.bravalio.platform.android.model.XinydUser;
import com.bravalio.platform.android.utility.XinydDebug;
import com.bravalio.platform.android.utility.XinydToastUtil;
import com.bravalio.platform.android.utility.XinydUtils;
import com.bravalio.platform.android.wx.WBLogin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All methods are static and the only constructor is private, so the class serves as a namespace.
 * The inner Language, Platform, Mode and TpTypes classes hold only constants.
 */
public final class Xinyd {
    private static final String TAG = "Xinyd";
    /**
     * Sign-in window built by showLoginView on the UI thread, with a fresh instance each time that
     * runs in normal or hover-button mode. Start, stop and activity-result forwarding happen only
     * while it is non-null.
     */
    private static Navigate mNavigate;
    /**
     * Set to true when a Play Games connection fails with error code 4 and a resolution screen is
     * launched. While it is true, xinydOnStart will not call connect. onConnected and any other
     * failure code set it back to false.
     */
    private static boolean duringLoginFlag = false;
    /**
     * Counts Play Games connection failures. On the third it resets to 0 without starting a
     * resolution, so failures 1 and 2 open a resolution, failure 3 does not, and failure 4 counts
     * as 1 again. onConnected does not reset it.
     */
    private static int gacConnectFailedTimes = 0;

    /**
     * Old result callback, adapted by the deprecated login(Context, LoginListener).
     */
    @Deprecated
    public interface LoginListener {
        void onComplete(int result, String errorMsg, XinydUser user);
    }

    /**
     * Callback used by login, fbLogin and googleLogin. showLoginView stores it in
     * Constant.mXydLoginListener.
     */
    public interface XydLoginListener {
        void onComplete(XinydResponse result, XinydUser user);

        void onFail(int errorInt, String log);

        void onException(XinydLoginException exception);
    }

    /**
     * Old purchase callback type taken by the int-based doPurchase overloads.
     */
    @Deprecated
    public interface PurchaseListener {
        void onComplete(int errorInt, String msg);
    }

    /**
     * Stored in Constant.mXinydGooglePlayPurchaseListener by setGooglePlayPurchaseListener.
     */
    public interface XinydGooglePlayPurchaseListener {
        void onGooglePlayPurchaseComplete(int errorCode, String msg);
    }

    /**
     * Private constructor so no instance can be created from outside, since every method is
     * static.
     */
    private Xinyd(String s) {
    }

    /**
     * Result callback for getLastLoginUserPlayedServer.
     */
    public interface GetPlayerServerListener {
        void onComplete(ArrayList<Integer> serverList);

        void onFailed(int errorCode, String msg);
    }

    /**
     * Result callback for getCurrentUserBindedTpTypes.
     */
    public interface GetBindedTpTypesListener {
        void onComplete(ArrayList<String> tpTypes);

        void onFailed(int errorCode, String msg);
    }

    /**
     * Short form of init: display mode "normal", and the activity's own package name used for both
     * the package name and the resource package name.
     */
    public static void init(Activity activity, int gameID, String language,
                            int platformID, String clientID, String clientSecret,
                            boolean debugMode) {
        init(activity, gameID, language, platformID, clientID, clientSecret,
                debugMode, "normal", activity.getPackageName(),
                activity.getPackageName());
    }

    /**
     * Hands every setting to XinydUtils.init and adds nothing of its own. The resource package
     * name is what showADView later uses to look up the close-button drawable.
     */
    public static void init(Activity activity, int gameID, String language,
                            int platformID, String clientID, String clientSecret,
                            boolean debugMode, String displayMode,
                            String packageName, String resPackageName) {
        XinydUtils.init(activity, gameID, language, platformID, clientID,
                clientSecret, debugMode, displayMode, packageName,
                resPackageName);
    }

    /**
     * Logs Constant.isInitFinished before the check, so the flag is recorded even when checkInit
     * throws. This class never sets Constant.isStartUpFinished, which login and tpBind wait on.
     */
    public static void startup() throws XinydCallMethodBeforeInitException {
        Log.e("xydSDK", "startup" + Constant.isInitFinished);
        XinydUtils.checkInit();
        XinydUtils.startup();
    }

    /**
     * call it at onCreate
     *
     * @param savedInstanceState
     */
    public static void xinydOnCreate(Bundle savedInstanceState) throws XinydCallMethodBeforeInitException {
        XinydUtils.logE("Activity onCreate");
        XinydUtils.checkInit();

        // Empty status callback: this class does not act on Facebook session state changes.
        Session.StatusCallback statusCallback = new Session.StatusCallback() {
            @Override
            public void call(Session session, SessionState sessionState, Exception e) {

            }
        };
        // Created once per process. A later onCreate, even for a new Activity, keeps the helper
        // bound to whatever Constant.activity was the first time.
        if (Constant.uiLifecycleHelper == null)
            Constant.uiLifecycleHelper = new UiLifecycleHelper(Constant.activity, statusCallback);

        // Every lifecycle method forwards to the channel the same way: only in cn_channel mode,
        // and only when a channel object is set.
        if (Constant.mode.equals(Mode.MODE_CN_CHANNEL)) {
            if (Constant.CURRENT_CNCHANNEL != null) {
                Constant.CURRENT_CNCHANNEL.onCreate(savedInstanceState);
            }
        }
    }

    /**
     * call it at onStart
     */
    public static void xinydOnStart() throws XinydCallMethodBeforeInitException {
        XinydUtils.logE("Activity onStart");
        XinydUtils.checkInit();
        // Forwarded only after showLoginView has created the sign-in window.
        if (mNavigate != null) {
            mNavigate.onActivitystart();
            XinydUtils.logE("xinydOnStart:" + mNavigate.toString());
        }
        try {
            // Reconnects only a client that exists, is neither connected nor connecting, and has
            // no pending error-code-4 resolution, so a second connect does not start while the
            // resolution screen is open. Any exception from the client is swallowed.
            if (Constant.googleApiClient != null && !Constant.googleApiClient.isConnected() && !Constant.googleApiClient.isConnecting() && !duringLoginFlag) {
                Constant.googleApiClient.connect();
            }
        } catch (Exception e) {
        }

        if (Constant.mode.equals(Mode.MODE_CN_CHANNEL)) {
            if (Constant.CURRENT_CNCHANNEL != null) {
                Constant.CURRENT_CNCHANNEL.onStart();
            }
        }
    }

    /**
     * call it at onResume
     */
    public static void xinydOnResume() throws XinydCallMethodBeforeInitException {
        XinydUtils.logE("Activity onResume");
        XinydUtils.checkInit();
        // mHoverButton exists only after hoverButtonShow succeeded in hover-button mode, and is
        // null again after a hover-mode showLoginView.
        if (mHoverButton != null) {
            mHoverButton.onActivityResume();
        }
        if (Constant.mode.equals(Mode.MODE_CN_CHANNEL)) {
            if (Constant.CURRENT_CNCHANNEL != null) {
                Constant.CURRENT_CNCHANNEL.onResume();
            }
        }
    }

    /**
     * call it at onPause
     */
    public static void xinydOnPause() throws XinydCallMethodBeforeInitException {
        XinydUtils.logE("Activity onPause");
        XinydUtils.checkInit();
        // Same guard as in xinydOnResume; the button's pause pairs with its resume there.
        if (mHoverButton != null) {
            mHoverButton.onActivityonPause();
        }
        if (Constant.mode.equals(Mode.MODE_CN_CHANNEL)) {
            if (Constant.CURRENT_CNCHANNEL != null) {
                Constant.CURRENT_CNCHANNEL.onPause();
            }
        }
    }

    /**
     * call it at onStop
     */
    public static void xinydOnStop() throws XinydCallMethodBeforeInitException {
        XinydUtils.logE("Activity onStop");
        XinydUtils.checkInit();
        // Paired with onActivitystart in xinydOnStart; the window is notified only while it
        // exists.
        if (mNavigate != null) {
            mNavigate.onActivityStop();
            XinydUtils.logE("xinydOnStop:" + mNavigate.toString());
        }

        try {
            // Disconnects on every stop. xinydOnStart reconnects, unless duringLoginFlag is set,
            // in which case the 74833 branch of xinydOnActivityResult does.
            if (Constant.googleApiClient != null) {
                Constant.googleApiClient.disconnect();
            }
        } catch (Exception e) {
        }

        if (Constant.mode.equals(Mode.MODE_CN_CHANNEL)) {
            if (Constant.CURRENT_CNCHANNEL != null) {
                Constant.CURRENT_CNCHANNEL.onStop();
            }
        }
    }

    /**
     * call it at onDestroy
     */
    public static void xinydOnDestroy() throws XinydCallMethodBeforeInitException {
        XinydUtils.logE("Activity onDestroy");
        XinydUtils.checkInit();
        // On destroy only the channel is notified; the window, the button and the Google client
        // get nothing here.
        if (Constant.mode.equals(Mode.MODE_CN_CHANNEL)) {
            if (Constant.CURRENT_CNCHANNEL != null) {
                Constant.CURRENT_CNCHANNEL.onDestroy();
            }
        }
    }

    /**
     * call it at onRestart
     */
    public static void xinydOnRestart() throws XinydCallMethodBeforeInitException {
        XinydUtils.logE("Activity onRestart");
        XinydUtils.checkInit();
        if (Constant.mode.equals(Mode.MODE_CN_CHANNEL)) {
            if (Constant.CURRENT_CNCHANNEL != null) {
                Constant.CURRENT_CNCHANNEL.onRestart();
            }
        }
    }

    /**
     * call it at onBackPressed
     */
    public static void xinydOnBackPressed() throws XinydCallMethodBeforeInitException {
        XinydUtils.logE("Activity onBackPressed");
        XinydUtils.checkInit();
        if (Constant.mode.equals(Mode.MODE_CN_CHANNEL)) {
            if (Constant.CURRENT_CNCHANNEL != null) {
                Constant.CURRENT_CNCHANNEL.onBackPressed();
            }
        }
    }

    public static void xinydOnNewIntent(Intent intent) throws XinydCallMethodBeforeInitException {
        XinydUtils.logE("Activity on new intent");
        XinydUtils.checkInit();
        if (Constant.mode.equals(Mode.MODE_CN_CHANNEL)) {
            if (Constant.CURRENT_CNCHANNEL != null) {
                Constant.CURRENT_CNCHANNEL.onNewIntent(intent);
            }
        }
    }

    /**
     * Unlike the other lifecycle forwards, this one skips the init check and goes straight to
     * XinydUtils.
     */
    public static void xinydOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        XinydUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Hands one activity result to every interested part in a fixed order: Google sign-in, Google
     * bind or the sign-in window, Facebook, WBLogin, purchase helpers, the Facebook lifecycle
     * helper, Play Games reconnect, and the channel. Exceptions in the first two steps are printed
     * and dispatch goes on.
     */
    public static void xinydOnActivityResult(int requestCode, int resultCode, Intent data) throws XinydCallMethodBeforeInitException {
        XinydUtils.logE("onActivityResult : requestCode " + requestCode
                + ",resultCode " + resultCode);
        XinydUtils.checkInit();
        XinydUtils.logE("navigate is " + (mNavigate == null ? "null" : "exist"));
        try {
            // Google sign-in sees the result only while GoogleLoginHelper reports that it is
            // running.
            GoogleLoginHelper helper = GoogleLoginHelper.getInstance();
            if (helper != null && GoogleLoginHelper.isRunning()) {
                helper.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // While a Google bind is in progress the result goes to the bind handler instead of
            // the sign-in window, never to both.
            if (XinydUtils.googleBindFlag) {
                XinydUtils.onGoogleBindResult(requestCode, resultCode, data);
            } else {
                if (mNavigate != null) {
                    mNavigate.onActivityResult(requestCode, resultCode, data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Facebook and WBLogin get every result, whatever the request code, whenever their
        // singletons exist.
        if (FacebookFunction.getInstance() != null) {
            FacebookFunction.getInstance().onActivityResult(requestCode, resultCode, data);
        }
        if (WBLogin.getInstance() != null) {
            WBLogin.getInstance().onActivityResult(requestCode, resultCode, data);
        }
        // Request code 401 with RESULT_OK only shows the offerSuccess toast. Request code 10001
        // with any result other than RESULT_CANCELED goes to the IabHelper of the matching pending
        // purchase. Other combinations of these two codes do nothing here.
        if (requestCode == 401 || requestCode == 10001) {
            if (requestCode == 401 && resultCode == Activity.RESULT_OK) {
                XinydToastUtil.showMessage(Constant.activity, XinydUtils.getWords("offerSuccess"));
            } else if (resultCode != Activity.RESULT_CANCELED && requestCode == 10001) {
                // Pass on the activity result to the helper for handling
                String orderId = "";
                try {
                    // The pending purchase is matched by the developerPayload value inside the
                    // INAPP_PURCHASE_DATA JSON. That value is compared with each entry's order id
                    // in Constant.GooglePlayPurchaseHelpers.
                    orderId = (new JSONObject(data.getStringExtra("INAPP_PURCHASE_DATA"))).optString("developerPayload");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Returning here also skips the Facebook lifecycle helper, the Play Games
                // reconnect and the channel forwarding below.
                if (TextUtils.isEmpty(orderId)) {
                    return;
                }
                IabHelper mHelper = null;
                // The loop does not stop at the first match, so if two entries share an order id
                // the later entry's helper is used.
                for (int i = 0; i < Constant.GooglePlayPurchaseHelpers.size(); i++) {
                    if (orderId.equals(Constant.GooglePlayPurchaseHelpers.get(i).getOrderId())) {
                        mHelper = Constant.GooglePlayPurchaseHelpers.get(i).getmHelper();

                    }
                }
                // An order id with no registered helper ends the method here, with the same
                // skipped steps as the empty-order-id return above.
                if (mHelper == null) {
                    return;
                }
                mHelper.handleActivityResult(requestCode, resultCode, data);
            }
        }

        // Lets the Facebook UiLifecycleHelper created in xinydOnCreate see the result.
        if (Constant.uiLifecycleHelper != null)
            Constant.uiLifecycleHelper.onActivityResult(requestCode, resultCode, data);

        try {
            // 74833 is the request code this class passes to startResolutionForResult. After that
            // screen returns, connect is retried whatever the result code, and
            // gacConnectFailedTimes limits how often a new failure reopens the resolution.
            if (requestCode == 74833) {
                if (Constant.googleApiClient != null && !Constant.googleApiClient.isConnected() && !Constant.googleApiClient.isConnecting()) {
                    Constant.googleApiClient.connect();
                }
            }
        } catch (Exception e) {
        }

        if (Constant.mode.equals(Mode.MODE_CN_CHANNEL)) {
            if (Constant.CURRENT_CNCHANNEL != null) {
                Constant.CURRENT_CNCHANNEL.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * 当前登录用户
     */
    public static void showCurrentUserEntity() {
        // Debug helper: prints the current user through XinydUser.show, or logs that there is
        // none.
        XinydUser user = Constant.CURRENT_USER;
        if (user == null) {
            XinydDebug.log(TAG, "current user is null", 1);
        } else {
            Constant.CURRENT_USER.show();
        }
    }

    /**
     * All work runs on the UI thread, and the call does nothing unless the mode is hover_button,
     * the function map is non-empty, and a helper picture with a version other than -1 has been
     * loaded into Constant. The button is created once and reused, so a later playerid is not
     * applied here; setPlayerID is the way to change it.
     */
    public static void hoverButtonShow(Activity activity, boolean in_game, String playerid) throws XinydCallMethodBeforeInitException {
        XinydUtils.checkInit();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!Constant.mode.equals(Mode.MODE_HOVER_BUTTON)) {
                    return;
                }
                if (Constant.founctionMap == null || Constant.founctionMap.isEmpty()) {
                    return;
                }

                if (Constant.helper_picture == null || Constant.helper_picture.isEmpty() || Constant.helper_picture_version == -1) {
                    return;
                }

                if (mHoverButton == null) {
                    mHoverButton = new HoverButton(activity, playerid);
                }
                mHoverButton.showButton(in_game);
            }
        });
    }

    @Deprecated
    public static void hoverButtonShow(Activity activity, boolean in_game) throws XinydCallMethodBeforeInitException {
        // Passes an empty player id.
        hoverButtonShow(activity, in_game, "");
    }

    /**
     * Floating button created lazily by hoverButtonShow. showLoginView clears its window and nulls
     * it in hover-button mode, so the next hoverButtonShow builds a new one.
     */
    private static HoverButton mHoverButton;

    public static void setPlayerID(String playerid) {
        // Does nothing if hoverButtonShow has not yet created the button.
        if (mHoverButton != null) {
            mHoverButton.setCurrentPlayerID(playerid);
        }
    }

    public interface TpBindListener {
        void onComplete();

        void onFailed(int errorCode, Exception e);
    }

    public interface GetFacebookLikeAmountCompleteListener {
        void onComplete(int likeAmount);

        void onFailed(Exception e);
    }

    public static void getFacebookLikeAmount(String pageId, FacebookInterface.OnPublicCompleteListener listener) throws XinydCallMethodBeforeInitException {
        XinydUtils.checkInit();
        // Uses Facebook through FacebookFunction, bound to Constant.activity rather than any
        // caller context.
        FacebookFunction.getInstance(Constant.activity).getFacebookLikedAmount(pageId, listener);
    }

    /**
     * Asks the platform server rather than Facebook, on a new background thread, so the listener
     * is called on that thread and not on the UI thread. An empty response becomes an IOException.
     * A result field that is missing or not an integer makes Integer.valueOf throw, which also
     * reaches onFailed. For example, {"result":"125"} gives onComplete(125).
     */
    public static void getFacebookLikeAmount(final GetFacebookLikeAmountCompleteListener listener)
            throws XinydCallMethodBeforeInitException {
        XinydUtils.checkInit();
        new Thread() {
            public void run() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("game_id", String.valueOf(Constant.gameID));
                params.put("device_id", Constant.deviceID);
                try {
                    // The endpoint path is appended straight to Constant.platformURL, so that base
                    // must already end with a path separator.
                    String result = XinydUtils.urlPost(new StringBuilder(String.valueOf(Constant.platformURL)).append("home_api/get_fb_fanpage_like_status").toString(), params);
                    if (TextUtils.isEmpty(result)) {
                        listener.onFailed(new IOException("network error"));
                    } else {
                        JSONObject resultJson = new JSONObject(result);
                        listener.onComplete(Integer.valueOf(resultJson.optString("result")));
                    }
                } catch (Exception e) {
                    listener.onFailed(e);
                }
            }
        }.start();
    }

    public interface GetFacebookLikeAmountByFQLQueryCompleteListener {
        void onComplete(int likeAmount);

        void onFailed(Exception e);
    }

    @Deprecated
    public static void getFacebookLikeAmountByFQLQuery(String url, final GetFacebookLikeAmountByFQLQueryCompleteListener listener) {
        try {
            getFacebookLikeAmount(new GetFacebookLikeAmountCompleteListener() {
                @Override
                public void onFailed(Exception e) {
                    listener.onFailed(e);
                }

                @Override
                public void onComplete(int likeAmount) {
                    listener.onComplete(likeAmount);
                }
            });
        } catch (Exception e) {
            listener.onFailed(e);
        }
    }

    /**
     * Builds a Games client with the default account and stores it in Constant.googleApiClient,
     * but does not connect it. Connection starts in xinydOnStart, after a 74833 result, or in the
     * achievement methods. Nothing happens when checkGoogleService returns false, and a builder
     * exception is swallowed, leaving any earlier client in Constant.
     */
    public static void initGooglePlayGamesClient() {
        boolean result = false;

        result = XinydUtils.checkGoogleService(Constant.activity, false);
        if (result) {
            try {
                // initialize the GooglePlayGames client
                GoogleApiClient.Builder build = new GoogleApiClient.Builder(
                        Constant.activity)
                        .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                        .addConnectionCallbacks(
                                new GoogleApiClient.ConnectionCallbacks() {
                                    @Override
                                    public void onConnectionSuspended(int i) {
                                        XinydUtils.logE("gac connection suspended");
                                    }

                                    @Override
                                    public void onConnected(Bundle bundle) {
                                        XinydUtils.logE("gac connected");
                                        // Clearing the flag lets xinydOnStart reconnect on later
                                        // starts. Popups are anchored to the Activity's content
                                        // view once the client is connected.
                                        duringLoginFlag = false;
                                        Games.setViewForPopups(Constant.googleApiClient, Constant.activity.findViewById(android.R.id.content));
                                    }
                                }
                        ).addOnConnectionFailedListener(
                                new GoogleApiClient.OnConnectionFailedListener() {
                                    @Override
                                    public void onConnectionFailed(ConnectionResult connectionResult) {
                                        XinydUtils.logE("gac connection failed.Error code:" + connectionResult.getErrorCode());
                                        // Example: the first and second failures raise the count
                                        // to 1 and 2 and each opens a resolution. The third raises
                                        // it to 3, which resets it to 0 with no resolution.
                                        gacConnectFailedTimes = gacConnectFailedTimes + 1;
                                        if (gacConnectFailedTimes > 2) {
                                            gacConnectFailedTimes = 0;
                                        } else {
                                            // Error code 4 sets duringLoginFlag. When the
                                            // resolution screen stops and restarts this Activity,
                                            // xinydOnStart then leaves the client alone, and the
                                            // retry comes from the 74833 branch of
                                            // xinydOnActivityResult instead.
                                            if (connectionResult.getErrorCode() == 4)
                                                duringLoginFlag = true;
                                            else
                                                duringLoginFlag = false;
                                            try {
                                                // This request code must match the 74833 check in
                                                // xinydOnActivityResult, or the retry after
                                                // resolution never happens.
                                                connectionResult.startResolutionForResult(Constant.activity, 74833);
                                            } catch (IntentSender.SendIntentException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                        ).setViewForPopups(Constant.activity.findViewById(android.R.id.content));
                build.useDefaultAccount();
                Constant.googleApiClient = build.build();
            } catch (Exception e) {
            }
        }
    }

    public static void unlockGooglePlayGamesAchievement(String id, int steps) {
        // An empty id returns at once. Nothing happens either when Google services fail the check
        // or no client has been built by initGooglePlayGamesClient.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        if (XinydUtils.checkGoogleService(Constant.activity, false)) {
            if (Constant.googleApiClient != null) {
                // connect() is asynchronous and is not awaited before the unlock or increment call
                // below.
                if (!Constant.googleApiClient.isConnected() && !Constant.googleApiClient.isConnecting()) {
                    Constant.googleApiClient.connect();
                }
                Games.setViewForPopups(Constant.googleApiClient, Constant.activity.findViewById(android.R.id.content));
                // steps of -1 unlocks the achievement outright. Any other value is passed to
                // increment; for example, steps 3 adds three steps.
                if (steps == -1) {
                    Games.Achievements.unlock(Constant.googleApiClient, id);
                } else {
                    Games.Achievements.increment(Constant.googleApiClient, id, steps);
                }
            }
        }
    }

    public static void showDefaultGooglePlayGamesAchievementActivity() {
        if (XinydUtils.checkGoogleService(Constant.activity, false)) {
            if (Constant.googleApiClient != null) {
                if (!Constant.googleApiClient.isConnected() && !Constant.googleApiClient.isConnecting()) {
                    Constant.googleApiClient.connect();
                }
                Games.setViewForPopups(Constant.googleApiClient, Constant.activity.findViewById(android.R.id.content));
                // xinydOnActivityResult has no branch for request code 74832, so this screen's
                // result only reaches the general forwarding there.
                Constant.activity.startActivityForResult(Games.Achievements.getAchievementsIntent(Constant.googleApiClient), 74832);
            }
        }
    }

    /**
     * Adapts the old listener to the new login with landscape forced to true. The old listener
     * receives the short error code and message from onComplete, and a null listener means no
     * login is started. Exceptions are logged at level -2.
     */
    @Deprecated
    public static void login(final Context context, LoginListener loginlistener) {
        // login
        if (loginlistener != null)
            try {
                login(new XydLoginListener() {
                    @Override
                    public void onException(XinydLoginException e) {
                    }

                    @Override
                    public void onComplete(XinydResponse result, XinydUser user) {
                        loginlistener.onComplete(result.getShortErrorCode(), result.getMsg(), user);
                    }

                    @Override
                    public void onFail(int shortErrorCode, String msg) {

                    }
                }, true);
            } catch (Exception e) {
                XinydDebug.log(TAG, "old login failed(exception)", -2);
            }
    }

    /**
     * 统计玩家升到10级
     */
    public static void playLevelTenTracking(String uid, String server_id, String player_id, String player_name, String extra_json) {
        XinydTracking.playerLevelTenTracking(uid, server_id, player_id, player_name, extra_json);

    }

    @Deprecated
    public static void create_player(int server_id, String player_id, String player_name) {
        // Deprecated alias of createPlayer.
        createPlayer(server_id, player_id, player_name);
    }

    public static void createPlayer(int server_id, String player_id, String player_name) {
        XinydUtils.create_player(server_id, player_id, player_name);
    }


    @Deprecated
    public static void select_server(int serverID) throws XinydCallMethodBeforeInitException {
        selectServer(serverID);
    }

    @Deprecated
    public static void select_server(int serverID, String playerID) throws XinydCallMethodBeforeInitException {
        selectServer(serverID, playerID);
    }

    public static void selectServer(int serverID) throws XinydCallMethodBeforeInitException {
        // Passes a null player id to XinydUtils.selectServer.
        XinydUtils.selectServer(serverID, null);
    }

    public static void selectServer(int serverID, String playerID) throws XinydCallMethodBeforeInitException {
        XinydUtils.checkInit();
        XinydUtils.selectServer(serverID, playerID);
    }


    public static int getSDKVersion() {
        return 8;
    }

    @Deprecated
    public static void doPurchase(final Context context, int channelID,
                                  int serverID, boolean isOn, final PurchaseListener purchaseListener,
                                  boolean isNormal, int[] packageTokenID) {
        try {
            // Converts the ids to strings and always uses token mode. The new overload's
            // packageTokenID receives an empty array, and the caller's packageTokenID goes into
            // the tokenList slot, which becomes the intent's package_id extra. A checkInit failure
            // is only printed.
            doPurchase(context, String.valueOf(channelID),
                    String.valueOf(serverID), isOn, true,
                    new int[0], packageTokenID);
        } catch (XinydCallMethodBeforeInitException e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public static void doPurchase(final Context context, int channelID,
                                  int serverID, boolean isOn, final PurchaseListener purchaseListener) {
        // Defaults to an empty package list.
        doPurchase(context, channelID, serverID, isOn, purchaseListener,
                true, new int[0]);
    }

    /**
     * Writes channel, server and isNormal into shared Constant fields, then starts
     * PurchaseActivity. The isNormalMode flag travels as isNeedToken, packageTokenID as token, and
     * tokenList as package_id. The log line guards every nullable argument, so it cannot fail on
     * nulls.
     */
    public static void doPurchase(final Context context, final String channelID, final String serverID, final boolean isNormal, final boolean isNormalMode,
                                  int[] packageTokenID, final int[] tokenList) throws XinydCallMethodBeforeInitException {

        XinydUtils.checkInit();
        Constant.channelID = channelID;
        Constant.CURRENT_SERVER = serverID;
        Constant.is_on = isNormal;
        Intent intent = new Intent(context, PurchaseActivity.class);
        intent.putExtra("isNeedToken", isNormalMode);
        intent.putExtra("token", packageTokenID);
        intent.putExtra("package_id", tokenList);
        XinydUtils.logE("channel_id:" + (channelID == null ? "null" : channelID) + ",server_id:" + (serverID == null ? "null" : serverID) + ",is_on:" + isNormal +
                ",isNeedToken:" + isNormalMode + ",token size:" + (packageTokenID == null ? 0 : packageTokenID.length) + ",packages size:" +
                (tokenList == null ? 0 : tokenList.length));
        context.startActivity(intent);
    }

    public static void doPurchase(final Context context, final String channelID, final String
            serverID,
                                  final boolean isNormal, final boolean isNormalMode,
                                  int[] packageTokenID, final int[] tokenList, final String extras) throws
            XinydCallMethodBeforeInitException {

        // Constant.purchaseExtra is never reset by the base overload, so the value stays in place
        // for later purchases that go through an overload that does not set it.
        Constant.purchaseExtra = extras;
        Xinyd.doPurchase(context, channelID, serverID, isNormal, isNormalMode,
                packageTokenID, tokenList);
    }

    public static void doPurchase(final Context context, final String channelID, final String
            serverID,
                                  final boolean isNormal, final boolean isNormalMode,
                                  int[] packageTokenID, final int[] tokenList,
                                  final String extras, final String firstChargeId) throws
            XinydCallMethodBeforeInitException {
        // Like purchaseExtra, Constant.firstChargeId keeps its value across later purchases that
        // do not set it.
        Constant.firstChargeId = firstChargeId;
        Xinyd.doPurchase(context, channelID, serverID, isNormal, isNormalMode,
                packageTokenID, tokenList,
                extras);
    }

    public static void doPurchase(final Context context, final String channelID, final String
            serverID,
                                  final boolean isNormal, final boolean isNormalMode,
                                  int[] packageTokenID, final int[] tokenList,
                                  final String extras, final String firstChargeId, final String payAmount,
                                  final String purchaseMothod) throws
            XinydCallMethodBeforeInitException {
        // In cn_channel mode PurchaseActivity is skipped and the payment goes to the current
        // channel's pay. The first entry of tokenList is passed as the package id, or an empty
        // string when tokenList is null. Any failure on this branch, including checkInit, is only
        // logged. Other modes continue to the firstChargeId overload, so payAmount and
        // purchaseMothod only matter for channels.
        if (Constant.mode.equals(Mode.MODE_CN_CHANNEL)) {
            try {
                XinydUtils.checkInit();
                XinydUtils.logE("checkInit finished");
                Constant.channelID = channelID;
                Constant.CURRENT_SERVER = serverID;
                Constant.purchaseExtra = TextUtils.isEmpty(extras) ? "" : extras;
                String method = TextUtils.isEmpty(purchaseMothod) ? "" : purchaseMothod;
                Constant.CURRENT_CNCHANNEL.pay(Constant.activity, serverID, payAmount, tokenList == null ? "" : String.valueOf(tokenList[0]), method);
            } catch (Exception e) {
                XinydUtils.logE("cn purchase error:" + e.getMessage());
            }

        } else {
            doPurchase(context, channelID, serverID, isNormal, isNormalMode,
                    packageTokenID, tokenList, extras, firstChargeId);
        }
    }

    public static void doTpPurchase(Activity activity, String channelID, String serverID, String payAmount,
                                    String packageID, String extras, String purchaseMothod) {
        // Acts only in cn_channel mode; in any other mode the call has no effect. Null or empty
        // channel id, extras, package id and method become empty strings before being stored and
        // passed on, while serverID and payAmount go through as given.
        if (Constant.mode.equals(Mode.MODE_CN_CHANNEL)) {
            try {
                XinydUtils.checkInit();
                String channelIDReal = TextUtils.isEmpty(channelID) ? "" : channelID;
                Constant.channelID = channelIDReal;
                Constant.CURRENT_SERVER = serverID;
                Constant.purchaseExtra = TextUtils.isEmpty(extras) ? "" : extras;
                String packageIDReal = TextUtils.isEmpty(packageID) ? "" : packageID;
                String purchaseMothodReal = TextUtils.isEmpty(purchaseMothod) ? "" : purchaseMothod;
                Constant.CURRENT_CNCHANNEL.pay(activity, serverID, payAmount, packageIDReal, purchaseMothodReal);
            } catch (Exception e) {
                XinydUtils.logE("cn purchase error:" + e.getMessage());
            }

        }
    }

    public static void setGooglePlayPurchaseListener(XinydGooglePlayPurchaseListener listener) {
        // Shared through Constant; a later call replaces the earlier listener.
        Constant.mXinydGooglePlayPurchaseListener = listener;
    }

    public static void doGooglePurchase(Activity activity, String channelID, String serverID, String payAmount, String packageID,
                                        String extras, String purchaseMothod) {
        // Skips the init check and passes all arguments straight through.
        XinydUtils.doGooglePurchase(activity, channelID, serverID, payAmount, packageID, extras, purchaseMothod);
    }

    public static void setDebugMode(boolean isDebugMode) throws XinydCallMethodBeforeInitException {
        XinydUtils.checkInit();
        Constant.isDebugMode = isDebugMode;
        // true maps to XinydDebug level 0 and false to level 1.
        if (isDebugMode) {
            XinydDebug.setDebugMode(0);
        } else {
            XinydDebug.setDebugMode(1);
        }
    }

    public static void setActivity(Activity activity) throws XinydCallMethodBeforeInitException {
        XinydUtils.checkInit();
        // Every later call here reads Constant.activity for UI threads, dialogs and intents. The
        // UiLifecycleHelper from xinydOnCreate stays bound to the first Activity.
        Constant.activity = activity;
    }

    /**
     * Locale strings accepted by setLanguage. LANG_DEFAULT is the same value as LANG_EN.
     */
    public class Language {
        public static final String LANG_INDO = "id_ID";
        public static final String LANG_VN = "vn_VN";
        public static final String LANG_KR = "ko_KR";
        public static final String LANG_EN = "en_EN";
        public static final String LANG_TH = "th_TH";
        public static final String LANG_DEFAULT = LANG_EN;
        public static final String LANG_US = "en_US";
        public static final String LANG_ZH_TW = "zh_TW";
        public static final String LANG_ZH_CN = "zh_CN";
    }

    /**
     * 设置当前的语言
     *
     * @param language
     */
    public static void setLanguage(String language) throws XinydCallMethodBeforeInitException {
        XinydUtils.checkInit();
        // Only languages with an entry in Constant.words are accepted; any other code is ignored
        // without an error.
        if (Constant.words.get(language) != null) {
            Constant.language = language;
        }
    }

    public class Platform {
        public static final int GAME168 = 1, VNWEBGAME = 2, THWEBGAME = 3;
        public static final int CAROLGAMES = 29;
        public static final int MANGALOANDAU = 53;
        public static final int KRWEBGAME = 58;
        public static final int YYSG123 = 59;
        public static final int COCO2GAMES = 60;

        public static final int IDGAMELAND = 38;
        public static final int POCKETSUMMONERS = 55;
        public static final int QIQIWU = 56;
    }


    /**
     * Values compared with Constant.mode. hover_button enables the floating button and a login
     * that removes it. cn_channel sends lifecycle, login and payment to
     * Constant.CURRENT_CNCHANNEL. anonymous_only makes login call XinydUtils.annoyLogin without
     * showing the loading dialog.
     */
    public class Mode {
        public static final String MODE_NORMAL = "normal";
        public static final String MODE_HOVER_BUTTON = "hover_button";
        public static final String MODE_CN_CHANNEL = "cn_channel";
        public static final String MODE_ANONYMOUS_ONLY = "anonymous_only";

    }

    public static void setMode(String mode) throws XinydCallMethodBeforeInitException {
        XinydUtils.checkInit();
        // Only normal and cn_channel are accepted. Any other value, including hover_button and
        // anonymous_only, leaves Constant.mode unchanged. A null mode makes the string switch
        // throw NullPointerException.
        switch (mode) {
            case Mode.MODE_NORMAL:
                Constant.mode = Mode.MODE_NORMAL;
                break;
            case Mode.MODE_CN_CHANNEL:
                Constant.mode = Mode.MODE_CN_CHANNEL;
                break;
            default:
                break;
        }
    }

    public static void bind(Context context, FacebookInterface.OnBindCompleteListener listener) {
        // A null context or listener returns silently. Otherwise the listener is registered before
        // the Facebook login starts, with 1 as the second login argument.
        if (context == null) {
            return;
        }
        if (listener == null) {
            return;
        }

        FacebookFunction fb_func = FacebookFunction.getInstance(context);
        fb_func.setBindListener(listener);
        fb_func.login(null, 1);
    }

    public static void getUnbindFriend(Context context, FacebookInterface.OnUnbindFriendListener listener) {
        if (context == null) {
            return;
        }
        if (listener == null) {
            return;
        }

        // The listener is set before the request so it is in place when the unbound-friend result
        // comes back.
        FacebookFunction fb_func = FacebookFunction.getInstance(context);
        fb_func.setUnbindFriendListener(listener);
        fb_func.getUnbindFriends();
    }

    public static void invite(Context context, FacebookInterface.InviteCompleteListener listener, String[] uids, String msg) {
        if (context == null) {
            return;
        }
        // A null or empty uid list returns silently. The listener itself is not checked and may be
        // null.
        if (uids == null || uids.length == 0) {
            return;
        }

        FacebookFunction fb_func = FacebookFunction.getInstance(context);
        fb_func.inviteFriends(uids, listener, msg);
    }


    /**
     * Type strings matched by tpBind's switch.
     */
    public class TpTypes {
        public static final String FACEBOOK = "fb";
        public static final String DEVICE = "anonymous";
        public static final String GOOGLE = "google";
        public static final String GOOGLE_PLAY_GAMES = "gpg";
    }

    /**
     * 解绑的第三方ID
     *
     * @param tpTypes
     * @param listener
     */
    public static void tpUnbind(String tpTypes, final TpUnbindListener listener) {
        // No init or login checks here; XinydUtils.TpUnbind receives the arguments as given.
        XinydUtils.TpUnbind(tpTypes, listener);
    }

    public interface TpUnbindListener {
        void onComplete();

        void onFailed(int errorCode, Exception e);
    }

    /**
     * Fails with -401 and an IOException before startup has finished, and with -3001 and a
     * NullPointerException when no user is logged in. A type string matching no case does nothing
     * and calls no listener method.
     */
    public static void tpBind(String tpTypes, final TpBindListener listener) throws XinydCallMethodBeforeInitException {
        XinydUtils.checkInit();
        if (!Constant.isStartUpFinished) {
            listener.onFailed(-401, new IOException("sdk start up failed."));
            return;
        }
        if (!XinydUtils.isThereAnyLoginUser()) {
            listener.onFailed(-3001, new NullPointerException("no user to bind"));
            return;
        }
        switch (tpTypes) {
            case TpTypes.FACEBOOK:
                XinydUtils.bindFacebookUser(listener);
                break;
            case TpTypes.DEVICE:
                XinydUtils.bindDeviceUser(listener);
                break;
            case Xinyd.TpTypes.GOOGLE:
                XinydUtils.bindGoogleUser(listener);
                break;
            case TpTypes.GOOGLE_PLAY_GAMES:
                // With no client, or one that is neither connected nor connecting, a new client is
                // built first, not yet connected, and the bind follows. An already connected
                // client binds directly.
                if (Constant.googleApiClient != null && (Constant.googleApiClient.isConnected() || Constant.googleApiClient.isConnecting())) {
                    // a connection still in progress skips the bind
                    if (Constant.googleApiClient.isConnecting()) {
                        break;
                    }
                } else {
                    initGooglePlayGamesClient();
                }
                XinydUtils.bindGooglePlayGamesUser(listener);
                break;
        }

    }

    public static void isUidBindToFb(Context context, FacebookInterface.FbIsBindListener listener) {
        XinydUser user = Constant.CURRENT_USER;
        // Returns silently when there is no current user, context or listener.
        if (user == null || context == null || listener == null) {
            return;
        }
        FacebookFunction fb_func = FacebookFunction.getInstance(context);
        fb_func.isUidBindToFb(Constant.CURRENT_USER.getUserId(), listener);
    }

    public static void fbShare(Context context, String des, String link, String msg, String img_link, FacebookInterface.OnFbPublishListener listener) {
        // Shares with an empty player id and an empty type.
        fbShare(context, des, link, msg, img_link, listener, "", "");
    }

    public static void fbShare(Context context, String des, String link, String msg, String img_link, FacebookInterface.OnFbPublishListener listener, String player_id, String type) {
        if (context == null) {
            return;
        }
        // img_link and listener must be non-null. des, link and msg are passed on unchecked.
        if (img_link == null || listener == null) {
            return;
        }
        FacebookFunction fb_func = FacebookFunction.getInstance(context);
        fb_func.share(des, link, msg, img_link, listener, player_id, type);
    }

    /**
     * 查询第三方绑定类型
     *
     * @param listener
     * @throws XinydCallMethodBeforeInitException
     */
    public static void getCurrentUserBindedTpTypes(final GetBindedTpTypesListener listener) throws XinydCallMethodBeforeInitException {
        XinydUtils.checkInit();
        XinydUtils.getCurrentUserBindedTpTypes(listener);
    }

    /**
     * 查询此账号之前的服信息
     * @param listener
     * @throws XinydCallMethodBeforeInitException
     */
    public static void getLastLoginUserPlayedServer(final GetPlayerServerListener listener) throws XinydCallMethodBeforeInitException {
        XinydUtils.checkInit();
        // With no current user an empty user id is sent instead of null.
        XinydUtils.getUserPlayedServer(Constant.CURRENT_USER == null ? "" : Constant.CURRENT_USER.getUserId(), listener);
    }

    /**
     * 启动广告页并启动APP主界面
     *
     * @param xydLoginListener
     * @param isLandscape
     */
    public static void login(final XydLoginListener xydLoginListener, final boolean isLandscape) throws XinydCallMethodBeforeInitException {
        XinydUtils.checkInit();
        // The dialog is created on every call but shown only while waiting for startup, and never
        // in anonymous_only mode.
        final Dialog waitingDialog = XinydUtils.createLoadingDialog(Constant.activity, XinydUtils.getWords("loading"));
        if (Constant.isStartUpFinished) {
            showADView(xydLoginListener, isLandscape);
        } else {
            // Show and dismiss are both posted to the UI thread, with the show posted first and
            // the dismiss at least 500 ms later, so the dismiss cannot run before the show.
            Constant.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (waitingDialog != null && !waitingDialog.isShowing() && !Constant.mode.equals(Mode.MODE_ANONYMOUS_ONLY)) {
                        waitingDialog.show();
                    }
                }
            });
            new Thread() {
                @Override
                public void run() {
                    // Polls Constant.isStartUpFinished every 500 ms until it is true. An interrupt
                    // is printed and polling continues.
                    while (true) {
                        try {
                            sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (Constant.isStartUpFinished) {
                            break;
                        }
                    }
                    Constant.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (waitingDialog != null && waitingDialog.isShowing()) {
                                waitingDialog.dismiss();
                            }
                            // showADView posts its own runnable, so the ad or login appears on a
                            // later UI-thread turn.
                            showADView(xydLoginListener, isLandscape);
                        }
                    });
                }
            }.start();
        }
    }

    /**
     * Picks one of three paths on the UI thread. cn_channel hands login to the channel with
     * isLandscape and the listener in its params. If an ad picture with non-zero area, a link URL
     * and TimeRecordDBManager.shouldShowAd all hold, an overlay is shown and login waits for its
     * close button. Otherwise showLoginView runs directly.
     */
    static void showADView(final XydLoginListener xydLoginListener, final boolean isLandscape) {
        Constant.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Constant.mode.equals(Mode.MODE_CN_CHANNEL)) {
                    try {
                        Constant.CURRENT_CNCHANNEL.getParams().putBoolean("isLandscape", isLandscape);
                        Constant.CURRENT_CNCHANNEL.getParams().setLoginListener(xydLoginListener);
                        // Channel login errors are printed and logged only; the listener is not
                        // called from here.
                        Constant.CURRENT_CNCHANNEL.login(Constant.activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                        XinydUtils.logE("cn login error:" + e.getMessage());
                    }

                } else if (Constant.platformGameAdPic != null && Constant.platformGameAdPic.getWidth() * Constant
                        .platformGameAdPic.getHeight() != 0 && !TextUtils.isEmpty(Constant.platformGameAdLinkUrl) && TimeRecordDBManager.shouldShowAd(Constant.activity)) {
                    // The overlay is added straight to the WindowManager rather than to the
                    // Activity layout, so only wm.removeView in the close handler takes it down.
                    final WindowManager wm = Constant.activity.getWindowManager();
                    final RelativeLayout layout = new RelativeLayout(Constant.activity);
                    layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    layout.setBackgroundColor(Color.BLUE);
                    Button closebutton = new Button(Constant.activity);
                    final RelativeLayout.LayoutParams closeButtonLayoutParams = new RelativeLayout.LayoutParams(XinydUtils.dip2px
                            (Constant.activity, 20), XinydUtils.dip2px(Constant.activity, 20));
                    closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    closebutton.setLayoutParams(closeButtonLayoutParams);
                    // The close icon is found by the drawable name com_facebook_close inside
                    // Constant.resPackageName.
                    closebutton.setBackgroundDrawable(Constant.activity.getResources()
                            .getDrawable(Constant.activity.getResources().getIdentifier("com_facebook_close", "drawable", Constant.resPackageName)));
                    closebutton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closing is the only way forward from the ad: remove the overlay,
                            // record the ad time for shouldShowAd, then show login. A login
                            // exception is only printed.
                            wm.removeView(layout);
                            TimeRecordDBManager.updateAdTime(Constant.activity);
                            try {
                                showLoginView(xydLoginListener, isLandscape);
                            } catch (XinydLoginException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    ImageView iv = new ImageView(Constant.activity);
                    iv.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                            .MATCH_PARENT));
                    iv.setImageBitmap(Constant.platformGameAdPic);
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the picture opens the link with ACTION_VIEW but leaves the
                            // overlay and the login wait in place.
                            Constant.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constant
                                    .platformGameAdLinkUrl)));
                        }
                    });
                    // The picture is added first and the button second, so the button draws above
                    // the picture.
                    layout.addView(iv);
                    layout.addView(closebutton);
                    int picw = Constant.platformGameAdPic.getWidth();
                    int pich = Constant.platformGameAdPic.getHeight();
                    // Width-to-height ratio of the picture, used below to size the overlay without
                    // distortion.
                    double n = (double) picw / (double) pich;
                    XinydUtils.logE("ad w:h=" + n);
                    Display display = Constant.activity.getWindowManager().getDefaultDisplay();
                    int activityw = display.getWidth();
                    int activityh = display.getHeight();
                    int resultw;
                    int resulth;
                    // the ad takes two thirds of the shorter screen side, keeping the picture ratio
                    if (activityw > activityh) {
                        // Example: on a 1920x1080 landscape screen with an 800x600 picture (n of
                        // about 1.333), the height is 720 and the width 960. On a 1080x1920
                        // portrait screen the width is 720 and the height 540.
                        resulth = (int) ((activityh * 2.0) / 3.0);
                        resultw = (int) ((resulth * n));
                    } else {
                        resultw = (int) ((activityw * 2.0) / 3.0);
                        resulth = (int) ((resultw / n));
                    }
                    XinydUtils.logE("ad result size : " + resultw + "," + resulth);
                    // The panel window shows the exact computed size with a translucent format and
                    // keeps the screen on while the ad is up.
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams(resultw, resulth, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                            WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN |
                                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                            PixelFormat.TRANSLUCENT);
                    wm.addView(layout, params);
                } else {
                    XinydUtils.logE("ad skip");
                    try {
                        showLoginView(xydLoginListener, isLandscape);
                    } catch (XinydLoginException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Stores the listener in shared Constant.mXydLoginListener before any window opens. normal and
     * hover_button each build a new Navigate window on the UI thread, and hover_button also clears
     * and drops the floating button. anonymous_only calls XinydUtils.annoyLogin on the calling
     * thread, and cn_channel does nothing here because showADView has already handled it.
     */
    static void showLoginView(final XydLoginListener xydLoginListener, final boolean isLandscape) throws XinydLoginException {
        Constant.mXydLoginListener = xydLoginListener;
        XinydUtils.logE("login mode:" + Constant.mode);
        if (Constant.mode.equals(Mode.MODE_NORMAL)) {
            Constant.activity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            mNavigate = new Navigate(Constant.activity);
                            mNavigate.showWindow(isLandscape);
                        }
                    });
        } else if (Constant.mode.equals(Mode.MODE_HOVER_BUTTON)) {

            Constant.activity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            mNavigate = new Navigate(Constant.activity);
                            mNavigate.showWindow(isLandscape);
                            if (mHoverButton != null) {
                                mHoverButton.clearWindow();
                                mHoverButton = null;
                            }
                        }
                    });
        } else if (Constant.mode.equals(Mode.MODE_ANONYMOUS_ONLY)) {
            XinydUtils.annoyLogin();
        }
    }

    /**
     * @param xydLoginListener
     */
    public static void fbLogin(final XydLoginListener xydLoginListener) throws XinydCallMethodBeforeInitException {
        XinydUtils.checkInit();
        // Same init check as login, but with no ad, startup wait or window; the listener goes
        // straight to XinydUtils.fbLogin.
        XinydUtils.fbLogin(xydLoginListener);
    }

    /**
     * @param xydLoginListener
     */
    public static void googleLogin(XydLoginListener xydLoginListener) {
        XinydUtils.googleLogin(xydLoginListener);
    }


    public static void showFacebookPlatform(final String links_url, final String pageId) throws XinydCallMethodBeforeInitException {
        XinydUtils.checkInit();
        // A null or empty URL returns without touching the UI.
        if (links_url == null || "".equals(links_url)) {
            return;
        }
        Constant.activity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The window is created on the UI thread and the reference is not
                            // kept. Construction errors are only printed.
                            FacebookWindow window = new FacebookWindow(Constant.activity, links_url, pageId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Reports a game_connect error to the backup platform, making up to three attempts and
     * stopping at the first response whose error_code is 0. A missing error_code counts as -1, and
     * an empty backup URL returns before any request. No thread is started here.
     */
    public static void reportMessageToBackupPlatform(String errorMsg) throws XinydCallMethodBeforeInitException {
        XinydUtils.checkInit();
        HashMap<String, String> reportParams = new HashMap<>();
        reportParams.put("type", "game_connect");
        reportParams.put("device_id", Constant.deviceID);
        reportParams.put("game_id", String.valueOf(Constant.gameID));
        reportParams.put("message", errorMsg);
        if (TextUtils.isEmpty(Constant.backupPlatformURL)) {
            return;
        }
        // Example: the first attempt returns error_code 2 and is retried, the second throws and is
        // printed, and the third ends the loop whatever it returns.
        for (int i = 0; i < 3; i++) {
            try {
                String addr = new StringBuilder(String.valueOf(Constant.backupPlatformURL)).append("home_api/receive_sdk_error_info").toString();
                String result = XinydUtils.makePostRequest(addr, reportParams);
                JSONObject json = new JSONObject(result);
                int errorCode = json.optInt("error_code", -1);

                if (errorCode == 0) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
