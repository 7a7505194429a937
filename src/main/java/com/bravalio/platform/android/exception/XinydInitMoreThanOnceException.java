/*
 * Checked XinydException subtype that adds nothing beyond its constructor's message.
 */
package com.bravalio.platform.android.exception;

public class XinydInitMoreThanOnceException extends XinydException {
	private static final long serialVersionUID = 2766573207489829673L;

	public XinydInitMoreThanOnceException(String detailMessage) {
		super(detailMessage);
	}

}
