/*
 * Stand-in for com.facebook.Response of the Facebook Android SDK 3.x: the raw JSON body of a Graph
 * reply, its object form, or its error.
 */
package com.facebook;

import com.facebook.model.GraphObject;

import org.json.JSONObject;

public class Response {
	private final String rawResponse;
	private final GraphObject graphObject;
	private final FacebookRequestError error;

	Response(String rawResponse, final JSONObject body, FacebookRequestError error) {
		this.rawResponse = rawResponse;
		this.error = error;
		this.graphObject = error != null || body == null ? null : new GraphObject() {
			@Override
			public Object getProperty(String propertyName) {
				return body.opt(propertyName);
			}
		};
	}

	public final FacebookRequestError getError() {
		return error;
	}

	public final String getRawResponse() {
		return rawResponse;
	}

	public final GraphObject getGraphObject() {
		return graphObject;
	}
}
