/*
 * Stand-in for com.google.android.gms.analytics.HitBuilders of Google Analytics for Android (Play
 * services, not served as a jar): builders of the hit parameter maps a Tracker sends.
 */
package com.google.android.gms.analytics;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
	private static final String[][] CAMPAIGN_PARAMS = {
		{"utm_id", "&ci"}, {"utm_campaign", "&cn"}, {"utm_content", "&cc"}, {"utm_medium", "&cm"},
		{"utm_source", "&cs"}, {"utm_term", "&ck"}, {"gclid", "&gclid"}, {"dclid", "&dclid"}
	};

	public static class AppViewBuilder {

		public Map<String, String> build() {
			Map<String, String> hit = new HashMap<String, String>();
			hit.put("&t", "screenview");
			return hit;
		}
	}

	public static class ScreenViewBuilder {
		private final Map<String, String> hit = new HashMap<String, String>();

		public ScreenViewBuilder() {
			hit.put("&t", "screenview");
		}

		public ScreenViewBuilder setCampaignParamsFromUrl(String utmParams) {
			Uri uri = Uri.parse(utmParams);
			for (String[] param : CAMPAIGN_PARAMS) {
				String value = uri.isHierarchical() ? uri.getQueryParameter(param[0]) : null;
				if (value != null) {
					hit.put(param[1], value);
				}
			}
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(hit);
		}
	}
}
