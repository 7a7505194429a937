package com.bellevex;

import android.app.Activity;
import android.content.Intent;

import com.bellevex.payment.GVConnect;
import com.bellevex.payment.GVInitiate;
import com.bellevex.payment.GVPayment;
import com.bellevex.payment.GVSuccess;

import gvserver.GvServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** README example: a merchant app opens the GV payment and prints what comes back. mvn -q test -Dtest=GvExample */
@RunWith(RobolectricTestRunner.class)
public class GvExample {
	/** The merchant app's screen. */
	public static class Host extends Activity {
		void buy() {
			Intent pay = new Intent(this, GVInitiate.class);
			pay.putExtra("PRODUCT_DESCRIPTION", "Moe Moe Girls");
			pay.putExtra("PRODUCT", "60 Gems");
			pay.putExtra("AMOUNT", "150000");
			pay.putExtra("ORDER_ID", "ORDER-1001");
			pay.putExtra("MERCHANT_ID", Gv.MERCHANT);
			pay.putExtra("MERCHANT_KEY", Gv.KEY);
			pay.putExtra("LANGUAGE", ""); // "": the texts of BRANCH; "EN": English
			pay.putExtra("BRANCH", "ID");
			startActivityForResult(pay, 1);
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			System.out.println((resultCode == RESULT_OK ? "paid: " : "not paid: ") + data.getStringExtra("STATUS") + " order "
					+ data.getStringExtra("ORDERID") + " amount " + data.getStringExtra("AMOUNT") + " ref " + data.getStringExtra("REFNUMBER"));
		}
	}

	@Test
	public void pay() throws Exception {
		Gv.setUp();
		GvServer.setBalance("budi", "246810", 1000000);
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		host.buy();
		// the user: Checkout, GVConnect ID and PIN, then Close on the receipt
		GVInitiate initiate = Gv.next(host, GVInitiate.class);
		GVPayment payment = Gv.next(initiate, GVPayment.class);
		Gv.click(payment, 13);
		Gv.back(initiate, payment);
		GVConnect connect = Gv.next(initiate, GVConnect.class);
		Gv.pay(connect, "budi", "246810");
		Gv.back(initiate, connect);
		GVSuccess success = Gv.next(initiate, GVSuccess.class);
		Gv.click(success, 18);
		Gv.back(initiate, success);
		Gv.back(host, initiate);
	}
}
