/*
 * Stand-in for the Huawei self-update SDK (com.huawei.android.selfupdate); the Huawei channel only checks that it is present.
 */
package com.huawei.android.selfupdate.main;

public final class HwSelfUpdate {
	private HwSelfUpdate() {
	}
}
