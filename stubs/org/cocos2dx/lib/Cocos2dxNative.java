/*
 * Stand-in for the engine's native side (libcocos2dlua, stubs/native/cocos2dlua.c): reads back what
 * the game's Java code handed to its native methods, so that a run can see it.
 */
package org.cocos2dx.lib;

public final class Cocos2dxNative {
	private Cocos2dxNative() {
	}

	/** The last stack trace passed to nativeOnJavaException, or null. */
	public static native String lastJavaException();

	/** How many times nativeOnLowMemory ran, and the name of the thread of the last run. */
	public static native int lowMemoryCount();

	public static native String lowMemoryThread();
}
