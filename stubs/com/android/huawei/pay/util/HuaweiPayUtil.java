/*
 * Stand-in for the Huawei pay plugin's (com.android.huawei.pay) signing helper: the text to sign is
 * key=value pairs, keys sorted, joined with '&', without "sign".
 */
package com.android.huawei.pay.util;

import java.util.Map;
import java.util.TreeMap;

public final class HuaweiPayUtil {
	private HuaweiPayUtil() {
	}

	public static String getSignData(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
			if (!"sign".equals(e.getKey())) {
				sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
			}
		}
		return sb.toString();
	}
}
