/*
 * Drives whole purchases through the SDK's store screen and its direct-buy call for Google Play
 * billing, the Amazon Appstore, Naver, ONE store and Mimopay. Each test signs a guest in, opens
 * the store, picks a method and taps a price, then plays the store app's side through Robolectric
 * shadows and the PlayBillingService, NIAPHelper, IapPlugin and Mimopay hooks. It then checks the
 * requests GameRun.server received, the order status the server holds and the game's own order
 * record. The helpers share the fields game, store and play, so signIn or openStore must run
 * before method, buy or closePlay.
 */
package com.bravalio.platform.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.device.iap.internal.model.PurchaseResponseBuilder;
import com.amazon.device.iap.internal.model.ReceiptBuilder;
import com.amazon.device.iap.internal.model.UserDataBuilder;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.RequestId;
import com.bravalio.platform.android.exception.XinydLoginException;
import com.bravalio.platform.android.model.PaymentMethod;
import com.bravalio.platform.android.model.XinydUser;
import com.bravalio.platform.android.purchase.AmazonPurchaseFragment;
import com.bravalio.platform.android.utility.AmazonOrderDBManager;
import com.bravalio.platform.android.utility.ExtraOrderDBManager;
import com.bravalio.platform.android.utility.OrderDBManager;
import com.bravalio.platform.android.utility.XinydDBManager;
import com.bravalio.platform.android.utility.XinydUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.mimopay.Mimopay;
import com.naver.android.appstore.iap.NIAPHelper;
import com.skplanet.dodo.IapPlugin;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import playbilling.PlayBillingService;

@RunWith(RobolectricTestRunner.class)
public class StorePaymentTest {
	/**
	 * The game activity; restart replaces it, and order and sdkLog read through whichever one is
	 * current.
	 */
	private AppActivity game;
	/**
	 * Built by openStore from the intent doPurchase starts; null in tests that never open the
	 * store.
	 */
	private PurchaseActivity store;
	/**
	 * Set only by signIn(true); it stays null after signIn(false), so closePlay cannot follow such
	 * a sign-in.
	 */
	private PlayBillingService play;
	/** What the game's Google Play listener hears. */
	private final List<Integer> heard = new CopyOnWriteArrayList<Integer>();

	@Before
	public void freshInstall() throws Exception {
		// every test is a fresh install, but the SDK keeps its database open in a static
		Field db = XinydDBManager.class.getDeclaredField("instance");
		// The field is private, so the access check must be lifted before it can be written.
		db.setAccessible(true);
		// A null receiver writes the static field, so the next test cannot reuse this test's open
		// database.
		db.set(null, null);
	}

	/**
	 * Undoes the two global changes the tests make: the Play listener kept in Constant and the
	 * Play services availability that googlePlayOrderConfirmedAtNextStart switches to SUCCESS.
	 */
	@After
	public void reset() {
		Constant.mXinydGooglePlayPurchaseListener = null;
		GooglePlayServicesUtil.setAvailability(ConnectionResult.SERVICE_MISSING);
	}

	/**
	 * A cancelled buy comes first, then a paid one from the same store, so the assertions show
	 * that the cancel leaves its order at 0 and tells the listener nothing.
	 */
	@Test
	public void googlePlayFromTheStore() throws Exception {
		openStore();
		String unpaid = buy("USD 0.99");
		closePlay(store, false);
		ShadowActivity.IntentSenderRequest buyScreen = shadowOf(store).getLastIntentSenderRequest();
		assertEquals(10001, buyScreen.requestCode);
		assertTrue(shown("purchaseFailed"));
		order(unpaid, 0);

		String sn = buy("USD 0.99");
		// getLastIntentSenderRequest is already non-null from the cancelled buy, so closePlay's
		// own wait would pass at once; waiting for a different request makes it act on the new buy
		// screen.
		GameRun.idleUntil(() -> shadowOf(store).getLastIntentSenderRequest() != buyScreen);
		closePlay(store, true);
		GameRun.idleUntil(() -> heard.contains(1));
		assertEquals(sn, new JSONObject(GameRun.server.lastRequest("complete_google_order").getString("purchase")).getString("developerPayload"));
		assertEquals(2, GameRun.server.orderStatus(sn));
		order(sn, 3);
		// After the platform credits the order, the item must no longer be owned in Play.
		assertFalse(play.owns("giftbag_1"));
		assertTrue(shown("offerSuccess"));
		// Exactly one code was heard: the cancelled first order added nothing to the list.
		assertEquals(Arrays.asList(1), heard);
	}

