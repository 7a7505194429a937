/*
 * Stand-in for the Naver App Store IAP SDK's (com.naver.android.appstore.iap) error kinds.
 */
package com.naver.android.appstore.iap;

public enum NIAPHelperErrorType {
	NEED_INSTALL_OR_UPDATE_APPSTORE("Naver App Store is not installed or too old"),
	PRODUCT_NOT_OWNED("product not owned"),
	SIGNATURE_VERIFICATION_ERROR("signature verification failed"),
	PURCHASE_PROCESS_NOT_WORKED("purchase process did not work"),
	NETWORK_ERROR("network error"),
	PRODUCT_ALREADY_OWNED("product already owned"),
	NOT_INITIALIZED("helper not initialized"),
	ALREADY_TERMINATED("helper already terminated"),
	USER_NOT_LOGGED_IN("user not logged in");

	private final String details;

	NIAPHelperErrorType(String details) {
		this.details = details;
	}

	public String getErrorDetails() {
		return details;
	}
}
