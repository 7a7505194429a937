/*
 * Parses one payment method offered to the user from a JSON string, and the constructor decides
 * through isInitSuccess whether it may be shown. Methods sort by method_order through compareTo,
 * lowest first. payment_area is not read from JSON; it starts empty and changes only through
 * setPayment_area.
 */
package com.bravalio.platform.android.model;

import android.text.TextUtils;

import com.bravalio.platform.android.Constant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentMethod implements Comparable<PaymentMethod> {
	public static final String PAYTYPE_GOOGLE = "google";
	public static final String PAYTYPE_WEB = "web";
	public static final String PAYTYPE_SDK = "sdk";
	public static final String PAYTYPE_BANK = "bank";
	
	//充值类型
	private int payment_id = -1;
	//货币类型
	private String currency_name = "";
	//充值方式名字
	private String method_name = "";
	//充值图片名字
	private String img_source = "";
	//充值提示
	private String tips = "";
	//额外参数
	private String extra = "";
	//优先级
	private int method_order = -1;
	//充值方式类型
	private int payment_type = -1;
	//可以充值的地区
	private List<String> payment_area= new ArrayList<String>();


	//显示与否
	private boolean isInitSuccess = false;

	/**
	 * All eight keys are required; a missing key throws JSONException and leaves isInitSuccess
	 * false. A method passes only when payment_id, method_order and payment_type are not -1 and
	 * currency_name, method_name and img_source are non-empty. tips and extra may be empty.
	 */
	public PaymentMethod(String res) {
		try {
			JSONObject jsonObject = new JSONObject(res);
			payment_id = jsonObject.getInt("payment_id");
			payment_type = jsonObject.getInt("payment_type");
			currency_name = jsonObject.getString("currency_name");
			method_name = jsonObject.getString("method_name");
			img_source = jsonObject.getString("img_source");
			tips = jsonObject.getString("tips");
			method_order = jsonObject.getInt("method_order");
			extra = jsonObject.getString("extra");
			if (payment_id != -1 && !TextUtils.isEmpty(currency_name) && !TextUtils.isEmpty(method_name) && !TextUtils.isEmpty(img_source) && method_order != -1&&payment_type != -1)
				if (payment_type != 1 && payment_type != 10) {
					isInitSuccess = true;
				//按安装来源屏蔽不可用的类型1或类型10
				} else if ((payment_type == 1 && Constant.isInstalledByAmazon) || (payment_type == 10 && !Constant.isInstalledByAmazon)) {
					isInitSuccess = false;
				} else {
					isInitSuccess = true;
				}
			else {
				isInitSuccess = false;
			}
		} catch (JSONException e) {
			isInitSuccess = false;
		}
	}

	public String getCurrency_name() {
		return currency_name;
	}

	public int getPayment_id() {
		return payment_id;
	}

	public String getMethod_name() {
		return method_name;
	}

	public String getImg_source() {
		return img_source;
	}

	public String getTips() {
		return tips;
	}

	public String getExtra() {
		return extra;
	}

	public boolean isInitSuccess() {
		return isInitSuccess;
	}

	public int getMethod_order() {
		return method_order;
	}

	public int getPayment_type() {
		return payment_type;
	}

	public List<String> getPayment_area() {
		return payment_area;
	}

	public void setPayment_area(List<String> payment_area) {
		this.payment_area = payment_area;
	}

	@Override
	public int compareTo(PaymentMethod another) {
		// Returns 1 when this method_order is larger and otherwise -1, so sorting puts smaller
		// method_order values first.
		return method_order > another.method_order ? 1 : -1;
	}

	@Override
	public String toString() {
		return "PaymentMethod [payment_id=" + payment_id + ", currency_name="
				+ currency_name + ", method_name=" + method_name
				+ ", img_source=" + img_source + ", tips="
				+ tips + ", extra=" + extra + ", method_order=" + method_order
				+ ", payment_type=" +payment_type +", isInitSuccess=" + isInitSuccess +"]";
	}
}
