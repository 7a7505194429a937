/*
 * Stand-in for the Gionee (Amigo) game SDK's (com.gionee.gamesdk) payment order.
 */
package com.gionee.gamesdk;

public class OrderInfo {
	private String apiKey;
	private String outOrderNo;
	private String submitTime;

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public String getOutOrderNo() {
		return outOrderNo;
	}

	public void setOutOrderNo(String outOrderNo) {
		this.outOrderNo = outOrderNo;
	}

	public void setSubmitTime(String submitTime) {
		this.submitTime = submitTime;
	}
}
