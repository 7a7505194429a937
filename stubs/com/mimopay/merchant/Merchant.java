/*
 * Stand-in for the Mimopay SDK's (com.mimopay) merchant key holder. The keys the code hands it stay as
 * given: the stand-in reads none of them.
 */
package com.mimopay.merchant;

public final class Merchant {
	private Merchant() {
	}

	public static String get(boolean secret, String value) {
		return value;
	}
}
