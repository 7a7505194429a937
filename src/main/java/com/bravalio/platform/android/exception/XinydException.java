/*
 * Abstract checked base for the SDK's exception types; it only passes the message on to Exception.
 */
package com.bravalio.platform.android.exception;

public abstract class XinydException extends Exception {
	private static final long serialVersionUID = -1558766044091015929L;

	public XinydException(String detailMessage) {
		super(detailMessage);
	}

}
