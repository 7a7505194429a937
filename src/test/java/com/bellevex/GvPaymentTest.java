package com.bellevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.bellevex.engine.gvDatastore;
import com.bellevex.engine.gvEndec;
import com.bellevex.language.ID;
import com.bellevex.payment.GVConnect;
import com.bellevex.payment.GVInitiate;
import com.bellevex.payment.GVPayment;
import com.bellevex.payment.GVSuccess;

import gvserver.GvServer;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** GVInitiate -> GVPayment -> GVConnect -> GVSuccess against the GV stand-in server (Robolectric: normal mdpi screen). */
@RunWith(RobolectricTestRunner.class)
public class GvPaymentTest {
	@Before
	public void setUp() throws Exception {
		Gv.setUp();
	}

	@Test
	public void wholePaymentInIndonesianReturnsOk() {
		// Gives the payer 1,000,000, so paying 150,000 leaves the 850,000 that the receipt must
		// show.
		GvServer.setBalance("budi", "246810", 1000000);
		GVInitiate initiate = Gv.open(GVInitiate.class, Gv.order("150000", "O-1", "", "ID"));
		GVPayment payment = Gv.next(initiate, GVPayment.class);
		// Gv.texts joins views 7, 9 and 10 with single spaces. With LANGUAGE "" the labels follow
		// BRANCH ID, and the amount "150000" is shown as "IDR 150.000", with a dot as the
		// thousands separator.
		assertEquals("Produk Harga IDR 150.000", Gv.texts(payment, 7, 9, 10));
		// View 13 is Checkout. It finishes GVPayment with a result, and only after Gv.back hands
		// that result over does GVInitiate start GVConnect.
		Gv.click(payment, 13);
		Gv.back(initiate, payment);
		GVConnect connect = Gv.next(initiate, GVConnect.class);
		// The Pay button's label carries one space on each side, so the comparison keeps them.
		assertEquals(" Bayar ", Gv.texts(connect, 8));
		Gv.pay(connect, "budi", "246810");
		Gv.back(initiate, connect);
		GVSuccess success = Gv.next(initiate, GVSuccess.class);
		// 1,000,000 − 150,000 = 850,000, grouped as "IDR 850.000" like the price.
		assertEquals("Sukses Saldo IDR 850.000", Gv.texts(success, 6, 12, 13));
		// The reference number is taken from the receipt, so the result extras can be checked
		// against what the user saw.
		String ref = Gv.texts(success, 15);
		Gv.click(success, 18);
		Gv.back(initiate, success);
		Intent result = shadowOf(initiate).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(initiate).getResultCode());
		// AMOUNT comes back unformatted ("150000"), unlike the shown price, and REFNUMBER must
		// equal the receipt's reference.
		assertEquals("SUCCESS O-1 150000 " + ref, result.getStringExtra("STATUS") + " " + result.getStringExtra("ORDERID")
				+ " " + result.getStringExtra("AMOUNT") + " " + result.getStringExtra("REFNUMBER"));
		assertTrue(ref.startsWith("GV"));
	}

	@Test
	public void unpaidInEnglishShowsBalanceAndCancels() {
		// No balance is set for this user, so the server reports 0 and the payment must fail.
		GVInitiate initiate = Gv.open(GVInitiate.class, Gv.order("1500", "O-2", "EN", "SG"));
		GVPayment payment = Gv.next(initiate, GVPayment.class);
		// English labels, but the price still uses dot grouping: 1500 becomes "SGD 1.500".
		assertEquals("Product Amount SGD 1.500", Gv.texts(payment, 7, 9, 10));
		Gv.click(payment, 13);
		Gv.back(initiate, payment);
		GVConnect connect = Gv.next(initiate, GVConnect.class);
		Gv.pay(connect, "ani", "135790");
		assertEquals("Insufficient balance\nYour balance is currently at 0\nPlease do topup through the website exampleshop.example or GVMobile", Gv.dialogText());
		// Backing out of GVConnect after the failure is what makes GVInitiate return
		// RESULT_CANCELED.
		connect.onBackPressed();
		Gv.back(initiate, connect);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(initiate).getResultCode());
		assertEquals("CANCELED O-2", shadowOf(initiate).getResultIntent().getStringExtra("STATUS") + " " + shadowOf(initiate).getResultIntent().getStringExtra("ORDERID"));
	}

	@Test
	public void pricesGroupThousandsUnderTheirCountrysCurrency() {
		// Each row pairs a branch code with the price 123456 is expected to show under that
		// branch's currency.
		for (String[] branch : new String[][] {{"VN", "VND 123.456"}, {"AU", "AUD 123.456"}, {"MM", "MMK 123.456"}}) {
			// The counters are reset inside the loop, because the @Before reset runs only once
			// while each pass opens a new GVInitiate.
			gvDatastore.plus = 0;
			gvDatastore.lock = 0;
			GVInitiate initiate = Gv.open(GVInitiate.class, Gv.order("123456", "O-" + branch[0], "", branch[0]));
			assertEquals(branch[1], Gv.texts(Gv.next(initiate, GVPayment.class), 10));
		}
	}

	@Test
	public void usedOrderIdIsRefusedInIndonesianAndCanceled() {
		// Sends order O-3 to the server directly, so the later checkout with the same order id is
		// refused. The fourth argument is passed as it stands.
		new gvEndec(null).reqFirst(Gv.MERCHANT, "5000", "O-3", "R2Vtcw==", Gv.KEY, "1");
		GVInitiate initiate = Gv.open(GVInitiate.class, Gv.order("5000", "O-3", "", "ID"));
		GVPayment payment = Gv.next(initiate, GVPayment.class);
		Gv.click(payment, 13);
		// The expected dialog is built from the Indonesian text constants, joined by a newline.
		assertEquals(ID.equal1Result4english + "\n" + ID.infoalertinvalid, Gv.dialogText());
		// The refusal dialog is cancelled first; only then does back on GVPayment reach GVInitiate
		// as a cancellation.
		Gv.cancelDialog();
		payment.onBackPressed();
		Gv.back(initiate, payment);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(initiate).getResultCode());
		assertEquals("CANCELED", shadowOf(initiate).getResultIntent().getStringExtra("STATUS"));
	}

	@Test
	public void missingExtraShowsConfigurationFailAndCancels() {
		Intent order = Gv.order("5000", "O-4", "EN", "ID");
		// Without MERCHANT_KEY, GVInitiate must stop at its configuration check, and the dialog
		// names the missing extra as "MERCHANT_KEY null".
		order.removeExtra("MERCHANT_KEY");
		GVInitiate initiate = Gv.open(GVInitiate.class, order);
		assertTrue(Gv.dialogText(), Gv.dialogText().startsWith("Configuration fail") && Gv.dialogText().contains("MERCHANT_KEY null"));
		Gv.cancelDialog();
		// No payment screen was started, so the failure happens before GVPayment.
		assertNull(shadowOf(initiate).getNextStartedActivityForResult());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(initiate).getResultCode());
		assertEquals("CANCELED", shadowOf(initiate).getResultIntent().getStringExtra("STATUS"));
	}

	@Test
	public void tappingTheReceiptQrCodeSavesIt() {
		// Mounted external storage is needed for the receipt image to be written under the
		// Download folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		gvDatastore.lock = 2; // portrait, as GVInitiate pins it
		// Opens GVSuccess directly with the receipt extras (names ending in "s"), skipping
		// GVInitiate and the server.
		Intent receipt = new Intent().putExtra("PRODUCT_DESCRIPTION", "Moe Moe Girls").putExtra("PRODUCT", "60 Gems")
				.putExtra("AMOUNT", "5000").putExtra("LANGUAGE", "EN").putExtra("BRANCH", "ID").putExtra("ORDERIDs", "O-5")
				.putExtra("REFNUMBERs", "GV00000042").putExtra("BALANCEs", "95000").putExtra("DATETIMEs", "20240101120000")
				.putExtra("AMOUNTs", "5000");
		GVSuccess success = Gv.open(GVSuccess.class, receipt);
		// View 92 is the receipt's QR code. Tapping it saves a JPEG named after REFNUMBERs.
		Gv.click(success, 92);
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Download/GV00000042.jpg").length() > 0);
	}
}
