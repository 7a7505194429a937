/*
 * Stand-in for com.facebook.FacebookRequestError of the Facebook Android SDK 3.x: the error object
 * of a Graph reply.
 */
package com.facebook;

/**
 * Unlike the SDK's error, this stub has no getCategory(); it keeps only the code, type, message
 * and user title.
 */
public final class FacebookRequestError {
	private final int errorCode;
	private final String errorType;
	private final String errorMessage;
	private final String errorUserTitle;

	public FacebookRequestError(int errorCode, String errorType, String errorMessage) {
		this(errorCode, errorType, errorMessage, null);
	}

	FacebookRequestError(int errorCode, String errorType, String errorMessage, String errorUserTitle) {
		this.errorCode = errorCode;
		this.errorType = errorType;
		this.errorMessage = errorMessage;
		this.errorUserTitle = errorUserTitle;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorType() {
		return errorType;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getErrorUserTitle() {
		return errorUserTitle;
	}
}
