/*
 * Stand-in for the UC game SDK's (cn.uc.gamesdk) payment order.
 */
package cn.uc.gamesdk.open;

public class PaymentInfo {
	private boolean allowContinuousPay;
	private int serverId;
	private float amount;
	private String notifyUrl;
	private String transactionNumCP;

	public void setAllowContinuousPay(boolean allowContinuousPay) {
		this.allowContinuousPay = allowContinuousPay;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getTransactionNumCP() {
		return transactionNumCP;
	}

	public void setTransactionNumCP(String transactionNumCP) {
		this.transactionNumCP = transactionNumCP;
	}
}
