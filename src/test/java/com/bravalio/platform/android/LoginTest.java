/*
 * Drives the SDK's login panels the way a player would. Each test starts the game through GameRun
 * and calls Xinyd.login with a recording listener. It then finds views in the activity's overlay
 * windows by their shown text or hint, and clicks them or types into them. After each action it
 * calls GameRun.idleUntil with a condition on the listener, the stored users or the windows.
 * Assertions check the listener's result and user, the latest toast, the requests GameRun.server
 * recorded and the users UserDBManager returns. All texts are looked up through
 * XinydUtils.getWords, so the checks follow the SDK's current language.
 */
package com.bravalio.platform.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravalio.platform.android.exception.XinydLoginException;
import com.bravalio.platform.android.model.XinydUser;
import com.bravalio.platform.android.utility.UserDBManager;
import com.bravalio.platform.android.utility.XinydDBManager;
import com.bravalio.platform.android.utility.XinydUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.cocos2dx.lua.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs under RobolectricTestRunner, so the toasts, dialogs, window manager and connectivity
 * service used below are Robolectric's shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/** What the game hears from Xinyd.login. */
	static class Heard implements Xinyd.XydLoginListener {
		/**
		 * Null until the first onComplete. The tests read it only after waiting on calls.
		 */
		volatile XinydResponse result;
		/**
		 * Stays null when a login completes without a user, as after a refused password.
		 */
		volatile XinydUser user;
		/**
		 * Counts onComplete calls. The waits compare it to 1 or 2, so a second answer can be told
		 * from the first when one listener is reused.
		 */
		volatile int calls;

		@Override
		public void onComplete(XinydResponse result, XinydUser user) {
			this.result = result;
			this.user = user;
			calls++;
		}

		@Override
		public void onFail(int code, String msg) {
			// Any onFail or onException fails the test at once. Every refusal a test expects must
			// therefore arrive through onComplete with an unsuccessful result.
			fail(msg);
		}

		@Override
		public void onException(XinydLoginException e) {
			fail(e.toString());
		}
	}

	/**
	 * Reassigned by relaunch and by a second GameRun.start. The windows, stored and lookup helpers
	 * always read the current value.
	 */
	private Activity activity;

	/** Each test is a fresh install: the SDK keeps its database open in a static. */
	@Before
	public void freshInstall() throws Exception {
		// Sets the static field named instance to null through reflection. setAccessible lets the
		// write through whatever access the field declares.
		Field db = XinydDBManager.class.getDeclaredField("instance");
		db.setAccessible(true);
		db.set(null, null);
	}

	@Test
	public void guestLoginOnFirstStart() throws Exception {
		activity = GameRun.start();
		Heard heard = login();
		// On a first start the panel offers the login and register buttons, found by their shown
		// words.
		assertNotNull(find(word("login")));
		assertNotNull(find(word("regist")));
		guest(heard);
		assertTrue(heard.result.isSuccess());
		assertEquals(XinydUser.XinydUserType.TYPE_ANONYMOUS, heard.user.getUserType());
		assertFalse(heard.user.getSession().getSID().isEmpty());
		// Closing the window and storing the guest row can trail the listener call. The test waits
		// for both before it compares user ids.
		GameRun.idleUntil(() -> windows().isEmpty() && stored().size() == 1);
		assertEquals(heard.user.getUserId(), stored().get(0).getUserId());
	}

	@Test
	public void registerChecksTheFormThenLogsIn() throws Exception {
		activity = GameRun.start();
		Heard heard = login();
		click(word("regist"));
		form("new.player@example.com", "secret12", "secret13");
		// A mismatched confirmation, secret12 against secret13, gives the inconsistent-password
		// toast.
		assertEquals(word("passwordInconsistent"), ShadowToast.getTextOfLatestToast());
		// The short password abc matches its confirmation but gives the invalid-password toast,
		// while secret12 is accepted later.
		form("new.player@example.com", "abc", "abc");
		assertEquals(word("passwordInvalid"), ShadowToast.getTextOfLatestToast());
		// Neither refused form reached the platform, so no register_platform request is recorded
		// yet.
		assertNull(GameRun.server.lastRequest("register_platform"));
		form("new.player@example.com", "secret12", "secret12");
		GameRun.idleUntil(() -> heard.calls == 1);
		assertTrue(heard.result.isSuccess());
		assertEquals(XinydUser.XinydUserType.TYPE_NORMAL, heard.user.getUserType());
		assertEquals("new.player@example.com", heard.user.getEmail());
		// The e-mail typed into the account field is sent as login_email.
		assertEquals("new.player@example.com", GameRun.server.lastRequest("register_platform").getString("login_email"));
	}

	@Test
	public void bindUpgradesTheStoredGuest() throws Exception {
		activity = GameRun.start();
		// A guest logs in first. Its uid is kept to check that binding keeps the same account.
		String uid = guest(login()).user.getUserId();
		GameRun.idleUntil(() -> windows().isEmpty() && stored().size() == 1);
		Heard heard = login();
		// With a stored guest, the panel offers bind. The bind form is filled through the same
		// form helper as registration.
		click(word("bind"));
		form("guest.upgraded@example.com", "secret12", "secret12");
		GameRun.idleUntil(() -> heard.calls == 1);
		assertTrue(heard.result.isSuccess());
		assertEquals(uid, heard.user.getUserId());
		// The bind goes out as an anony_update request carrying the guest's uid.
		assertEquals(uid, GameRun.server.lastRequest("anony_update").getString("uid"));
		// The stored row switches to TYPE_NORMAL once the update is saved, which can trail the
		// listener.
		GameRun.idleUntil(() -> stored().get(0).getUserType() == XinydUser.XinydUserType.TYPE_NORMAL);
	}

	@Test
	public void emailLoginRefusesAWrongPassword() throws Exception {
		activity = GameRun.start();
		// addAccount returns the uid the platform assigns. It is compared with the user after the
		// correct password.
		String uid = GameRun.server.addAccount("player1@example.com", "secret12");
		Heard heard = login();
		click(word("login"));
		email("player1@example.com", "wrong123");
		GameRun.idleUntil(() -> heard.calls == 1);
		// A refused password still arrives through onComplete: the mid of platform_user_login,
		// short code 403 and no user.
		assertEquals(XinydMid.mid("platform_user_login"), heard.result.getMid());
		assertEquals(403, heard.result.getShortErrorCode());
		assertNull(heard.user);
		assertEquals("The account or the password is wrong.", ShadowToast.getTextOfLatestToast());
		// The same listener is reused, so the second answer is awaited with calls == 2.
		email("player1@example.com", "secret12");
		GameRun.idleUntil(() -> heard.calls == 2);
		assertTrue(heard.result.isSuccess());
		assertEquals(uid, heard.user.getUserId());
	}

	@Test
	public void storedAccountsArePickedDeletedAndLoggedIn() throws Exception {
		activity = GameRun.start();
		GameRun.server.addAccount("player1@example.com", "secret12");
		Heard first = login();
		String guestUid = guest(first).user.getUserId();
		String guestName = first.user.getEmail();
		Thread.sleep(1100); // last-login times are kept in seconds
		Heard other = login();
		// In this test, view id 17 shows the chosen stored account's name, 18 opens the account
		// choice and 20 is the account list. Within a list row, id 3 is the delete control.
		assertEquals(guestName, text(17));
		click(18);
		click(word("otherAccount"));
		email("player1@example.com", "secret12");
		// Logging in with the other account stores a second row, so two accounts are kept.
		GameRun.idleUntil(() -> other.calls == 1 && stored().size() == 2);
		// The game starts again against the same server. player1 logged in later, so its name is
		// shown first.
		relaunch();
		Heard heard = login();
		assertEquals("player1@example.com", text(17));
		click(18);
		ListView list = (ListView) view(20);
		assertEquals(2, list.getAdapter().getCount());
		// Position 1 is the older guest row. Picking it shows the guest's name, and the panel
		// offers bind as it does for a guest.
		list.performItemClick(null, 1, 0);
		assertEquals(guestName, text(17));
		assertNotNull(find(word("bind")));
		click(18);
		// Reopens the list and taps the delete control of row 0, which holds player1. The alert's
		// positive button then confirms the deletion.
		assertTrue(list.getAdapter().getView(0, null, list).findViewById(3).performClick());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		GameRun.idleUntil(() -> stored().size() == 1);
		// The adapter shrinks along with the stored rows.
		assertEquals(1, list.getAdapter().getCount());
		click(word("login"));
		GameRun.idleUntil(() -> heard.calls == 1);
		assertTrue(heard.result.isSuccess());
		assertEquals(guestUid, heard.user.getUserId());
		// The remaining guest logs in from its stored row through an anony_login request carrying
		// its uid.
		assertEquals(guestUid, GameRun.server.lastRequest("anony_login").getString("uid"));
	}

	@Test
	public void agreementRowHoldsBackEveryButtonAndShowsTheTexts() throws Exception {
		activity = GameRun.start();
		Heard heard = login();
		// The checkbox is found by its label. performClick toggles it, and the refusals below show
		// it is unchecked afterwards.
		CheckBox agree = (CheckBox) find(word("protocolCheckBoxText1"));
		agree.performClick();
		// Fast login, login and register are each refused with the same toast, and no guest login
		// is sent.
		for (String button : new String[] {"fastLogin", "login", "regist"}) {
			click(word(button));
			assertEquals(word("plzagreeprotocol"), ShadowToast.getTextOfLatestToast());
		}
		assertNull(GameRun.server.lastRequest("anony_login"));
		// The second label opens the agreement texts. The test waits until the agree button is
		// visible.
		click(word("protocolCheckBoxText2"));
		GameRun.idleUntil(() -> find(word("agree")) != null);
		assertNotNull(find("Terms of game 1: protocol1. Play fair and keep your account safe."));
		// Clicking the view that shows XinydUtils.getProtocolTips(2) switches the shown text to
		// protocol2.
		click(XinydUtils.getProtocolTips(2));
		assertNotNull(find("Terms of game 1: protocol2. Play fair and keep your account safe."));
		// Agreeing checks the box again, and fast login then goes through.
		click(word("agree"));
		assertTrue(agree.isChecked());
		guest(heard);
		assertTrue(heard.result.isSuccess());
	}

	@Test
	public void anonymousOnlyModeLogsAGuestInWithNoWindow() throws Exception {
		// In MODE_ANONYMOUS_ONLY the same login call completes without opening any SDK window.
		activity = GameRun.start(Xinyd.Mode.MODE_ANONYMOUS_ONLY);
		Heard heard = new Heard();
		Xinyd.login(heard, true);
		GameRun.idleUntil(() -> heard.calls == 1);
		assertTrue(heard.result.isSuccess());
		assertEquals(XinydUser.XinydUserType.TYPE_ANONYMOUS, heard.user.getUserType());
		assertTrue(windows().isEmpty());
	}

	@Test
	public void deprecatedLoginPassesASuccessOn() throws Exception {
		activity = GameRun.start();
		AtomicReference<XinydUser> user = new AtomicReference<XinydUser>();
		AtomicInteger code = new AtomicInteger(-1);
		// The older login signature takes the activity and a three-argument callback. After fast
		// login, the callback receives code 0 along with the user.
		Xinyd.login(activity, (result, msg, u) -> {
			code.set(result);
			user.set(u);
		});
		// This signature does not go through the login helper, so the wait for the window is
		// written out here.
		GameRun.idleUntil(() -> !windows().isEmpty());
		click(word("fastLogin"));
		GameRun.idleUntil(() -> user.get() != null);
		assertEquals(0, code.get());
	}

	@Test
	public void startupAdShowsOnceADayBeforeTheLoginWindow() throws Exception {
		activity = GameRun.start();
		// The ad is set after the first start, so only the relaunched game is affected by it.
		GameRun.server.setAd("http://127.0.0.1/event");
		relaunch();
		Heard heard = login();
		// The first window is the ad. No fast-login button is visible while it shows.
		ViewGroup ad = (ViewGroup) windows().get(0);
		assertNull(find(word("fastLogin")));
		// Child 0 starts an activity for the ad's address. Child 1 closes the ad, after which the
		// login panel appears.
		ad.getChildAt(0).performClick();
		assertEquals("http://127.0.0.1/event", shadowOf(activity).getNextStartedActivity().getDataString());
		ad.getChildAt(1).performClick();
		GameRun.idleUntil(() -> find(word("fastLogin")) != null);
		guest(heard);
		GameRun.idleUntil(() -> windows().isEmpty());
		// A second login in the same run shows the login panel right away, and the ad does not
		// return.
		login();
		assertNotNull(find(word("login")));
	}

	// ---- rules and error paths ----

	@Test
	public void storedAccountRefusedOpensLoginWindowWithItsName() throws Exception {
		activity = GameRun.start();
		GameRun.server.addAccount("player1@example.com", "secret12");
		Heard first = login();
		click(word("login"));
		email("player1@example.com", "secret12");
		GameRun.idleUntil(() -> first.calls == 1 && stored().size() == 1);
		// Only the @Before method resets the database, so the stored account survives this
		// restart. addAccount then gives the platform a different password.
		activity = GameRun.start(); // the platform now holds another password
		GameRun.server.addAccount("player1@example.com", "changed1");
		Heard heard = login();
		// The login button signs in with the stored account, which the platform now refuses.
		click(word("login"));
		// After the refusal the SDK opens a window with a password field. The listener answer and
		// the window are awaited together.
		GameRun.idleUntil(() -> heard.calls == 1 && find(word("password")) != null);
		assertEquals(403, heard.result.getShortErrorCode());
		// The account field is an editable field pre-filled with the stored name, so only the new
		// password is typed.
		assertTrue(find(word("username")) instanceof EditText);
		assertEquals("player1@example.com", find(word("username")).getText().toString());
		type(word("password"), "changed1");
		click(word("login"));
		GameRun.idleUntil(() -> heard.calls == 2);
		assertTrue(heard.result.isSuccess());
	}

	@Test
	public void registerTakenAccountShowsTheServersMessage() throws Exception {
		activity = GameRun.start();
		GameRun.server.addAccount("player1@example.com", "secret12");
		Heard heard = login();
		click(word("regist"));
		form("player1@example.com", "secret12", "secret12");
		// The server's refusal text is shown as a toast, and the listener is not called in this
		// test.
		GameRun.idleUntil(() -> "This account is already registered.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, heard.calls);
	}

	@Test
	public void guestLoginWithoutThePlatformReportsANetworkError() throws Exception {
		activity = GameRun.start();
		Heard heard = login();
		// Stopping the server after the panel is open makes fast login fail on the network.
		GameRun.server.stop();
		guest(heard);
		// The failure still comes through onComplete, with NETWORK_ERROR and no user.
		assertEquals(XinydResponse.NETWORK_ERROR, heard.result.getShortErrorCode());
		assertNull(heard.user);
		assertEquals(word("exception"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registerOfflineSaysSoAndSendsNothing() throws Exception {
		activity = GameRun.start();
		login();
		click(word("regist"));
		// Clearing the active network info makes the device look offline before the form is sent.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		form("new.player@example.com", "secret12", "secret12");
		assertEquals(word("networkError"), ShadowToast.getTextOfLatestToast());
		// The latest dialog is not left showing, and no register_platform request is recorded.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(GameRun.server.lastRequest("register_platform"));
	}

	// ---- the player's hands ----

	private Heard guest(Heard heard) throws Exception {
		// Waits for calls == 1, so callers must pass a Heard that has not answered yet.
		click(word("fastLogin"));
		GameRun.idleUntil(() -> heard.calls == 1);
		return heard;
	}

	/** RegisterWindow: account, password, password again, then Register. */
	private void form(String name, String password, String again) throws Exception {
		// Fields are found by their hints. The final click on the register word sends the form.
		type(word("inputUsername"), name);
		type(word("inputPassword"), password);
		type(word("comfirmPassword"), again);
		click(word("regist"));
	}

	/** LoginWindow: account and password, then Log in. */
	private void email(String name, String password) throws Exception {
		// The fields are found by hint. The login word then clicks the first visible view showing
		// that text.
		type(word("username"), name);
		type(word("password"), password);
		click(word("login"));
	}

	/** The next start of the game, against the same platform. */
	private void relaunch() throws Exception {
		// The flag is cleared first, so the wait below sees this start finish rather than the
		// earlier one.
		Constant.isStartUpFinished = false;
		// setup drives the new activity through create, start and resume.
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		GameRun.idleUntil(() -> Constant.isStartUpFinished);
	}

	private List<XinydUser> stored() {
		return UserDBManager.getAllUser(activity);
	}

	private Heard login() throws Exception {
		Heard heard = new Heard();
		// Returns once any SDK window shows, which may be the startup ad rather than the login
		// panel.
		Xinyd.login(heard, true);
		GameRun.idleUntil(() -> !windows().isEmpty());
		return heard;
	}

	private static String word(String key) {
		return XinydUtils.getWords(key);
	}

	/** The windows this activity shows over the game (the SDK's panels and dialogs). */
	private List<View> windows() {
		// Copies the window manager's views, so removing entries leaves the shadow's own list
		// untouched.
		List<View> views = new ArrayList<View>(((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews());
		// Drops the activity's content window (TYPE_BASE_APPLICATION), along with any window whose
		// context is neither the activity nor a wrapper whose base is the activity.
		views.removeIf(v -> ((WindowManager.LayoutParams) v.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION
				|| v.getContext() != activity && ((ContextWrapper) v.getContext()).getBaseContext() != activity);
		return views;
	}

	/** The shown view whose text or hint is text, in the SDK's windows. */
	private TextView find(String text) {
		for (View w : windows()) {
			TextView v = find(w, text);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	private static TextView find(View v, String text) {
		// Views that are invisible or gone are skipped together with their children, so hidden
		// panels never match.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Matches either the shown text or the hint. String.valueOf turns a null hint into the
		// text "null", so the comparison does not throw.
		if (v instanceof TextView && (text.contentEquals(((TextView) v).getText()) || text.equals(String.valueOf(((TextView) v).getHint())))) {
			return (TextView) v;
		}
		// Searches depth first in child order and returns the first match.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private View view(int id) {
		for (View w : windows()) {
			// Returns from the first window that holds the id, in window order.
			if (w.findViewById(id) != null) {
				return w.findViewById(id);
			}
		}
		return null;
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private void click(int id) throws Exception {
		// Fails the test if the click is not handled. It then calls GameRun.idleUntil with a
		// condition that already holds, before the test goes on.
		assertTrue(view(id).performClick());
		GameRun.idleUntil(() -> true);
	}

	private void type(String hint, String text) {
		TextView v = find(hint);
		// The hint is used as the assertion message, so a missing field is named in the failure.
		assertNotNull(hint, v);
		v.setText(text);
	}

	private void click(String text) throws Exception {
		TextView v = find(text);
		assertNotNull(text, v);
		assertTrue(v.performClick());
		GameRun.idleUntil(() -> true);
	}
}
