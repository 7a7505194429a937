/*
 * Runs the SDK's startup work off the UI thread in a fixed order. It waits for a device id,
 * reports the device to the platform (full details until a first report succeeds, then only the
 * advertising id), and loads package_info into the shared Constant fields that later steps read.
 * Those steps are Facebook activation, AppsFlyer tracking, the payment switch, payment methods,
 * order checks, Google order recovery, the optional extra module and Amazon IAP. Calls into
 * UI-bound SDKs are posted with runOnUiThread, and Constant.isStartUpFinished is set as the last
 * statement.
 */
package com.bravalio.platform.android.utility;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.amazon.device.iap.PurchasingService;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydMid;
import com.bravalio.platform.android.amazon.AmazonPurchasingListener;
import com.bravalio.platform.android.cn.CNAmigo;
import com.bravalio.platform.android.cn.CNHuawei;
import com.bravalio.platform.android.cn.CNMiui;
import com.bravalio.platform.android.cn.CNOppo;
import com.bravalio.platform.android.cn.CNQihoo;
import com.bravalio.platform.android.cn.CNUc;
import com.bravalio.platform.android.cn.CNVivo;
import com.bravalio.platform.android.cn.CNYyb;
import com.bravalio.platform.android.fb.FacebookFunction;
import com.bravalio.platform.android.model.Order;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class XinydStartupThread extends Thread {

    @Override
    public void run() {
        // Wait up to 30 seconds for the device id to become available
        for (int i = 0; i < 30; i++) {
            // Each pass sleeps one second only while Constant.deviceID is empty; once it is set,
            // the remaining passes finish at once, and after 30 passes startup goes on even
            // without an id.
            if (TextUtils.isEmpty(Constant.deviceID)) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
        }
        // The "install_referrer" flag in the private "setting" preferences is written only below,
        // when the first-install report gets error_code 0, so a failed report is sent again on the
        // next start.
        SharedPreferences setting = Constant.activity.getSharedPreferences("setting", Context.MODE_PRIVATE);
        if (setting.contains("install_referrer")) {

            XinydUtils.logE("installed");

            // Later starts send only lp_data with the advertising id; the reply is logged and
            // nothing else is done with it.
            Map<String, String> params = new HashMap<String, String>();
            JSONObject lp = new JSONObject();
            try {
                try {
                    // Class.forName throws when the Play Services ads library is absent, so the
                    // fallback text is sent instead of an id; a failing getAdvertisingIdInfo
                    // leaves adInfo null and gives the same fallback.
                    Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
                    AdvertisingIdClient.Info adInfo = null;
                    try {
                        adInfo = AdvertisingIdClient.getAdvertisingIdInfo(Constant.activity.getApplicationContext());
                    } catch (Exception e) {
                    }
                    lp.put("advertisingId", adInfo == null ? "googleplay_services_not_available or IllegalStateException" : adInfo.getId());
                } catch (Exception e1) {
                    lp.put("advertisingId", "googleplay_services_not_available or IllegalStateException");
                }
                params.put("lp_data", lp.toString());
                String result = XinydUtils.makeRequest(Constant.platformURL, params, XinydMid.mid("remember_device_id"));
                XinydUtils.logE("ffcc result = " + result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            XinydUtils.logE("first install");
            try {
                // The first report carries OS version, Android id, a device_type JSON with model,
                // both CPU ABIs, manufacturer and brand, and below that the channel and package
                // name.
                Map<String, String> params = new HashMap<String, String>();
                params.put("os_version", Build.VERSION.RELEASE);
                params.put("android_id", Settings.Secure.getString(Constant.activity.getContentResolver(), "android_id"));
                params.put("os_type", "android");

                JSONObject device_info = new JSONObject();
                try {
                    device_info.put("device_type", Build.MODEL);
                    device_info.put("CPU_1", Build.CPU_ABI);
                    device_info.put("CPU_2", Build.CPU_ABI2);
                    device_info.put("manufacturer", Build.MANUFACTURER);
                    device_info.put("brand", Build.BRAND);
                } catch (Exception e2) {
                }
                params.put("device_type", device_info.toString());

                // lp_data repeats the device fields and sends the five utm_ keys as empty strings.
                JSONObject lp = new JSONObject();
                lp.put("utm_source", "");
                lp.put("utm_medium", "");
                lp.put("utm_term", "");
                lp.put("utm_content", "");
                lp.put("utm_campaign", "");
                lp.put("os_version", Build.VERSION.RELEASE);
                lp.put("android_id", Settings.Secure.getString(Constant.activity.getContentResolver(), "android_id"));
                lp.put("os_type", "android");
                lp.put("device_type", Build.MODEL);
                try {
                    // Same advertising id lookup and fallback as on later starts.
                    Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
                    AdvertisingIdClient.Info adInfo = null;
                    try {
                        adInfo = AdvertisingIdClient.getAdvertisingIdInfo(Constant.activity.getApplicationContext());
                    } catch (Exception e) {
                    }
                    lp.put("advertisingId", adInfo == null ? "googleplay_services_not_available or IllegalStateException" : adInfo.getId());
                } catch (Exception e2) {
                    lp.put("advertisingId", "googleplay_services_not_available or IllegalStateException");
                }
                try {
                    // The AppsFlyer id is added only when the library is present and returns a
                    // non-empty id; any failure just leaves the key out.
                    Class.forName("com.appsflyer.AppsFlyerLib");
                    String afuid = AppsFlyerLib.getAppsFlyerUID(Constant.activity);
                    if (!TextUtils.isEmpty(afuid)) {
                        lp.put("appsflyer_id", afuid);
                    }
                } catch (Exception e2) {
                }
                params.put("lp_data", lp.toString());

                params.put("channel", Constant.channel);

                params.put("package_name", Constant.packageName);
                String result = XinydUtils.makeRequest(Constant.platformURL, params, XinydMid.mid("remember_device_id"));
                XinydUtils.logE("ffcc result = " + result);
                JSONObject json = new JSONObject(result);
                // Only a zero error_code stores the flag; commit writes synchronously, which is
                // fine here since this thread is not the UI thread.
                if (json.getInt("error_code") == 0) {
                    SharedPreferences.Editor editor = setting.edit();
                    editor.putBoolean("install_referrer", true);
                    editor.commit();
                }
            } catch (IOException e) {
                XinydUtils.logE("net work error when remember device");
            } catch (IllegalStateException e) {
                XinydUtils.logE("IllegalStateException:" + e.getMessage());
            } catch (JSONException e) {
                XinydUtils.logE("JSONException : " + e.getMessage());
            }
        }

        // Package info is fetched on every start, whichever reporting branch ran above.
        Map<String, String> params = new HashMap<String, String>();
        params.put("package_name", Constant.packageName);

        try {
            String res = XinydUtils.makeRequest(Constant.platformURL, params, XinydMid.mid("get_game_package_info"));
            XinydDebug.log("XinydUtils", "初始网络加载数据", 1);
            JSONObject json = new JSONObject(res);
            XinydDebug.log("XinydUtils", "error_code:" + String.valueOf(json.getInt("error_code")), 1);
            // optString yields "" for a missing key, so an absent setting overwrites the matching
            // Constant field with an empty string rather than failing.
            if (json.getInt("error_code") == 0) {
                XinydUtils.logE("init network data success");
                JSONObject package_info = json.getJSONObject("package_info");
                Constant.fbAppID = package_info.optString("fbAppId");
                FacebookFunction.cacheFbAppId(Constant.activity, Constant.fbAppID);
                Constant.AppsFlyer_Key = package_info.optString("AppsFlyer_Key");
                Constant.base64EncodedPublicKey = package_info.optString("base64EncodedPublicKey");
                Constant.naverBase64PublicKey = package_info.optString("naverBase64PublicKey");
                Constant.ggClientID = package_info.optString("ggClientId");
                Constant.ggClientSecret = package_info.optString("ggClientSecret");
                Constant.ggRedirectUrl = package_info.optString("ggRedirectUrl");
                Constant.OneStoreAppId = package_info.optString("onestoreAppId");
                // noGoogle is true only when notRequireGooglePlay is exactly 1; a missing key or
                // any other value gives false.
                Constant.noGoogle = package_info.optInt("notRequireGooglePlay") == 1;
                try {
                    Constant.googlePaymentId = package_info.optString("payment_id");
                    Constant.googlePaymentCurrency = package_info.optString("currency_name");
                } catch (Exception e) {
                }
                try {
                    Constant.WbAppId = package_info.optString("WbAppId");
                    Constant.WbAppSecret = package_info.optString("WbAppSecret");
                    Constant.WbRedirectUrl = package_info.optString("WbRedirectUrl");
                    Constant.WxAppId = package_info.optString("WxAppId");
                    Constant.WxAppSecret = package_info.optString("WxAppSecret");
                } catch (Exception e) {
                }
                try {
                    String gameUrl = package_info.optString("game_api_url");
                    String gameKeyword = package_info.optString("game_api_keyword");
                    // The game API address is probed only when game_api_url is non-empty; the
                    // keyword may be empty.
                    if (!TextUtils.isEmpty(gameUrl)) {
                        XinydUtils.testTargetAddressAvailable(gameUrl, gameKeyword);
                    }
                } catch (Exception e) {
                }
                // sdk_type: tencent(应用宝),xiaomi(小米),hw(华为),uc(uc),360(360),oppo,vivo,amigo
                if (Constant.mode.equals("cn_channel")) {
                    // In cn_channel mode, channel_sdk.sdk_type picks the class stored in
                    // Constant.CURRENT_CNCHANNEL; an unknown type matches no case and leaves it
                    // unchanged, and a missing channel_sdk makes optJSONObject return null, so the
                    // next call throws and is logged.
                    try {
                        JSONObject channelSDK = json.optJSONObject("channel_sdk");
                        String sdkType = channelSDK.optString("sdk_type");
                        switch (sdkType) {
                            case "tencent":
                                Constant.CURRENT_CNCHANNEL = new CNYyb(Constant.activity, channelSDK);
                                break;
                            case "xiaomi":
                                Constant.CURRENT_CNCHANNEL = new CNMiui(Constant.activity, channelSDK);
                                break;
                            case "hw":
                                Constant.CURRENT_CNCHANNEL = new CNHuawei(Constant.activity, channelSDK);
                                break;
                            case "uc":
                                Constant.CURRENT_CNCHANNEL = new CNUc(Constant.activity, channelSDK);
                                break;
                            case "360":
                                Constant.CURRENT_CNCHANNEL = new CNQihoo(Constant.activity, channelSDK);
                                break;
                            case "oppo":
                                Constant.CURRENT_CNCHANNEL = new CNOppo(Constant.activity, channelSDK);
                                break;
                            case "vivo":
                                Constant.CURRENT_CNCHANNEL = new CNVivo(Constant.activity, channelSDK);
                                break;
                            case "amigo":
                                Constant.CURRENT_CNCHANNEL = new CNAmigo(Constant.activity, channelSDK);
                                break;
                        }
                    } catch (Exception e) {
                        XinydUtils.logE("get cn channel params error:" + e.getMessage());
                    }
                }

                try {
                    // The ad link is stored before the image is loaded, so it is kept even when
                    // the image URL is empty or unreachable; such a failure throws and leaves
                    // platformGameAdPic unchanged.
                    Constant.platformGameAdLinkUrl = package_info.optString("sdkAdUrl");
                    String adPicUrl = package_info.optString("sdkAdImg");
                    XinydUtils.logE("adpic:" + adPicUrl + ",link:" + Constant.platformGameAdLinkUrl);
                    URL picUrl = new URL(adPicUrl);
                    HttpURLConnection conn = (HttpURLConnection) picUrl.openConnection();
                    InputStream is = conn.getInputStream();
                    Constant.platformGameAdPic = BitmapFactory.decodeStream(is);
                } catch (Exception e) {
                }

            }
        } catch (IOException e) {
            // Only a network failure reaching the platform leads to this report to the backup
            // address; a malformed reply goes to the JSONException branch and is just logged.
            XinydUtils.logE("web connect report start");
            HashMap<String, String> reportParams = new HashMap<String, String>();
            reportParams.put("type", "web_connect");
            reportParams.put("device_id", Constant.deviceID);
            reportParams.put("game_id", String.valueOf(Constant.gameID));

            // With a backup URL set, the report is sent at most three times and stops at the first
            // reply with error_code 0; an exception or any other code counts as a failed try.
            // Example: fail, fail, success makes three calls, and success at once makes one.
            if (!TextUtils.isEmpty(Constant.backupPlatformURL)) {
                int counts = 0;
                boolean failed = true;
                while (failed && counts < 3) {
                    counts++;
                    try {
                        String result = XinydUtils.makePostRequest(Constant.backupPlatformURL + "home_api/receive_sdk_error_info", reportParams);
                        JSONObject json = new JSONObject(result);
                        int error_code = json.optInt("error_code", -1);
                        //日志上报成功退出循环
                        if (error_code == 0) {
                            failed = false;
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }

        } catch (JSONException e) {
            XinydUtils.logE(e.getMessage());
        }
        // These logs run whether or not package info loaded, so after a failure they show whatever
        // the fields held before.
        XinydUtils.logE("fbAppID:" + Constant.fbAppID + ",AppsFlyer_Key:" + Constant.AppsFlyer_Key);
        XinydUtils.logE("base64EncodedPublicKey:" + Constant.base64EncodedPublicKey);
        XinydUtils.logE("ggClientID:" + Constant.ggClientID + ",ggRedirectUrl:" + Constant.ggRedirectUrl);
        XinydUtils.logE("noGoogle:" + Constant.noGoogle);
        XinydUtils.logE("WbAppId:" + Constant.WbAppId + ",WbRedirectUrl:" + Constant.WbRedirectUrl + ",WxAppId:" + Constant.WxAppId);
        XinydUtils.logE("OneStoreAppId:" + Constant.OneStoreAppId);

        try {
            // Facebook activation runs on the UI thread with the fbAppID loaded above; a failure
            // to post it is ignored.
            Constant.activity.runOnUiThread(new XinydStartupAppEvents(this));
        } catch (Exception e) {
        }

        try {
            // Tracking starts only if the AppsFlyer library is present and uses whatever key the
            // package info step left in Constant.AppsFlyer_Key.
            Class.forName("com.appsflyer.AppsFlyerLib");
            AppsFlyerLib.setAppsFlyerKey(Constant.AppsFlyer_Key);
            AppsFlyerLib.setUseHTTPFalback(true);
            AppsFlyerLib.sendTracking(Constant.activity.getApplicationContext());
        } catch (Exception e) {
        }

        // 充值信息
        if (Constant.mode.equals("cn_channel") || Constant.platformID == 38) {
            // cn_channel mode and platform 38 switch payments on outright; every other setup asks
            // the server on a separate thread, so tp_on may still change after startup finishes.
            Constant.tp_on = true;
        } else {
            new XinydPaymentInfoThread(this).start();
        }


        if (!Constant.mode.equals("cn_channel")) {
            // Payment methods are set up in every mode except cn_channel.
            XinydUtils.setPaymentMethods();
        }

        if (Constant.mode.equals("hover_button")) {
            XinydUtils.logE("MODE:=" + Constant.mode);
            // hover_button mode also loads the game helper information.
            XinydUtils.getGameHelperInformation(Constant.activity);
        }

        XinydUtils.checkOrders();

        try {
            // Both lookups throw when Play Services is absent, which skips Google order recovery
            // through the catch below.
            Class.forName("com.google.android.gms.common.GooglePlayServicesUtil");
            Class.forName("com.google.android.gms.common.ConnectionResult");
            int ConnectionResult = GooglePlayServicesUtil.isGooglePlayServicesAvailable(Constant.activity);


            // 0: success, 2: service version update required
            if (ConnectionResult == 0 || ConnectionResult == 2) {
                // Stored orders with status 1 or 2 are handed to initGooglePlay again; 0 and 3 or
                // above are skipped. Example: orders with statuses 0, 1, 2 and 3 give two calls.
                ArrayList<Order> orders = OrderDBManager.getAllOrders(Constant.activity);
                XinydUtils.logE("google orders size:" + orders.size());
                for (Order order : orders) {
                    if (order.getOrderStatus() >= 1 && order.getOrderStatus() < 3) {
                        XinydUtils.initGooglePlay(Constant.activity, order.getTradeseq(), order.getOrderSn(), null, order.getUserId());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Optional extra module, loaded by reflection
        try {
            XinydUtils.logE("extra mode start");
            Class<?> XinydExtra = Class.forName("com.bravalio.platform.android.extra.XinydExtra");
            // initExtra is called as a static method with no arguments; each reflection failure,
            // including an exception thrown inside initExtra, is only logged and startup goes on.
            XinydExtra.getMethod("initExtra").invoke(null);
        } catch (ClassNotFoundException e) {
            XinydUtils.logE("extra error class not found!");
        } catch (IllegalAccessException e) {
            XinydUtils.logE("extra error illegal access!");
        } catch (IllegalArgumentException e) {
            XinydUtils.logE("extra error illegal argument!");
        } catch (InvocationTargetException e) {
            XinydUtils.logE("extra error invocation target exception!");
        } catch (NoSuchMethodException e) {
            XinydUtils.logE("extra error no such method!");
        }

        try {
            // Both Amazon IAP classes must load or registration is skipped;
            // getPurchaseUpdates(false) asks only for updates since the last request.
            Class.forName("com.amazon.device.iap.PurchasingService");
            Class.forName("com.amazon.device.iap.PurchasingListener");
            // The IAP SDK takes its listener on the main thread only.
            Constant.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PurchasingService.registerListener(Constant.activity, new AmazonPurchasingListener(Constant.activity));
                    PurchasingService.getPurchaseUpdates(false);
                }
            });
        } catch (ClassNotFoundException e) {
            XinydUtils.logE("no amazon service or listener");
            e.printStackTrace();
        }

        if (Constant.activity != null) {
            Intent intent = Constant.activity.getIntent();
            if (intent != null) {
                // 是否点击推送消息启动
                intent.getBooleanExtra("isStartByXydNotification", false);
            }
        }

        // Set last to mark that the startup steps have run; the payment info thread started above
        // may still be working.
        Constant.isStartUpFinished = true;

    }
}
