/*
 * Stand-in for the Qihoo 360 game SDK's (com.qihoo.gamecenter.sdk) function codes.
 */
package com.qihoo.gamecenter.sdk.protocols;

public final class ProtocolConfigs {
	public static final int FUNC_CODE_LOGIN = 257;
	public static final int FUNC_CODE_PAY = 1025;
	public static final int FUNC_CODE_QUIT = 2050;

	private ProtocolConfigs() {
	}
}
