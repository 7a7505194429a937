/*
 * Stand-in for the UC game SDK's (cn.uc.gamesdk) checked exception UCCallbackListenerNullException.
 */
package cn.uc.gamesdk.exception;

public class UCCallbackListenerNullException extends Exception {
	public UCCallbackListenerNullException(String message) {
		super(message);
	}
}
