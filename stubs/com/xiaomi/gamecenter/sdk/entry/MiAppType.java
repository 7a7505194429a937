/*
 * Stand-in for the Xiaomi game center SDK's (com.xiaomi.gamecenter.sdk) app kind.
 */
package com.xiaomi.gamecenter.sdk.entry;

public enum MiAppType {
	online
}
