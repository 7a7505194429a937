/*
 * Stand-in for the Gionee (Amigo) game SDK's (com.gionee.gamesdk) signed-in account.
 */
package com.gionee.gamesdk;

public class AccountInfo {
	public String mToken;
}
