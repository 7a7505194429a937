/*
 * Stand-in for the ONE store (SK planet) IAP plugin's (com.skplanet.dodo) answer.
 */
package com.skplanet.dodo;

public class IapResponse {
	private final String content;

	IapResponse(String content) {
		this.content = content;
	}

	public String getContentToString() {
		return content;
	}
}
