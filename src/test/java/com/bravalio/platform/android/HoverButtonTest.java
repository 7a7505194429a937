/*
 * Tests the hover-button mode's floating button and the windows it opens. Before each test,
 * startAsGuest logs in a guest on server 7, and reset undoes the static state afterwards. Windows
 * are read from the WindowManager shadow's view list: the button is the first window that is an
 * ImageView, and a newly opened strip or function window is the last one. Helpers such as show,
 * openStrip and openFunction chain taps and looper runs. Views are found by type and by their
 * depth-first position inside a window, or by their text. So the assertions depend on the order in
 * which the SDK adds its views.
 */
package com.bravalio.platform.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bravalio.platform.android.utility.UserDBManager;
import com.bravalio.platform.android.utility.XinydUtils;
import com.sromku.simple.fb.SimpleFacebook;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** The floating helper button of the hover_button mode, played as a guest from AppActivity. */
@RunWith(RobolectricTestRunner.class)
public class HoverButtonTest {
	private AppActivity a;
	/**
	 * Set only by show(). openStrip checks for null so a test can skip the explicit show.
	 */
	private ImageView button;

	@Before
	public void startAsGuest() throws Exception {
		a = GameRun.start(Xinyd.Mode.MODE_HOVER_BUTTON);
		// The empty callback only opens the login UI. The guest option is then found and tapped by
		// its text.
		Xinyd.login(a, (code, msg, user) -> { });
		GameRun.idleUntil(() -> find(View.class, "Play as guest") != null);
		find(View.class, "Play as guest").performClick();
		// Waits until the guest is stored as a logged-in user, so the server selection below has a
		// user.
		GameRun.idleUntil(() -> XinydUtils.isThereAnyLoginUser());
		// Server 7 and player p1 are the values the feedback and ping requests later report as
		// server_id and player.
		Xinyd.selectServer(7, "p1");
	}

	@After
	public void reset() throws Exception {
		// Debug mode is static, so it is switched off for the next test.
		Xinyd.setDebugMode(false);
		if (Constant.CURRENT_USER != null) {
			// Removes the guest from the user database before the current user is cleared.
			UserDBManager.deleteUser(a, Constant.CURRENT_USER.getUserId());
		}
		Constant.CURRENT_USER = null;
		com.facebook.Session.setActiveSession(null);
		// Xinyd keeps the button in a static field. Nulling it by reflection makes the next test's
		// show create a new button.
		Field f = Xinyd.class.getDeclaredField("mHoverButton");
		f.setAccessible(true);
		f.set(null, null);
	}

