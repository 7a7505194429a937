/*
 * Stand-in for the Huawei game buoy SDK's (com.huawei.gamebox.buoy.sdk) sign-in answer listener.
 */
package com.huawei.gamebox.buoy.sdk.inter;

import java.util.HashMap;

public interface UserInfo {
	void dealUserInfo(HashMap<String, String> userInfo);
}
