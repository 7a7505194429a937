/*
 * Key-value store of channel settings. initParams copies known keys from a JSON object into a
 * string map and sets one fixed boolean flag; callers then read or override values by key. Until
 * initParams runs both maps are null, so getters return "" or false and puts are dropped. A later
 * initParams builds new maps and discards earlier puts. The login listener is held apart and
 * initParams does not touch it.
 */
package com.bravalio.platform.android.model;

import android.text.TextUtils;

import com.bravalio.platform.android.Xinyd;

import java.util.HashMap;

import org.json.JSONObject;

public class CNChannelParams {
	
	private HashMap<String, String> strings = null;
	private Xinyd.XydLoginListener loginListener = null;
	private HashMap<String, Boolean> booleans = null;
	
	public void initParams(JSONObject json) {
	
		strings = new HashMap<String, String>();

		/* 华为SDK所需参数 */
		strings.put("hwappid", json.optString("hwappid"));
		strings.put("hwcpid", json.optString("hwcpid"));
		strings.put("hwpaypublickey", json.optString("hwpaypublickey"));
		strings.put("hwpayprivatekey", json.optString("hwpayprivatekey"));
		strings.put("hwbuoyprivatekey", json.optString("hwbuoyprivatekey"));
		strings.put("sdk_type", json.optString("sdk_type"));
		// The map key differs from the JSON name here: payment_id is stored as paymentID, and
		// currency_name as currencyName.
		strings.put("paymentID", json.optString("payment_id"));
		strings.put("currencyName", json.optString("currency_name"));
		strings.put("cpName","示例工作室");

        strings.put("appSecret", json.optString("appSecret"));
		strings.put("appId", json.optString("appId"));

        strings.put("appKey", json.optString("appKey"));
        strings.put("gameId", json.optString("gameId"));

		strings.put("apiKey", json.optString("apiKey"));
		booleans = new HashMap<String, Boolean>();
		
		/*
        * 设置是否横屏
        * */
		booleans.put("isLandscape", true);

	}
	
	public String getString(String key) {
		String temp = "";
		if (null != strings) {
			temp = strings.get(key);
		}
		// Turns both a missing key and a null value into "", so callers never receive null.
		if (TextUtils.isEmpty(temp)) {
			temp = "";
		}
		return temp;
	}
	
	public void putString(String key, String value) {
		if (null != strings) {
			strings.put(key, value);
		}
	}
	
	public boolean getBoolean(String key) {
		boolean temp = false;
		if (null != booleans && null != booleans.get(key))
			temp = booleans.get(key);
		return temp;
	}
	
	public void putBoolean(String key, boolean value) {
		if (null != booleans)
			booleans.put(key, value);
	}
	
	public void setLoginListener(Xinyd.XydLoginListener loginListener) {
    	this.loginListener = loginListener;
    }
    
    public Xinyd.XydLoginListener getLoginListener() {
    	return loginListener;
    }
}
