/*
 * Stand-in for com.facebook.AccessTokenSource of the Facebook Android SDK 3.x. The code only passes
 * null for it, so the stand-in names no sources.
 */
package com.facebook;

public enum AccessTokenSource {
}
