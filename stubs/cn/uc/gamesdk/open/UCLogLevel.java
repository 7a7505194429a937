/*
 * Stand-in for the UC game SDK's (cn.uc.gamesdk) log level.
 */
package cn.uc.gamesdk.open;

public enum UCLogLevel {
	DEBUG
}
