/*
 * Stand-in for the WeChat open SDK's (libammsdk, com.tencent.mm.sdk) command type constants.
 */
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {
	int COMMAND_SENDAUTH = 1;
}
