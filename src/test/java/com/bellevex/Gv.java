package com.bellevex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bellevex.engine.gvDatastore;

import gvserver.GvServer;

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** What the GV payment tests and GvExample share: the stand-in server, a merchant, and a user's taps. */
final class Gv {
	static final String MERCHANT = "M-7", KEY = "merchant-key";

	/** The GV stand-in server on loopback, gvEndec pointed at it, AsyncTasks run in line. */
	static void setUp() throws Exception {
		System.setProperty("bellevex.gv.url", GvServer.start());
		GvServer.addMerchant(MERCHANT, KEY);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// a test that stopped half way must not leave GVInitiate locked for the next one
		gvDatastore.plus = 0;
		gvDatastore.lock = 0;
	}

	/** The eight extras a merchant app sends. */
	static Intent order(String amount, String orderId, String language, String branch) {
		return new Intent().putExtra("PRODUCT_DESCRIPTION", "Moe Moe Girls").putExtra("PRODUCT", "60 Gems")
				.putExtra("AMOUNT", amount).putExtra("ORDER_ID", orderId).putExtra("MERCHANT_ID", MERCHANT)
				.putExtra("MERCHANT_KEY", KEY).putExtra("LANGUAGE", language).putExtra("BRANCH", branch);
	}

	/** The screen shown, after its timers (GVInitiate's 1.3 s logo) ran. */
	static <T extends Activity> T open(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		ShadowLooper.idleMainLooper(1300, TimeUnit.MILLISECONDS);
		return activity;
	}

	/** The screen that from started for a result, shown. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return open(type, intent);
	}

	/** Hands the finished child's result to the parent that started it. */
	static void back(Activity parent, Activity child) {
		Intent started = shadowOf(parent).getNextStartedActivityForResult().intent;
		shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Types the GVConnect ID and the PIN digits asked for (each box's hint is its position), then Pay. */
	static void pay(Activity connect, String id, String pin) {
		((EditText) connect.findViewById(3)).setText(id);
		for (int box = 4; box <= 5; box++) {
			EditText digit = connect.findViewById(box);
			digit.setText("" + pin.charAt(Integer.parseInt(digit.getHint().toString()) - 1));
		}
		click(connect, 8);
	}

	static String texts(Activity activity, int... ids) {
		StringBuilder all = new StringBuilder();
		for (int id : ids) {
			all.append(all.length() > 0 ? " " : "").append(((TextView) activity.findViewById(id)).getText());
		}
		return all.toString();
	}

	static void cancelDialog() {
		ShadowDialog.getLatestDialog().cancel();
		ShadowLooper.idleMainLooper();
	}

	static String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
	}
}
