package com.bravalio.platform.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import org.cocos2dx.lua.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import platformstub.PlatformServer;

/** Starts the game as a player would: the platform server stand-in, then AppActivity, until the SDK's start-up is done. */
public final class GameRun {
	public static PlatformServer server;
	/** The last started AppActivity's controller (pause, resume, destroy). */
	public static ActivityController<AppActivity> controller;

	private GameRun() {
	}

	/** AppActivity started in the SDK's given display mode, against a fresh server stand-in. */
	public static AppActivity start(String displayMode) throws Exception {
		return start(displayMode, s -> {
		});
	}

	/** As start(displayMode), the server stand-in set up first (e.g. s -> s.setChannel("oppo")). */
	public static AppActivity start(String displayMode, Consumer<PlatformServer> setup) throws Exception {
		return start(displayMode, Xinyd.Platform.KRWEBGAME, setup);
	}

	/** As start(displayMode, setup), on the given platform (the setting xinyd.platform.id). */
	public static AppActivity start(String displayMode, int platformId, Consumer<PlatformServer> setup) throws Exception {
		if (server != null) {
			server.stop();
		}
		server = PlatformServer.start();
		setup.accept(server);
		System.setProperty("xinyd.platform.url", server.baseUrl());
		System.setProperty("xinyd.display.mode", displayMode);
		System.setProperty("xinyd.platform.id", String.valueOf(platformId));
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		Constant.isStartUpFinished = false;
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		AppActivity activity = controller.get();
		idleUntil(() -> Constant.isStartUpFinished);
		return activity;
	}

	public static AppActivity start() throws Exception {
		return start(Xinyd.Mode.MODE_NORMAL);
	}

	/** Runs the main looper until the condition holds (at most 20 s). */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
