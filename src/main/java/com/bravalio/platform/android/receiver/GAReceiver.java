/*
 * Handles an install referrer broadcast by sending an app view and a screen view with campaign
 * parameters to Google Analytics. It then hands the same intent to the library's
 * CampaignTrackingReceiver. Any exception, including a missing referrer extra, is swallowed so the
 * receiver itself never throws.
 */
package com.bravalio.platform.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.bravalio.platform.android.Constant;

import java.net.URLDecoder;

public class GAReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(context);
            Tracker t = googleAnalytics.newTracker("UA-XXXXXXXX-X");
            googleAnalytics.getLogger().setLogLevel(0);
            t.enableAdvertisingIdCollection(true);
            t.setScreenName("com.westlake.install");
            t.send(new HitBuilders.AppViewBuilder().build());

            String referrer = intent.getExtras().getString("referrer");
            referrer = URLDecoder.decode(referrer);
            String packageName = Constant.packageName;
            String fukeParams;
            // Campaign fields are parsed from a Play Store details URL with the decoded referrer
            // appended as its query, e.g. utm_source=ads gives
            // ...details?id=<package>&utm_source=ads; the package falls back to com.example.game
            // when Constant.packageName is empty.
            if (TextUtils.isEmpty(packageName)) {
                fukeParams = "https://play.google.com/store/apps/details?id=com.example.game&" + referrer;
            } else {
                fukeParams = "https://play.google.com/store/apps/details?id=" + Constant.packageName + "&" + referrer;
            }
            t.send(new HitBuilders.ScreenViewBuilder().setCampaignParamsFromUrl(fukeParams).build());
            new CampaignTrackingReceiver().onReceive(context, intent);
        } catch (Exception e) {
        }
    }
}
