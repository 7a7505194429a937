/*
 * Stand-in for the Huawei pay SDK's pay screen (com.huawei.cloudplus.pay); the Huawei channel only checks that it is present.
 */
package com.huawei.cloudplus.pay;

public final class HuaweiPayActivity {
	private HuaweiPayActivity() {
	}
}
