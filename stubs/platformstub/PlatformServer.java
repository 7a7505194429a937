/*
 * Stand-in for the platform server (devices, accounts and sign-in, third-party binds, servers and
 * players, payment lists, orders, package settings, push ids, helper pages, pictures and texts),
 * which can't be had. A plain HTTP server on 127.0.0.1 (a free port) that answers each request the
 * SDK makes: POST {"mid":<int>,"payload":{...,"sign"}} to server/mobile_api_new/, the mid named
 * through the project's XinydMid table, plus the plain paths under home_api/, assets/ and pay/. It
 * answers from what it was sent and what it stored, in memory. Nothing is paid unless a test's own
 * call pays it (markPaid, addCard) or a store stand-in's purchase is confirmed to it.
 */
package platformstub;

import com.bravalio.platform.android.XinydMid;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformServer {
	/** package_info of get_game_package_info; tests may change any key. */
	public final JSONObject packageInfo = new JSONObject();
	/** channel_sdk of get_game_package_info (channel mode); null outside it. See setChannel. */
	public JSONObject channelSdk;
	/** get_payment_method_list: PaymentMethod objects, with payment_area. */
	public final JSONArray paymentMethods = new JSONArray();
	/** The catalogue: product_id, product_class ("token" for tokens), product_name, pay_amount, sku, optional double_info (first-charge offer). */
	public final JSONArray products = new JSONArray();
	/** payment_info.sdk_recharge of get_payment_info. */
	private int sdkRecharge = 1;
	/** result of home_api/get_fb_fanpage_like_status. */
	public int fanpageLikes = 0;
	/** When set, each request's sign is checked against it. */
	public String clientSecret;
	/** helper_info of get_helper_information: the hover button's functions, as HelperFounction reads them. */
	public final JSONArray helpers = new JSONArray();
	/** get_game_server_ip_and_port: the game server's address (by default this stand-in's own port). */
	public String gameServerPort;
	private String gameServerIp = "127.0.0.1";

	private final HttpServer http;
	private final Map<Integer, String> names = new HashMap<Integer, String>();
	private final Map<String, JSONObject> lastRequests = new HashMap<String, JSONObject>();
	private final Map<String, Map<String, String>> lastPosts = new HashMap<String, Map<String, String>>();
	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final Map<String, String> guests = new HashMap<String, String>(); // device_id -> uid
	private final Map<String, String> tpUsers = new HashMap<String, String>(); // code:tp_user_id -> uid
	private final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
	private final Map<String, double[]> cards = new HashMap<String, double[]>(); // number:password -> value
	private final List<JSONObject> players = new ArrayList<JSONObject>();
	private final Map<String, List<String>> played = new HashMap<String, List<String>>(); // uid -> server ids
	private final List<String[]> questions = new ArrayList<String[]>(); // {uid, helper id, question, answer}
	private int nextUid = 10000;
	private String lastOrderSn;

	private static class Account {
		String uid, email = "", password = "", nickname = "";
		boolean anonymous;
		final Map<String, String[]> tp = new HashMap<String, String[]>(); // code -> {tp_user_id, tp_data, token}
	}

	private PlatformServer() throws IOException {
		for (Field f : XinydMid.class.getFields()) {
			if (f.getType() == String.class) {
				try {
					String name = (String) f.get(null);
					int mid = XinydMid.mid(name);
					if (mid != 0 && !names.containsKey(mid)) {
						names.put(mid, name);
					}
				} catch (IllegalAccessException e) {
				}
			}
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "platform-stand-in");
			t.setDaemon(true);
			return t;
		}));
		http.createContext("/", this::handle);
		try {
			packageInfo.put("fbAppId", "100000000000001").put("AppsFlyer_Key", "af-key").put("base64EncodedPublicKey", playbilling.PlayBillingService.PUBLIC_KEY)
					.put("naverBase64PublicKey", com.naver.android.appstore.iap.NIAPHelper.PUBLIC_KEY)
					.put("ggClientId", "gg-client").put("ggClientSecret", "gg-secret").put("ggRedirectUrl", "http://localhost/oauth2callback")
					.put("onestoreAppId", "OA00000001").put("notRequireGooglePlay", 0).put("payment_id", "1").put("currency_name", "USD")
					.put("WbAppId", "wb-app").put("WbAppSecret", "wb-secret").put("WbRedirectUrl", "http://localhost/wb")
					.put("WxAppId", "wx-app").put("WxAppSecret", "wx-secret").put("game_api_url", "").put("game_api_keyword", "")
					.put("sdkAdUrl", "").put("sdkAdImg", "");
			String[][] methods = {{"1", "1", "USD", "Google Play"}, {"2", "2", "USD", "Card"}, {"3", "3", "IDR", "ATM-BERSAMA"},
					{"4", "4", "USD", "Web"}, {"5", "5", "TWD", "Bank"}, {"6", "6", "KRW", "Virtual account"}, {"7", "7", "USD", "Serial"},
					{"8", "8", "VND", "NGA bank"}, {"9", "9", "KRW", "Naver"}, {"10", "10", "USD", "Amazon"}, {"11", "11", "KRW", "ONE store"}};
			for (String[] m : methods) {
				paymentMethods.put(new JSONObject().put("payment_id", Integer.parseInt(m[0])).put("payment_type", Integer.parseInt(m[1]))
						.put("currency_name", m[2]).put("method_name", m[3]).put("img_source", "pay_" + m[0]).put("tips", "")
						.put("method_order", Integer.parseInt(m[0])).put("payment_area", new JSONArray().put("all"))
						.put("extra", "5".equals(m[1]) ? new JSONObject().put("email", "pay@localhost").put("FBName", "Game Page")
								.put("bankinfoparam1", "Game Co.").put("bankinfoparam2", "000-123-456").put("bankinfoparam3", "Bank of Example").put("bankinfoparam4", "Main branch").toString() : ""));
			}
			Object[][] catalogue = {{1, "giftbag", "Starter pack", 0.99, "giftbag_1"}, {2, "giftbag", "Monthly card", 4.99, "giftbag_2"},
					{101, "token", "60 gems", 0.99, "gem_60"}, {102, "token", "300 gems", 4.99, "gem_300"}};
			for (Object[] p : catalogue) {
				products.put(new JSONObject().put("product_id", p[0]).put("product_class", p[1]).put("product_name", p[2]).put("pay_amount", p[3]).put("sku", p[4]));
			}
			helpers.put(new JSONObject().put("id", 1).put("type", 1).put("name", "Feedback").put("ico_name", "helper_feedback").put("ico_version", 1))
					.put(new JSONObject().put("id", 2).put("type", 2).put("name", "Home page").put("ico_name", "helper_web").put("ico_version", 1).put("link_url", baseUrl() + "pay/home"))
					.put(new JSONObject().put("id", 3).put("type", 3).put("name", "Share").put("ico_name", "helper_share").put("ico_version", 1)
							.put("share_content", new JSONObject().put("game_des", "A game of cute girls").put("click_url", baseUrl())
									.put("show_content", "Come and play!").put("picture_url", baseUrl() + "assets/img/share.png")))
					.put(new JSONObject().put("id", 5).put("type", 5).put("name", "Network").put("ico_name", "helper_ping").put("ico_version", 1).put("ping_times", "3"));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public static PlatformServer start() throws IOException {
		PlatformServer s = new PlatformServer();
		s.http.start();
		s.gameServerPort = String.valueOf(s.http.getAddress().getPort());
		return s;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	// ---- test hooks and getters ----

	/** The last payload received under a mid name (e.g. "create_order"), or null. */
	public synchronized JSONObject lastRequest(String name) {
		return lastRequests.get(name);
	}

	/** The last form posted to a plain path (e.g. "home_api/receive_sdk_error_info"), or null. */
	public synchronized Map<String, String> lastPost(String path) {
		return lastPosts.get(path);
	}

	public synchronized String lastOrderSn() {
		return lastOrderSn;
	}

	/** -1 unknown order, 0 unpaid, 1 paid, 2 delivered (confirmed by a store). */
	public synchronized int orderStatus(String orderSn) {
		JSONObject o = orders.get(orderSn);
		return o == null ? -1 : o.optInt("status");
	}

	/** Test hook: the order was paid. */
	public synchronized void markPaid(String orderSn) {
		JSONObject o = orders.get(orderSn);
		if (o != null && o.optInt("status") == 0) {
			put(o, "status", 1);
		}
	}

	/** Test hook: a prepaid card (or a serial number, password "") worth value. */
	public synchronized void addCard(String number, String password, double value) {
		cards.put(number + ":" + password, new double[] {value});
	}

	/** Test hook: an account registered earlier; returns its uid. */
	public synchronized String addAccount(String email, String password) {
		Account a = newAccount(false);
		a.email = email;
		a.password = password;
		a.nickname = email;
		return a.uid;
	}

	/** Test hook: the staff answer a question sent through send_question_to_official_website. */
	public synchronized void answer(String question, String answer) {
		for (String[] q : questions) {
			if (q[2].equals(question)) {
				q[3] = answer;
			}
		}
	}

	/** Channel mode: get_game_package_info names the channel sdkType (tencent, xiaomi, hw, ...). */
	public synchronized void setChannel(String sdkType) {
		try {
			channelSdk = sdkType == null ? null : new JSONObject().put("sdk_type", sdkType).put("payment_id", "20").put("currency_name", "CNY")
					.put("appId", sdkType + "-app").put("appKey", sdkType + "-key").put("appSecret", sdkType + "-secret").put("gameId", "1")
					.put("apiKey", sdkType + "-api").put("hwappid", "hw-app").put("hwcpid", "hw-cp").put("hwpaypublickey", "")
					.put("hwpayprivatekey", "").put("hwbuoyprivatekey", "");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The start-up ad: a picture served here and its link. */
	public synchronized void setAd(String linkUrl) {
		put(packageInfo, "sdkAdUrl", linkUrl);
		put(packageInfo, "sdkAdImg", baseUrl() + "assets/img/ad.png");
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1);
		byte[] body;
		String type = "application/json";
		int status = 200;
		try (InputStream in = ex.getRequestBody()) {
			String text = new String(in.readAllBytes(), "UTF-8");
			if (path.equals("server/mobile_api_new/")) {
				JSONObject req = new JSONObject(text);
				body = api(req.getInt("mid"), req.getJSONObject("payload"), ex).toString().getBytes("UTF-8");
			} else if (path.startsWith("home_api/")) {
				body = home(path, form(text + "&" + nz(ex.getRequestURI().getRawQuery()))).getBytes("UTF-8");
			} else if (path.startsWith("assets/text/") && path.endsWith(".txt")) {
				type = "text/plain; charset=utf-8";
				String[] p = path.split("/");
				body = ("Terms of game " + p[2] + ": " + p[3].replace(".txt", "") + ". Play fair and keep your account safe.").getBytes("UTF-8");
			} else if (path.startsWith("assets/img/")) {
				type = "image/png";
				body = png(path);
			} else if (path.startsWith("pay/")) {
				type = "text/html; charset=utf-8";
				body = ("<html><body>Order " + path.substring(4) + ": " + (orderStatus(path.substring(4)) > 0 ? "paid" : "waiting for payment") + "</body></html>").getBytes("UTF-8");
			} else {
				status = 404;
				body = "{\"error_code\":404,\"error_msg\":\"not found\"}".getBytes("UTF-8");
			}
		} catch (JSONException | RuntimeException e) {
			status = 400;
			body = error(400, "bad request: " + e).toString().getBytes("UTF-8");
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private synchronized String home(String path, Map<String, String> f) {
		lastPosts.put(path, f);
		if (path.equals("home_api/get_fb_fanpage_like_status")) {
			return "{\"result\":\"" + fanpageLikes + "\"}";
		}
		return "{\"error_code\":0}";
	}

	private synchronized JSONObject api(int mid, JSONObject p, HttpExchange ex) throws JSONException {
		String name = names.get(mid);
		if (name == null) {
			return error(1, "unknown mid " + mid);
		}
		lastRequests.put(name, p);
		if (clientSecret != null && !sign(p).equals(p.optString("sign"))) {
			return error(2, "sign error");
		}
		String uid = p.optString("uid");
		Account a = accounts.get(uid);
		JSONObject r = new JSONObject().put("error_code", 0);
		switch (name) {
			case "remember_device_id":
			case "update_third_token":
			case "record_share_data":
			case "record_reg_id":
			case "send_ping_result":
			case "report_connect_error":
			case "send_information_to_website":
				if (name.equals("update_third_token") && a != null && a.tp.containsKey(p.optString("tp_code"))) {
					a.tp.get(p.optString("tp_code"))[2] = p.optString("access_token");
				}
				return r;
			case "get_game_package_info":
				r.put("package_info", packageInfo);
				return channelSdk == null ? r : r.put("channel_sdk", channelSdk);
			case "get_payment_info":
				return r.put("payment_info", new JSONObject().put("sdk_recharge", sdkRecharge).toString());
			case "get_payment_method_list":
				return r.put("payment_method_list", paymentMethods);
			case "get_product_price_info":
				JSONArray ids = obj(p.optString("product")).optJSONArray("giftbag");
				JSONArray goods = new JSONArray();
				for (int i = 0; ids != null && i < ids.length(); i++) {
					JSONObject prod = product(ids.optInt(i));
					for (int j = 0; prod != null && j < paymentMethods.length(); j++) {
						goods.put(goods(prod, paymentMethods.getJSONObject(j)));
					}
				}
				return r.put("product_price_info", goods);
			case "get_item_list":
				JSONArray tokens = new JSONArray();
				for (int i = 0; i < products.length(); i++) {
					for (int j = 0; "token".equals(products.getJSONObject(i).optString("product_class")) && j < paymentMethods.length(); j++) {
						tokens.put(goods(products.getJSONObject(i), paymentMethods.getJSONObject(j)));
					}
				}
				return r.put("item_list", tokens).put("version", products.toString().hashCode());
			case "platform_user_login":
				Account byEmail = byEmail(p.optString("login_email"));
				if (byEmail == null || !byEmail.password.equals(p.optString("password"))) {
					return error(403, "The account or the password is wrong.");
				}
				return login(ex, byEmail, r.put("login_email", byEmail.email));
			case "register_platform":
			case "anony_update":
				if (byEmail(p.optString("login_email")) != null) {
					return error(7, "This account is already registered.");
				}
				if (!p.optString("password").equals(p.optString("repassword"))) {
					return error(14, "The passwords differ.");
				}
				if (name.equals("anony_update") && (a == null || !a.anonymous)) {
					return error(14, "No such guest account.");
				}
				a = name.equals("anony_update") ? a : newAccount(false);
				a.anonymous = false;
				a.email = a.nickname = p.optString("login_email");
				a.password = p.optString("password");
				return login(ex, a, r.put("login_email", a.email));
			case "anony_login":
				boolean reg = false;
				if (uid.isEmpty()) {
					a = accounts.get(guests.get(p.optString("device_id")));
					if (a == null) {
						a = newAccount(true);
						guests.put(p.optString("device_id"), a.uid);
						reg = true;
					}
				} else if (a == null) {
					return error(2, "No such user.");
				}
				return login(ex, a, r.put("is_anonymous", a.anonymous ? 1 : 0).put("is_reg", reg ? 1 : 0));
			case "tp_user_login":
			case "cnchannel_login":
				String key;
				if (name.equals("tp_user_login")) {
					key = p.optString("tp_code") + ":" + p.optString("tp_user_id");
				} else {
					JSONObject info = obj(p.optString("login_info"));
					key = p.optString("sdk_type") + ":" + info.optString("uid", info.optString("ssoid", info.toString()));
				}
				if (key.endsWith(":") || key.endsWith(":{}")) {
					return error(2, "No third-party user.");
				}
				a = accounts.get(tpUsers.get(key));
				reg = a == null;
				if (reg) {
					a = newAccount(false);
					a.nickname = obj(p.optString("tp_data")).optString("name", "player" + a.uid);
					tpUsers.put(key, a.uid);
					a.tp.put(key.substring(0, key.indexOf(':')), new String[] {key.substring(key.indexOf(':') + 1), p.optString("tp_data"), p.optString("access_token")});
				}
				return login(ex, a, r.put("is_reg", reg ? 1 : 0));
			case "get_user_tp_info":
				if (a == null) {
					return error(2, "No such user.");
				}
				String[] bound = a.tp.get(p.optString("tp_code"));
				return bound == null ? r : r.put("error_code", 1).put("tp_user_id", bound[0]);
			case "tp_user_bind":
				String code = p.optString("tp_code");
				if (a == null) {
					return error(2, "No such user.");
				}
				if (a.tp.containsKey(code)) {
					return error(1, "This user already has a " + code + " account bound.");
				}
				if (tpUsers.containsKey(code + ":" + p.optString("tp_user_id"))) {
					return error(3, "This " + code + " account belongs to another user.");
				}
				tpUsers.put(code + ":" + p.optString("tp_user_id"), a.uid);
				a.tp.put(code, new String[] {p.optString("tp_user_id"), p.optString("tp_data"), p.optString("access_token")});
				return r;
			case "unbind_tp_user":
				String[] tp = a == null ? null : a.tp.remove(p.optString("tp_code"));
				if (tp == null) {
					return error(1, "Nothing bound.");
				}
				tpUsers.remove(p.optString("tp_code") + ":" + tp[0]);
				return r;
			case "get_fb_token":
				String[] fb = a == null ? null : a.tp.get("fb");
				return fb == null || fb[2].isEmpty() ? error(1, "No token.") : r.put("access_token", fb[2]);
			case "get_resource":
				if (!p.optString("resource_name").endsWith("_fb_like")) {
					return error(1, "No such resource.");
				}
				return r.put("resource", new JSONObject()
						.put("MIDDLE", new JSONArray().put(new JSONArray("[10,\"10 likes\",\"100 gems\"]")).put(new JSONArray("[100,\"100 likes\",\"1000 gems\"]")))
						.put("BOTTOM", new JSONArray().put("Like our page to unlock the rewards.\\nRewards arrive by mail.")));
			case "update_played_server":
			case "get_create_player":
				List<String> servers = played.computeIfAbsent(uid, k -> new ArrayList<String>());
				servers.remove(p.optString("server_id"));
				servers.add(0, p.optString("server_id"));
				if (name.equals("get_create_player")) {
					players.add(p);
				}
				return r;
			case "get_server_list":
				return r.put("server_list", new JSONArray(played.getOrDefault(uid, new ArrayList<String>())));
			case "query_player_infos":
				for (int i = players.size() - 1; i >= 0; i--) {
					JSONObject pl = players.get(i);
					if (pl.optString("uid").equals(uid) && pl.optString("server_id").equals(p.optString("server_id"))) {
						return r.put("data", new JSONObject().put("roleId", pl.optString("player_id")).put("roleName", pl.optString("player_name"))
								.put("roleLevel", "1").put("zoneId", pl.optString("server_id")).put("zoneName", "Server " + pl.optString("server_id"))
								.put("balance", "0").put("vip", "0").put("partyName", "").put("roleCTime", pl.optLong("time")));
					}
				}
				return error(1, "No player on this server.");
			case "create_order":
			case "create_order_for_web":
			case "cnchannel_pay":
				return order(name, p, a, r);
			case "check_order_status":
				int st = orderStatus(p.optString("order_sn"));
				return st < 0 ? error(2, "No such order.") : r.put("order_sn", p.optString("order_sn")).put("status", st).put("pay_amount", orders.get(p.optString("order_sn")).optString("pay_amount"));
			case "complete_google_order":
			case "complete_amazon_order":
			case "complete_onestore_order":
				JSONObject o = orders.get(p.optString("order_sn"));
				if (o == null) {
					return error(2, "No such order.");
				}
				String receipt = name.equals("complete_google_order") ? p.optString("tradeseq")
						: name.equals("complete_amazon_order") ? p.optString("receipt_id") : p.optString("txid");
				if (name.equals("complete_google_order")) {
					JSONObject purchase = obj(p.optString("purchase"));
					String sku = obj(o.optString("pay_method_data")).optString("third_product_id", product(o.optInt("product_id"), "sku"));
					if (!p.optString("order_sn").equals(purchase.optString("developerPayload")) || purchase.optInt("purchaseState", -1) != 0
							|| !sku.isEmpty() && !sku.equals(purchase.optString("productId"))) {
						return error(3, "The purchase does not match the order.");
					}
				}
				if (receipt.isEmpty() || o.optInt("status") == 2 && !receipt.equals(o.optString("receipt"))) {
					return error(3, "The purchase does not match the order.");
				}
				o.put("status", 2).put("receipt", receipt);
				return r;
			case "send_question_to_official_website":
				if (a == null || p.optString("question").isEmpty()) {
					return error(2, "No such user or no question.");
				}
				questions.add(new String[] {uid, p.optString("id"), p.optString("question"), ""});
				return r;
			case "get_helper_information":
				return r.put("helper_info", helpers)
						.put("helper_picture", new JSONObject().put("helperPictureName", "helper_button").put("helperPicturenameLeft", "helper_button_left").put("helperPicturenameRight", "helper_button_right"))
						.put("helper_picture_version", 1);
			case "get_helper_qanda":
				JSONArray qanda = new JSONArray();
				for (String[] q : questions) {
					if (q[0].equals(uid) && q[1].equals(p.optString("id")) && !q[3].isEmpty()) {
						qanda.put(new JSONArray().put(q[2]).put(q[3]));
					}
				}
				return r.put("qanda", qanda);
			case "get_game_server_ip_and_port":
				return r.put("server_ip", gameServerIp).put("server_port", gameServerPort);
			default:
				return error(1, "The stand-in does not serve " + name + ".");
		}
	}

	/** create_order, create_order_for_web and cnchannel_pay: a new unpaid order and what each payment type reads. */
	private JSONObject order(String name, JSONObject p, Account a, JSONObject r) throws JSONException {
		if (a == null) {
			return error(2, "No such user.");
		}
		JSONObject method = null;
		for (int i = 0; i < paymentMethods.length(); i++) {
			if (paymentMethods.getJSONObject(i).optString("payment_id").equals(p.optString("payment_id"))) {
				method = paymentMethods.getJSONObject(i);
			}
		}
		if (method == null && !name.equals("cnchannel_pay")) {
			return error(3, "No such payment method.");
		}
		String sn = String.format("SN%08d", orders.size() + 1);
		double amount = p.optDouble("pay_amount", 0);
		JSONObject o = new JSONObject(p.toString()).put("status", 0).put("order_sn", sn);
		if (!p.has("product_id")) {
			o.put("product_id", p.optInt("giftbag_id", 0));
		}
		orders.put(sn, o);
		lastOrderSn = sn;
		r.put("order_sn", sn).put("pay_amount", amount);
		String productName = product(o.optInt("product_id"), "product_name");
		if (name.equals("cnchannel_pay")) {
			return r.put("attach", sn).put("initial_res", new JSONObject().put("pay_amount", (int) Math.round(amount)).put("product_name", productName)
					.put("product_des", productName).put("product_desc", productName).put("product_id", o.optString("product_id"))
					.put("product_callbackurl", baseUrl() + "pay/" + sn).put("notify_uri", baseUrl() + "pay/" + sn).put("notify_url", baseUrl() + "pay/" + sn)
					.put("submit_time", new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()))
					.put("qihoo_user_id", a.tp.containsKey("360") ? a.tp.get("360")[0] : a.uid).put("app_name", "Game").put("user_name", a.nickname)
					.put("tradeseq", "T" + sn).put("access_key", UUID.randomUUID().toString()));
		}
		JSONObject data = obj(p.optString("pay_method_data"));
		switch (method.optInt("payment_type")) {
			case 2:
			case 7:
				String number = data.has("serial_number") ? data.optString("serial_number") + ":" : data.optString("cardId") + ":" + data.optString("cardPwd");
				double[] card = cards.remove(number);
				if (card == null) {
					return r.put("initial_res", new JSONObject().put("error_code", 3).put("error_msg", "The card is invalid."));
				}
				o.put("status", card[0] >= amount ? 1 : 0);
				return r.put("initial_res", new JSONObject().put("error_code", card[0] >= amount ? 0 : 1).put("pay_amount", card[0]));
			case 4:
				return r.put("initial_res", baseUrl() + "pay/" + sn);
			case 6:
				return r.put("initial_res", "9000-" + sn.substring(2));
			case 8:
				return r.put("initial_res", new JSONObject().put("error_code", 0).put("nga_url", baseUrl() + "pay/" + sn)).put("nga_url", baseUrl() + "pay/" + sn);
			default:
				return r.put("initial_res", new JSONObject());
		}
	}

	private JSONObject login(HttpExchange ex, Account a, JSONObject r) throws JSONException {
		try {
			for (String c : new String[] {"SID=" + UUID.randomUUID(), "UID=" + a.uid, "UNAME=" + URLEncoder.encode(a.nickname, "UTF-8"), "TOKEN=" + UUID.randomUUID()}) {
				ex.getResponseHeaders().add("Set-Cookie", c + "; Path=/");
			}
			return r.put("uid", a.uid).put("nickname", URLEncoder.encode(a.nickname, "UTF-8"));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private Account newAccount(boolean anonymous) {
		Account a = new Account();
		a.uid = String.valueOf(++nextUid);
		a.anonymous = anonymous;
		a.nickname = anonymous ? "guest" + a.uid : "";
		accounts.put(a.uid, a);
		return a;
	}

	private Account byEmail(String email) {
		for (Account a : accounts.values()) {
			if (!a.email.isEmpty() && a.email.equalsIgnoreCase(email)) {
				return a;
			}
		}
		return null;
	}

	private JSONObject product(int id) {
		for (int i = 0; i < products.length(); i++) {
			if (products.optJSONObject(i).optInt("product_id") == id) {
				return products.optJSONObject(i);
			}
		}
		return null;
	}

	/** A field of a product of the catalogue, or "". */
	private String product(int id, String field) {
		JSONObject p = product(id);
		return p == null ? "" : p.optString(field);
	}

	/** A product as the SDK's Goods reads it, priced for one payment method. */
	private static JSONObject goods(JSONObject prod, JSONObject method) throws JSONException {
		return new JSONObject().put("product_class", prod.getString("product_class")).put("product_name", prod.getString("product_name"))
				.put("pay_amount", prod.getDouble("pay_amount")).put("display_price", method.getString("currency_name") + " " + prod.getDouble("pay_amount"))
				.put("payment_id", method.getInt("payment_id")).put("currency_name", method.getString("currency_name"))
				.put("product_id", prod.getInt("product_id")).put("extra", prod.optString("sku")).put("product_tips", "[]").putOpt("double_info", prod.opt("double_info"));
	}

	private static JSONObject error(int code, String msg) {
		JSONObject r = new JSONObject();
		put(r, "error_code", code);
		put(r, "error_msg", msg);
		return r;
	}

	private static void put(JSONObject o, String k, Object v) {
		try {
			o.put(k, v);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The SDK's sign: md5 of k=v&... over the sorted payload keys without sign, with client_secret. */
	private String sign(JSONObject p) {
		TreeMap<String, String> sorted = new TreeMap<String, String>();
		for (java.util.Iterator<String> it = p.keys(); it.hasNext();) {
			String k = it.next();
			sorted.put(k, p.optString(k));
		}
		sorted.remove("sign");
		sorted.put("client_secret", clientSecret);
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : sorted.entrySet()) {
			sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
		}
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> form(String text) throws IOException {
		Map<String, String> f = new HashMap<String, String>();
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				f.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return f;
	}

	private static JSONObject obj(String s) {
		try {
			return new JSONObject(s);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	/** A small picture, its colour taken from the path so that pictures differ. */
	private static byte[] png(String path) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.6f, 0.9f);
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
