/*
 * Checks SDK start-up under Robolectric: GameRun.start must reach the platform's device,
 * package-info and payment-info endpoints and leave the fetched settings in Constant's static
 * fields, and a call made before initialisation must throw.
 */
package com.bravalio.platform.android;

import static org.junit.Assert.*;

import com.bravalio.platform.android.exception.XinydCallMethodBeforeInitException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
	@Test
	public void startupReachesThePlatformAndEndsReady() throws Exception {
		GameRun.start();
		assertEquals("a1b2c3d4e5f60718", GameRun.server.lastRequest("remember_device_id").getString("device_id"));
		assertNotNull(GameRun.server.lastRequest("get_game_package_info"));
		assertNotNull(GameRun.server.lastRequest("get_payment_info"));
		assertEquals("100000000000001", Constant.fbAppID);
		// the Amazon method shows only on Amazon installs
		assertEquals(10, Constant.paymentMethodsList.size());
		for (com.bravalio.platform.android.model.PaymentMethod m : Constant.paymentMethodsList) {
			assertNotEquals(10, m.getPayment_type());
		}
		assertTrue(Constant.tp_on);
	}

	@Test(expected = XinydCallMethodBeforeInitException.class)
	public void callBeforeInitThrows() throws Exception {
		// Constant's fields are static and outlive a test, so the init flag is cleared here rather
		// than relying on test order.
		Constant.isInitFinished = false;
		Xinyd.startup();
	}
}