	@Test
	public void googlePlayOrderConfirmedAtNextStart() throws Exception {
		openStore();
		String sn = buy("USD 0.99");
		GameRun.server.clientSecret = "rotated"; // the platform refuses the SDK's requests for a while
		closePlay(store, true);
		// While the platform refuses, the listener gets -1 and the local record stays at 2, not 3.
		GameRun.idleUntil(() -> heard.contains(-1));
		assertTrue(shown("offerFailed"));
		order(sn, 2);

		GameRun.server.clientSecret = null;
		// Play services are reported available before the restart so start-up can reach billing;
		// reset restores SERVICE_MISSING afterwards.
		GooglePlayServicesUtil.setAvailability(ConnectionResult.SUCCESS);
		restart();
		GameRun.idleUntil(() -> heard.contains(1));
		assertEquals(2, GameRun.server.orderStatus(sn));
		order(sn, 3);
	}

	/**
	 * doGooglePurchase buys gem_60 without the store, so the buy screen opens on the game activity
	 * and closePlay is handed game.
	 */
	@Test
	public void googlePlayDirectBuy() throws Exception {
		signIn(true);
		Xinyd.doGooglePurchase(game, "1", "1", "0.99", "101", "", "gem_60");
		// There is no store activity here, so the wait watches the game activity's IntentSender
		// requests.
		GameRun.idleUntil(() -> shadowOf(game).getLastIntentSenderRequest() != null);
		closePlay(game, true);
		GameRun.idleUntil(() -> heard.contains(1));
		String sn = GameRun.server.lastOrderSn();
		assertEquals(2, GameRun.server.orderStatus(sn));
		order(sn, 3);
		assertTrue(shown("offerSuccess"));
	}

	/**
	 * signIn(false) registers no billing service for the bind intent, so setup fails: the listener
	 * hears -1, setupFailed shows, and the order the platform already created stays at 0 locally.
	 */
	@Test
	public void withoutPlayBillingTheDirectBuyFailsAtSetup() throws Exception {
		signIn(false);
		Xinyd.doGooglePurchase(game, "1", "1", "0.99", "101", "", "gem_60");
		GameRun.idleUntil(() -> heard.contains(-1));
		assertTrue(shown("setupFailed"));
		order(GameRun.server.lastOrderSn(), 0);
	}

	@Test
	public void amazonAppstore() throws Exception {
		// Setting the installer to the Amazon Appstore package makes the store offer the Amazon
		// method, which StartupTest shows is absent otherwise.
		RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName(RuntimeEnvironment.getApplication().getPackageName(), "com.amazon.venezia");
		openStore();
		method("Amazon");
		String sn = buy("USD 0.99");
		// The log line shows the fragment has handled the order, so the fragment can be found
		// before its response method is called.
		GameRun.idleUntil(() -> sdkLog().contains("AmazonPurchaseFragment handleOrder"));
		// the Appstore's answer (this host has no Amazon Appstore: the real SDK answers FAILED)
		((AmazonPurchaseFragment) store.getSupportFragmentManager().findFragmentById(0x2001)).onPurchaseResponse(new PurchaseResponseBuilder()
				.setRequestId(new RequestId()).setRequestStatus(PurchaseResponse.RequestStatus.SUCCESSFUL)
				.setUserData(new UserDataBuilder().setUserId("amzn1.user").setMarketplace("US").build())
				.setReceipt(new ReceiptBuilder().setReceiptId("receipt-1").setSku("giftbag_1").setProductType(ProductType.CONSUMABLE).setPurchaseDate(new Date()).build()).build());
		// The fragment passes the receipt id on to complete_amazon_order, and the server order
		// reaches 2.
		GameRun.idleUntil(() -> shown("offerSuccess"));
		assertEquals("receipt-1", GameRun.server.lastRequest("complete_amazon_order").getString("receipt_id"));
		assertEquals(2, GameRun.server.orderStatus(sn));
		// The Amazon record is looked up by receipt id, not by order sn, and waited on until it
		// reaches 3.
		GameRun.idleUntil(() -> AmazonOrderDBManager.getOrder(store, "receipt-1").getStatus() == 3);
	}

