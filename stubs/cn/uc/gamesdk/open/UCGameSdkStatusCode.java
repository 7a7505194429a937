/*
 * Stand-in for the UC game SDK's (cn.uc.gamesdk) callback codes.
 */
package cn.uc.gamesdk.open;

public final class UCGameSdkStatusCode {
	public static final int SUCCESS = 0;
	public static final int NO_INIT = -10;
	public static final int PAY_USER_EXIT = -500;
	public static final int LOGIN_EXIT = -600;
	public static final int SDK_EXIT = -702;
	public static final int SDK_EXIT_CONTINUE = -703;

	private UCGameSdkStatusCode() {
	}
}
