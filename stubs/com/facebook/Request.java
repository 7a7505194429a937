/*
 * Stand-in for com.facebook.Request of the Facebook Android SDK 3.x (Graph API calls). It calls no
 * server: a request is answered from the JSON body a test set for its graph path with
 * setGraphResponse(path, json), and only for an open session with a token; otherwise the reply is a
 * Graph error. A body holding an "error" object is answered as that error. Callbacks run on the main
 * looper, as the SDK delivers them.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Request {
	private static final Map<String, String> graphResponses = new HashMap<String, String>();

	private final Session session;
	private final String graphPath;
	private final Callback callback;

	public interface Callback {
		void onCompleted(Response response);
	}

	/**
	 * Parameters and method are ignored here; the SDK sends them with the Graph call.
	 */
	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.callback = callback;
	}

	/** Test hook: the JSON body Graph answers for graphPath (leading "/" ignored); null removes it. */
	public static synchronized void setGraphResponse(String graphPath, String json) {
		if (json == null) {
			graphResponses.remove(key(graphPath));
		} else {
			graphResponses.put(key(graphPath), json);
		}
	}

	/**
	 * Returns nothing here; the SDK returns the RequestAsyncTask that runs the call.
	 */
	public final void executeAsync() {
		final Response response;
		synchronized (Request.class) {
			response = answer(graphResponses.get(key(graphPath)));
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onCompleted(response);
				}
			}
		});
	}

	private Response answer(String body) {
		if (session == null || !session.isOpened() || session.getAccessToken() == null) {
			return error(104, "OAuthException", "An access token is required to request this resource.");
		}
		if (body == null) {
			return error(803, "OAuthException", "(#803) Some of the aliases you requested do not exist: " + graphPath);
		}
		try {
			JSONObject json = new JSONObject(body);
			JSONObject e = json.optJSONObject("error");
			if (e != null) {
				return new Response(body, json, new FacebookRequestError(e.optInt("code", -1),
						e.optString("type", null), e.optString("message", null), e.optString("error_user_title", null)));
			}
			return new Response(body, json, null);
		} catch (JSONException ex) {
			return new Response(body, null, new FacebookRequestError(-1, null, ex.getMessage()));
		}
	}

	private static Response error(int code, String type, String message) {
		JSONObject body = new JSONObject();
		try {
			body.put("error", new JSONObject().put("message", message).put("type", type).put("code", code));
		} catch (JSONException e) {
		}
		return new Response(body.toString(), null, new FacebookRequestError(code, type, message));
	}

	private static String key(String graphPath) {
		return graphPath != null && graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
	}
}
