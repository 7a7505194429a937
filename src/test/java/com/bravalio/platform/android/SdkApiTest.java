/*
 * Calls the public Xinyd entry points that do not open login panels and checks their effect on
 * Constant and on the requests GameRun.server recorded. A single AtomicReference carries each
 * listener's answer. A test waits until the reference is set, then reads it with getAndSet(null),
 * so the next call starts from empty. The server and player calls run after a guest login in
 * anonymous-only mode.
 */
package com.bravalio.platform.android;

import static org.junit.Assert.*;

import com.bravalio.platform.android.exception.XinydLoginException;
import com.bravalio.platform.android.model.XinydUser;
import com.bravalio.platform.android.utility.XinydUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class SdkApiTest {
	/**
	 * Holds the latest answer from any listener in this class. It must be empty before each wait,
	 * and getAndSet(null) makes sure of that.
	 */
	private final AtomicReference<Object> answer = new AtomicReference<>();

	/** The game's login in anonymous_only mode: a guest with no window. */
	private XinydResponse guestLogin() throws Exception {
		// onFail stores a String and onException stores the exception. On a failed login the cast
		// at the end throws ClassCastException instead of returning.
		Xinyd.login(new Xinyd.XydLoginListener() {
			@Override
			public void onComplete(XinydResponse result, XinydUser user) {
				answer.set(result);
			}

			@Override
			public void onFail(int errorInt, String log) {
				answer.set(log);
			}

			@Override
			public void onException(XinydLoginException exception) {
				answer.set(exception);
			}
		}, true);
		GameRun.idleUntil(() -> answer.get() != null);
		return (XinydResponse) answer.getAndSet(null);
	}

	@Test
	public void settings() throws Exception {
		GameRun.start();
		Xinyd.setLanguage(Xinyd.Language.LANG_ZH_CN);
		assertEquals(Xinyd.Language.LANG_ZH_CN, Constant.language);
		// After the switch, the word lookup returns the entry from the zh_CN table.
		assertEquals(Constant.words.get("zh_CN").get("login"), XinydUtils.getWords("login"));
		// An unknown language code leaves the language as it was.
		Xinyd.setLanguage("fr_FR");
		assertEquals(Xinyd.Language.LANG_ZH_CN, Constant.language);

		// Asking for hover-button mode leaves the mode at MODE_NORMAL, as the assertion expects.
		Xinyd.setMode(Xinyd.Mode.MODE_HOVER_BUTTON);
		assertEquals(Xinyd.Mode.MODE_NORMAL, Constant.mode);
		// no hover button yet: nothing to hand the player id to
		Xinyd.setPlayerID("p1");
		Xinyd.setMode(Xinyd.Mode.MODE_CN_CHANNEL);
		assertEquals(Xinyd.Mode.MODE_CN_CHANNEL, Constant.mode);
	}

	@Test
	public void serversAndPlayers() throws Exception {
		GameRun.start(Xinyd.Mode.MODE_ANONYMOUS_ONLY);
		assertTrue(guestLogin().isSuccess());

		// selectServer stores server 3 in Constant.CURRENT_SERVER as the string "3". createPlayer
		// sends a get_create_player request carrying the player name.
		Xinyd.selectServer(3, "p-7");
		Xinyd.createPlayer(3, "p-7", "Alice");
		GameRun.idleUntil(() -> GameRun.server.lastRequest("get_create_player") != null);
		assertEquals("3", Constant.CURRENT_SERVER);
		assertEquals("Alice", GameRun.server.lastRequest("get_create_player").getString("player_name"));

		Xinyd.getLastLoginUserPlayedServer(new Xinyd.GetPlayerServerListener() {
			@Override
			public void onComplete(ArrayList<Integer> serverList) {
				answer.set(serverList);
			}

			@Override
			public void onFailed(int errorCode, String msg) {
				answer.set(msg);
			}
		});
		GameRun.idleUntil(() -> answer.get() != null);
		// The played-server list holds only server 3, selected above.
		assertEquals(List.of(3), answer.getAndSet(null));

		Xinyd.getCurrentUserBindedTpTypes(new Xinyd.GetBindedTpTypesListener() {
			@Override
			public void onComplete(ArrayList<String> tpTypes) {
				answer.set(tpTypes);
			}

			@Override
			public void onFailed(int errorCode, String msg) {
				answer.set(msg);
			}
		});
		GameRun.idleUntil(() -> answer.get() != null);
		// The guest has no third-party bindings, so the answer is an empty list rather than a
		// failure message.
		assertEquals(new ArrayList<String>(), answer.getAndSet(null));

		Xinyd.reportMessageToBackupPlatform("socket closed");
		// The report is posted as form data, with the text unchanged in its message field.
		assertEquals("socket closed", GameRun.server.lastPost("home_api/receive_sdk_error_info").get("message"));
	}
}
