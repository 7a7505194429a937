package com.bravalio.platform.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.bravalio.platform.android.extra.XinydExtra;
import com.bravalio.platform.android.service.ExternalService;
import com.bravalio.platform.android.service.ProtectService;
import com.facebook.AccessToken;
import com.facebook.Session;
import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.quasavel.moemoegirlscbt.R;
import com.sromku.simple.fb.SimpleFacebook;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The extra module (push registration and messages, keep-alive), install referrer and tracking events. */
@RunWith(RobolectricTestRunner.class)
public class ExtraTest {
	/**
	 * The push broadcast is sent under this category, and the expected registration id starts with
	 * it.
	 */
	private static final String PKG = "com.quasavel.moemoegirlscbt";

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The next service start of that class (earlier starts of others are passed over). */
	private static Intent started(Class<?> service) throws Exception {
		// A one-element array, because the lambda can only write through an effectively final
		// local.
		Intent[] found = new Intent[1];
		GameRun.idleUntil(() -> {
			// Drains the started-service queue. Starts of other classes read on the way are
			// consumed, so a later call cannot find them.
			for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
				// idleUntil keeps running the main looper and retrying until a matching start
				// turns up or 20 s pass.
				if (i.getComponent().getClassName().equals(service.getName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	private static void push(String json) {
		// The message JSON travels in the "default" extra, and the category limits the broadcast
		// to the game's receiver.
		app().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(PKG).putExtra("default", json));
		// Idling lets the receiver and the posting of any notification run before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@Test
	public void pushRegistrationSendsTheTokenToThePlatform() throws Exception {
		GameRun.start();
		Intent start = started(ExternalService.class);
		// Robolectric only records the start, so the service is built and given its command here
		// (flags 0, start id 1) for registration to run.
		Robolectric.buildService(ExternalService.class, start).create().startCommand(0, 1);
		GameRun.idleUntil(() -> GameRun.server.lastRequest("record_reg_id") != null);
		JSONObject p = GameRun.server.lastRequest("record_reg_id");
		assertEquals(PKG + ":SENDER_ID_PLACEHOLDER", p.getString("reg_id"));
		assertEquals("android", p.getString("os_type"));
		assertEquals("moemoegirlscbt", p.getString("client_id"));
	}

	@Test
	public void pushMessageBecomesANotificationThatOpensTheGame() throws Exception {
		GameRun.start();
		// Two messages with notify_id 7 and overwrite true, then one with no notify_id. The
		// assertion expects exactly one notification, the second replacing the first.
		push("{\"text\":\"Energy full\",\"title\":\"Game\",\"notify_id\":7,\"overwrite\":true}");
		push("{\"text\":\"New event\",\"title\":\"Game\",\"notify_id\":7,\"overwrite\":true}");
		push("{\"text\":\"no id\",\"title\":\"Game\"}");
		assertEquals(1, notifications().size());
		// With overwrite, the notification is posted under the fixed tag "SDK notification" and
		// the message's id.
		Notification n = notifications().getNotification("SDK notification", 7);
		assertEquals("New event", shadowOf(n).getContentText());
		assertEquals(AppActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void pushMessagesWithoutOverwriteEachStay() throws Exception {
		GameRun.start();
		// With overwrite false, each message is looked up under its own text as the tag. So both
		// stay although they share id 7.
		push("{\"text\":\"A\",\"title\":\"Game\",\"notify_id\":7,\"overwrite\":false}");
		push("{\"text\":\"B\",\"title\":\"Game\",\"notify_id\":7,\"overwrite\":false}");
		assertNotNull(notifications().getNotification("A", 7));
		assertNotNull(notifications().getNotification("B", 7));
	}

	@Test
	public void keepAliveServicesStartEachOther() throws Exception {
		GameRun.start();
		// Consumes the module's own ExternalService start, so the later started() call returns the
		// one triggered by ProtectService.
		started(ExternalService.class); // the extra module's start
		// Boot completion is what starts ProtectService here.
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Robolectric.buildService(ProtectService.class, started(ProtectService.class)).create().startCommand(0, 1);
		Intent external = started(ExternalService.class);
		// A start coming from ProtectService asks ExternalService to register.
		assertTrue(external.getBooleanExtra("isNeedRegistration", false));
		// Creating ExternalService alone, with no command, is enough to start ProtectService
		// again: each service starts the other.
		Robolectric.buildService(ExternalService.class, external).create();
		assertNotNull(started(ProtectService.class));
	}

	@Test
	public void afterAProcessRestartKeepAliveAndPushStillWork() throws Exception {
		// a process the system restarted: the SDK did not run, so the extra module's settings are empty
		XinydExtra.packageName = "";
		XinydExtra.resPackageName = "";
		// Built with no intent and without GameRun.start. The service must still broadcast under
		// the game's package category and keep push working.
		Robolectric.buildService(ProtectService.class).create().startCommand(0, 1);
		assertTrue(shadowOf(app()).getBroadcastIntents().get(0).hasCategory(PKG));
		push("{\"text\":\"Come back\",\"title\":\"Game\",\"notify_id\":1,\"overwrite\":true}");
		// Even with empty settings, the notification uses the app's own platform drawable as its
		// small icon.
		assertEquals(R.drawable.platform, notifications().getNotification("SDK notification", 1).getSmallIcon().getResId());
	}

	@Test
	public void installReferrerReachesAnalyticsWithTheCampaign() {
		// The referrer arrives URL-encoded (%3D is "=" and %26 is "&"). The analytics hits must
		// carry the decoded source and campaign.
		app().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source%3Dnewsletter%26utm_campaign%3Dspring"));
		shadowOf(Looper.getMainLooper()).idle();
		List<Tracker> trackers = GoogleAnalytics.getInstance(app()).getTrackers();
		// Hits are read from the last tracker created; the first hit is the install screen, the
		// second carries the campaign.
		List<Map<String, String>> hits = trackers.get(trackers.size() - 1).getSentHits();
		assertEquals("com.westlake.install", hits.get(0).get("&cd"));
		assertEquals("newsletter", hits.get(1).get("&cs"));
		assertEquals("spring", hits.get(1).get("&cn"));
		// The receiver must also keep the referrer in its raw encoded form.
		assertTrue(CampaignTrackingReceiver.getReferrers().contains("utm_source%3Dnewsletter%26utm_campaign%3Dspring"));
	}

	@Test
	public void trackingEventsReachAppsFlyerWithTheChannel() throws Exception {
		// The installer package is expected in every event as af_param_10.
		app().getPackageManager().setInstallerPackageName(PKG, "com.android.vending");
		AppActivity activity = GameRun.start(Xinyd.Mode.MODE_ANONYMOUS_ONLY);
		// Events tracked during start-up are counted first, so only the ones added below are
		// checked.
		int n = AppsFlyerLib.getTrackedEvents().size();
		// The first guest login registers a new guest; the second logs in the stored one. Each
		// adds exactly one event.
		Xinyd.login(null, true); // a new guest registers
		GameRun.idleUntil(() -> AppsFlyerLib.getTrackedEvents().size() == n + 1);
		Xinyd.login(null, true); // the stored guest logs in
		GameRun.idleUntil(() -> AppsFlyerLib.getTrackedEvents().size() == n + 2);
		Xinyd.playLevelTenTracking(Constant.CURRENT_USER.getUserId(), "s1", "p1", "Hero", "{}");
		// An open Facebook session and an accepted dialog let the invite complete, which adds the
		// fourth event.
		Session.openActiveSessionWithAccessToken(activity, AccessToken.createFromExistingAccessToken("fb-token", null, null, null, null), null);
		SimpleFacebook.acceptNextDialog("request-1");
		Xinyd.invite(activity, null, new String[]{"f1", "f2"}, "Join me");
		GameRun.idleUntil(() -> AppsFlyerLib.getTrackedEvents().size() == n + 4);
		List<Map.Entry<String, Map<String, Object>>> events = AppsFlyerLib.getTrackedEvents().subList(n, n + 4);
		assertEquals(Arrays.asList("af_complete_registration", "af_login", "af_level_achieved", "af_invite"),
				Arrays.asList(events.get(0).getKey(), events.get(1).getKey(), events.get(2).getKey(), events.get(3).getKey()));
		String uid = Constant.CURRENT_USER.getUserId();
		// Every one of the four events must carry the current user id and the installer channel.
		for (Map.Entry<String, Map<String, Object>> e : events) {
			assertEquals(uid, e.getValue().get("af_param_1"));
			assertEquals("com.android.vending", e.getValue().get("af_param_10"));
		}
		assertEquals(10, events.get(2).getValue().get("af_level"));
		assertEquals("Hero", events.get(2).getValue().get("af_param_4"));
		// af_param_2 is "2", matching the two friends invited.
		assertEquals("2", events.get(3).getValue().get("af_param_2"));
		// Clears the static session, so later tests do not start with a logged-in Facebook user.
		Session.setActiveSession(null);
	}
}
