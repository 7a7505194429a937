/*
 * Stand-in for the WeChat open SDK's (libammsdk, com.tencent.mm.sdk) response base class.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	/**
	 * The WeChat SDK has more codes, such as ERR_AUTH_DENIED.
	 */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
	}

	public int errCode;
	public String transaction;

	public abstract int getType();
}
