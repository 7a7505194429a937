/*
 * Drives Xinyd in cn_channel mode through each channel's SDK under Robolectric. Every test starts
 * the game with GameRun.start and a chosen channel, signs in through signIn, then checks what
 * reached GameRun.server and what the SDK classes recorded. The Channel table ties each sdk_type
 * to the action that answers its SDK's login, the login_info key expected, and a Supplier reading
 * back the order the SDK was handed. login and signIn share the volatile result field with the
 * listener callbacks, and reset clears Constant's channel and user after every test so one sign-in
 * cannot carry into the next.
 */
package com.bravalio.platform.android.cn;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.os.Process;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import cn.uc.gamesdk.UCGameSdk;

import com.android.huawei.pay.plugin.MobileSecurePayHelper;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.GameRun;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydResponse;
import com.bravalio.platform.android.exception.XinydLoginException;
import com.bravalio.platform.android.model.XinydUser;
import com.bravalio.platform.android.utility.XinydUtils;
import com.gionee.gamesdk.GamePayer;
import com.gionee.gamesdk.GamePlatform;
import com.huawei.gamebox.buoy.sdk.impl.BuoyOpenSDK;
import com.huawei.opensdk.OpenSDK;
import com.nearme.game.sdk.GameCenterSDK;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.vivo.sdkplugin.aidl.VivoUnionManager;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

