/*
 * Represents one stored purchase order: user, order serial, product id, a status code from
 * OrderStatus, raw purchase data, a trade sequence and extras. It is built either from values,
 * with the shorter constructors filling defaults, or from the first row of a database cursor. All
 * fields are then read and changed through getters and setters.
 */
package com.bravalio.platform.android.model;

import android.database.Cursor;

public class Order {

	/**
	 * Int codes stored in order_status; INIT is the code the four-argument constructor assigns.
	 */
	public class OrderStatus {

		public final static int INVISIABLE = -1;
		public final static int INIT = 0;
		public final static int PURCHASED = 1;
		public final static int CONSUMED = 2;
		public final static int OFFERED = 3;

	}

	private String user_id;
	private String order_sn;
	private int order_status;
	private int product_id;
	private String purchase_data;
	private String tradeseq;
	private String extras;

	public Order(String user_id, String order_sn, int product_id, String tradeseq) {
		// Delegation chain: the status defaults to INIT, and the next constructor fills
		// purchase_data and extras with "".
		this(user_id, order_sn, OrderStatus.INIT, product_id, tradeseq);
	}

	public Order(String user_id, String order_sn, int order_status, int product_id, String tradeseq) {
		this(user_id, order_sn, order_status, product_id, "", tradeseq, "");
	}

	public Order(String user_id, String order_sn, int order_status,
			int product_id, String purchase_data, String tradeseq, String extras) {
		this.user_id = user_id;
		this.order_sn = order_sn;
		this.order_status = order_status;
		this.product_id = product_id;
		this.purchase_data = purchase_data;
		this.tradeseq = tradeseq;
		this.extras = extras;
	}

	/**
	 * Reads only the first row, then closes the cursor once the row is read. A null or empty
	 * cursor leaves the strings null and the ints 0, so order_status then equals INIT. The
	 * tradeseq field comes from the trade_seq column.
	 */
	public Order(Cursor c) {
		if (null != c) {
			if (c.moveToFirst()) {
				user_id = c.getString(c.getColumnIndex("user_id"));
				order_sn = c.getString(c.getColumnIndex("order_sn"));
				order_status = c.getInt(c.getColumnIndex("order_status"));
				product_id = c.getInt(c.getColumnIndex("product_id"));
				purchase_data = c.getString(c.getColumnIndex("purchase_data"));
				tradeseq = c.getString(c.getColumnIndex("trade_seq"));
				extras = c.getString(c.getColumnIndex("extras"));
				c.close();
			}
		}
	}

	@Override
	public String toString() {
		return null;
	}

	public String getUserId() {
		return user_id;
	}

	public void setUserId(String user_id) {
		this.user_id = user_id;
	}

	public String getOrderSn() {
		return order_sn;
	}

	public void setOrderSn(String order_sn) {
		this.order_sn = order_sn;
	}

	public int getOrderStatus() {
		return order_status;
	}

	public void setOrderStatus(int orderStatus) {
		this.order_status = orderStatus;
	}

	public String getTradeseq() {
		return tradeseq;
	}

	public void setTradeseq(String tradeseq) {
		this.tradeseq = tradeseq;
	}

	public int getProductId() {
		return product_id;
	}

	public void setProductId(int productId) {
		this.product_id = productId;
	}

	public String getPurchaseData() {
		return purchase_data;
	}

	public void setPurchaseData(String purchaseData) {
		this.purchase_data = purchaseData;
	}

	public String getExtra() {
		return extras;
	}

	public void setExtra(String extra) {
		this.extras = extra;
	}

}
