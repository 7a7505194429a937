/*
 * Stand-in for the Xiaomi game center SDK's (com.xiaomi.gamecenter.sdk) role info field names; only its
 * presence is checked.
 */
package com.xiaomi.gamecenter.sdk;

public final class GameInfoField {
	private GameInfoField() {
	}
}
