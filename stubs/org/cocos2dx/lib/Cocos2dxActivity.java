/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity (the engine is not rebuilt here).
 * It loads the game's native library named by the activity's meta-data android.app.lib_name,
 * as the engine does, and runs runOnGLThread tasks on one thread that stands for the GL thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {
	public static final String GL_THREAD_NAME = "GLThread";
	private static final ExecutorService GL_THREAD = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, GL_THREAD_NAME);
		t.setDaemon(true);
		return t;
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.getString("android.app.lib_name") != null) {
				System.loadLibrary(info.metaData.getString("android.app.lib_name"));
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	public void runOnGLThread(Runnable runnable) {
		// Unlike cocos2d-x, which uses the activity's GLSurfaceView, one thread serves every
		// activity.
		GL_THREAD.execute(runnable);
	}
}
