/*
 * Builds one purchasable product from a JSON string or from explicit values, then checkInit
 * validates it and sets isInitSuccess. Both paths parse the same two nested payloads. double_info
 * is a JSON object whose charge id and event name are used only when Constant.first_double_on is
 * set. product_tips is a JSON array of ints that becomes productTipsArray. Callers should check
 * isInitSuccess before using a product.
 */
package com.bravalio.platform.android.model;

import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utility.XinydUtils;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品数据类
 */
public class Goods {

	//计费点
	private String product_class = "";
	//物品描述
	private String product_name = "";
	//第二次充值
	private String goods_event_name = "";
	//充值金额
	private double pay_amount = -1;
	//显示的价格
	private String display_price = "";
	//充值类型
	private int payment_id = -1;
	//货币类型
	private String currency_name = "";
	//充值标识
	private int product_id = -1;
	//额外数据
	private String extra = "";
	//数据创建成功标识
	private boolean isInitSuccess = false;
	//第二次充值数据
	private String double_info = "";
	//第二次充值标识
	private int chargeID = -1;
	//商品属性提示
	private String product_tips = "";
	//商品属性提示集合
	private int[] productTipsArray = new int[0];
	//总支付金额
	private double totalPay = -1;

	/**
	 * The core keys from product_class through product_id are required. If any is missing, the
	 * outer catch logs the error and leaves isInitSuccess false without running checkInit. The
	 * keys extra, total_pay, double_info and product_tips are optional. Each has its own try, so a
	 * missing or malformed one only leaves that field at its default.
	 */
	public Goods(String res) {
		try {
			JSONObject jsonObject = new JSONObject(res);
			product_class = jsonObject.getString("product_class");
			product_name = jsonObject.getString("product_name");
			// The regex matches a literal backslash followed by the letter n and replaces it with
			// a real newline, so escaped line breaks in the name show as separate lines.
			product_name = product_name.replaceAll("\\\\n", "\n");
			pay_amount = jsonObject.getDouble("pay_amount");
			display_price = jsonObject.getString("display_price");
			payment_id = jsonObject.getInt("payment_id");
			currency_name = jsonObject.getString("currency_name");
			product_id = jsonObject.getInt("product_id");
			try {
				extra = jsonObject.getString("extra");
			} catch (JSONException e) {
			}
			try {
				totalPay = jsonObject.getDouble("total_pay");
			} catch (JSONException e) {
			}
			try {
				//第二次充值
				double_info = jsonObject.getString("double_info");
				// double_info keeps the raw string even when it is not valid JSON; only chargeID
				// and goods_event_name depend on parsing it.
				JSONObject double_info_json = new JSONObject(double_info);
				if (Constant.first_double_on) {
					chargeID = double_info_json.getInt("charge_id");
					goods_event_name = double_info_json.getString("name");
				}
			} catch (JSONException e) {
			}
			try {
				product_tips = jsonObject.getString("product_tips");
				JSONArray product_tip = new JSONArray(jsonObject.getString("product_tips"));
				int len = product_tip.length();
				productTipsArray = new int[len];
				for (int i = 0; i < len; i++) {
					productTipsArray[i] = product_tip.getInt(i);
				}
			} catch (JSONException e) {
			}
			checkInit();
		} catch (JSONException e) {
			XinydUtils.logE(e.getMessage());
			isInitSuccess = false;
		}
	}

	/**
	 * The chargeID argument is stored first. It is replaced by charge_id from double_info when
	 * Constant.first_double_on is set and double_info parses. Malformed double_info or
	 * product_tips are ignored, and the related fields keep their defaults.
	 */
	public Goods(String product_class, String product_name, double pay_amount, String display_price, int payment_id,
				 String currency_name, int product_id, String extra,
				 int chargeID, String double_info, String product_tips, double total_pay) {
		this.product_class = product_class;
		this.product_name = product_name;
		this.pay_amount = pay_amount;
		this.display_price = display_price;
		this.payment_id = payment_id;
		this.currency_name = currency_name;
		this.product_id = product_id;
		this.extra = extra;
		this.chargeID = chargeID;
		this.double_info = double_info;
		try {
			JSONObject double_info_json = new JSONObject(double_info);
			if (Constant.first_double_on) {
				this.chargeID = double_info_json.getInt("charge_id");
				goods_event_name = double_info_json.getString("name");
			}
		} catch (JSONException e) {
		}
		this.product_tips = product_tips;
		try {
			JSONArray product_tip = new JSONArray(product_tips);
			int len = product_tip.length();
			productTipsArray = new int[len];
			for (int i = 0; i < len; i++)
				productTipsArray[i] = product_tip.getInt(i);
		} catch (JSONException e) {
		}
		this.totalPay = total_pay;
		checkInit();
	}

	/**
	 * Rejects the product when a required string is empty or a required number still equals its -1
	 * sentinel. A product with payment_id 1 also needs a non-empty extra. For example, payment_id
	 * 1 with extra "" is logged and fails, while payment_id 2 with extra "" passes.
	 */
	private void checkInit() {
		if (TextUtils.isEmpty(product_class) || TextUtils.isEmpty(product_name)
				|| TextUtils.isEmpty(display_price) || TextUtils.isEmpty(currency_name)
				|| -1 == product_id || -1 == pay_amount || -1 == payment_id) {
			XinydUtils.logE("param missing : " + toString());
			isInitSuccess = false;
		} else if (1 == payment_id && TextUtils.isEmpty(extra)) {
			XinydUtils.logE("google play product with no extra. " + product_id);
			isInitSuccess = false;
		} else {
			isInitSuccess = true;
		}
	}

	public void setTotalPay(double total_pay) {
		this.totalPay = total_pay;
	}

	@Override
	public String toString() {
		return "Goods [product_class=" + product_class + ", product_name="
				+ product_name + ", goods_event_name=" + goods_event_name
				+ ", pay_amount=" + pay_amount + ", display_price="
				+ display_price + ", payment_id=" + payment_id
				+ ", currency_name=" + currency_name + ", product_id="
				+ product_id + ", extra=" + extra
				+ ", isInitSuccess=" + isInitSuccess + ", chargeID="
				+ chargeID + ", product_tips="
				+ Arrays.toString(productTipsArray) + ", "
				+ "total_pay=" + totalPay
				+ "]";
	}

	public String getProduct_class() {
		return product_class;
	}

	public String getProduct_name() {
		return product_name;
	}

	public String getGoods_event_name() {
		return goods_event_name;
	}

	public double getPay_amount() {
		return pay_amount;
	}

	public String getDisplay_price() {
		return display_price;
	}

	public int getPayment_id() {
		return payment_id;
	}

	public String getCurrency_name() {
		return currency_name;
	}

	public int getProduct_id() {
		return product_id;
	}

	public String getExtra() {
		return extra;
	}

	public int getChargeID() {
		return chargeID;
	}

	public boolean isInitSuccess() {
		return isInitSuccess;
	}

	public int[] getProductTipsArray() {
		return productTipsArray;
	}

	public double getTotalPay() {
		return totalPay;
	}

	public String getProduct_tips() {
		return product_tips;
	}

	public String getDouble_info() {
		return double_info;
	}
	public void setDisplay_price(String display_price) { this.display_price = display_price; }
}
