/*
 * Checks the app shell around the engine under Robolectric: the application and its main activity,
 * local notifications through AlarmManager and NotificationManager, the in-game web page, the
 * device and file helpers in XYDUtils, and how crashes and low memory reach Cocos2dxNative. start
 * runs GameRun.start before every test, so each test works on a fresh AppActivity kept in
 * activity.
 */
package com.quasavel.moemoegirlscbt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.bravalio.platform.android.GameRun;

import org.cocos2dx.lib.Cocos2dxNative;
import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {
	private AppActivity activity;

	@Before
	public void start() throws Exception {
		activity = GameRun.start();
	}

	@Test
	public void appStartsWithItsMainActivity() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof XYDApplication);
		// The application object, its static context and the activity GameRun started must all be
		// the same instances the app reports.
		assertSame(RuntimeEnvironment.getApplication(), XYDApplication.getAppContext());
		assertSame(activity, XYDApplication.getMainActivity());
	}

	@Test
	public void localNotificationFiresAndOpensTheGame() throws Exception {
		// Thirty days is 2,592,000 seconds, or 2,592,000,000 ms, more than an int can hold
		// (2,147,483,647), so the check below fails if the milliseconds are computed in int
		// arithmetic.
		XYDUtils.scheduleLocalNotification("energy", 7, "Energy full", "Come back and play", 30 * 24 * 3600);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// thirty days ahead, not wrapped round into the past
		assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis() + 29L * 24 * 3600 * 1000);

		// Firing the alarm's PendingIntent and idling the main looper must post the notification
		// under the same tag and id, whose content intent opens AppActivity.
		alarm.operation.send();
		ShadowLooper.idleMainLooper();
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification("energy", 7);
		assertEquals("Energy full", shadowOf(n).getContentTitle());
		assertEquals("Come back and play", shadowOf(n).getContentText());
		assertEquals(AppActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		// Unscheduling with the same tag and id must leave no alarm.
		XYDUtils.unscheduleLocalNotification("energy", 7);
		assertNull(alarms.getNextScheduledAlarm());
	}

	@Test
	public void webPageOpensClosesAndOpensAgain() {
		XYDWebView web = (XYDWebView) XYDWebView.get();
		web.openURL("http://127.0.0.1/notice");
		ShadowLooper.idleMainLooper();
		WebView view = findWebView(activity.getWindow().getDecorView());
		assertEquals("http://127.0.0.1/notice", shadowOf(view).getLastLoadedUrl());
		ViewGroup frame = (ViewGroup) view.getParent();
		ImageButton close = null;
		// The close button is found as the ImageButton among the WebView's siblings; the last one
		// wins if there are several.
		for (int i = 0; i < frame.getChildCount(); i++) {
			if (frame.getChildAt(i) instanceof ImageButton) {
				close = (ImageButton) frame.getChildAt(i);
			}
		}
		close.performClick();
		ShadowLooper.idleMainLooper();
		// Closing must empty the frame, so the second openURL has to build the page again, and the
		// WebView is looked up anew.
		assertEquals(0, frame.getChildCount());

		web.openURL("http://127.0.0.1/event");
		ShadowLooper.idleMainLooper();
		assertEquals("http://127.0.0.1/event", shadowOf(findWebView(activity.getWindow().getDecorView())).getLastLoadedUrl());
	}

	@Test
	public void deviceAppAndFileHelpers() throws Exception {
		assertEquals("com.quasavel.moemoegirlscbt", XYDUtils.getPackageName());
		assertEquals("1.0", XYDUtils.getVersionName());
		assertEquals(1, XYDUtils.getVersionCode());
		assertEquals("MoeMoeGirls", XYDUtils.getApplicationName());
		assertTrue(XYDUtils.getDeviceDescription().split("/").length >= 3);
		// Uptime is elapsed realtime in seconds, compared within 0.0001.
		assertEquals(SystemClock.elapsedRealtime() / 1000.0, XYDUtils.getUptime(), 0.0001);

		File root = new File(activity.getFilesDir(), "save");
		new File(root, "sub/deep").mkdirs();
		new File(root, "a.dat").createNewFile();
		new File(root, "sub/deep/b.dat").createNewFile();
		// Only the plain file directly in the folder is listed, as an absolute path; the folder
		// sub and the nested b.dat are left out.
		assertEquals(Arrays.asList(new File(root, "a.dat").getAbsolutePath()), Arrays.asList(XYDUtils.listFiles(root.getPath())));
		// A folder that does not exist gives an empty array, not null.
		assertEquals(0, XYDUtils.listFiles(new File(root, "missing").getPath()).length);
		// Deleting must remove the folder with all its contents, including non-empty subfolders.
		assertTrue(XYDUtils.deleteFile(root.getPath()));
		assertFalse(root.exists());
	}

	@Test
	public void crashAndLowMemoryReachTheEngine() throws Exception {
		AtomicReference<Throwable> handedOn = new AtomicReference<>();
		Thread.UncaughtExceptionHandler previous = (t, e) -> handedOn.set(e);
		// A handler is installed before onCreate runs again, so the app's own handler is set over
		// it and must pass the crash on to it.
		Thread.setDefaultUncaughtExceptionHandler(previous);
		RuntimeEnvironment.getApplication().onCreate();
		IllegalStateException crash = new IllegalStateException("boom in lua bridge");
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
		// The crash must both reach the engine's record of the last Java exception and arrive at
		// the earlier handler as the same object.
		assertTrue(Cocos2dxNative.lastJavaException().contains("boom in lua bridge"));
		assertSame(crash, handedOn.get());

		int before = Cocos2dxNative.lowMemoryCount();
		RuntimeEnvironment.getApplication().onLowMemory();
		GameRun.idleUntil(() -> Cocos2dxNative.lowMemoryCount() != before);
		// One onLowMemory call must reach the engine exactly once, and on the thread named
		// GLThread.
		assertEquals(before + 1, Cocos2dxNative.lowMemoryCount());
		assertEquals("GLThread", Cocos2dxNative.lowMemoryThread());
	}

	/**
	 * Searches depth-first in child order and returns the first WebView found, or null if the tree
	 * has none.
	 */
	private static WebView findWebView(View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				WebView w = findWebView(((ViewGroup) v).getChildAt(i));
				if (w != null) {
					return w;
				}
			}
		}
		return null;
	}
}
