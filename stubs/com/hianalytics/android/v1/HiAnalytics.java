/*
 * Stand-in for the Huawei HiAnalytics SDK (com.hianalytics); the Huawei channel only checks that it is present.
 */
package com.hianalytics.android.v1;

public final class HiAnalytics {
	private HiAnalytics() {
	}
}
