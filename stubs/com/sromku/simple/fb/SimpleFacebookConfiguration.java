/*
 * Stand-in for com.sromku.simple.fb.SimpleFacebookConfiguration of Simple Facebook 2.x (not
 * served): the app id and the permissions a login asks for.
 */
package com.sromku.simple.fb;

import java.util.ArrayList;
import java.util.List;

public class SimpleFacebookConfiguration {
	private final String appId;
	private final List<String> permissions = new ArrayList<String>();

	private SimpleFacebookConfiguration(Builder builder) {
		appId = builder.appId;
		if (builder.permissions != null) {
			for (Permission permission : builder.permissions) {
				permissions.add(permission.getValue());
			}
		}
	}

	public List<String> getPermissions() {
		return permissions;
	}

	public static class Builder {
		private String appId;
		private Permission[] permissions;

		public Builder setAppId(String appId) {
			this.appId = appId;
			return this;
		}

		public Builder setPermissions(Permission[] permissions) {
			this.permissions = permissions;
			return this;
		}

		public SimpleFacebookConfiguration build() {
			return new SimpleFacebookConfiguration(this);
		}
	}
}
