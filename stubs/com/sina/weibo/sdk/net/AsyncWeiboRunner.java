/*
 * Stand-in for the Sina Weibo Android SDK's (com.sina.weibo.sdk) asynchronous open API caller: a plain
 * HTTP request on a worker thread, answered on the main thread. The Java system property
 * "weibo.api.base" (e.g. http://127.0.0.1:8080) replaces https://api.weibo.com in the address.
 */
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends the parameters in the query string for every method, POST included, whereas the Weibo SDK
 * puts POST parameters in the request body.
 */
public class AsyncWeiboRunner {
	public AsyncWeiboRunner(Context context) {
	}

	public void requestAsync(final String url, final WeiboParameters params, final String httpMethod, final RequestListener listener) {
		new Thread() {
			public void run() {
				String body = null;
				WeiboException error = null;
				try {
					String base = System.getProperty("weibo.api.base");
					String address = base == null ? url : url.replace("https://api.weibo.com", base);
					HttpURLConnection c = (HttpURLConnection) new URL(address + "?" + params.encodeUrl()).openConnection();
					c.setRequestMethod(httpMethod);
					int status = c.getResponseCode();
					InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					for (int n; in != null && (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
					body = out.toString("UTF-8");
					if (status != HttpURLConnection.HTTP_OK) {
						error = new WeiboException(body);
					}
				} catch (Exception e) {
					error = new WeiboException(String.valueOf(e.getMessage()));
				}
				final String response = body;
				final WeiboException exception = error;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						if (exception != null) {
							listener.onWeiboException(exception);
						} else {
							listener.onComplete(response);
						}
					}
				});
			}
		}.start();
	}
}
