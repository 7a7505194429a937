/*
 * Each test logs a guest in on a fresh SDK database, opens the store with doPurchase, picks a
 * payment method row by index and taps buy, then fills the dialog or page that method shows. It
 * then checks the toast, the request GameRun.server received and the orders the SDK keeps to check
 * later. The helpers share game, store and dialog: login must run before open, and open before
 * pick and buy. dialogWith moves dialog forward so each wait accepts only a newer dialog. Tests
 * that change the server's methods or products call restart so start-up fetches them again before
 * the store opens.
 */
package com.bravalio.platform.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bravalio.platform.android.model.XinydUser;
import com.bravalio.platform.android.utility.ExtraOrderDBManager;
import com.bravalio.platform.android.utility.XinydDBManager;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

/** The store the game opens with Xinyd.doPurchase, and the payment types that pay through the platform server alone. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	private AppActivity game;
	private PurchaseActivity store;
	/**
	 * The last dialog dialogWith found; submit and the field lookups act on it.
	 */
	private Dialog dialog;

	/**
	 * Clears the first-charge settings that firstChargeOfferGoesAfterACreditedPurchase leaves in
	 * Constant's static fields.
	 */
	@After
	public void reset() {
		Constant.firstChargeId = null;
		Constant.first_double_on = false;
	}

	/** The game started on a fresh device (the SDK's database singleton outlives a test) and a guest logged in. */
	private void login() throws Exception {
		// The SDK's database singleton is static, so it is cleared by reflection before the game
		// starts.
		Field db = XinydDBManager.class.getDeclaredField("instance");
		db.setAccessible(true);
		db.set(null, null);
		// Anonymous-only mode lets Xinyd.login finish here without any screen being tapped.
		game = GameRun.start(Xinyd.Mode.MODE_ANONYMOUS_ONLY);
		// A blank user goes in first, so the wait reads an empty id until this login writes one
		// and never sees a previous test's user.
		Constant.CURRENT_USER = new XinydUser();
		Xinyd.login(null, true);
		GameRun.idleUntil(() -> !TextUtils.isEmpty(Constant.CURRENT_USER.getUserId()));
	}

	/** The store as the game opens it: gift bags 1 and 2, then every token. */
	private void open() throws Exception {
		Xinyd.doPurchase(game, "1", "3", true, true, new int[0], new int[] {1, 2});
		show();
	}

	private void show() throws Exception {
		store = Robolectric.buildActivity(PurchaseActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
		// The wait also ends if the store finishes itself, which it does when it has nothing to
		// show.
		GameRun.idleUntil(() -> store.isFinishing() || store.findViewById(0x2001) != null && ((ViewGroup) store.findViewById(0x2001)).getChildCount() > 0);
	}

	/** The game started again on the same device and server: start-up fetches the methods and checks pending orders. */
	private void restart() throws Exception {
		Constant.isStartUpFinished = false;
		// The new activity repeats start-up against the same server, picking up any method or
		// product changes the test made.
		game = Robolectric.buildActivity(AppActivity.class).setup().get();
		GameRun.idleUntil(() -> Constant.isStartUpFinished);
	}

	/** Taps a payment method row. */
	private void pick(int row) throws Exception {
		ListView methods = store.findViewById(0x1005);
		methods.setSelection(row);
		// setSelection scrolls the row into view; a ListView has children only for visible rows,
		// so the child index is the row minus the first visible position.
		GameRun.idleUntil(() -> methods.getChildCount() > row - methods.getFirstVisiblePosition());
		methods.performItemClick(methods.getChildAt(row - methods.getFirstVisiblePosition()), row, 0);
		GameRun.idleUntil(() -> true);
	}

	/** Taps the buy button of a product row of the page shown. */
	private void buy(int row) throws Exception {
		// The product list is the first ListView inside the page container.
		ListView goods = find(store.findViewById(0x2001), ListView.class);
		GameRun.idleUntil(() -> goods.getChildCount() > row);
		goods.getChildAt(row).findViewById(0x5001).performClick();
	}

	/** Waits for a new dialog that holds a view of the given type. */
	private <T extends View> T dialogWith(Class<T> type) throws Exception {
		Dialog before = dialog;
		// Comparing against the previous dialog stops an old dialog that holds the same view type
		// from ending the wait, and isShowing skips dismissed ones.
		GameRun.idleUntil(() -> ShadowAlertDialog.getLatestDialog() != before && ShadowAlertDialog.getLatestDialog().isShowing()
				&& find(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView(), type) != null);
		dialog = ShadowAlertDialog.getLatestDialog();
		return find(dialog.getWindow().getDecorView(), type);
	}

	/** Taps buy on the first product and pays with a card. */
	private void payCard(String number, String password) throws Exception {
		buy(0);
		// The number and password go into views 4115 and 4116 of the dialog this wait found.
		dialogWith(EditText.class);
		((EditText) dialog.findViewById(4115)).setText(number);
		((EditText) dialog.findViewById(4116)).setText(password);
		submit();
	}

	/** Taps the page's button with the given text. */
	private void tap(String text) {
		for (View b : store.findViewById(0x2001).getTouchables()) {
			// Every matching button is clicked, not just the first.
			if (b instanceof Button && text.equals(((Button) b).getText().toString())) {
				b.performClick();
			}
		}
	}

	private void submit() throws Exception {
		((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button submits; on bad input the dialog can stay open, as
		// cardEntryIsCheckedInTheDialog shows.
		GameRun.idleUntil(() -> true);
	}

	/** Waits for the order to be in the SDK's list of orders to check (written on a worker thread). */
	private static void recorded(String sn) throws Exception {
		GameRun.idleUntil(() -> ExtraOrderDBManager.getAllExtraOrderList().contains(sn));
	}

	private static void toast(String text) throws Exception {
		GameRun.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Depth-first and root first, so v itself is returned when it matches; null when nothing does.
	 */
	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), type);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	/**
	 * Collects non-empty text from shown TextViews in depth-first order, so page assertions depend
	 * on layout order and leave out hidden views.
	 */
	private static List<String> texts(View v) {
		List<String> l = new ArrayList<>();
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
			l.add(((TextView) v).getText().toString());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			l.addAll(texts(((ViewGroup) v).getChildAt(i)));
		}
		return l;
	}

	private List<String> page() {
		return texts(store.findViewById(0x2001));
	}

	/**
	 * Reads the adapter rather than the list's children, so rows scrolled out of view still count.
	 */
	private List<String> methodNames() {
		ListView methods = store.findViewById(0x1005);
		List<String> l = new ArrayList<>();
		for (int i = 0; i < methods.getAdapter().getCount(); i++) {
			l.add(((com.bravalio.platform.android.model.PaymentMethod) methods.getAdapter().getItem(i)).getMethod_name());
		}
		return l;
	}

	/**
	 * Calls closeSelf on the JavaScript object the page registered as close_self, as the loaded
	 * page would; paid false reports a failed purchase.
	 */
	private static void payPage(WebView page, boolean paid) throws Exception {
		Object bridge = shadowOf(page).getJavascriptInterface("close_self");
		// The object's class need not be public, so the method is made accessible before it is
		// invoked.
		Method close = bridge.getClass().getMethod("closeSelf", boolean.class);
		close.setAccessible(true);
		close.invoke(bridge, paid);
	}

	@Test
	public void storeListsSortedMethodsTabsAndPricesAndCloses() throws Exception {
		login();
		open();
		// The order here is the order the store shows the server's methods in; pick uses these
		// indexes, so row 1 is Card.
		assertEquals(Arrays.asList("Google Play", "Card", "ATM-BERSAMA", "Web", "Bank", "Virtual account", "Serial", "NGA bank", "Naver", "ONE store"), methodNames());
		assertNotNull(((ImageView) store.findViewById(0x8888)).getDrawable());
		View tabs = find(store.getWindow().getDecorView(), android.widget.HorizontalScrollView.class);
		assertEquals(Arrays.asList("giftbag", "token"), texts(tabs));
		pick(1);
		assertEquals(Arrays.asList("Starter pack", "USD 0.99", "Monthly card", "USD 4.99"), page());
		((ViewGroup) ((ViewGroup) tabs).getChildAt(0)).getChildAt(1).performClick();
		// Token products come from the second child of the tab strip's container, the token tab
		// clicked above.
		GameRun.idleUntil(() -> page().contains("60 gems"));
		assertEquals(Arrays.asList("60 gems", "USD 0.99", "300 gems", "USD 4.99"), page());
		// Clicking view 0x1001 finishes the store.
		store.findViewById(0x1001).performClick();
		assertTrue(store.isFinishing());
	}

	@Test
	public void areaPickerKeepsTheAreasMethods() throws Exception {
		login();
		// Method 1 (Card) is limited to TW and method 3 (Web) to TW and KR; every other method has
		// no area.
		GameRun.server.paymentMethods.getJSONObject(1).put("payment_area", new org.json.JSONArray("[\"TW\"]"));
		GameRun.server.paymentMethods.getJSONObject(3).put("payment_area", new org.json.JSONArray("[\"TW\",\"KR\"]"));
		restart();
		open();
		store.findViewById(0x1002).performClick();
		// The area picker is a popup window, reached through the application's shadow rather than
		// the store's view tree.
		ListView areas = shadowOf(store.getApplication()).getLatestPopupWindow().getContentView().findViewById(0x1004);
		GameRun.idleUntil(() -> areas.getChildCount() == 4);
		assertEquals(Arrays.asList("All areas", "all", "TW", "KR"), texts(areas));
		// Child 2 is TW, after the All areas and all rows; picking it keeps only Card and Web, so
		// methods without an area are left out.
		areas.performItemClick(areas.getChildAt(2), 2, 2);
		GameRun.idleUntil(() -> true);
		assertEquals(Arrays.asList("Card", "Web"), methodNames());
		assertEquals(Arrays.asList("Starter pack", "USD 0.99", "Monthly card", "USD 4.99"), page());
	}

	@Test
	public void emptyStoreShowsMessageAndCloses() throws Exception {
		login();
		// no products: only gift bags asked for, and none of them
		Xinyd.doPurchase(game, "1", "3", true, false, new int[0], new int[0]);
		// With no products, the store finishes itself and shows the load error.
		show();
		assertTrue(store.isFinishing());
		toast("Could not load the products. Please try again later.");
		// no methods
		while (GameRun.server.paymentMethods.length() > 0) {
			GameRun.server.paymentMethods.remove(0);
		}
		restart();
		// Resetting toasts makes the wait below need a new toast, since the earlier one has the
		// same text.
		ShadowToast.reset();
		open();
		assertTrue(store.isFinishing());
		toast("Could not load the products. Please try again later.");
	}

	@Test
	public void cardUnpaidShowsFailureAndCreditedShowsSuccess() throws Exception {
		login();
		open();
		pick(1);
		payCard("1234567890", "9999999999");
		toast("The card is invalid.");
		JSONObject card = new JSONObject(GameRun.server.lastRequest("create_order").getString("pay_method_data"));
		assertEquals("1234567890", card.getString("cardId"));
		String unpaid = GameRun.server.lastOrderSn();
		// The server holds the refused card's order at 0 and a credited order at 1.
		assertEquals(0, GameRun.server.orderStatus(unpaid));

		// A card worth 0.99 matches the first product's price exactly.
		GameRun.server.addCard("5555666677", "8888999900", 0.99);
		payCard("5555666677", "8888999900");
		toast("Top-up succeeded.");
		String paid = GameRun.server.lastOrderSn();
		assertEquals(1, GameRun.server.orderStatus(paid));
		recorded(paid);
		// Only the credited order is kept to be checked later.
		assertFalse(ExtraOrderDBManager.getAllExtraOrderList().contains(unpaid));
		// with the platform gone, the earlier success is not shown again
		GameRun.server.stop();
		payCard("5555666677", "8888999900");
		toast("Unknown error.");
	}

	@Test
	public void cardEntryIsCheckedInTheDialog() throws Exception {
		login();
		open();
		pick(1);
		buy(0);
		dialogWith(EditText.class);
		EditText number = dialog.findViewById(4115), password = dialog.findViewById(4116);
		// A 9-digit number or password is refused as too short and 10 digits pass; empty fields
		// get their own messages.
		number.setText("123456789");
		password.setText("9999999999");
		submit();
		toast("The card number is too short.");
		// the dialog stays up for the correction
		assertTrue(dialog.getWindow().getDecorView().isAttachedToWindow());
		number.setText("");
		submit();
		toast("Please enter the card number.");
		number.setText("1234567890");
		password.setText("");
		submit();
		toast("Please enter the card password.");
		password.setText("999999999");
		submit();
		toast("The card password is too short.");
		// None of the refused entries reached the server.
		assertNull(GameRun.server.lastRequest("create_order"));
		password.setText("9999999999");
		submit();
		toast("The card is invalid.");
	}

	@Test
	public void partialCardChargeShowsWhatIsLeft() throws Exception {
		login();
		open();
		pick(1);
		GameRun.server.addCard("5555666677", "8888999900", 0.5);
		payCard("5555666677", "8888999900");
		// A card worth 0.5 against the 0.99 price leaves 0.99 - 0.5 = 0.49 to pay.
		toast("Top-up received: 0.5, still to pay: 0.49.");
		// Buying again shows the partial payment already recorded for this product.
		buy(0);
		dialogWith(EditText.class);
		assertTrue(texts(dialog.getWindow().getDecorView()).contains("Paid: 0.5, still to pay: 0.49."));
	}

	@Test
	public void serialNumberEmptyIsRefusedAndCreditedSucceeds() throws Exception {
		login();
		open();
		pick(6);
		buy(0);
		dialogWith(EditText.class);
		// Submitting with the serial field empty is refused before any order is made.
		submit();
		toast("Please enter the serial number.");
		assertNull(GameRun.server.lastRequest("create_order"));
		// A serial card has no password, so it is added with an empty one.
		GameRun.server.addCard("SERIAL-0001", "", 1);
		buy(0);
		dialogWith(EditText.class).setText("SERIAL-0001");
		submit();
		toast("Top-up succeeded.");
		String sn = GameRun.server.lastOrderSn();
		assertEquals(1, GameRun.server.orderStatus(sn));
		recorded(sn);
	}

	@Test
	public void webCheckoutOpensOrderPageAndPageCloseEndsStore() throws Exception {
		login();
		open();
		pick(3);
		// The web checkout loads the server's base URL plus pay/ and the new order sn into a
		// WebView inside the page.
		buy(1);
		GameRun.idleUntil(() -> find(store.findViewById(0x2001), WebView.class) != null);
		String sn = GameRun.server.lastOrderSn();
		WebView page = find(store.findViewById(0x2001), WebView.class);
		assertEquals(GameRun.server.baseUrl() + "pay/" + sn, shadowOf(page).getLastLoadedUrl());
		recorded(sn);
		assertTrue(new String(Files.readAllBytes(new File(game.getFilesDir(), "xyd_sdk_log.txt").toPath())).contains(sn));
		// Closing the page unpaid shows the failure toast and finishes the store.
		payPage(page, false);
		toast("The purchase failed.");
		assertTrue(store.isFinishing());
	}

	@Test
	public void bankTransferSendsTheFormAndConfirms() throws Exception {
		login();
		open();
		pick(4);
		buy(0);
		GameRun.idleUntil(() -> page().contains("Your account number"));
		assertTrue(page().containsAll(Arrays.asList("Account name", "Game Co.", "Account number", "000-123-456", "Bank", "Bank of Example", "Branch", "Main branch")));
		// The down-triangle button opens a date picker and then a time picker, each submitted in
		// turn.
		tap("\u25BD");
		dialogWith(DatePicker.class).updateDate(2024, 0, 15);
		submit();
		TimePicker time = dialogWith(TimePicker.class);
		time.setHour(10);
		time.setMinute(30);
		submit();
		List<EditText> fields = new ArrayList<>();
		// The editable fields in focus order are the account number, the name and the bank.
		for (View v : store.findViewById(0x2001).getFocusables(View.FOCUS_FORWARD)) {
			if (v instanceof EditText) {
				fields.add((EditText) v);
			}
		}
		assertTrue(page().contains("2024-01-15 10:30"));
		fields.get(0).setText("12345");
		fields.get(1).setText("Kim Min");
		fields.get(2).setText("Example Bank");
		tap("Buy");
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Order received. The confirmation goes to pay@localhost. Facebook name: Game Page", shadowOf((AlertDialog) dialog).getMessage().toString());
		JSONObject form = new JSONObject(GameRun.server.lastRequest("create_order_for_web").getString("pay_method_data"));
		assertEquals("12345", form.getString("bank_account"));
		assertEquals("Kim Min", form.getString("name"));
		// Compared at minute precision, since the form's pay_time is in milliseconds.
		assertEquals(new GregorianCalendar(2024, 0, 15, 10, 30).getTimeInMillis() / 60000, form.getLong("pay_time") / 60000);
		recorded(GameRun.server.lastOrderSn());
	}

	@Test
	public void virtualAccountShowsTheOrdersAccount() throws Exception {
		login();
		open();
		pick(5);
		buy(0);
		// Waits for the alert whose message holds the virtual account given for this order.
		GameRun.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("9000-"));
		assertEquals("Please transfer the amount to this virtual account:\n9000-00000001\nThe items arrive once the transfer is confirmed.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void ngaBankChecksTheFormThenOpensTheGateway() throws Exception {
		login();
		open();
		pick(7);
		buy(0);
		dialogWith(EditText.class);
		((EditText) dialog.findViewById(4118)).setText("Nguyen An");
		((EditText) dialog.findViewById(4121)).setText("an@example");
		((EditText) dialog.findViewById(4128)).setText("84912345678");
		submit();
		// The first email is refused, then a phone number without the 84 prefix is refused, and
		// neither attempt sends create_order.
		toast("The email is not valid.");
		((EditText) dialog.findViewById(4121)).setText("an@example.vn");
		((EditText) dialog.findViewById(4128)).setText("0912345678");
		submit();
		toast("The phone number is not valid.");
		assertNull(GameRun.server.lastRequest("create_order"));
		((EditText) dialog.findViewById(4128)).setText("84912345678");
		submit();
		GameRun.idleUntil(() -> find(store.findViewById(0x2001), WebView.class) != null);
		assertEquals(GameRun.server.baseUrl() + "pay/" + GameRun.server.lastOrderSn(), shadowOf(find(store.findViewById(0x2001), WebView.class)).getLastLoadedUrl());
		assertEquals("84912345678", new JSONObject(GameRun.server.lastRequest("create_order").getString("pay_method_data")).getString("phone"));
	}

	@Test
	public void unknownPaymentTypeShowsTheUpdateHint() throws Exception {
		login();
		// Payment type 12 on method 2 leaves that method with only the update hint as its page.
		GameRun.server.paymentMethods.getJSONObject(2).put("payment_type", 12);
		restart();
		open();
		pick(2);
		assertEquals(Arrays.asList("Please update the game to use this payment method."), page());
	}

	@Test
	public void firstChargeOfferGoesAfterACreditedPurchase() throws Exception {
		login();
		// The double offer is tied to charge_id 7, which matches the 7 passed to doPurchase, so
		// its name shows under the starter pack until a credited purchase.
		GameRun.server.products.getJSONObject(0).put("double_info", "{\"charge_id\":7,\"name\":\"Double on your first buy\"}");
		Xinyd.doPurchase(game, "1", "3", true, true, new int[0], new int[] {1, 2}, "", "7");
		show();
		pick(1);
		assertEquals(Arrays.asList("Starter pack", "Double on your first buy", "USD 0.99", "Monthly card", "USD 4.99"), page());
		GameRun.server.addCard("5555666677", "8888999900", 0.99);
		payCard("5555666677", "8888999900");
		toast("Top-up succeeded.");
		pick(1);
		assertEquals(Arrays.asList("Starter pack", "USD 0.99", "Monthly card", "USD 4.99"), page());
	}

	@Test
	public void pendingOrdersAreCheckedAtTheNextStart() throws Exception {
		login();
		open();
		pick(5);
		buy(0);
		// Virtual-account orders are numbered in creation order, so the two buys produce
		// SN00000001 and SN00000002.
		recorded("SN00000001");
		buy(0);
		recorded("SN00000002");
		GameRun.server.markPaid("SN00000002");
		restart();
		// the paid one is done with, the unpaid one stays to be checked again
		GameRun.idleUntil(() -> ExtraOrderDBManager.getAllExtraOrderList().equals(Arrays.asList("SN00000001")));
	}
}
