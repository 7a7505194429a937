/*
 * Hosts the game engine activity and binds the Xinyd SDK to it. onCreate registers the activity
 * with the app and web view helpers, initializes the SDK, forwards its own creation, and starts
 * the SDK. Most later lifecycle callbacks call super first and then forward to the matching SDK
 * method. The forwarding calls can throw XinydCallMethodBeforeInitException, so init has to run
 * before them. Each such exception is only printed, and the activity keeps running.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;

import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.exception.XinydCallMethodBeforeInitException;
import com.quasavel.moemoegirlscbt.BuildConfig;
import com.quasavel.moemoegirlscbt.XYDApplication;
import com.quasavel.moemoegirlscbt.XYDWebView;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
	// the game's ids on its platform
	private static final int GAME_ID = 1;
	private static final String CLIENT_ID = "moemoegirlscbt";
	private static final String CLIENT_SECRET = "moemoegirlscbt-secret";

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration comes before init, so the activity is already known to both helpers when
		// the SDK starts.
		XYDApplication.setMainActivity(this);
		XYDWebView.setOwner(this);
		// the platform id and the SDK's display mode (normal, hover_button, anonymous_only, cn_channel) are settings
		Xinyd.init(this, GAME_ID, Xinyd.Language.LANG_KR, Integer.getInteger("xinyd.platform.id", Xinyd.Platform.KRWEBGAME),
				CLIENT_ID, CLIENT_SECRET, BuildConfig.DEBUG,
				System.getProperty("xinyd.display.mode", Xinyd.Mode.MODE_NORMAL), getPackageName(), getPackageName());
		// The platform id and the display mode are read from JVM system properties. If the id
		// property is unset or not an integer, KRWEBGAME is used; if the mode property is unset,
		// MODE_NORMAL is used.
		try {
			Xinyd.xinydOnCreate(savedInstanceState);
			// Both calls share one try, so if xinydOnCreate throws, startup is skipped.
			Xinyd.startup();
		} catch (XinydCallMethodBeforeInitException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			Xinyd.xinydOnStart();
		} catch (XinydCallMethodBeforeInitException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			Xinyd.xinydOnResume();
		} catch (XinydCallMethodBeforeInitException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			Xinyd.xinydOnPause();
		} catch (XinydCallMethodBeforeInitException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			Xinyd.xinydOnStop();
		} catch (XinydCallMethodBeforeInitException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			Xinyd.xinydOnDestroy();
		} catch (XinydCallMethodBeforeInitException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		try {
			Xinyd.xinydOnRestart();
		} catch (XinydCallMethodBeforeInitException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// as in the engine, the back key is the game's: the SDK (and a channel's exit dialog) decides
		try {
			// super.onBackPressed is never called, so the back key does not finish the activity on
			// its own.
			Xinyd.xinydOnBackPressed();
		} catch (XinydCallMethodBeforeInitException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		try {
			Xinyd.xinydOnNewIntent(intent);
		} catch (XinydCallMethodBeforeInitException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// This forward is called without the try that the other forwards use.
		Xinyd.xinydOnRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Results from activities started from here are passed on, so flows launched by the
			// SDK get their answers.
			Xinyd.xinydOnActivityResult(requestCode, resultCode, data);
		} catch (XinydCallMethodBeforeInitException e) {
			e.printStackTrace();
		}
	}
}
