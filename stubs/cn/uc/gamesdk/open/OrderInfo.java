/*
 * Stand-in for the UC game SDK's (cn.uc.gamesdk) paid order, handed to the payment callback.
 */
package cn.uc.gamesdk.open;

public class OrderInfo {
	private final String orderId;

	public OrderInfo(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderId() {
		return orderId;
	}
}
