/*
 * Stand-in for the Huawei pay plugin's (com.android.huawei.pay) payment screen. It answers on the main
 * thread: returnCode 30000 (the user cancelled), unless a test called payNextPurchase first; then it
 * answers returnCode 0 / errMsg success, signed as Huawei's pay service signs its answer.
 */
package com.android.huawei.pay.plugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.huawei.pay.util.HuaweiPayUtil;
import com.android.huawei.pay.util.Rsa;

import java.util.HashMap;
import java.util.Map;

public class MobileSecurePayHelper implements IHuaweiPay {
	private static String nextSignKey;
	private static Map<String, Object> lastPayParams;

	/** Test hook: the user pays the next Huawei payment; the answer is signed with this PKCS#8 RSA key (Base64). */
	public static void payNextPurchase(String signPrivateKey) {
		nextSignKey = signPrivateKey;
	}

	/** The parameters last handed to startPay, for a run to see. */
	public static Map<String, Object> lastPayParams() {
		return lastPayParams;
	}

	public void startPay(Activity activity, Map<String, Object> params, final IPayHandler handler) {
		final String key = nextSignKey;
		nextSignKey = null;
		lastPayParams = params;
		final Map<String, String> resp = new HashMap<String, String>();
		if (key != null) {
			resp.put("returnCode", "0");
			resp.put("errMsg", "success");
			resp.put("requestId", String.valueOf(params.get("requestId")));
			resp.put("amount", String.valueOf(params.get("amount")));
			resp.put("userName", String.valueOf(params.get("userName")));
			resp.put("sign", Rsa.sign(HuaweiPayUtil.getSignData(resp), key));
		} else {
			resp.put("returnCode", "30000");
			resp.put("errMsg", "cancel");
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				handler.onFinish(resp);
			}
		});
	}
}
