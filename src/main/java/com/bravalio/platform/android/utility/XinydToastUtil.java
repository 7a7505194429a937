/*
 * Shows toasts from any thread by posting to the main looper. It reuses one shared Toast, so a new
 * message replaces the current text and duration instead of queuing behind it. The Toast keeps the
 * Context from the first call.
 */
package com.bravalio.platform.android.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class XinydToastUtil {
	
	private static Handler handler = new Handler(Looper.getMainLooper());
	private static Toast toast = null;
	private static Object synObj = new Object();
	
	public static void showMessage(final Context act, final String msg) {
		showMessage(act, msg, Toast.LENGTH_LONG);
	}
	
	public static void showMessage(final Context act, final String msg, final int len) {
		handler.post(new Runnable() {
			public void run() {
				synchronized (synObj) {
					if (toast == null) {
						toast = Toast.makeText(act, msg, len);
					} else {
						toast.setText(msg);
						toast.setDuration(len);
					}
					
					toast.show();
				}
			}
		});
	}
}
