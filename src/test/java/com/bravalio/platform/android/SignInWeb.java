package com.bravalio.platform.android;

import static org.robolectric.util.reflector.Reflector.reflector;

import org.apache.http.client.methods.HttpRequestBase;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import signinstub.SignInServices;

/**
 * Test harness for the web sign-in services: starts their stand-in and sends the code's https calls
 * to its hosts there, as the system property signin.services.url says: java.net.URL through a URL
 * handler, Apache HttpClient's requests through a shadow (named in robolectric.properties), the
 * Weibo SDK stand-in through its own setting weibo.api.base.
 */
public final class SignInWeb {
	private static final String SETTING = "signin.services.url";

	private SignInWeb() {
	}

	public static void start() throws IOException {
		String url = SignInServices.start();
		System.setProperty(SETTING, url);
		System.setProperty("weibo.api.base", url + "api.weibo.com");
		// This URL is built before the factory is installed, so it keeps the JDK's default https
		// handler. URLs that route to themselves are opened through it; building them anew would
		// come back into this handler without end.
		final URL jdkHttps = new URL("https://localhost/");
		try {
			// Returning null leaves every other protocol to the JDK.
			URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
				@Override
				protected URLConnection openConnection(URL u) throws IOException {
					String routed = SignInServices.route(u.toString(), System.getProperty(SETTING));
					return routed.equals(u.toString()) ? new URL(jdkHttps, routed).openConnection() : new URL(routed).openConnection();
				}
			});
		} catch (Error alreadySet) {
			// set once per JVM; the handler reads the setting on each call
		}
	}

	/** Apache HttpClient's requests to the stand-in's hosts go to the stand-in. */
	@Implements(value = HttpRequestBase.class, isInAndroidSdk = false)
	public static class ShadowHttpRequestBase {
		@RealObject
		private HttpRequestBase real;

		@Implementation
		protected URI getURI() {
			URI uri = reflector(Real.class, real).getURI();
			// A null URI passes through unchanged; others are routed on each call.
			return uri == null ? null : URI.create(SignInServices.route(uri.toString(), System.getProperty(SETTING)));
		}

		@ForType(HttpRequestBase.class)
		interface Real {
			@Direct
			URI getURI();
		}
	}
}
