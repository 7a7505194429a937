/*
 * Stand-in for the web APIs of the sign-in services that the code calls at fixed https addresses,
 * which can't be reached from here: Google's OAuth 2 sign-in (www.googleapis.com: oauth2/v3/token,
 * oauth2/v1/userinfo, plus/v1/people/me; its sign-in page on accounts.google.com is played by
 * signInGoogle), WeChat's (api.weixin.qq.com: sns/oauth2/access_token, sns/userinfo) and Weibo's
 * (api.weibo.com: 2/users/show.json). Plain HTTP on 127.0.0.1: a call to https://HOST/PATH arrives as
 * /HOST/PATH under url(); route(address) gives that address for any of these hosts. Nobody has an
 * account: a user exists, and a code or token works, only after a test's own call makes it
 * (addGoogleUser, googleToken, signInGoogle, weChatCode, addWeiboUser). Each code is taken once.
 */
package signinstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInServices {
	/** The hosts this stand-in plays. */
	public static final List<String> HOSTS = Arrays.asList("www.googleapis.com", "accounts.google.com", "api.weixin.qq.com", "api.weibo.com");

	private static HttpServer server;
	private static final Map<String, JSONObject> googleUsers = new HashMap<String, JSONObject>(); // email -> user
	private static final Map<String, String[]> codes = new HashMap<String, String[]>(); // code -> {kind, user key, client id, redirect uri}
	private static final Map<String, JSONObject> tokens = new HashMap<String, JSONObject>(); // access token -> user
	private static final Map<String, JSONObject> weChatUsers = new HashMap<String, JSONObject>(); // openid -> user

	private SignInServices() {
	}

	/** Starts the stand-in once, on a free loopback port; returns its address (ends in "/"). */
	public static synchronized String start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
			server.createContext("/", SignInServices::handle);
			server.start();
		}
		return url();
	}

	public static synchronized String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** The stand-in's address for an https address on one of HOSTS (base: url()); other addresses unchanged. */
	public static String route(String address, String base) {
		URI uri = URI.create(address);
		if (base == null || !"https".equals(uri.getScheme()) || !HOSTS.contains(uri.getHost())) {
			return address;
		}
		return base + uri.getHost() + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
	}

	/** Test hook: a Google account. */
	public static synchronized void addGoogleUser(String email, String id, String name, String gender) {
		googleUsers.put(email, obj("email", email, "id", id, "name", name, "gender", gender));
	}

	/** Test hook: the access token Google Play services hands the app for this account. */
	public static synchronized String googleToken(String email) {
		String token = "ya29." + UUID.randomUUID();
		tokens.put(token, googleUsers.get(email));
		return token;
	}

	/**
	 * Test hook: the user signs in to Google on the sign-in page at authUrl (the page the app
	 * opened) as this account. Returns the address Google sends the browser to: the page's
	 * redirect_uri with the authorization code.
	 */
	public static synchronized String signInGoogle(String authUrl, String email) {
		Map<String, String> q = query(URI.create(authUrl).getRawQuery());
		String code = "4/" + UUID.randomUUID();
		codes.put(code, new String[] {"google", email, q.get("client_id"), q.get("redirect_uri")});
		return q.get("redirect_uri") + "?code=" + code + "&authuser=0&prompt=consent";
	}

	/** Test hook: a WeChat user signs in to the app appId; returns the code WeChat gives the app. */
	public static synchronized String weChatCode(String appId, String openId, String nickname, int sex) {
		weChatUsers.put(openId, obj("openid", openId, "nickname", nickname, "sex", sex));
		String code = "wx" + UUID.randomUUID().toString().replace("-", "");
		codes.put(code, new String[] {"wx", openId, appId, ""});
		return code;
	}

	/** Test hook: a Weibo user (numeric uid) holding this access token. */
	public static synchronized void addWeiboUser(String uid, String token, String name, String gender) {
		tokens.put(token, obj("id", Long.parseLong(uid), "idstr", uid, "name", name, "screen_name", name, "gender", gender));
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		q.putAll(query(new String(ex.getRequestBody().readAllBytes(), "UTF-8")));
		Object[] reply;
		synchronized (SignInServices.class) {
			reply = answer(path, q);
		}
		byte[] body = reply[1].toString().getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders((Integer) reply[0], body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** {HTTP status, body} */
	private static Object[] answer(String path, Map<String, String> q) {
		// Only an access_token parameter in the query or form body is read here; Google's APIs
		// also accept it in an Authorization: Bearer header, which this stub ignores.
		JSONObject user = tokens.get(q.get("access_token"));
		switch (path) {
			case "/www.googleapis.com/oauth2/v3/token":
				// Any non-null client_secret passes here, unlike Google, which checks it against
				// the client; the token never expires, despite expires_in.
				String[] c = codes.remove(q.get("code"));
				if (c == null || !c[0].equals("google") || !c[2].equals(q.get("client_id")) || !c[3].equals(q.get("redirect_uri"))
						|| !"authorization_code".equals(q.get("grant_type")) || q.get("client_secret") == null) {
					return new Object[] {400, obj("error", "invalid_grant", "error_description", "Bad Request")};
				}
				return new Object[] {200, obj("access_token", googleToken(c[1]), "token_type", "Bearer", "expires_in", 3599)};
			case "/www.googleapis.com/oauth2/v1/userinfo":
				if (user == null || !user.has("email")) {
					return new Object[] {401, obj("error", obj("code", 401, "message", "Invalid Credentials"))};
				}
				return new Object[] {200, obj("id", user.opt("id"), "email", user.opt("email"), "verified_email", true, "name", user.opt("name"),
						"given_name", user.opt("name"), "gender", user.opt("gender"))};
			case "/www.googleapis.com/plus/v1/people/me":
				if (user == null || !user.has("email")) {
					return new Object[] {401, obj("error", obj("code", 401, "message", "Invalid Credentials"))};
				}
				return new Object[] {200, obj("kind", "plus#person", "id", user.opt("id"), "displayName", user.opt("name"), "gender", user.opt("gender"),
						"emails", new JSONArray().put(obj("value", user.opt("email"), "type", "account")))};
			case "/api.weixin.qq.com/sns/oauth2/access_token":
				// The secret parameter is ignored here, unlike WeChat, which rejects a wrong app
				// secret.
				String[] w = codes.remove(q.get("code"));
				if (w == null || !w[0].equals("wx") || !w[2].equals(q.get("appid")) || !"authorization_code".equals(q.get("grant_type"))) {
					return new Object[] {200, obj("errcode", 40029, "errmsg", "invalid code")};
				}
				String token = UUID.randomUUID().toString();
				tokens.put(token, weChatUsers.get(w[1]));
				return new Object[] {200, obj("access_token", token, "expires_in", 7200, "refresh_token", UUID.randomUUID().toString(), "openid", w[1],
						"scope", "snsapi_userinfo")};
			case "/api.weixin.qq.com/sns/userinfo":
				if (user == null || !user.optString("openid").equals(q.get("openid"))) {
					return new Object[] {200, obj("errcode", 40001, "errmsg", "invalid credential, access_token is invalid or not latest")};
				}
				return new Object[] {200, user};
			case "/api.weibo.com/2/users/show.json":
				if (user == null || !user.optString("idstr").equals(q.get("uid"))) {
					return new Object[] {400, obj("error", "invalid_access_token", "error_code", 21332, "request", "/2/users/show.json")};
				}
				return new Object[] {200, user};
			default:
				return new Object[] {404, obj("error", "not found")};
		}
	}

	private static Map<String, String> query(String text) {
		Map<String, String> q = new HashMap<String, String>();
		for (String pair : text == null ? new String[0] : text.split("&")) {
			int eq = pair.indexOf('=');
			try {
				if (eq > 0) {
					q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			} catch (IOException e) {
				throw new IllegalArgumentException(e);
			}
		}
		return q;
	}

	private static JSONObject obj(Object... keysAndValues) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i < keysAndValues.length; i += 2) {
				o.put((String) keysAndValues[i], keysAndValues[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o;
	}
}
