/*
 * Stand-in for the Huawei pay plugin's (com.android.huawei.pay) payment answer listener.
 */
package com.android.huawei.pay.plugin;

import java.util.Map;

public interface IPayHandler {
	void onFinish(Map<String, String> payResp);
}
