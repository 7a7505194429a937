/*
 * Stand-in for the Vivo union SDK's (com.vivo.sdkplugin) account listener.
 */
package com.vivo.sdkplugin.accounts;

public interface OnVivoAccountChangedListener {
	void onAccountRemove(boolean isOK);

	void onAccountLogin(String name, String openid, String authToken);

	void onAccountLoginCancled();
}
