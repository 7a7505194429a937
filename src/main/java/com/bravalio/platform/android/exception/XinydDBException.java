package com.bravalio.platform.android.exception;

public class XinydDBException extends XinydException {
	private static final long serialVersionUID = 4530139371622307652L;

	public XinydDBException(String detailMessage) {
		super(detailMessage);
	}

	/**
	 * Keeps the database error that caused this one as its cause.
	 */
	public void setException(Exception e) {
		// initCause works once per instance, so a second setException call throws
		// IllegalStateException.
		initCause(e);
	}

}
