/*
 * Holds the SDK's state as static fields, written and read by the classes named below without any
 * locking. Nothing here checks or resets a value, so each field keeps what its writer last stored
 * until the process ends. The collections, CURRENT_USER and mode start filled; every other field
 * starts at Java's default of null, 0 or false until its writer runs.
 */
package com.bravalio.platform.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.Button;

import com.facebook.UiLifecycleHelper;
import com.google.android.gms.common.api.GoogleApiClient;
import com.bravalio.platform.android.cn.CNChannel;
import com.bravalio.platform.android.model.Goods;
import com.bravalio.platform.android.model.HelperFounction;
import com.bravalio.platform.android.model.PaymentMethod;
import com.bravalio.platform.android.model.XinydUser;
import com.bravalio.platform.android.utility.GooglePlayPurchaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The SDK's shared state. XinydUtils.init fills the settings, the startup thread the package info,
 * the login windows the current user and the purchase screens the purchase state.
 */
public final class Constant {
    // set by init
    public static Activity activity;
    public static int gameID;
    public static int platformID;
    public static String clientID;
    public static String clientSecret;
    public static String packageName;
    public static String resPackageName;
    public static String platformURL;
    public static String backupPlatformURL;
    public static String deviceID;
    public static String channel;
    public static String language;
    /** language -> key -> text, read by XinydUtils.getWords */
    public static HashMap<String, HashMap<String, String>> words = new HashMap<String, HashMap<String, String>>();
    /** one of the Xinyd.Mode values */
    public static String mode = "normal";
    public static boolean isDebugMode;
    public static boolean isInstalledByAmazon;
    public static boolean isOneStore;
    public static boolean isInitFinished;
    /**
     * Volatile, unlike the other flags, so a write from the startup thread becomes visible to
     * other threads without a lock.
     */
    public static volatile boolean isStartUpFinished;

    // package info, filled by the startup thread
    public static String fbAppID;
    public static String AppsFlyer_Key;
    public static String base64EncodedPublicKey;
    public static String naverBase64PublicKey;
    public static String ggClientID;
    public static String ggClientSecret;
    public static String ggRedirectUrl;
    public static String OneStoreAppId;
    public static String WbAppId;
    public static String WbAppSecret;
    public static String WbRedirectUrl;
    public static String WxAppId;
    public static String WxAppSecret;
    public static String googlePaymentId;
    public static String googlePaymentCurrency;
    public static boolean noGoogle;
    public static String platformGameAdLinkUrl;
    public static Bitmap platformGameAdPic;
    /**
     * CNYyb.login reads the channel from here on the calling thread, so this must be set before
     * ChooseLoginTypeWindow calls back.
     */
    public static CNChannel CURRENT_CNCHANNEL;

    // user and listeners
    public static XinydUser CURRENT_USER = new XinydUser();
    public static Xinyd.XydLoginListener mXydLoginListener;
    public static Xinyd.XinydGooglePlayPurchaseListener mXinydGooglePlayPurchaseListener;
    public static GoogleApiClient googleApiClient;
    public static UiLifecycleHelper uiLifecycleHelper;

    // purchase
    public static PurchaseActivity purchaseActivity;
    public static String channelID;
    public static String CURRENT_SERVER;
    public static String purchaseExtra;
    public static String firstChargeId;
    public static boolean is_on;
    public static boolean tp_on;
    public static boolean first_double_on;
    public static boolean googleplayBuyingFlag;
    public static int googlePlayPurchaseLockCount;
    /**
     * goodsList and tokenList stay null until a purchase screen assigns them, unlike the
     * collections created below.
     */
    public static ArrayList<Goods> goodsList;
    public static ArrayList<Goods> tokenList;
    public static List<PaymentMethod> paymentMethodsList;
    public static List<String> paymentAreaList;
    /**
     * A set, so adding the same button twice keeps one entry; Button does not override equals, so
     * buttons are matched by identity.
     */
    public static Set<Button> buyButtonSet = new HashSet<Button>();
    /**
     * Created empty when the class loads and never replaced here, so code can add helpers before
     * any purchase screen exists.
     */
    public static List<GooglePlayPurchaseHelper> GooglePlayPurchaseHelpers = new ArrayList<GooglePlayPurchaseHelper>();

    // hover button, filled by XinydUtils.getGameHelperInformation
    public static HashMap<Integer, HelperFounction> founctionMap = new HashMap<Integer, HelperFounction>();
    /**
     * Starts empty and is filled together with founctionMap.
     */
    public static HashMap<String, String> helper_picture = new HashMap<String, String>();
    /**
     * Starts at -1 rather than 0 until a version is stored.
     */
    public static int helper_picture_version = -1;

    /**
     * Private and empty, so no code outside the class can make an instance; everything is reached
     * through the static fields.
     */
    private Constant() {
    }
}
