/*
 * Stand-in for the Vivo (BBK) payment SDK's (com.bbk.payment) payment and recharge answer listener.
 */
package com.bbk.payment.payment;

public interface OnVivoPayResultListener {
	void payResult(String transNo, boolean result, String resultCode, String message);

	void rechargeResult(String openId, boolean result, String resultCode, String message);
}
