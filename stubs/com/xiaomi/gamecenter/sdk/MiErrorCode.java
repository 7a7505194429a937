/*
 * Stand-in for the Xiaomi game center SDK's (com.xiaomi.gamecenter.sdk) result codes.
 */
package com.xiaomi.gamecenter.sdk;

public final class MiErrorCode {
	public static final int MI_XIAOMI_GAMECENTER_SUCCESS = 0;
	public static final int MI_XIAOMI_GAMECENTER_ERROR_CANCEL = -12;
	public static final int MI_XIAOMI_PAYMENT_ERROR_PAY_CANCEL = -18004;

	private MiErrorCode() {
	}
}
