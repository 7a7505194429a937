/*
 * Wraps Play's in-app billing service, API version 3, for one-time products. startSetup binds the
 * service and stores it in mService, which every other call needs, so setup must finish first.
 * queryInventoryAsync pages through owned purchases and consumeAsync consumes one, each on a new
 * thread that posts its result to the main thread through mHandler. launchPurchaseFlow starts the
 * buy screen and remembers the request code and listener, which handleActivityResult then uses
 * once. Purchases read from Play must pass verifyPurchase against the Base64 public key before
 * they are reported as good.
 */
package com.bravalio.platform.android.google;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Google Play in-app billing, version 3, for one-time products: binds Play's billing service, reads
 * the owned products, runs the buy screen with a developer payload and consumes. Every purchase is
 * checked against the app's public key. Listeners are called on the main thread.
 */
public class IabHelper {
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    // Play's response codes
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    /**
     * The two Play codes this helper tests by name; any other Play code is passed on as received.
     */
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    // this helper's own codes
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String TAG = "IabHelper";

    private final Context mContext;
    private final String mSignatureBase64;
    /**
     * Bound to the main looper, so results posted from worker threads reach the listeners on the
     * UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog = false;
    /**
     * Null until the service connects and again after it disconnects; queryInventoryAsync checks
     * it, and the other calls use it directly.
     */
    private IInAppBillingService mService;
    /**
     * Request code and listener of the buy flow in progress; a second launch overwrites both, so
     * only the latest flow gets an answer.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        // The application context, so the binding does not keep an activity alive.
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        ServiceConnection conn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                int response;
                try {
                    // Asks whether version 3 supports one-time products for this package; a
                    // RemoteException is reported with the helper's own code.
                    response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
                } catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                logDebug("billing v3 support: " + response);
                // Service connection callbacks run on the main thread, so the listener is called
                // directly here.
                listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "Error checking for billing v3 support."));
            }
        };
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Limits the intent to the Play store package; Android 5.0 and later refuse to bind a
        // service from an implicit intent.
        serviceIntent.setPackage("com.android.vending");
        // No matching service, or a failed bind, is reported as billing unavailable, posted so
        // that the listener runs after startSetup returns.
        if (mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()
                || !mContext.bindService(serviceIntent, conn, Context.BIND_AUTO_CREATE)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
                }
            });
        }
    }

    /**
     * Reads every owned product. On a failure the listener still gets what was read so far.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        if (mService == null) {
            // Thrown on the caller's thread, before any worker starts.
            throw new IllegalStateException("IAB helper is not set up.");
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inv = new Inventory();
                int response;
                try {
                    // null asks for the first page; each later page is requested with the token
                    // the previous one returned.
                    String continueToken = null;
                    do {
                        Bundle owned = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
                        response = getResponseCode(owned);
                        ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                        ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                        // A page with a bad code or without its lists ends the loop and leaves the
                        // code as Play sent it, so code 0 with no lists ends as a success with
                        // what was read before.
                        if (response != BILLING_RESPONSE_RESULT_OK || data == null || signatures == null) {
                            break;
                        }
                        // The two lists are parallel: signature i belongs to purchase data i.
                        for (int i = 0; i < data.size(); i++) {
                            if (verifyPurchase(data.get(i), signatures.get(i))) {
                                inv.addPurchase(new Purchase(data.get(i)));
                            } else {
                                // An unverified purchase is left out while the rest of the page is
                                // still read; the changed code then stops the loop after this
                                // page.
                                response = IABHELPER_VERIFICATION_FAILED;
                            }
                        }
                        // getString gives null on the last page, which ends the loop.
                        continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
                    } while (response == BILLING_RESPONSE_RESULT_OK && !TextUtils.isEmpty(continueToken));
                } catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                } catch (JSONException e) {
                    // A JSONException comes from parsing a purchase; what was added to inv before
                    // it stays there.
                    response = IABHELPER_BAD_RESPONSE;
                }
                final IabResult result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Inventory refresh successful." : "Error refreshing inventory.");
                logDebug(result + " " + inv);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(result, inv);
                    }
                });
            }
        }).start();
    }

    /**
     * Opens Play's buy screen for sku; extraData comes back as the purchase's developer payload.
     * The answer arrives in the activity's onActivityResult under requestCode and must be handed
     * to handleActivityResult.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = getResponseCode(buyIntentBundle);
            // A refused request calls the listener at once and stores no pending flow.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Stored only after Play returns a buy intent, so handleActivityResult ignores results
            // for flows that never started.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            logDebug("launching buy intent for " + sku + ", request code " + requestCode);
            // An empty fill-in intent and zero flag values, so the pending intent is sent as Play
            // built it.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Takes the buy screen's answer. Returns false when requestCode is not this helper's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A foreign request code, or no pending flow, returns false so the activity can handle the
        // result itself.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before any listener call, so each flow is answered once and a repeated result
        // returns false.
        mPurchaseListener = null;
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // A missing RESPONSE_CODE extra counts as OK, through getResponseCode.
        int responseCode = getResponseCode(data.getExtras());
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        logDebug("purchase result " + resultCode + ", response " + responseCode + ": " + purchaseData);
        // Success needs both the activity result and Play's code to be OK, followed by a purchase
        // that parses and verifies.
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            Purchase purchase;
            try {
                purchase = new Purchase(purchaseData);
            } catch (Exception e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
                return true;
            }
            if (!verifyPurchase(purchaseData, dataSignature)) {
                // The unverified purchase is still passed, with the failure code, so the listener
                // can see which sku it was.
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku()), purchase);
                return true;
            }
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else if (resultCode == Activity.RESULT_OK) {
            // The screen returned OK but Play's code was an error; that code is passed on.
            listener.onIabPurchaseFinished(new IabResult(responseCode, "Problem purchasing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
        }
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int response;
                try {
                    // An empty token fails at once with IABHELPER_BAD_RESPONSE, without calling
                    // Play.
                    response = TextUtils.isEmpty(purchase.getToken()) ? IABHELPER_BAD_RESPONSE
                            : mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken());
                } catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                final IabResult result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
                logDebug(result.toString());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeFinished(purchase, result);
                    }
                });
            }
        }).start();
    }

    /** Play sends the response code as an int, some versions as a long; a missing one means OK. */
    private int getResponseCode(Bundle b) {
        // Casting to Number covers both Integer and Long; a null bundle also counts as OK.
        Object o = b == null ? null : b.get("RESPONSE_CODE");
        return o == null ? BILLING_RESPONSE_RESULT_OK : ((Number) o).intValue();
    }

    /** The purchase data must carry Play's SHA1withRSA signature made with the app's key. */
    private boolean verifyPurchase(String signedData, String signature) {
        // Any missing piece, including an empty public key, fails the check, so no purchase is
        // accepted without a key.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(mSignatureBase64) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            // The key text is the Base64 of an X.509 SubjectPublicKeyInfo, the form
            // X509EncodedKeySpec expects.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // The signature covers the exact bytes of the purchase JSON as Play sent it, so the
            // string must not be re-serialised before this.
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e(TAG, "purchase signature check failed: " + e);
            return false;
        }
    }

    private void logDebug(String msg) {
        // Debug output stays off until enableDebugLogging(true) is called.
        if (mDebugLog) {
            Log.d(TAG, msg);
        }
    }
}
