package com.bellevex.engine;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Client of the GV payment server's two steps. Each step is one HTTP POST of form fields (UTF-8)
 * to the server URL, and the reply is one line of fields split by "|".
 *
 * Step 1 (reqFirst) sends STEP, MERCHANT_ID, AMOUNT, ORDER_ID, PRODUCT (the Base64 product name);
 * step 2 (reqSecond) sends STEP, MERCHANT_ID, AMOUNT, ORDER_ID, GVCONNECT_ID, PIN (the PIN digits
 * step 1 asked for, in that order). Both add SIGN: the HMAC-MD5, keyed with the MERCHANT_KEY, of
 * the values above in that order joined by "|", as lowercase hex. The key itself is never sent.
 *
 * Reply of step 1: [0] step, [1] code, [2] order id, [3] and [4] the two PIN positions (1 to 6)
 * that step 2 asks for. Codes: STATUS accepted, 2 empty product name, 3 invalid amount, 4 order id
 * used or invalid.
 * Reply of step 2: [0] step, [1] code, [2] order id, [3] reference number, [4] balance, [5] date
 * and time (yyyyMMddHHmmss), [6] amount. Codes: STATUS paid, 2 wrong GVConnect ID or PIN, 3 ID
 * inactive for this merchant, 4 insufficient balance (with the balance), 5 order id used, 6
 * mobile transaction id used.
 * When no reply comes (no connection, a timeout, an HTTP error such as a refused signature), the
 * answer is {step, "7"}: connection problems.
 *
 * The server URL is the Java system property bellevex.gv.url; without it there is no connection.
 */
public class gvEndec {
	/**
	 * Success code of both steps, as a string. GVConnect compares reply[1] with it ignoring case.
	 */
	public static String STATUS = "1";

	/** The asking screen; the exchange needs nothing from it. */
	public gvEndec(Activity activity) {
	}

	/**
	 * The argument order here fixes the order of the values under SIGN, so the server computes the
	 * same text. Swapping fields changes the signature.
	 */
	public String[] reqFirst(String merchantId, String amount, String orderId, String product, String merchantKey, String step) {
		return send(merchantKey, step, "MERCHANT_ID", merchantId, "AMOUNT", amount, "ORDER_ID", orderId, "PRODUCT", product);
	}

	public String[] reqSecond(String merchantId, String amount, String orderId, String gvconnectId, String pin, String merchantKey, String step) {
		return send(merchantKey, step, "MERCHANT_ID", merchantId, "AMOUNT", amount, "ORDER_ID", orderId, "GVCONNECT_ID", gvconnectId, "PIN", pin);
	}

	/** fields holds name, value, name, value... */
	private String[] send(String merchantKey, String step, String... fields) {
		try {
			// STEP opens both the body and the signed text.
			StringBuilder body = new StringBuilder("STEP=" + URLEncoder.encode(step, "UTF-8"));
			StringBuilder signed = new StringBuilder(step);
			// fields must come in pairs. An odd count throws inside the try and ends as {step,
			// "7"}.
			for (int n = 0; n < fields.length; n += 2) {
				// Names go out as they are and only values are URL-encoded. The signed text below
				// uses the raw values, e.g. step "1", "M1", "500", "A9", "UGVu" signs
				// "1|M1|500|A9|UGVu".
				body.append('&').append(fields[n]).append('=').append(URLEncoder.encode(fields[n + 1], "UTF-8"));
				signed.append('|').append(fields[n + 1]);
			}
			body.append("&SIGN=").append(sign(merchantKey, signed.toString()));
			// Without the property, getProperty gives null and the URL constructor throws, so the
			// answer is {step, "7"}.
			HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("bellevex.gv.url")).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Any status other than 200 skips the body and falls through to code 7.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
				String line = in.readLine();
				in.close();
				// The limit -1 keeps trailing empty fields, so "1|1|A9||" gives five entries. A
				// missing or single-field line is answered as 7, so callers can always read
				// reply[1].
				String[] reply = line == null ? new String[0] : line.split("\\|", -1);
				if (reply.length > 1) {
					return reply;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new String[] { step, "7" };
	}

	private static String sign(String merchantKey, String text) throws Exception {
		Mac mac = Mac.getInstance("HmacMD5");
		mac.init(new SecretKeySpec(merchantKey.getBytes("UTF-8"), "HmacMD5"));
		StringBuilder hex = new StringBuilder();
		for (byte b : mac.doFinal(text.getBytes("UTF-8"))) {
			// & 0xff turns a negative byte into 0 to 255 before formatting. MD5's 16 bytes give 32
			// hex characters.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
