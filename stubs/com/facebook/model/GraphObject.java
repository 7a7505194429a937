/*
 * Stand-in for com.facebook.model.GraphObject of the Facebook Android SDK 3.x: the JSON object a
 * Graph request answered, read by property name (arrays come back as org.json.JSONArray).
 */
package com.facebook.model;

public interface GraphObject {
	Object getProperty(String propertyName);
}
