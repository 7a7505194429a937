/*
 * Stand-in for the Huawei ID SDK (com.huawei.hwid); the Huawei channel only checks that it is present.
 */
package com.huawei.hwid.openapi;

public final class OpenHwID {
	private OpenHwID() {
	}
}
