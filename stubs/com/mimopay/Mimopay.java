/*
 * Stand-in for the Mimopay SDK (com.mimopay), Indonesian payment channels. It keeps each payment it is
 * asked for ("<transactionId> <method> [argument]"), for a run to see, and pays none: the code passes no listener, so
 * a payment's outcome would only reach the game's server.
 */
package com.mimopay;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Mimopay {
	private static final List<String> requests = new CopyOnWriteArrayList<String>();
	private final String transactionId;

	public Mimopay(Context context, String userId, String merchantCode, String productName, String transactionId, String secretKey, String apiKey,
			String currency, MimopayInterface listener) {
		this.transactionId = transactionId;
	}

	/** The payments asked for so far. */
	public static List<String> requests() {
		return requests;
	}

	public void enableLog(boolean enable) {
	}

	public void enableGateway(boolean enable) {
	}

	public void setActiveATMsUI(boolean active) {
	}

	public void executeATMs(String channel, String amount) {
		requests.add(transactionId + " executeATMs " + channel + " " + amount);
	}

	public void executeUPointAirtime(String amount) {
		requests.add(transactionId + " executeUPointAirtime " + amount);
	}

	public void executeTopup(String channel) {
		requests.add(transactionId + " executeTopup " + channel);
	}

	public void executeXLAirtime(String amount) {
		requests.add(transactionId + " executeXLAirtime " + amount);
	}

	public void executeUPointHrn() {
		requests.add(transactionId + " executeUPointHrn");
	}

	public void executeXLHrn() {
		requests.add(transactionId + " executeXLHrn");
	}
}