	@Test
	public void naverAppStore() throws Exception {
		openStore();
		// A package with Naver's store name must be installed for the SDK to use it;
		// naverWithoutItsAppStore leaves it out and gets the alert instead.
		PackageInfo naver = new PackageInfo();
		naver.packageName = "com.nhn.android.appstore";
		shadowOf(store.getPackageManager()).installPackage(naver);
		method("Naver");
		String sn = buy("KRW 0.99");
		GameRun.idleUntil(() -> shadowOf(store).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult payment = shadowOf(store).getNextStartedActivityForResult();
		// The payment activity is started for result with request code 23333, and the order sn
		// travels as developerPayload.
		assertEquals(23333, payment.requestCode);
		assertEquals(sn, payment.intent.getStringExtra("developerPayload"));
		// Arms NIAPHelper so the next purchase succeeds, then hands RESULT_OK back to the store.
		NIAPHelper.payNextPurchase();
		shadowOf(store).receiveResult(payment.intent, Activity.RESULT_OK, new Intent());
		assertTrue(NIAPHelper.owns("giftbag_1"));
		// The item is owned right after the result and released once the SDK has finished with it.
		GameRun.idleUntil(() -> !NIAPHelper.owns("giftbag_1"));
	}

	@Test
	public void naverWithoutItsAppStore() throws Exception {
		openStore();
		method("Naver");
		buy("KRW 0.99");
		GameRun.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Naver App Store is not installed or too old", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void oneStore() throws Exception {
		openStore();
		method("ONE store");
		// Armed before buy, so the plugin's next purchase succeeds with transaction TX-1, which
		// must come back as the txid sent to complete_onestore_order.
		IapPlugin.payNextPurchase("TX-1", "receipt-1");
		String sn = buy("KRW 0.99");
		GameRun.idleUntil(() -> shown("offerSuccess"));
		// The plugin request carries the product id and the app id as a query string.
		assertEquals("product_id=giftbag_1&appid=OA00000001", IapPlugin.lastRequest());
		assertEquals("TX-1", GameRun.server.lastRequest("complete_onestore_order").getString("txid"));
		assertEquals(2, GameRun.server.orderStatus(sn));
	}

	/**
	 * An ATM transfer through Mimopay is kept as an extra order to check; once the server marks it
	 * paid, the next start drops it from that list.
	 */
	@Test
	public void mimopayOrderCheckedAtNextStart() throws Exception {
		openStore();
		method("ATM-BERSAMA");
		String sn = buy("IDR 0.99");
		// Mimopay records each call as sn, call name, channel and amount, so this checks the order
		// reached the ATM channel with the price 0.99.
		GameRun.idleUntil(() -> Mimopay.requests().contains(sn + " executeATMs atm_bersama 0.99"));
		GameRun.idleUntil(() -> ExtraOrderDBManager.getAllExtraOrderList().contains(sn));
		GameRun.server.markPaid(sn);
		restart();
		GameRun.idleUntil(() -> !ExtraOrderDBManager.getAllExtraOrderList().contains(sn));
	}

	// ---- the player's hands ----

	/** The game starts (with Play's billing service on the device when play) and a guest signs in. */
	private void signIn(boolean play) throws Exception {
		game = GameRun.start();
		if (play) {
			this.play = new PlayBillingService(game.getApplication());
			// Robolectric binds a service only when a ResolveInfo is registered for that exact
			// intent and bindService is pointed at a binder; both are set so the SDK reaches play.
			Intent bind = new Intent(PlayBillingService.BIND_ACTION).setPackage(PlayBillingService.PACKAGE);
			ResolveInfo service = new ResolveInfo();
			service.serviceInfo = new ServiceInfo();
			service.serviceInfo.packageName = PlayBillingService.PACKAGE;
			service.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
			shadowOf(game.getPackageManager()).addResolveInfoForIntent(bind, service);
			shadowOf(game.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(PlayBillingService.PACKAGE, service.serviceInfo.name), this.play);
		}
		// Each result code goes into heard; the listener is kept in Constant, which reset clears.
		Xinyd.setGooglePlayPurchaseListener((code, msg) -> heard.add(code));
		// A one-element array lets the anonymous listener hand the user out to the wait below.
		XinydUser[] user = new XinydUser[1];
		Xinyd.login(new Xinyd.XydLoginListener() {
			public void onComplete(XinydResponse result, XinydUser u) {
				user[0] = u;
			}

			public void onFail(int code, String msg) {
			}

			public void onException(XinydLoginException e) {
			}
		}, true);
		// The login UI is added straight to the window manager rather than to an activity, so the
		// fastLogin button is searched for across windows().
		GameRun.idleUntil(() -> find(windows(), XinydUtils.getWords("fastLogin")) != null);
		find(windows(), XinydUtils.getWords("fastLogin")).performClick();
		GameRun.idleUntil(() -> user[0] != null);
	}

	/** The game opens the store for gift bags 1 and 2. */
	private void openStore() throws Exception {
		signIn(true);
		Xinyd.doPurchase(game, "1", "1", true, true, new int[0], new int[] {1, 2});
		// doPurchase only starts PurchaseActivity; Robolectric does not run started activities, so
		// the store is built from the captured intent.
		store = Robolectric.buildActivity(PurchaseActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
		// The store counts as ready once a USD 0.99 price is drawn.
		GameRun.idleUntil(() -> find(store.getWindow().getDecorView(), "USD 0.99") != null);
	}

	/**
	 * Clicks every row whose PaymentMethod name equals name, with a row view made fresh from the
	 * adapter; a name absent from the list clicks nothing.
	 */
	private void method(String name) throws Exception {
		ListView methods = store.findViewById(0x1005);
		for (int i = 0; i < methods.getCount(); i++) {
			if (((PaymentMethod) methods.getItemAtPosition(i)).getMethod_name().equals(name)) {
				methods.performItemClick(methods.getAdapter().getView(i, null, methods), i, 0);
			}
		}
		GameRun.idleUntil(() -> true);
	}

	/** Taps the buy button showing price; returns the order the platform made. */
	private String buy(String price) throws Exception {
		// Remembers the last order sn so the wait below accepts only an order this tap created; it
		// is null before any order, which the null check covers.
		String last = GameRun.server.lastOrderSn();
		// The button must be both present and enabled before it is clicked.
		GameRun.idleUntil(() -> find(store.getWindow().getDecorView(), price) != null && find(store.getWindow().getDecorView(), price).isEnabled());
		find(store.getWindow().getDecorView(), price).performClick();
		GameRun.idleUntil(() -> GameRun.server.lastOrderSn() != null && !GameRun.server.lastOrderSn().equals(last));
		return GameRun.server.lastOrderSn();
	}

	/** Play's buy screen, opened on activity, closes: paid or cancelled. */
	private void closePlay(Activity activity, boolean pay) throws Exception {
		GameRun.idleUntil(() -> shadowOf(activity).getLastIntentSenderRequest() != null);
		if (pay) {
			// Without payNextPurchase, the closed screen reports a cancel.
			play.payNextPurchase();
		}
		Intent data = play.closeBuyScreen();
		// The result goes back with request code 10001, the code the buy screen was launched with,
		// and the result code PlayBillingService derives from data.
		shadowOf(activity).callOnActivityResult(10001, PlayBillingService.resultCode(data), data);
		GameRun.idleUntil(() -> true);
	}

	/** Waits until the game's own record of order sn has status. */
	private void order(String sn, int status) throws Exception {
		// The record can be null until the SDK writes it, so both the lookup and the status are
		// rechecked on each poll.
		GameRun.idleUntil(() -> OrderDBManager.getOrderBySn(game, sn) != null && OrderDBManager.getOrderBySn(game, sn).getOrderStatus() == status);
	}

	/** The next start of the game, against the same platform. */
	private void restart() throws Exception {
		// Cleared first so the wait sees this start finish, not the previous one.
		Constant.isStartUpFinished = false;
		// A new AppActivity runs start-up again against the same GameRun.server and the same
		// on-device database.
		game = Robolectric.buildActivity(AppActivity.class).setup().get();
		GameRun.idleUntil(() -> Constant.isStartUpFinished);
	}

	/** Whether the last message shown to the player is the text of key. */
	private static boolean shown(String key) {
		// Only the latest toast is compared, so a matching message followed by any other counts as
		// not shown.
		return XinydUtils.getWords(key).equals(ShadowToast.getTextOfLatestToast());
	}

	/** The SDK's purchase log. */
	private String sdkLog() {
		try {
			return new String(Files.readAllBytes(new File(game.getFilesDir(), "xyd_sdk_log.txt").toPath()), "UTF-8");
		} catch (IOException e) {
			// A missing or unreadable log reads as empty, so the waits that use it keep polling.
			return "";
		}
	}

	private List<View> windows() {
		// Views added to the window manager directly, such as the login UI, which no activity's
		// view tree contains.
		return ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews();
	}

	/**
	 * Searches the roots in order and returns the first match, or null.
	 */
	private static View find(List<View> roots, String text) {
		for (View root : roots) {
			View v = find(root, text);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	private static View find(View v, String text) {
		// The text must match exactly; a TextView subclass such as Button also matches.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
