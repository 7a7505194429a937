/*
 * Stand-in for the UC game SDK's (cn.uc.gamesdk) checked exception UCMissActivityException.
 */
package cn.uc.gamesdk.exception;

public class UCMissActivityException extends Exception {
	public UCMissActivityException(String message) {
		super(message);
	}
}
