/*
 * Message-only checked subtype of XinydException, with no fields or behaviour of its own.
 */
package com.bravalio.platform.android.exception;

public class XinydLoginException extends XinydException {
	private static final long serialVersionUID = -101812935253012034L;

	public XinydLoginException(String detailMessage) {
		super(detailMessage);
	}

}
