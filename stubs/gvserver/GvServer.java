/*
 * Stand-in for the GV payment server (the GVConnect wallet service) that com.bellevex.engine.gvEndec
 * talks to, which can't be had. It speaks the protocol described in gvEndec, on 127.0.0.1 only,
 * and keeps everything in memory: merchants and their keys (addMerchant), GVConnect wallets
 * (setBalance) and orders.
 * Step 1 checks the signature, the product name and the amount (a whole number above 0) and takes
 * each order id once, choosing the two PIN positions step 2 asks for. Step 2 checks the signature,
 * the order, the GVConnect ID and those PIN digits, and pays the order from the wallet. A wallet
 * nobody gave a balance holds nothing, so step 2 answers insufficient balance (4) unless a test's
 * own setBalance call funded that GVConnect ID. A request from an unknown merchant or with a wrong
 * signature gets HTTP 403. Codes 3 (ID inactive) and 6 (transaction id used) are never given.
 */
package gvserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class GvServer {
	private static final String[] STEP1 = { "MERCHANT_ID", "AMOUNT", "ORDER_ID", "PRODUCT" };
	private static final String[] STEP2 = { "MERCHANT_ID", "AMOUNT", "ORDER_ID", "GVCONNECT_ID", "PIN" };
	private static final Map<String, String> merchants = new HashMap<>();
	private static final Map<String, String> pins = new HashMap<>();
	private static final Map<String, Long> balances = new HashMap<>();
	/** merchant id + "/" + order id -> {amount, first PIN position, second PIN position, paid} */
	private static final Map<String, long[]> orders = new HashMap<>();
	private static final SecureRandom random = new SecureRandom();
	private static HttpServer server;
	private static int refs;

	/** Starts the server once, on a free loopback port, and gives the URL for bellevex.gv.url. */
	public static synchronized String start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
			server.createContext("/gv", GvServer::handle);
			server.start();
		}
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/gv";
	}

	public static synchronized void addMerchant(String merchantId, String merchantKey) {
		merchants.put(merchantId, merchantKey);
	}

	public static synchronized void setBalance(String gvconnectId, String pin, long balance) {
		pins.put(gvconnectId, pin);
		balances.put(gvconnectId, balance);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		Map<String, String> fields = new HashMap<>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String reply = answer(fields);
		if (reply == null) {
			exchange.sendResponseHeaders(403, -1);
		} else {
			byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
		}
		exchange.close();
	}

	private static synchronized String answer(Map<String, String> f) {
		String step = String.valueOf(f.get("STEP"));
		String key = merchants.get(f.get("MERCHANT_ID"));
		String[] names = step.equals("1") ? STEP1 : step.equals("2") ? STEP2 : null;
		if (key == null || names == null) {
			return null;
		}
		StringBuilder signed = new StringBuilder(step);
		for (String name : names) {
			if (f.get(name) == null) {
				return null;
			}
			signed.append('|').append(f.get(name));
		}
		if (!sign(key, signed.toString()).equals(f.get("SIGN"))) {
			return null;
		}
		String orderId = f.get("ORDER_ID");
		String order = f.get("MERCHANT_ID") + "/" + orderId;
		long amount = f.get("AMOUNT").matches("[0-9]{1,15}") ? Long.parseLong(f.get("AMOUNT")) : 0;
		if (step.equals("1")) {
			if (product(f.get("PRODUCT")).trim().isEmpty()) {
				return "1|2|" + orderId;
			}
			if (amount <= 0) {
				return "1|3|" + orderId;
			}
			if (orderId.isEmpty() || orders.containsKey(order)) {
				return "1|4|" + orderId;
			}
			long first = 1 + random.nextInt(6);
			long second = 1 + (first + random.nextInt(5)) % 6;
			orders.put(order, new long[] { amount, first, second, 0 });
			return "1|1|" + orderId + "|" + first + "|" + second;
		}
		String id = f.get("GVCONNECT_ID");
		long[] o = orders.get(order);
		if (o == null || o[3] != 0 || o[0] != amount) {
			return "2|5|" + orderId;
		}
		String pin = pins.get(id);
		if (pin != null && !f.get("PIN").equals("" + pin.charAt((int) o[1] - 1) + pin.charAt((int) o[2] - 1))) {
			return "2|2|" + orderId;
		}
		long balance = balances.getOrDefault(id, 0L);
		if (balance < amount) {
			return "2|4|" + orderId + "||" + balance;
		}
		balances.put(id, balance - amount);
		o[3] = 1;
		String ref = String.format(Locale.ROOT, "GV%08d", ++refs);
		return "2|1|" + orderId + "|" + ref + "|" + (balance - amount) + "|" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()) + "|" + amount;
	}

	private static String product(String base64) {
		try {
			return new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return "";
		}
	}

	private static String sign(String key, String text) {
		try {
			Mac mac = Mac.getInstance("HmacMD5");
			mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacMD5"));
			StringBuilder hex = new StringBuilder();
			for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
