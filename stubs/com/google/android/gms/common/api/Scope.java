/*
 * Stand-in for com.google.android.gms.common.api.Scope of Google Play services (not served as a
 * jar): an OAuth scope a GoogleApiClient asks for.
 */
package com.google.android.gms.common.api;

public final class Scope {
	private final String scopeUri;

	public Scope(String scopeUri) {
		this.scopeUri = scopeUri;
	}
}
