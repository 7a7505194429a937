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
	private static final int PLATFORM_ID = Xinyd.Platform.KRWEBGAME;
	private static final String CLIENT_ID = "moemoegirlscbt";
	private static final String CLIENT_SECRET = "moemoegirlscbt-secret";

	private interface SdkCall {
		void run() throws XinydCallMethodBeforeInitException;
	}

	private static void sdk(SdkCall call) {
		try {
			call.run();
		} catch (XinydCallMethodBeforeInitException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		XYDApplication.setMainActivity(this);
		XYDWebView.setOwner(this);
		// the SDK's display mode (normal, hover_button, anonymous_only, cn_channel) is a setting
		Xinyd.init(this, GAME_ID, Xinyd.Language.LANG_KR, PLATFORM_ID, CLIENT_ID, CLIENT_SECRET, BuildConfig.DEBUG,
				System.getProperty("xinyd.display.mode", Xinyd.Mode.MODE_NORMAL), getPackageName(), getPackageName());
		sdk(() -> Xinyd.xinydOnCreate(savedInstanceState));
		sdk(Xinyd::startup);
	}

	@Override
	protected void onStart() {
		super.onStart();
		sdk(Xinyd::xinydOnStart);
	}

	@Override
	protected void onResume() {
		super.onResume();
		sdk(Xinyd::xinydOnResume);
	}

	@Override
	protected void onPause() {
		super.onPause();
		sdk(Xinyd::xinydOnPause);
	}

	@Override
	protected void onStop() {
		super.onStop();
		sdk(Xinyd::xinydOnStop);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sdk(Xinyd::xinydOnDestroy);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		sdk(Xinyd::xinydOnRestart);
	}

	@Override
	public void onBackPressed() {
		// as in the engine, the back key is the game's: the SDK (and a channel's exit dialog) decides
		sdk(Xinyd::xinydOnBackPressed);
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		sdk(() -> Xinyd.xinydOnNewIntent(intent));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Xinyd.xinydOnRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		sdk(() -> Xinyd.xinydOnActivityResult(requestCode, resultCode, data));
	}
}
