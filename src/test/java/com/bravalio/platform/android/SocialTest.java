/*
 * Tests the SDK's third-party sign-ins and social calls for Facebook, Google and Play Games,
 * WeChat and Weibo. The library classes used here expose static setters such as signInNextLogin,
 * grantToken, setAvailability and setGraphResponse. These decide what the next sign-in or Graph
 * call returns, and SignInWeb routes https calls to SignInServices. The Login and Done listeners
 * record an answer and wait for it through GameRun.idleUntil, and find walks every window's views
 * breadth first. The @After method undoes the static settings and deletes the stored users, so the
 * next test starts without them.
 */
package com.bravalio.platform.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravalio.platform.android.exception.XinydLoginException;
import com.bravalio.platform.android.fb.FacebookUser;
import com.bravalio.platform.android.model.XinydUser;
import com.bravalio.platform.android.utility.UserDBManager;
import com.bravalio.platform.android.utility.XinydUtils;
import com.facebook.Request;
import com.facebook.widget.LikeView;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.quasavel.moemoegirlscbt.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sromku.simple.fb.SimpleFacebook;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import signinstub.SignInServices;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {
	/** What a login listener heard: a result (with the user) or a failure. */
	static class Login implements Xinyd.XydLoginListener {
		volatile XinydResponse result;
		volatile XinydUser user;
		/**
		 * Holds the boxed failure code from onFail or the exception from onException.
		 */
		volatile Object failure;

		public void onComplete(XinydResponse r, XinydUser u) {
			user = u;
			result = r;
		}

		public void onFail(int code, String log) {
			failure = code;
		}

		public void onException(XinydLoginException e) {
			failure = e;
		}

		XinydResponse await() throws Exception {
			// Waits for either kind of answer. On a failure it returns null, since result is still
			// unset.
			GameRun.idleUntil(() -> result != null || failure != null);
			return result;
		}

		XinydResponse awaitLogin() throws Exception {
			// Used by guest() in anonymous-only mode, where the login needs no window.
			Xinyd.login(this, true);
			return await();
		}
	}

	@After
	public void reset() {
		// Restores the Play Services availability, the signed-in account, the API client and
		// CURRENT_USER. It then deletes every stored user through Constant.activity.
		GooglePlayServicesUtil.setAvailability(ConnectionResult.SERVICE_MISSING);
		GoogleApiClient.setSignedInAccount(null);
		Constant.googleApiClient = null;
		Constant.CURRENT_USER = new XinydUser();
		for (XinydUser u : UserDBManager.getAllUser(Constant.activity)) {
			UserDBManager.deleteUser(Constant.activity, u.getUserId());
		}
	}

	/** The player leaves the game and comes back to it. */
	static void leaveAndReturn(Activity a) {
		// Calls pause, stop, restart, start and resume in that order. The Play Games tests call
		// this after initGooglePlayGamesClient and then wait for the client to connect.
		Instrumentation i = new Instrumentation();
		i.callActivityOnPause(a);
		i.callActivityOnStop(a);
		i.callActivityOnRestart(a);
		i.callActivityOnStart(a);
		i.callActivityOnResume(a);
	}

	/** What a bind or unbind listener heard: 0 for done, else the failure code. */
	static class Done implements Xinyd.TpBindListener, Xinyd.TpUnbindListener {
		/**
		 * Null until an answer arrives. It is 0 after onComplete, otherwise the errorCode passed
		 * to onFailed.
		 */
		volatile Integer code;

		public void onComplete() {
			code = 0;
		}

		public void onFailed(int errorCode, Exception e) {
			code = errorCode;
		}

		int await() throws Exception {
			GameRun.idleUntil(() -> code != null);
			return code;
		}
	}

	/**
	 * Binds the current user to the named type and returns 0 or the failure code.
	 */
	static int bind(String type) throws Exception {
		Done done = new Done();
		Xinyd.tpBind(type, done);
		return done.await();
	}

	/** The game started in anonymous_only mode, with its guest logged in. */
	static Activity guest() throws Exception {
		Activity a = GameRun.start(Xinyd.Mode.MODE_ANONYMOUS_ONLY);
		// The guest's login answer is not checked here.
		new Login().awaitLogin();
		return a;
	}

	static List<String> boundTypes() throws Exception {
		AtomicReference<List<String>> types = new AtomicReference<>();
		Xinyd.getCurrentUserBindedTpTypes(new Xinyd.GetBindedTpTypesListener() {
			public void onComplete(ArrayList<String> tpTypes) {
				types.set(tpTypes);
			}

			public void onFailed(int errorCode, String msg) {
				// A failure becomes a one-element list, so a comparison with the expected types
				// fails and shows the code.
				types.set(Arrays.asList("failed " + errorCode));
			}
		});
		GameRun.idleUntil(() -> types.get() != null);
		return types.get();
	}

	/** The game started, its player logged in with Facebook. */
	static Activity fbPlayer(String fbId) throws Exception {
		Activity a = GameRun.start();
		// Queues a Facebook sign-in for this id, with a token, name and e-mail built from it.
		SimpleFacebook.signInNextLogin(fbId, "fb-token-" + fbId, "Player " + fbId, fbId + "@example.com", "female");
		Login login = new Login();
		Xinyd.fbLogin(login);
		assertTrue(login.await().isSuccess());
		return a;
	}

	/** The player signs in on the Google page the app shows; Google sends the page on to the app's redirect address. */
	static void signInOnGooglePage(Activity a, String email) throws Exception {
		// Waits until the SDK shows a WebView, then reads the last address it loaded.
		GameRun.idleUntil(() -> find(a, v -> v instanceof WebView) != null);
		WebView page = (WebView) find(a, v -> v instanceof WebView);
		// SignInServices signs the e-mail in for that address and returns a redirect address. The
		// redirect is passed to the page's WebViewClient as if the page had navigated there.
		String redirect = SignInServices.signInGoogle(shadowOf(page).getLastLoadedUrl(), email);
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect);
	}

	/** Waits for a Facebook listener's answer. */
	static XinydResponse fb(AtomicReference<XinydResponse> answer) throws Exception {
		GameRun.idleUntil(() -> answer.get() != null);
		// getAndSet(null) empties the reference, so the next Facebook call is awaited from
		// scratch.
		return answer.getAndSet(null);
	}

	/** The first view on screen (SDK windows included) that passes the test. */
	static View find(Activity a, Predicate<View> test) {
		// Starts from each window's root view in the window manager's order and adds children
		// breadth first.
		ArrayDeque<View> views = new ArrayDeque<>(((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews());
		while (!views.isEmpty()) {
			View v = views.poll();
			if (test.test(v)) {
				return v;
			}
			for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
				views.add(((ViewGroup) v).getChildAt(i));
			}
		}
		return null;
	}

	/** Opens the login window (when login is given) and taps the button showing the word. */
	static void tap(Activity a, Login login, String word) throws Exception {
		// Matches a TextView whose text equals the word in the current language.
		Predicate<View> button = v -> v instanceof TextView && ((TextView) v).getText().toString().equals(XinydUtils.getWords(word));
		if (login != null) {
			// A null login only taps the button, for a retry in a window that is already open.
			Xinyd.login(login, true);
		}
		GameRun.idleUntil(() -> find(a, button) != null);
		find(a, button).performClick();
	}

	@Test
	public void fbLoginFromApi() throws Exception {
		Activity a = GameRun.start();
		Login cancelled = new Login();
		Xinyd.fbLogin(cancelled);
		// With no sign-in queued, the Facebook login answers with short code 0x11c.
		assertEquals(0x11c, cancelled.await().getShortErrorCode());
		SimpleFacebook.signInNextLogin("1000077", "fb-token", "Mina", "mina@example.com", "female");
		Login login = new Login();
		Xinyd.fbLogin(login);
		assertTrue(login.await().isSuccess());
		// The Facebook id reaches the platform as tp_user_id in a tp_user_login request, and the
		// user is stored.
		assertEquals("1000077", GameRun.server.lastRequest("tp_user_login").getString("tp_user_id"));
		assertEquals("1000077", login.user.getFacebookUserId());
		assertEquals(login.user.getUserId(), UserDBManager.getAllUser(a).get(0).getUserId());
	}

	@Test
	public void fbLoginFromWindow() throws Exception {
		Activity a = GameRun.start();
		SimpleFacebook.signInNextLogin("1000078", "fb-token-2", "Jun", "jun@example.com", "male");
		Login login = new Login();
		tap(a, login, "fblogin");
		assertTrue(login.await().isSuccess());
		assertEquals("1000078", Constant.CURRENT_USER.getFacebookUserId());
	}

	@Test
	public void googleLoginFromApiWithPlayServices() throws Exception {
		// The shadow is kept so the test can answer the activity the Google login starts for a
		// result.
		ShadowActivity a = shadowOf(GameRun.start());
		// Started after the game, so https calls from this point on reach SignInServices.
		SignInWeb.start();
		SignInServices.addGoogleUser("ann@gmail.com", "g-111", "Ann", "female");
		GoogleAuthUtil.grantToken("ann@gmail.com", SignInServices.googleToken("ann@gmail.com"));
		// With Play Services reported available, the login starts an activity for a result.
		GooglePlayServicesUtil.setAvailability(ConnectionResult.SUCCESS);
		Login login = new Login();
		Xinyd.googleLogin(login);
		GameRun.idleUntil(() -> a.peekNextStartedActivityForResult() != null);
		// Answers that activity with the account name. The token granted for that name is then
		// used.
		a.receiveResult(a.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "ann@gmail.com"));
		assertTrue(login.await().isSuccess());
		assertEquals("g-111", GameRun.server.lastRequest("tp_user_login").getString("tp_user_id"));
		// This Google login yields user type 2, the same number getTpUser takes in the web-login
		// test.
		assertEquals(2, login.user.getUserType());
	}

	@Test
	public void googleLoginFromWindowOnTheWeb() throws Exception {
		Activity a = GameRun.start();
		SignInWeb.start();
		SignInServices.addGoogleUser("bo@gmail.com", "g-222", "Bo", "male");
		Login login = new Login();
		// With availability not set to SUCCESS, the window's Google button leads to a web page.
		tap(a, login, "glogin");
		signInOnGooglePage(a, "bo@gmail.com");
		assertTrue(login.await().isSuccess());
		assertEquals("g-222", GameRun.server.lastRequest("tp_user_login").getString("tp_user_id"));
	}

	@Test
	public void googleLoginFromApiOnTheWeb() throws Exception {
		Activity a = GameRun.start();
		SignInWeb.start();
		SignInServices.addGoogleUser("cy@gmail.com", "g-444", "Cy", "female");
		Login login = new Login();
		Xinyd.googleLogin(login);
		signInOnGooglePage(a, "cy@gmail.com");
		assertTrue(login.await().isSuccess());
		assertEquals("g-444", login.user.getTpUser(2).getTpUserId());
		// The sign-in WebView is gone once the login completes.
		assertNull(find(a, v -> v instanceof WebView));
	}

	@Test
	public void weChatLoginInPlatform56Window() throws Exception {
		// Starts in MODE_NORMAL for Xinyd.Platform.QIQIWU, with a callback that ignores its
		// argument.
		Activity a = GameRun.start(Xinyd.Mode.MODE_NORMAL, Xinyd.Platform.QIQIWU, s -> {
		});
		SignInWeb.start();
		Login login = new Login();
		tap(a, login, "wxlogin");
		// Before WeChat is installed, the tap answers short code 1030 and shows a toast.
		assertEquals(1030, login.await().getShortErrorCode());
		assertEquals(XinydUtils.getWords("wxnotinstall"), ShadowToast.getTextOfLatestToast());
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		// Installing a package named com.tencent.mm makes WeChat present on the device.
		shadowOf(a.getPackageManager()).installPackage(weChat);
		// WXAPIFactory will hand over a code made by SignInServices for this open id.
		WXAPIFactory.signInNextLogin(SignInServices.weChatCode(Constant.WxAppId, "o-wx-1", "Xiao", 2));
		// The listener is reused, so its result is cleared for await to wait for the next answer.
		login.result = null;
		tap(a, null, "wxlogin");
		// The second tap starts the WeChat package. Building WXEntryActivity then delivers the
		// code back to the SDK.
		assertEquals("com.tencent.mm", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
		Robolectric.buildActivity(WXEntryActivity.class).setup();
		assertTrue(login.await().isSuccess());
		// The platform request names the provider wx, and CURRENT_USER holds the open id under
		// type 5.
		assertEquals("wx", GameRun.server.lastRequest("tp_user_login").getString("tp_code"));
		assertEquals("o-wx-1", Constant.CURRENT_USER.getTpUser(5).getTpUserId());
	}

	@Test
	public void weiboLoginInPlatform56Window() throws Exception {
		Activity a = GameRun.start(Xinyd.Mode.MODE_NORMAL, Xinyd.Platform.QIQIWU, s -> {
		});
		SignInWeb.start();
		Login login = new Login();
		tap(a, login, "wblogin");
		// With no Weibo sign-in set, the tap answers short code 770.
		assertEquals(770, login.await().getShortErrorCode());
		SignInServices.addWeiboUser("5500001", "wb-token", "Lin", "m");
		// The Weibo user is added to SignInServices, and SsoHandler will return this uid and token
		// on the next sign-in.
		SsoHandler.signInNextLogin("5500001", "wb-token", 3600);
		login.result = null;
		tap(a, null, "wblogin");
		assertTrue(login.await().isSuccess());
		// CURRENT_USER holds the Weibo uid under type 4.
		assertEquals("5500001", Constant.CURRENT_USER.getTpUser(4).getTpUserId());
	}

	@Test
	public void tpBindAndUnbind() throws Exception {
		Activity a = guest();
		SignInWeb.start();
		GooglePlayServicesUtil.setAvailability(ConnectionResult.SUCCESS);
		SimpleFacebook.signInNextLogin("1000079", "fb-token-3", "Kai", "kai@example.com", "male");
		// Each bind returns 0 when done. The Google bind needs an account on the device and a
		// token granted for it.
		assertEquals(0, bind("fb"));
		shadowOf(AccountManager.get(a)).addAccount(new Account("kai@gmail.com", GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE));
		SignInServices.addGoogleUser("kai@gmail.com", "g-333", "Kai", "male");
		GoogleAuthUtil.grantToken("kai@gmail.com", SignInServices.googleToken("kai@gmail.com"));
		assertEquals(0, bind("google"));
		GoogleApiClient.setSignedInAccount("kai@gmail.com");
		// The client connects once leaveAndReturn brings the activity back, so the wait follows
		// that call.
		Xinyd.initGooglePlayGamesClient();
		leaveAndReturn(a);
		GameRun.idleUntil(() -> Constant.googleApiClient.isConnected());
		assertEquals(0, bind("gpg"));
		assertEquals(0, bind("anonymous"));
		// The expected order differs from the bind order: anonymous comes after fb.
		assertEquals(Arrays.asList("fb", "anonymous", "google", "gpg"), boundTypes());
		Done unbound = new Done();
		Xinyd.tpUnbind("fb", unbound);
		// Unbinding fb leaves the other three types in the same order.
		assertEquals(0, unbound.await());
		assertEquals(Arrays.asList("anonymous", "google", "gpg"), boundTypes());
	}

	@Test
	public void fbBindAndIsBound() throws Exception {
		Activity a = guest();
		AtomicReference<XinydResponse> answer = new AtomicReference<>();
		// For a guest without Facebook, isUidBindToFb answers short code 0x14b.
		Xinyd.isUidBindToFb(a, answer::set);
		assertEquals(0x14b, fb(answer).getShortErrorCode());
		SimpleFacebook.signInNextLogin("1000080", "fb-token-4", "Lee", "lee@example.com", "male");
		Xinyd.bind(a, answer::set);
		// The bind answer carries the tp_user_bind mid. Afterwards the check returns the Facebook
		// id in its extras.
		assertEquals(XinydMid.mid("tp_user_bind"), fb(answer).getMid());
		Xinyd.isUidBindToFb(a, answer::set);
		assertEquals("1000080", fb(answer).getExtras());
	}

	@Test
	public void playGamesAchievements() throws Exception {
		Activity a = GameRun.start();
		GooglePlayServicesUtil.setAvailability(ConnectionResult.SUCCESS);
		Xinyd.initGooglePlayGamesClient();
		leaveAndReturn(a);
		GameRun.idleUntil(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult signIn = shadowOf(a).getNextStartedActivityForResult();
		// The Play Games sign-in is started with request code 74833, and the achievements screen
		// later uses 74832.
		assertEquals(74833, signIn.requestCode);
		GoogleApiClient.setSignedInAccount("kim@gmail.com");
		shadowOf(a).receiveResult(signIn.intent, Activity.RESULT_OK, null);
		GameRun.idleUntil(() -> Constant.googleApiClient.isConnected());
		// Passing -1 unlocks first-win, and passing 5 sets hundred-wins to 5 steps, as the Games
		// assertions check.
		Xinyd.unlockGooglePlayGamesAchievement("first-win", -1);
		Xinyd.unlockGooglePlayGamesAchievement("hundred-wins", 5);
		assertTrue(Games.getUnlockedAchievements().contains("first-win"));
		assertEquals(5, (int) Games.getAchievementSteps().get("hundred-wins"));
		Xinyd.showDefaultGooglePlayGamesAchievementActivity();
		assertEquals(74832, shadowOf(a).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void fbShare() throws Exception {
		Activity a = fbPlayer("1000081");
		AtomicReference<XinydResponse> answer = new AtomicReference<>();
		// The share dialog will be accepted with id post-1. The SDK then records the share with
		// status 1 and the given player id.
		SimpleFacebook.acceptNextDialog("post-1");
		Xinyd.fbShare(a, "A new hero", "https://game.example/hero", "Come play", "https://game.example/hero.png", answer::set, "p-9", "hero");
		assertTrue(fb(answer).isSuccess());
		GameRun.idleUntil(() -> GameRun.server.lastRequest("record_share_data") != null);
		assertEquals("1", GameRun.server.lastRequest("record_share_data").getString("status"));
		assertEquals("p-9", GameRun.server.lastRequest("record_share_data").getString("player_id"));
	}

	@Test
	public void fbFriendsAndInvite() throws Exception {
		Activity a = fbPlayer("1000082");
		// The Graph response for invitable friends lists two people, and the second is Bo.
		Request.setGraphResponse("1000082/invitable_friends", "{\"data\":[{\"name\":\"Ann\",\"id\":\"t-1\",\"picture\":{\"data\":{\"url\":\"https://img.example/1\"}}},"
				+ "{\"name\":\"Bo\",\"id\":\"t-2\",\"picture\":{\"data\":{\"url\":\"https://img.example/2\"}}}]}");
		AtomicReference<List<FacebookUser>> friends = new AtomicReference<>();
		Xinyd.getUnbindFriend(a, (r, list) -> friends.set(list));
		GameRun.idleUntil(() -> friends.get() != null);
		assertEquals("Bo", friends.get().get(1).getUserName());
		AtomicReference<XinydResponse> answer = new AtomicReference<>();
		SimpleFacebook.acceptNextDialog("request-1");
		// The invite answer's extras join the invited ids with commas.
		Xinyd.invite(a, (r, ids) -> answer.set(r), new String[] {"t-1", "t-2"}, "Join me");
		assertEquals("t-1,t-2", fb(answer).getExtras());
	}

	@Test
	public void fbLikeCounts() throws Exception {
		fbPlayer("1000083");
		Request.setGraphResponse("game-page", "{\"id\":\"game-page\",\"fan_count\":1234}");
		AtomicReference<XinydResponse> answer = new AtomicReference<>();
		Xinyd.getFacebookLikeAmount("game-page", answer::set);
		// With a page id, the count comes from the Graph fan_count field and is returned as a
		// string in the extras.
		assertEquals("1234", fb(answer).getExtras());
		GameRun.server.fanpageLikes = 42;
		AtomicReference<Object> likes = new AtomicReference<>();
		// The overload without a page asks the platform instead, posting the device id, and
		// answers with fanpageLikes.
		Xinyd.getFacebookLikeAmount(new Xinyd.GetFacebookLikeAmountCompleteListener() {
			public void onComplete(int likeAmount) {
				likes.set(likeAmount);
			}

			public void onFailed(Exception e) {
				likes.set(e);
			}
		});
		GameRun.idleUntil(() -> likes.get() != null);
		assertEquals(42, likes.get());
		assertEquals(Constant.deviceID, GameRun.server.lastPost("home_api/get_fb_fanpage_like_status").get("device_id"));
	}

	@Test
	public void fbLikeCampaignWindow() throws Exception {
		Activity a = fbPlayer("1000084");
		Request.setGraphResponse("game-page", "{\"id\":\"game-page\",\"fan_count\":50}");
		Xinyd.showFacebookPlatform("https://www.facebook.com/game-page", "game-page");
		// Waits for the LikeView, then for the list to hold two rows. By then a get_resource
		// request for 1_fb_like has been sent.
		GameRun.idleUntil(() -> find(a, v -> v instanceof LikeView) != null);
		ListView rows = (ListView) find(a, v -> v instanceof ListView);
		GameRun.idleUntil(() -> rows.getAdapter().getCount() == 2);
		assertEquals("1_fb_like", GameRun.server.lastRequest("get_resource").getString("resource_name"));
	}

	@Test
	public void bindNeedsALoggedInUser() throws Exception {
		GameRun.start();
		// With no login after the start, bind and unbind both answer -3001.
		assertEquals(-3001, bind("fb"));
		Done unbound = new Done();
		Xinyd.tpUnbind("google", unbound);
		assertEquals(-3001, unbound.await());
	}

	@Test
	public void fbBindRefusedForAUidWithFacebook() throws Exception {
		Activity a = fbPlayer("1000085");
		AtomicReference<XinydResponse> answer = new AtomicReference<>();
		Xinyd.isUidBindToFb(a, answer::set);
		assertEquals("1000085", fb(answer).getExtras());
		Xinyd.bind(a, answer::set);
		XinydResponse refused = fb(answer);
		// Binding a uid that already has Facebook stops at get_user_tp_info with short code
		// 0x2130.
		assertEquals(XinydMid.mid("get_user_tp_info"), refused.getMid());
		assertEquals(0x2130, refused.getShortErrorCode());
	}

	@Test
	public void googleBindWithARevokedTokenFails() throws Exception {
		Activity a = guest();
		SignInWeb.start();
		GooglePlayServicesUtil.setAvailability(ConnectionResult.SUCCESS);
		shadowOf(AccountManager.get(a)).addAccount(new Account("dee@gmail.com", GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE));
		GoogleAuthUtil.grantToken("dee@gmail.com", "revoked-token");
		// With the token revoked-token granted, the Google bind fails with -401 and no
		// tp_user_bind request is sent.
		assertEquals(-401, bind("google"));
		assertNull(GameRun.server.lastRequest("tp_user_bind"));
	}

	@Test
	public void fbLikeCountFallsBackToLikes() throws Exception {
		fbPlayer("1000086");
		// Without fan_count, the count is read from likes.
		Request.setGraphResponse("old-page", "{\"id\":\"old-page\",\"likes\":7}");
		AtomicReference<XinydResponse> answer = new AtomicReference<>();
		Xinyd.getFacebookLikeAmount("old-page", answer::set);
		assertEquals("7", fb(answer).getExtras());
		Request.setGraphResponse("closed-page", "{\"id\":\"closed-page\"}");
		Xinyd.getFacebookLikeAmount("closed-page", answer::set);
		XinydResponse none = fb(answer);
		// With neither field present, the answer is short code 4496 with extras -1.
		assertEquals(4496, none.getShortErrorCode());
		assertEquals("-1", none.getExtras());
	}
}
