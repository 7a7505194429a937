/*
 * Stand-in for the Qihoo 360 game SDK's (com.qihoo.gamecenter.sdk) request keys.
 */
package com.qihoo.gamecenter.sdk.protocols;

public final class ProtocolKeys {
	public static final String FUNCTION_CODE = "function_code";

	private ProtocolKeys() {
	}
}
