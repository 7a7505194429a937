/*
 * Stand-in for com.google.android.gms.analytics.CampaignTrackingReceiver of Google Analytics for
 * Android (Play services, not served as a jar), the receiver of the Play Store's install referrer.
 * It sends nothing; it keeps each referrer it was handed (getReferrers()).
 */
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class CampaignTrackingReceiver extends BroadcastReceiver {
	private static final List<String> referrers = new ArrayList<String>();

	@Override
	public void onReceive(Context context, Intent intent) {
		String referrer = intent == null ? null : intent.getStringExtra("referrer");
		if (referrer != null) {
			synchronized (CampaignTrackingReceiver.class) {
				referrers.add(referrer);
			}
		}
	}

	public static synchronized List<String> getReferrers() {
		return new ArrayList<String>(referrers);
	}
}
