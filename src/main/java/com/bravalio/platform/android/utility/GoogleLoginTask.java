/*
 * Logs the current Facebook user out, then starts a fresh Google login whose result goes to a
 * GoogleLoginResultListener built from this task and the caller's listener.
 */
package com.bravalio.platform.android.utility;

import android.os.Build;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.fb.FacebookFunction;
import com.bravalio.platform.android.google.auth.GoogleLoginHelper;

import java.util.concurrent.Executors;

/**
 * 注销 Facebook 用户
 * 并重新进行 Google 登录
 */
class GoogleLoginTask implements Runnable {
	private final Xinyd.XydLoginListener xydLoginListener;

	GoogleLoginTask(Xinyd.XydLoginListener xydLoginListener) {
		this.xydLoginListener = xydLoginListener;
	}

	@Override
	public void run() {
		FacebookFunction.getInstance(Constant.activity).logout(null);
		XinydUtils.logE("start get new instance and google login");
		GoogleLoginHelper googleLoginHelper = GoogleLoginHelper.getNewInstance(Constant.activity, "login",
				new GoogleLoginResultListener(this, xydLoginListener));
		// A null helper means this run starts no login and reports nothing.
		if (googleLoginHelper != null) {
			// From API 11 a new cached thread pool is passed, so the helper runs at once and does
			// not wait behind other background tasks.
			if (Build.VERSION.SDK_INT >= 11) {
				googleLoginHelper.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
			} else {
				googleLoginHelper.execute(new Void[0]);
			}
		}
	}
}