/** Channel mode (cn_channel): each channel SDK's login and payment as AppActivity runs them. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
	/** A channel: its sdk_type, the user's sign-in in its SDK, a login_info key it sends, the order its pay got, its unpaid and cancel messages. */
	private record Channel(String type, Runnable signIn, String loginKey, Supplier<String> order, String unpaid, String cancelled) {
	}

	/**
	 * tencent answers sign-in by clicking the first button of the newest window, and its order is
	 * read from GameRun.server itself; with unpaid and cancelled null, the purchase wait relies on
	 * handed matching the server's order and the cancel test skips it.
	 */
	private static final Channel TENCENT = new Channel("tencent", () -> clickChooser(0), "login_type", () -> GameRun.server.lastOrderSn(), null, null);
	/**
	 * hw's unpaid value is a words key, which is why the purchase test compares against
	 * XinydUtils.getWords for this value only; its order is the requestId of the last pay
	 * parameters.
	 */
	private static final Channel HW = new Channel("hw", () -> OpenSDK.signInNextLogin("hw-token"), "access_token",
			() -> (String) MobileSecurePayHelper.lastPayParams().get("requestId"), "Stored value failure", "huawei user info null");
	/**
	 * unpaid is null because UC's pay answer shows no toast, so the purchase wait ends once its
	 * transaction number ends with the server's order number.
	 */
	private static final Channel UC = new Channel("uc", () -> UCGameSdk.signInNextLogin("uc-sid"), "sid", () -> UCGameSdk.lastPayment().getTransactionNumCP(), null, "login failed");
	private static final Channel QIHOO = new Channel("360", () -> Matrix.signInNextLogin("qh-token"), "access_token",
			() -> Matrix.lastIntent().getStringExtra("app_order_id"), "支付取消", "login failed");
	private static final Channel OPPO = new Channel("oppo", () -> GameCenterSDK.signInNextLogin("op-token", "op-ssoid"), "token",
			() -> GameCenterSDK.lastPayInfo().getOrder(), "支付失败，原因：用户取消支付", "login failed");
	/**
	 * The last three channels are declared inline since no test names them alone; the first two
	 * tests loop over all eight entries in this order.
	 */
	private static final Channel[] CHANNELS = {TENCENT, HW, UC, QIHOO, OPPO,
			new Channel("xiaomi", () -> MiCommplatform.signInNextLogin(7001, "mi-session"), "session", () -> MiCommplatform.lastPurchase().getCpOrderId(), "取消支付", "login failed"),
			new Channel("vivo", () -> VivoUnionManager.signInNextLogin("vv", "vv-openid", "vv-token"), "auth_token",
					() -> VivoUnionManager.lastPayment().getString("transNo"), "支付取消", "login failed"),
			new Channel("amigo", () -> GamePlatform.signInNextLogin("am-token"), "amigo_token", () -> GamePayer.lastOrder().getOutOrderNo(), "支付取消", "login cancel")};

	/**
	 * Set by whichever listener callback fires and polled by GameRun.idleUntil in signIn; volatile
	 * so the poll sees a write made on another thread. It holds a XinydUser, a "code message"
	 * String or the XinydLoginException.
	 */
	private volatile Object result;

	@After
	public void reset() {
		Constant.CURRENT_CNCHANNEL = null;
		Constant.CURRENT_USER = new XinydUser();
	}

	@Test
	public void eachChannelSignsInThroughItsSdkAndHandsTheOrderToItsPay() throws Exception {
		// Every assertion is labelled with c.type so a failure names the channel.
		for (Channel c : CHANNELS) {
			XinydUser user = (XinydUser) login(c);
			assertEquals(c.type, Constant.CURRENT_USER, user);
			assertFalse(c.type, user.getUserId().isEmpty());
			// login_info is itself a JSON string, so it is parsed again before checking for the
			// channel's key.
			JSONObject sent = GameRun.server.lastRequest("cnchannel_login");
			assertEquals(c.type, sent.getString("sdk_type"));
			assertTrue(c.type, new JSONObject(sent.getString("login_info")).has(c.loginKey));

			// A player must exist before the purchase, and the toast is cleared so the wait below
			// sees only the pay answer's toast.
			createPlayer();
			ShadowToast.reset();
			// "9" must come back as game_data.sdk_id and the package list {1} as giftbag_id "1".
			Xinyd.doPurchase(GameRun.controller.get(), "9", "3", true, false, new int[0], new int[] {1}, "", "", "6", "");
			// the SDK's answer (unpaid) comes after it got the order; UC's answer shows nothing, tencent has no SDK
			GameRun.idleUntil(() -> GameRun.server.lastOrderSn() != null
					&& (c.unpaid != null ? ShadowToast.getTextOfLatestToast() != null : handed(c).endsWith(GameRun.server.lastOrderSn())));
			JSONObject pay = GameRun.server.lastRequest("cnchannel_pay");
			assertEquals(c.type, user.getUserId(), pay.getString("uid"));
			assertEquals(c.type, "1", pay.getString("giftbag_id"));
			assertEquals(c.type, "9", new JSONObject(pay.getString("game_data")).getString("sdk_id"));
			assertTrue(c.type, handed(c).endsWith(GameRun.server.lastOrderSn()));
			// For hw the expected text is the looked-up words for its key; for UC and tencent,
			// whose unpaid is null, no toast may have been shown.
			assertEquals(c.type, "Stored value failure".equals(c.unpaid) ? XinydUtils.getWords(c.unpaid) : c.unpaid, ShadowToast.getTextOfLatestToast());
			// The SDK answered without paying, so the order must still be at status 0 on the
			// server.
			assertEquals(c.type, 0, GameRun.server.orderStatus(GameRun.server.lastOrderSn()));
		}
	}

	@Test
	public void aCancelledSignInFailsWithTheChannelsMessage() throws Exception {
		for (Channel c : CHANNELS) {
			if (c.cancelled != null) {
				// A Channel with only the type leaves signIn null, so nothing answers the SDK's
				// login; the listener must get onFail with code -1 and the channel's own message,
				// and no cnchannel_login request may be sent.
				assertEquals(c.type, "-1 " + c.cancelled, login(new Channel(c.type, null, null, null, null, null)));
				assertNull(c.type, GameRun.server.lastRequest("cnchannel_login"));
			}
		}
	}

	@Test
	public void doTpPurchaseSendsThePackageAndTheExtras() throws Exception {
		login(OPPO);
		// The price argument "6" reaches the oppo SDK as amount 600, "2" is sent as giftbag_id and
		// the extras string is passed on unchanged under game_data.extra.
		Xinyd.doTpPurchase(GameRun.controller.get(), "9", "3", "6", "2", "{\"role\":\"r1\"}", "");
		GameRun.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		JSONObject pay = GameRun.server.lastRequest("cnchannel_pay");
		assertEquals("2", pay.getString("giftbag_id"));
		assertEquals("{\"role\":\"r1\"}", new JSONObject(pay.getString("game_data")).getString("extra"));
		assertEquals(GameRun.server.lastOrderSn(), GameCenterSDK.lastPayInfo().getOrder());
		assertEquals(600, GameCenterSDK.lastPayInfo().getAmount());
	}

	@Test
	public void payingBeforeSignInCreatesNoOrder() throws Exception {
		// vivo is started but never signed in, so the purchase must end in the failure words toast
		// with no cnchannel_pay request.
		GameRun.start(Xinyd.Mode.MODE_CN_CHANNEL, s -> s.setChannel("vivo"));
		Xinyd.doTpPurchase(GameRun.controller.get(), "9", "3", "6", "2", "", "");
		GameRun.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(XinydUtils.getWords("Stored value failure"), ShadowToast.getTextOfLatestToast());
		assertNull(GameRun.server.lastRequest("cnchannel_pay"));
	}

	@Test
	public void huaweiTrustsOnlyAPayAnswerSignedWithItsKey() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		// The public half, Base64 without line breaks, is put into the channel config as
		// hwpaypublickey before start; the loop pays once with the matching private key and once
		// with a private key from a fresh pair, and only the first may give the success words.
		KeyPair pay = gen.generateKeyPair();
		String pub = Base64.encodeToString(pay.getPublic().getEncoded(), Base64.NO_WRAP);
		String priv = Base64.encodeToString(pay.getPrivate().getEncoded(), Base64.NO_WRAP);
		GameRun.start(Xinyd.Mode.MODE_CN_CHANNEL, s -> {
			s.setChannel("hw");
			try {
				s.channelSdk.put("hwpaypublickey", pub);
			} catch (JSONException e) {
				// The setup lambda cannot throw the checked JSONException, so it is wrapped.
				throw new IllegalStateException(e);
			}
		});
		// signIn rather than login, since login would restart the game with a config lacking the
		// key.
		signIn(HW);
		for (String key : new String[] {priv, Base64.encodeToString(gen.generateKeyPair().getPrivate().getEncoded(), Base64.NO_WRAP)}) {
			ShadowToast.reset();
			MobileSecurePayHelper.payNextPurchase(key);
			Xinyd.doTpPurchase(GameRun.controller.get(), "9", "3", "6", "1", "", "");
			GameRun.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals(XinydUtils.getWords(key.equals(priv) ? "Stored value success" : "Stored value failure"), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void activityHooksReachTheChannel() throws Exception {
		login(HW);
		// After an hw sign-in the small window appears; pause must hide it and resume show it
		// again.
		GameRun.idleUntil(() -> BuoyOpenSDK.getIntance().isSmallWindowShown());
		GameRun.controller.pause();
		assertFalse(BuoyOpenSDK.getIntance().isSmallWindowShown());
		GameRun.controller.resume();
		assertTrue(BuoyOpenSDK.getIntance().isSmallWindowShown());
		// oppo is only started, not signed in, yet pause and resume must still reach its SDK.
		GameRun.start(Xinyd.Mode.MODE_CN_CHANNEL, s -> s.setChannel("oppo"));
		GameRun.controller.pause();
		assertFalse(GameCenterSDK.getInstance().isResumed());
		GameRun.controller.resume();
		assertTrue(GameCenterSDK.getInstance().isResumed());
	}

	@Test
	public void backOpensTheChannelsExitDialogWhoseExitEndsTheGame() throws Exception {
		for (String type : new String[] {"oppo", "360", "uc"}) {
			GameRun.start(Xinyd.Mode.MODE_CN_CHANNEL, s -> s.setChannel(type));
			ShadowAlertDialog.reset();
			// Killed processes are cleared and the pid fixed to 4242 each round, so wasKilled
			// reflects only this channel's dialog.
			ShadowProcess.clearKilledProcesses();
			ShadowProcess.setPid(4242);
			GameRun.controller.get().onBackPressed();
			GameRun.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			// Back alone must only open the dialog; the process is killed only once its positive
			// button is clicked.
			assertFalse(type, ShadowProcess.wasKilled(Process.myPid()));
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			GameRun.idleUntil(() -> true);
			assertTrue(type, ShadowProcess.wasKilled(Process.myPid()));
		}
	}

	@Test
	public void qihooAndUcUploadTheRoleFromQueryPlayerInfos() throws Exception {
		login(QIHOO);
		createPlayer();
		// The count before the call lets the wait and the check look only at the event this call
		// adds.
		int before = Matrix.statEvents().size();
		CNQihoo.upPlayerInfo(GameRun.controller.get(), "enterServer", "3");
		GameRun.idleUntil(() -> Matrix.statEvents().size() > before);
		// The event must carry the action, the role made by createPlayer (r1, Hero), server 3's id
		// and name, and the other listed values in this order.
		assertEquals(Arrays.asList("enterServer", "r1", "Hero", "1", "3", "Server 3", "0", "0", "无帮派", null), Matrix.statEvents().get(before));
		login(UC);
		createPlayer();
		CNUc.upPlayerInfo(GameRun.controller.get(), "3");
		// UC keeps the role as extend data under loginGameRole, with zoneId read as an int (3).
		GameRun.idleUntil(() -> UCGameSdk.defaultSdk().getExtendData("loginGameRole") != null);
		JSONObject role = UCGameSdk.defaultSdk().getExtendData("loginGameRole");
		assertEquals("r1 Hero 3 Server 3", role.getString("roleId") + " " + role.getString("roleName") + " " + role.getInt("zoneId") + " " + role.getString("zoneName"));
	}

	/** Starts the game with the channel and signs in; the user, or "code message" on failure. */
	private Object login(Channel c) throws Exception {
		// Each call restarts the game, so every channel in a loop gets a fresh activity.
		GameRun.start(Xinyd.Mode.MODE_CN_CHANNEL, s -> s.setChannel(c.type));
		return signIn(c);
	}

	private Object signIn(Channel c) throws Exception {
		// Cleared first so the wait ends only on this call's answer, not a previous channel's.
		result = null;
		// the SDKs take the user's answer when asked; tencent's chooser is answered once shown
		boolean chooser = c.type.equals("tencent");
		if (c.signIn != null && !chooser) {
			c.signIn.run();
		}
		Xinyd.login(new Xinyd.XydLoginListener() {
			@Override
			public void onComplete(XinydResponse r, XinydUser user) {
				result = user;
			}

			@Override
			public void onFail(int code, String msg) {
				result = code + " " + msg;
			}

			@Override
			public void onException(XinydLoginException e) {
				result = e;
			}
		}, true);
		if (chooser) {
			c.signIn.run();
		}
		// An exception from the listener is returned as the value, not thrown.
		GameRun.idleUntil(() -> result != null);
		return result;
	}

	private static void createPlayer() throws InterruptedException {
		Xinyd.createPlayer(3, "r1", "Hero");
		// Waits until the get_create_player request has reached the server, so later steps see the
		// created role.
		GameRun.idleUntil(() -> GameRun.server.lastRequest("get_create_player") != null);
	}

	private static List<View> windows() {
		// The window manager's views, from which clickChooser takes the last as the chooser
		// window; button is the index of the child clicked.
		return ((ShadowWindowManagerImpl) Shadow.extract(GameRun.controller.get().getWindowManager())).getViews();
	}

	private static void clickChooser(int button) {
		((ViewGroup) windows().get(windows().size() - 1)).getChildAt(button).performClick();
	}

	/** The order the channel's pay got, "" before any. */
	private static String handed(Channel c) {
		try {
			// A channel whose SDK has not been handed an order yet makes the lookup throw
			// NullPointerException, which is turned into "" so the purchase wait keeps polling.
			return c.order.get();
		} catch (NullPointerException e) {
			return "";
		}
	}
}