	@Test
	public void buttonShowsWithItsPictureSnapsToAnEdgeAndDocks() throws Exception {
		show();
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) button.getLayoutParams();
		// The button first appears 350 px from the top.
		assertEquals(350, lp.y);
		int w = a.getWindowManager().getDefaultDisplay().getWidth();
		// Drags from (35,385) past the right edge and above the top, then releases at y −80.
		touch(MotionEvent.ACTION_DOWN, 35, 385);
		touch(MotionEvent.ACTION_MOVE, w - 60, 200);
		touch(MotionEvent.ACTION_MOVE, w - 50, -80);
		touch(MotionEvent.ACTION_UP, w - 50, -80);
		lp = (WindowManager.LayoutParams) button.getLayoutParams();
		// On release the button snaps to the right edge, at x = width − 70 dp, and y is clamped
		// from −80 to 0.
		assertEquals(w - dp(70), lp.x);
		assertEquals(0, lp.y);
		// Two idle seconds later it docks: width 35 dp, x = width − 35 dp, and image alpha 100.
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		lp = (WindowManager.LayoutParams) button.getLayoutParams();
		assertEquals(dp(35), lp.width);
		assertEquals(w - dp(35), lp.x);
		assertEquals(100, button.getImageAlpha());
		// The docked right-edge picture is downloaded into xydpic under the files directory.
		GameRun.idleUntil(() -> new File(a.getFilesDir(), "xydpic/1_helper_button_right").exists());
	}

	@Test
	public void tapOpensTheStripWithIconsNamesAndSettings() throws Exception {
		View strip = openStrip();
		String texts = texts(strip);
		// The strip lists each function's name plus the localized settings label.
		for (String name : new String[] {"Feedback", "Home page", "Share", "Network", XinydUtils.getWords("setting")}) {
			assertTrue(texts, texts.contains(name));
		}
		// Image 6 gets its drawable once its icon is downloaded, and the ping icon is then cached.
		GameRun.idleUntil(() -> all(strip, ImageView.class).get(6).getDrawable() != null);
		assertTrue(new File(a.getFilesDir(), "xydpic/1_helper_ping").exists());
		// A second tap on the button closes the strip.
		button.performClick();
		assertFalse(windows().contains(strip));
	}

	@Test
	public void feedbackIsSentAndItsAnswerListedWithARedDot() throws Exception {
		show();
		// Changes the player after login; the feedback request must report p2 rather than p1.
		Xinyd.setPlayerID("p2");
		// Image 0 in the strip is the feedback icon, and image 1 its red dot.
		View window = feedback(all(openStrip(), ImageView.class).get(0));
		EditText text = all(window, EditText.class).get(0);
		text.setText("My gems did not arrive yesterday");
		find(View.class, XinydUtils.getWords("send")).performClick();
		// The text box is emptied only after the send, so its length reaching 0 marks completion.
		GameRun.idleUntil(() -> text.length() == 0);
		assertEquals(XinydUtils.getWords("waiting_for_the_background"), ShadowToast.getTextOfLatestToast());
		JSONObject sent = GameRun.server.lastRequest("send_question_to_official_website");
		assertEquals("p2", sent.getString("player_id"));
		assertEquals("1", sent.getString("id"));
		assertEquals("7", sent.getString("server_id"));
		GameRun.server.answer("My gems did not arrive yesterday", "They are in your mailbox.");
		// The first ImageButton in the window closes it.
		all(window, ImageButton.class).get(0).performClick();
		View strip = openStrip();
		ImageView dot = all(strip, ImageView.class).get(1);
		GameRun.idleUntil(() -> dot.getVisibility() == View.VISIBLE);
		window = feedback(all(strip, ImageView.class).get(0));
		// Switches to the information tab, whose first row joins the question and the answer.
		find(View.class, XinydUtils.getWords("feedback_information")).performClick();
		ListView list = all(window, ListView.class).get(0);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Q: My gems did not arrive yesterday A: They are in your mailbox.", texts(row).trim());
	}

	@Test
	public void feedbackRefusesEmptyAndShortTexts() throws Exception {
		show();
		View window = feedback(all(openStrip(), ImageView.class).get(0));
		View send = find(View.class, XinydUtils.getWords("send"));
		send.performClick();
		// With a condition already true, idleUntil just runs the main looper once, so the toast is
		// posted.
		GameRun.idleUntil(() -> true);
		assertEquals(XinydUtils.getWords("content_cannot_be_empty"), ShadowToast.getTextOfLatestToast());
		// "too short" has 9 characters and is still refused; neither attempt reaches the server.
		all(window, EditText.class).get(0).setText("too short");
		send.performClick();
		GameRun.idleUntil(() -> true);
		assertEquals(XinydUtils.getWords("input_is_too_short"), ShadowToast.getTextOfLatestToast());
		assertNull(GameRun.server.lastRequest("send_question_to_official_website"));
	}

	@Test
	public void forumOpensItsPageGoesBackAndCloses() throws Exception {
		show();
		// Function 1 is the forum. It opens a WebView on the server's pay/home page.
		View window = openFunction(1);
		WebView web = all(window, WebView.class).get(0);
		assertEquals(GameRun.server.baseUrl() + "pay/home", shadowOf(web).getLastLoadedUrl());
		// Two history entries make going back possible. The first bar button must go back exactly
		// once.
		shadowOf(web).pushEntryToHistory("http://127.0.0.1/a");
		shadowOf(web).pushEntryToHistory("http://127.0.0.1/b");
		List<ImageButton> bar = all(window, ImageButton.class);
		bar.get(0).performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		// The second bar button closes the page and puts the button back.
		bar.get(1).performClick();
		assertFalse(windows().contains(window));
		assertTrue(windows().contains(button));
	}

	@Test
	public void forumWithoutALinkSaysSoAndBringsTheButtonBack() throws Exception {
		// Empties the forum link in the server's helper list. restartSdk makes the SDK fetch the
		// changed list.
		GameRun.server.helpers.getJSONObject(1).put("link_url", "");
		restartSdk();
		openFunction(1);
		assertEquals(XinydUtils.getWords("networkError"), ShadowToast.getTextOfLatestToast());
		assertTrue(windows().contains(button));
	}

	@Test
	public void shareRunsThroughFacebook() throws Exception {
		show();
		// Stubs the next Facebook login and accepts the next dialog, so the share completes with
		// status "1".
		SimpleFacebook.signInNextLogin("fb-1", "fb-token", "Ann", "ann@example.com", "female");
		SimpleFacebook.acceptNextDialog("post-1");
		openFunction(2);
		GameRun.idleUntil(() -> GameRun.server.lastRequest("record_share_data") != null);
		assertEquals("1", GameRun.server.lastRequest("record_share_data").getString("status"));
	}

	@Test
	public void shareWithAMissingFieldAnswers381() throws Exception {
		// Removes game_des from the share content. Debug mode and a cleared log let the test read
		// only this share's xydSDK messages.
		GameRun.server.helpers.getJSONObject(2).getJSONObject("share_content").remove("game_des");
		restartSdk();
		show();
		Xinyd.setDebugMode(true);
		ShadowLog.clear();
		openFunction(2);
		GameRun.idleUntil(() -> ShadowLog.getLogsForTag("xydSDK").stream().anyMatch(l -> l.msg.equals("des is null")));
		// The share must end with "result: false" after reporting the missing description.
		assertTrue(ShadowLog.getLogsForTag("xydSDK").stream().anyMatch(l -> l.msg.equals("result: false")));
	}

	@Test
	public void noticesOpenFirstAndDontShowAgainIsKept() throws Exception {
		// Adds a notices helper with two pictures. After restartSdk, showing the button opens the
		// notices first.
		GameRun.server.helpers.put(new JSONObject("{\"id\":4,\"type\":4,\"name\":\"Notices\",\"ico_name\":\"helper_notice\",\"ico_version\":1,"
				+ "\"dis_content\":[{\"name\":\"Event\",\"picture_name\":\"notice_event\",\"picture_version\":2},{\"name\":\"Patch\",\"picture_name\":\"notice_patch\",\"picture_version\":2}]}"));
		restartSdk();
		Xinyd.hoverButtonShow(a, true, "p1");
		GameRun.idleUntil(() -> find(CheckBox.class, XinydUtils.getWords("no_longer_prompt_this_announcement")) != null);
		View window = windows().get(windows().size() - 1);
		// While the notices window is up, no button window exists.
		assertNull(findButton());
		ListView names = all(window, ListView.class).get(0);
		assertEquals("Event", ((TextView) names.getAdapter().getView(0, null, names)).getText());
		assertEquals(2, names.getAdapter().getCount());
		GameRun.idleUntil(() -> all(window, ImageView.class).get(2).getDrawable() != null);
		// The first notice picture is cached as 2_notice_event, the picture_version followed by
		// picture_name.
		assertTrue(new File(a.getFilesDir(), "xydpic/2_notice_event").exists());
		// Ticks "don't show again", then closes the notices; the button appears only after that.
		find(CheckBox.class, XinydUtils.getWords("no_longer_prompt_this_announcement")).performClick();
		all(window, ImageButton.class).get(0).performClick();
		assertNotNull(findButton());
		// Pausing the activity removes the button.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
		assertNull(findButton());
		// The choice is kept: showing again brings the button straight back, with no notices
		// checkbox.
		Xinyd.hoverButtonShow(a, true, "p1");
		GameRun.idleUntil(() -> findButton() != null);
		assertNull(find(CheckBox.class, XinydUtils.getWords("no_longer_prompt_this_announcement")));
	}

	@Test
	public void networkTestFindsAGoodNetwork() throws Exception {
		show();
		// Function 3 is the network test. It shows a progress dialog titled "Network".
		openFunction(3);
		ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Network", shadowOf(pd).getTitle().toString());
		// The positive button changes to "ok" when the test ends.
		GameRun.idleUntil(() -> XinydUtils.getWords("ok").equals(pd.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString()));
		assertEquals(XinydUtils.getWords("well_network"), shadowOf(pd).getMessage());
		// The game server address is requested for server 7. A good result sends no ping report.
		assertEquals("7", GameRun.server.lastRequest("get_game_server_ip_and_port").getString("server_id"));
		assertNull(GameRun.server.lastRequest("send_ping_result"));
		pd.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		GameRun.idleUntil(() -> windows().contains(button));
	}

	@Test
	public void anUnreachableGameServerIsReportedAsPoor() throws Exception {
		// Binds a free loopback port and closes it at once, so nothing listens there and all three
		// pings fail.
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			GameRun.server.gameServerPort = String.valueOf(closed.getLocalPort());
		}
		show();
		openFunction(3);
		GameRun.idleUntil(() -> GameRun.server.lastRequest("send_ping_result") != null);
		JSONObject sent = GameRun.server.lastRequest("send_ping_result");
		assertEquals(Constant.CURRENT_USER.getUserId(), sent.getString("uid"));
		JSONObject result = new JSONObject(sent.getString("ping_result"));
		// All 3 of 3 pings lost gives an average of −1, and the dialog then reads as a poor
		// network.
		assertEquals("3/3", result.getString("ping_lost"));
		assertEquals(-1, result.getInt("ping_avg"));
		ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
		GameRun.idleUntil(() -> XinydUtils.getWords("poor_network").equals(String.valueOf(shadowOf(pd).getMessage())));
	}

	@Test
	public void settingsToggleHidesTheButtonUntilResume() throws Exception {
		List<ImageView> images = all(openStrip(), ImageView.class);
		// The last image in the strip is the settings icon.
		View window = tap(images.get(images.size() - 1));
		assertTrue(texts(window).contains(XinydUtils.getWords("open_the_suspended_button")));
		// The toggle turns the button off. Closing the window then leaves neither window nor
		// button.
		all(window, ToggleButton.class).get(0).performClick();
		all(window, ImageButton.class).get(0).performClick();
		assertFalse(windows().contains(window));
		assertFalse(windows().contains(button));
		// Resuming the activity shows the button again despite the toggle.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
		assertTrue(windows().contains(button));
	}

	@Test
	public void noButtonOutsideTheHoverButtonMode() throws Exception {
		// Replaces a, so reset deletes the user through this new activity.
		a = GameRun.start(Xinyd.Mode.MODE_NORMAL);
		Xinyd.hoverButtonShow(a, true, "p1");
		GameRun.idleUntil(() -> true);
		assertNull(findButton());
	}

	// ---- helpers ----

	/** The guest's game shows the button; it waits for its picture. */
	private void show() throws Exception {
		Xinyd.hoverButtonShow(a, true, "p1");
		// Waits for the drawable as well, because tests such as the drag read the picture and
		// layout right away.
		GameRun.idleUntil(() -> findButton() != null && findButton().getDrawable() != null);
		button = findButton();
	}

	private void restartSdk() throws Exception {
		// Clearing the flag first lets idleUntil wait for this start-up rather than the one that
		// already finished.
		Constant.isStartUpFinished = false;
		Xinyd.startup();
		GameRun.idleUntil(() -> Constant.isStartUpFinished);
	}

	private View openStrip() throws Exception {
		if (button == null) {
			show();
		}
		button.performClick();
		View strip = windows().get(windows().size() - 1);
		// If the tap opened nothing, the last window would still be the button itself.
		assertNotSame(button, strip);
		return strip;
	}

	/** Taps the icon of function i in the strip and returns the window it opens. */
	private View openFunction(int i) throws Exception {
		// Each function has two images, icon then red dot, so function i's icon is image 2·i.
		return tap(all(openStrip(), ImageView.class).get(2 * i));
	}

	/** Taps the feedback icon and returns the window, shown once the answers are fetched. */
	private View feedback(View icon) throws Exception {
		icon.performClick();
		GameRun.idleUntil(() -> find(View.class, XinydUtils.getWords("send")) != null);
		return windows().get(windows().size() - 1);
	}

	/** Taps v and returns the topmost window. */
	private View tap(View v) throws Exception {
		v.performClick();
		// Runs the looper once, so the window the tap opens is added before the last one is read.
		GameRun.idleUntil(() -> true);
		return windows().get(windows().size() - 1);
	}

	private ImageView findButton() {
		for (View v : windows()) {
			// The first window that is itself an ImageView is taken as the button.
			if (v instanceof ImageView) {
				return (ImageView) v;
			}
		}
		return null;
	}

	private void touch(int action, float x, float y) {
		// Event and down time are both 0, with no meta state. Coordinates are raw pixels.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private int dp(int dp) {
		return XinydUtils.dip2px(a, dp);
	}

	private List<View> windows() {
		// A copy, so windows added or removed by later taps do not change a list the caller holds.
		return new ArrayList<View>(((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews());
	}

	private <T extends View> T find(Class<T> type, String text) {
		for (View w : windows()) {
			for (T v : all(w, type)) {
				// contentEquals compares any CharSequence, styled text included. Non-text views
				// never match.
				if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
					return v;
				}
			}
		}
		return null;
	}

	private static <T extends View> List<T> all(View v, Class<T> type) {
		List<T> out = new ArrayList<T>();
		// Depth-first, with each parent before its children in child order. Indexes such as get(6)
		// count in this order.
		if (type.isInstance(v)) {
			out.add(type.cast(v));
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			out.addAll(all(((ViewGroup) v).getChildAt(i), type));
		}
		return out;
	}

	private static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		for (TextView t : all(v, TextView.class)) {
			// Each text is followed by a space, so callers trim the result or use contains.
			sb.append(t.getText()).append(' ');
		}
		return sb.toString();
	}
}
