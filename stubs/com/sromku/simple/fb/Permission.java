/*
 * Stand-in for com.sromku.simple.fb.Permission of Simple Facebook 2.x (not served): the Facebook
 * permissions the code asks for, each with its Graph name.
 */
package com.sromku.simple.fb;

public enum Permission {
	EMAIL("email"),
	USER_FRIENDS("user_friends"),
	PUBLISH_ACTION("publish_actions"),
	PUBLIC_PROFILE("public_profile");

	public enum Type {
		READ,
		PUBLISH
	}

	private final String value;

	Permission(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
