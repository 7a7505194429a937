/*
 * Stand-in for the Naver App Store IAP SDK's (com.naver.android.appstore.iap) helper. It works only
 * when the Naver App Store (package com.nhn.android.appstore) is installed; every product code it is
 * asked about counts as on sale. requestPayment opens the store's payment screen with
 * startActivityForResult; its result, handed to handleActivityResult, answers cancel, unless a test
 * called payNextPurchase first and the result is RESULT_OK. A paid product stays owned until consumed.
 * The store signs each purchase (SHA1withRSA) with a key pair made here: PUBLIC_KEY is the app's
 * Naver licence key (the platform's naverBase64PublicKey). Answers come on the main thread.
 */
package com.naver.android.appstore.iap;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.naver.android.appstore.iap.util.AppstoreInstaller;

import org.json.JSONObject;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;

public class NIAPHelper {
	private static final KeyPair KEYS;
	public static final String PUBLIC_KEY;
	static {
		try {
			KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
			g.initialize(2048);
			KEYS = g.generateKeyPair();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		PUBLIC_KEY = Base64.encodeToString(KEYS.getPublic().getEncoded(), Base64.NO_WRAP);
	}
	private static boolean payNext;
	private static int payments;
	private static final List<Purchase> owned = new ArrayList<Purchase>();
	private final Activity activity;
	private boolean initialized;
	private static int pendingRequestCode;
	private static String pendingProductCode;
	private static String pendingPayload;
	private static RequestPaymentListener pendingListener;

	public interface OnInitializeFinishedListener {
		void onSuccess();

		void onFail(NIAPHelperErrorType errorType);
	}

	public interface GetPurchasesListener {
		void onSuccess(List<Purchase> purchases);

		void onFail(NIAPHelperErrorType errorType);
	}

	public interface ConsumeListener {
		void onSuccess(Purchase purchase);

		void onFail(NIAPHelperErrorType errorType);
	}

	public interface GetProductDetailsListener {
		void onSuccess(List<Product> validProducts, List<InvalidProduct> invalidProducts);

		void onFail(NIAPHelperErrorType errorType);
	}

	public interface RequestPaymentListener {
		void onSuccess(Purchase purchase);

		void onFail(NIAPHelperErrorType errorType);

		void onCancel();
	}

	/** Test hook: the user pays the next Naver payment. */
	public static void payNextPurchase() {
		payNext = true;
	}

	/** Whether the user owns productCode: paid and not yet consumed. */
	public static boolean owns(String productCode) {
		for (Purchase p : owned) {
			if (p.getProductCode().equals(productCode)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The key is ignored in this stub; purchases are signed with the stub's own pair, and
	 * PUBLIC_KEY is the key that checks them.
	 */
	public NIAPHelper(Activity activity, String base64PublicKey) {
		this.activity = activity;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public void initialize(final OnInitializeFinishedListener listener) {
		final boolean installed = AppstoreInstaller.isAppStoreInstalled(activity);
		post(new Runnable() {
			public void run() {
				initialized = installed;
				if (installed) {
					listener.onSuccess();
				} else {
					listener.onFail(NIAPHelperErrorType.NEED_INSTALL_OR_UPDATE_APPSTORE);
				}
			}
		});
	}

	public void getPurchasesAsync(final GetPurchasesListener listener) {
		post(new Runnable() {
			public void run() {
				if (!initialized) {
					listener.onFail(NIAPHelperErrorType.NOT_INITIALIZED);
				} else {
					listener.onSuccess(new ArrayList<Purchase>(owned));
				}
			}
		});
	}

	public void consumeAsync(final Purchase purchase, final ConsumeListener listener) {
		post(new Runnable() {
			public void run() {
				if (!initialized) {
					listener.onFail(NIAPHelperErrorType.NOT_INITIALIZED);
				} else if (owned.remove(purchase)) {
					listener.onSuccess(purchase);
				} else {
					listener.onFail(NIAPHelperErrorType.PRODUCT_NOT_OWNED);
				}
			}
		});
	}

	/**
	 * Every code gets a blank Product and no code is ever listed as invalid, whereas the real
	 * helper asks the store and puts unknown codes in the InvalidProduct list.
	 */
	public void getProductDetailsAsync(final List<String> productCodes, final GetProductDetailsListener listener) {
		post(new Runnable() {
			public void run() {
				if (!initialized) {
					listener.onFail(NIAPHelperErrorType.NOT_INITIALIZED);
					return;
				}
				List<Product> products = new ArrayList<Product>();
				for (String code : productCodes) {
					products.add(new Product());
				}
				listener.onSuccess(products, new ArrayList<InvalidProduct>());
			}
		});
	}

	public void requestPayment(Activity activity, String productCode, String developerPayload, int requestCode, final RequestPaymentListener listener) {
		NIAPHelperErrorType error = null;
		if (!initialized) {
			error = NIAPHelperErrorType.NOT_INITIALIZED;
		} else {
			for (Purchase p : owned) {
				if (p.getProductCode().equals(productCode)) {
					error = NIAPHelperErrorType.PRODUCT_ALREADY_OWNED;
				}
			}
		}
		if (error == null) {
			Intent intent = new Intent("com.nhn.android.appstore.iap.PAYMENT").setPackage(AppstoreInstaller.APPSTORE_PACKAGE)
					.putExtra("productCode", productCode).putExtra("developerPayload", developerPayload);
			try {
				activity.startActivityForResult(intent, requestCode);
				pendingRequestCode = requestCode;
				pendingProductCode = productCode;
				pendingPayload = developerPayload;
				pendingListener = listener;
				return;
			} catch (ActivityNotFoundException e) {
				error = NIAPHelperErrorType.NEED_INSTALL_OR_UPDATE_APPSTORE;
			}
		}
		final NIAPHelperErrorType failure = error;
		post(new Runnable() {
			public void run() {
				listener.onFail(failure);
			}
		});
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		RequestPaymentListener listener = pendingListener;
		if (listener == null || requestCode != pendingRequestCode) {
			return false;
		}
		pendingListener = null;
		boolean paid = payNext;
		payNext = false;
		if (resultCode != Activity.RESULT_OK || !paid) {
			listener.onCancel();
			return true;
		}
		try {
			String json = new JSONObject().put("paymentSeq", "NP" + (++payments)).put("productCode", pendingProductCode)
					.put("paymentTime", System.currentTimeMillis()).put("developerPayload", pendingPayload).toString();
			Signature s = Signature.getInstance("SHA1withRSA");
			s.initSign(KEYS.getPrivate());
			s.update(json.getBytes("UTF-8"));
			Purchase purchase = new Purchase(pendingProductCode, json, Base64.encodeToString(s.sign(), Base64.NO_WRAP));
			owned.add(purchase);
			listener.onSuccess(purchase);
		} catch (Exception e) {
			listener.onFail(NIAPHelperErrorType.PURCHASE_PROCESS_NOT_WORKED);
		}
		return true;
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
