/*
 * Holds one purchase receipt with its receipt id, user id, marketplace, order serial and an int
 * status drawn from the STATUS_ constants. After construction only the status can change, through
 * setStatus.
 */
package com.bravalio.platform.android.model;

public class AmazonOrder {
	public static final int STATUS_UNKNOWN = -1;
	public static final int STATUS_UNAVAILABLE = 0;
	public static final int STATUS_CREATE = 1;
	public static final int STATUS_PAID = 2;
	public static final int STATUS_FULFILLED = 3;	
	
	private String receipt_id = "";
	private String user_id = "";
	private String market_place = "";
	/**
	 * The constructor always overwrites this STATUS_UNKNOWN default with its argument, which it
	 * stores without checking it against the constants.
	 */
	private int status = STATUS_UNKNOWN;
	private String order_sn = "";
	
	public AmazonOrder(String rid, String uid, String mp, int s, String sn) {
		receipt_id = rid;
		user_id = uid;
		market_place = mp;
		status = s;
		order_sn = sn;
	}

	public String getReceipt_id() {
		return receipt_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getMarket_place() {
		return market_place;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
