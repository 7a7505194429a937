/*
 * Stand-in for the UC game SDK's (cn.uc.gamesdk) screen orientation.
 */
package cn.uc.gamesdk.open;

public enum UCOrientation {
	LANDSCAPE
}
