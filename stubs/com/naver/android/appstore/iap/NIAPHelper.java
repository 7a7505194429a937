/*
 * Stand-in for the Naver App Store IAP SDK's (com.naver.android.appstore.iap) helper. It works only
 * when the Naver App Store (package com.nhn.android.appstore) is installed; every product code it is
 * asked about counts as on sale. requestPayment opens the store's payment screen with
 * startActivityForResult; its result, handed to handleActivityResult, answers cancel, unless a test
 * called payNextPurchase first and the result is RESULT_OK. A paid product stays owned until consumed.
 * Answers come on the main thread.
 */
package com.naver.android.appstore.iap;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.naver.android.appstore.iap.util.AppstoreInstaller;

import java.util.ArrayList;
import java.util.List;

public class NIAPHelper {
	private static String[] nextPurchase;
	private static final List<Purchase> owned = new ArrayList<Purchase>();
	private final Activity activity;
	private boolean initialized;
	private static int pendingRequestCode;
	private static String pendingProductCode;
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

	/** Test hook: the user pays the next Naver payment; the store answers with this purchase JSON and signature. */
	public static void payNextPurchase(String originalJson, String signature) {
		nextPurchase = new String[] { originalJson, signature };
	}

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

	public void getProductDetailsAsync(final List<String> productCodes, final GetProductDetailsListener listener) {
		post(new Runnable() {
			public void run() {
				if (!initialized) {
					listener.onFail(NIAPHelperErrorType.NOT_INITIALIZED);
					return;
				}
				List<Product> products = new ArrayList<Product>();
				for (String code : productCodes) {
					products.add(new Product(code));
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
		String[] paid = nextPurchase;
		nextPurchase = null;
		if (resultCode == Activity.RESULT_OK && paid != null) {
			Purchase purchase = new Purchase(pendingProductCode, paid[0], paid[1]);
			owned.add(purchase);
			listener.onSuccess(purchase);
		} else {
			listener.onCancel();
		}
		return true;
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
