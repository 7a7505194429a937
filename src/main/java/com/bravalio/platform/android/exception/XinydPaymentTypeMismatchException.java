/*
 * Checked XinydException subtype that holds just the message given to its constructor.
 */
package com.bravalio.platform.android.exception;

public class XinydPaymentTypeMismatchException extends XinydException {
	private static final long serialVersionUID = 2292271525414549582L;

	public XinydPaymentTypeMismatchException(String detailMessage) {
		super(detailMessage);
	}

}
