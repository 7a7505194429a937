/*
 * Stand-in for com.sromku.simple.fb.entities.Feed of Simple Facebook 2.x (not served): the fields
 * of a feed post, as the feed dialog takes them.
 */
package com.sromku.simple.fb.entities;

import android.os.Bundle;

public class Feed {
	private final Bundle bundle;

	private Feed(Builder builder) {
		bundle = builder.bundle;
	}

	public static class Builder {
		private final Bundle bundle = new Bundle();

		public Builder setDescription(String description) {
			bundle.putString("description", description);
			return this;
		}

		public Builder setLink(String link) {
			bundle.putString("link", link);
			return this;
		}

		public Builder setMessage(String message) {
			bundle.putString("message", message);
			return this;
		}

		public Builder setPicture(String picture) {
			bundle.putString("picture", picture);
			return this;
		}

		public Feed build() {
			return new Feed(this);
		}
	}
}
