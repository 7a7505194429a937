/*
 * Checked XinydException subtype carrying only a message, declared by getters that call
 * XinydUtils.checkInit.
 */
package com.bravalio.platform.android.exception;

public class XinydCallMethodBeforeInitException extends XinydException {
	private static final long serialVersionUID = -237424546010420867L;

	public XinydCallMethodBeforeInitException(String detailMessage) {
		super(detailMessage);
	}

}
