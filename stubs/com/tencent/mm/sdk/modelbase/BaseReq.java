/*
 * Stand-in for the WeChat open SDK's (libammsdk, com.tencent.mm.sdk) request base class.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;

	public abstract int getType();
}
