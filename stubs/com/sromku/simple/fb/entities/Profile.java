/*
 * Stand-in for com.sromku.simple.fb.entities.Profile of Simple Facebook 2.x (not served): the
 * fields of the Graph "me" object, and Profile.Properties, the fields a profile request asks for.
 */
package com.sromku.simple.fb.entities;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Profile {
	private final JSONObject graphObject;

	private Profile(JSONObject graphObject) {
		this.graphObject = graphObject;
	}

	public static Profile create(JSONObject graphObject) {
		return new Profile(graphObject);
	}

	public String getId() {
		return graphObject.optString("id", null);
	}

	public String getName() {
		return graphObject.optString("name", null);
	}

	public String getEmail() {
		return graphObject.optString("email", null);
	}

	public String getGender() {
		return graphObject.optString("gender", null);
	}

	public static class Properties {
		private final String fields;

		private Properties(List<String> fields) {
			this.fields = TextUtils.join(",", fields);
		}

		public String getValue() {
			return fields;
		}

		public static class Builder {
			private final List<String> fields = new ArrayList<String>();

			public Builder add(String property) {
				fields.add(property);
				return this;
			}

			public Properties build() {
				return new Properties(fields);
			}
		}
	}
}
