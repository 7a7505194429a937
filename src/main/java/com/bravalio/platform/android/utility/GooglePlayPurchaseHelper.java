/*
 * Runs one Google Play in-app purchase for an order kept in the local order database, and carries
 * it through billing setup, an inventory query, purchase or consumption, and a server call that
 * completes the order. doInBackground reads the stored order status and picks a path. For status 0
 * or 1 it builds three IabHelper listeners and starts setup, and those listeners chain inventory,
 * then purchase or consume, then server completion. For status 2 it re-sends the stored purchase
 * data to the server. Each step writes its status (1 purchased, 2 consumed, 3 completed) through
 * OrderDBManager, so a later run can resume. Results go to
 * Constant.mXinydGooglePlayPurchaseListener as 1 for success or -1 for failure.
 */
package com.bravalio.platform.android.utility;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydMid;
import com.bravalio.platform.android.google.IabHelper;
import com.bravalio.platform.android.google.IabResult;
import com.bravalio.platform.android.google.Inventory;
import com.bravalio.platform.android.google.Purchase;
import com.bravalio.platform.android.model.Goods;
import com.bravalio.platform.android.model.Order;
import com.bravalio.platform.android.utility.XinydUtils.SDKLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An AsyncTask, so onPreExecute and onPostExecute run on the UI thread and doInBackground runs on
 * a worker thread. The Google Play work for statuses 0 and 1 continues afterwards inside the
 * listener callbacks.
 */
public class GooglePlayPurchaseHelper extends AsyncTask<Void, Void, Void> {

    public static final int RC_REQUEST = 10001; // request code for the purchase flow

    /**
     * These three listeners are assigned only in doInBackground for statuses 0 and 1, before setup
     * starts. The inventory listener refers to the other two, so all three must exist before
     * queryInventoryAsync is called.
     */
    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = null;
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = null;
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = null;

    private Activity activity = null; //the activity which launch this AsyncTask
    private String SKU = ""; //the ID of this product in google play
    private String orderId = ""; //the order's ID on our platform
    /**
     * Shown only when the helper runs from Constant.purchaseActivity, and dismissed on every
     * finishing path that checks it.
     */
    private Dialog waitingDialog = null;
    /**
     * Created in doInBackground. Each listener checks it for null before use and reports
     * "IabHelper missed" instead of calling it.
     */
    private IabHelper mHelper = null;
    private Goods goods;
    /**
     * Stays -1 unless the Goods constructor sets it. Orders created later from a purchase or
     * consume callback copy this value.
     */
    private int product_id = -1;
    private String uid = "";
    /**
     * When true, the purchase flow may launch even if activity is not Constant.purchaseActivity.
     */
    private boolean isDirectBuying = false;

    /**
     * Base constructor that the other two call first. It only stores the values and does not write
     * an order to the database.
     */
    public GooglePlayPurchaseHelper(Activity activity, String SKU, String orderId, String uid) {
        this.activity = activity;
        this.SKU = SKU;
        this.orderId = orderId;
        this.uid = uid;
        // Adds every instance to a shared list kept in Constant.
        Constant.GooglePlayPurchaseHelpers.add(this);
        // goods is still null at this point, even when the Goods constructor called this one,
        // because that constructor assigns the field afterwards.
        SDKLog.writeLogTOFile("GooglePlayPurchaseHelper2: {good:" + goods + ",uid:" + uid + ",GooglePlayPurchaseHelper:[" + toString() + "]}", 0);
    }

    /**
     * For a direct buy, it saves the order right away with product id -1, so doInBackground can
     * find it by orderId.
     */
    public GooglePlayPurchaseHelper(Activity activity, String SKU, String orderId, String uid,boolean isDirectBuying) {
        this(activity,SKU,orderId,uid);
        this.isDirectBuying = isDirectBuying;
        if(isDirectBuying){
            // The four-argument Order carries uid, order number, product id and SKU, and holds the
            // row that doInBackground later loads by orderId.
            OrderDBManager.updateOrder(activity, new Order(uid, orderId, -1, SKU));
            SDKLog.writeLogTOFile("GooglePlayPurchaseHelper directBuying: {good:" + goods + ",uid:" + uid + ",GooglePlayPurchaseHelper:[" + toString() + "]}", 0);
        }
    }

    /**
     * The SKU comes from goods.getExtra(), and the product id is recorded on the saved order so
     * later orders built from callbacks carry it too.
     */
    public GooglePlayPurchaseHelper(Activity activity, Goods goods, String orderId, String uid) {
        this(activity, goods.getExtra(), orderId, uid);
        this.goods = goods;
        this.product_id = goods.getProduct_id();
        // Saves the order before the task runs. Without this row, doInBackground would find no
        // order and report "Can not find this order".
        OrderDBManager.updateOrder(activity, new Order(uid, orderId, product_id, SKU));
        SDKLog.writeLogTOFile("GooglePlayPurchaseHelper1: {good:" + goods + ",uid:" + uid + ",GooglePlayPurchaseHelper:[" + toString() + "]}", 0);
    }

    /**
     * Builds a log description and names the activity by comparing references with
     * Constant.activity and Constant.purchaseActivity. For example, the purchase activity with SKU
     * "a" and order "b" gives "activity :  purchase activity,SKU : a,orderID : b".
     */
    @Override
    public String toString() {
        String des = "";
        des += "activity : ";
        if (activity == Constant.activity) {
            des += " main activity,";
        } else if (activity == Constant.purchaseActivity) {
            des += " purchase activity,";
        } else {
            des += " unknown activity,";
        }
        des += "SKU : " + SKU + ",orderID : " + orderId;
        return des;
    }

    /**
     * Runs on the UI thread before doInBackground. It only posts work for the purchase activity,
     * and any other activity leaves waitingDialog null.
     */
    @Override
    protected void onPreExecute() {
        if (activity != Constant.purchaseActivity) {
            waitingDialog = null;
        } else if (activity.equals(Constant.purchaseActivity)) {

            // Posts the dialog work through runOnUiThread. The dialog is created and shown only
            // while waitingDialog is already non-null and not showing.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (waitingDialog != null && !waitingDialog.isShowing()) {
                        waitingDialog = XinydUtils.createLoadingDialog(activity,
                                XinydUtils.getWords("processing"));
                        waitingDialog.show();
                    }
                }
            });
        }

        super.onPreExecute();
    }

    /**
     * Reads the order by orderId and branches on its status. It returns as soon as setup has
     * started for statuses 0 and 1, so onPostExecute can run before the purchase ends. For status
     * 2 the server calls run here on the worker thread.
     */
    @Override
    protected Void doInBackground(Void... params) {

        /**
         * 读取找该过订单
         */
        Order order = OrderDBManager.getOrderBySn(activity, orderId);
        // An unknown order ends the task with -1 and touches neither IabHelper nor the server.
        if (order == null) {
            if(Constant.mXinydGooglePlayPurchaseListener != null){
                Constant.mXinydGooglePlayPurchaseListener.onGooglePlayPurchaseComplete(-1, "Can not find this order");
            }
            return null;
        }
        /**
         * 读取订单状态
         */
        int status = order.getOrderStatus();

        // Worked example: status 1 (bought but not consumed) takes the billing path, which finds
        // the owned SKU in inventory and consumes it. Status 2 skips billing and only re-sends the
        // data. Status 3, written after the server completes the order, falls to default and is
        // reported as illegal.
        switch (status) {
            case 0: // 初始订单状态
            case 1: // 购买了并未消费
                // Decides between consuming and purchasing from what Google Play reports the
                // account already owns for SKU.
                mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
                    @Override
                    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                        // Guards every use of mHelper below. When it is null, the failure is
                        // reported and the dialog dismissed, but googleplayBuyingFlag is left as
                        // it is.
                        if (mHelper == null) { // We did not successfully run purchase flow
                            if(Constant.mXinydGooglePlayPurchaseListener != null){
                                Constant.mXinydGooglePlayPurchaseListener.onGooglePlayPurchaseComplete(-1, "IabHelper missed");
                            }
                            if (waitingDialog != null && waitingDialog.isShowing()) {
                                waitingDialog.dismiss();
                            }
                            return;
                        }

                        // On a failed query it logs, shows a message, reports -1, dismisses the
                        // dialog and clears googleplayBuyingFlag so another purchase can start.
                        if (result.isFailure()) {
                            SDKLog.writeLogTOFile("IabHelper.onQueryInventoryFinished: QueryInventory fail {result:"+result.toString()+",inventory:"+inventory.toString()+"}", 1);
                            XinydUtils.complain(activity, XinydUtils.getWords("inventoryFailed") + result);
                            if(Constant.mXinydGooglePlayPurchaseListener != null){
                                Constant.mXinydGooglePlayPurchaseListener.onGooglePlayPurchaseComplete(-1, "inventory failed");
                            }
                            if (waitingDialog != null && waitingDialog.isShowing()) {
                                waitingDialog.dismiss();
                            }
                            // Clearing this shared flag on failure lets a later purchase attempt
                            // begin.
                            Constant.googleplayBuyingFlag = false;
                            return;
                        }
                        inventory.getAllPurchases();
                        // A managed product that is still owned cannot be bought again until it is
                        // consumed, so an existing purchase of SKU is consumed first. A status-1
                        // order left by an earlier run resumes this way.
                        Purchase gasPurchase = inventory.getPurchase(SKU);
                        if (gasPurchase != null) { //if we already have the product in the account ,then we must start consuming it
                            SDKLog.writeLogTOFile("IabHelper.onQueryInventoryFinished: had Purchased,start consume{gasPurchase:"+gasPurchase.toString()+"}",0);
                            XinydUtils.logE("have product,start consuming");
                            mHelper.consumeAsync(inventory.getPurchase(SKU),
                                    mConsumeFinishedListener);
                        } else if (activity == Constant.purchaseActivity || isDirectBuying) {// only launch the purchase flow from the purchase activity or for a direct buy
                            XinydUtils.logE("no product,start purchasing");

                            try {
                                SDKLog.writeLogTOFile("IabHelper.onQueryInventoryFinished: start purchase{activity:"+Constant.purchaseActivity+",SKU:"+SKU+",RC_REQUEST:"+RC_REQUEST+",orderId:"+orderId+"}",0);
                                // orderId is passed as the developer payload. It comes back as
                                // purchase.getDeveloperPayload(), which the purchase and consume
                                // listeners use to find the order in the database.
                                mHelper.launchPurchaseFlow(activity, SKU, RC_REQUEST,
                                        mPurchaseFinishedListener, orderId);
                            } catch (Exception e) {
                                // A failure to launch is only logged here. The buy buttons are
                                // still unlocked on the next line.
                                SDKLog.writeLogTOFile("Exception - GooglePlayPurchaseHelper:OnIabPurchaseFinishedListener",2);
                            }
                            // Runs whether or not the launch threw, so the buttons are re-enabled
                            // once the flow has been handed to Google Play.
                            XinydUtils.unlockBuyButtons();
                        }
                    }
                };
                // Handles the end of the purchase flow. It records status 1 before consuming, so
                // if the process stops between the two, the next run sees status 1 and consumes
                // the owned item through the inventory path.
                mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
                    @Override
                    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                        XinydUtils.logE("purchase finished");
                        // Cleared first, so every result of the flow allows a new purchase.
                        Constant.googleplayBuyingFlag = false;

                        // The dialog follows the same rule as onPreExecute and is only considered
                        // on the purchase activity.
                        if (activity.equals(Constant.purchaseActivity)) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (waitingDialog != null && !waitingDialog.isShowing()) {
                                        waitingDialog = XinydUtils.createLoadingDialog(activity,
                                                XinydUtils.getWords("processing"));
                                        waitingDialog.show();
                                    }
                                }
                            });
                        }

                        // Only a purchase of this helper's SKU with purchase state 0, which Google
                        // Play uses for a completed purchase, moves the order forward.
                        if (purchase.getSku().equals(SKU)) {
                            //purchase success
                            if (purchase.getPurchaseState() == 0) {
                                // Looks the order up by the developer payload rather than the
                                // field, so the purchase is matched to the order number sent in
                                // launchPurchaseFlow.
                                Order order = OrderDBManager.getOrderBySn(activity, purchase.getDeveloperPayload());
                                //if the order was not saved in database, create a new order
                                if (order == null) {
                                    // If no row exists, a new one is built with status 1, this
                                    // helper's uid and product_id, the purchase JSON, and Google
                                    // Play's order id as tradeseq.
                                    order = new Order(uid, purchase.getDeveloperPayload(), 1, product_id, purchase.getOriginalJson(), purchase.getOrderId(),"");
                                    OrderDBManager.updateOrder(activity, order);
                                } else {
                                    order.setOrderStatus(1);
                                    order.setPurchaseData(purchase.getOriginalJson());
                                    order.setTradeseq(purchase.getOrderId());
                                    OrderDBManager.updateOrder(activity, order);
                                }
                                SDKLog.writeLogTOFile("IabHelper.OnIabPurchaseFinishedListener: Purchase finished{purchase:"+purchase.toString()+",order:[user_id:"+order.getUserId()+",order_sn:"+order.getOrderSn()+",product_id"+order.getProductId()+"]}",0);
                                /*
                                 * 购买结束以后，开始补单的过程
                                 */
                                if (mHelper == null) {
                                    // Without an IabHelper the item cannot be consumed. The order
                                    // stays at status 1 with its purchase data saved, and -1 is
                                    // reported.
                                    XinydUtils.complain(activity, XinydUtils.getWords("purchaseFailed"));
                                    if(Constant.mXinydGooglePlayPurchaseListener != null){
                                        Constant.mXinydGooglePlayPurchaseListener.onGooglePlayPurchaseComplete(-1, "IabHelper missed");
                                    }
                                    if (waitingDialog != null && waitingDialog.isShowing()) {
                                        waitingDialog.dismiss();
                                    }
                                    SDKLog.writeLogTOFile("IabHelper.OnIabPurchaseFinishedListener: Purchase finished" +
                                            "mHelper is null,can't start consume",1);
                                    return;
                                }

                                XinydUtils.logE("start consuming");
                                // Consumption continues in mConsumeFinishedListener, which
                                // receives this same purchase.
                                mHelper.consumeAsync(purchase,
                                        mConsumeFinishedListener);

                            }
                        }

						/* check for purchase error */
                        if (result.isFailure()) {
                            // Checked after the success branch, so a failed result is logged and
                            // reported as -1 with the dialog dismissed.
                            SDKLog.writeLogTOFile("IabHelper.OnIabPurchaseFinishedListener:  Purchase failed{result:"+result.toString()+"}",0);
                            XinydUtils.complain(activity, XinydUtils.getWords("purchaseFailed"));
                            if(Constant.mXinydGooglePlayPurchaseListener != null){
                                Constant.mXinydGooglePlayPurchaseListener.onGooglePlayPurchaseComplete(-1, "Purchase failed");
                            }
                            if (waitingDialog != null && waitingDialog.isShowing()) {
                                waitingDialog.dismiss();
                            }
                            return;
                        }


                    }
                };

                // After consumption succeeds, it marks the order as status 2 with the purchase
                // data, then asks the server to complete it. Status 2 is saved first, so if the
                // server call fails, a later run takes case 2 and re-sends the saved data.
                mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
                    @Override
                    public void onConsumeFinished(Purchase purchase, IabResult result) {
                        XinydUtils.logE("consume finished");
                        // With no IabHelper, nothing is saved. It reports -1 and dismisses the
                        // dialog.
                        if (mHelper == null) {
                            SDKLog.writeLogTOFile("IabHelper.OnConsumeFinishedListener:mHelper is null," +
                                    "can't start consume",1);
                            if(Constant.mXinydGooglePlayPurchaseListener != null){
                                Constant.mXinydGooglePlayPurchaseListener.onGooglePlayPurchaseComplete(-1, "IabHelper missed");
                            }
                            if (waitingDialog != null && waitingDialog.isShowing()) {
                                waitingDialog.dismiss();
                            }
                            return;
                        }
                        if (result.isSuccess()) {
                            // This local orderId is the developer payload and hides the field of
                            // the same name. Both the lookup and the server payload use the order
                            // number that Google Play returned.
                            String orderId = purchase.getDeveloperPayload();
                            String tradeseq = purchase.getOrderId();
                            String purchaseData = purchase.getOriginalJson();

                            // Same create-or-update pattern as the purchase listener, but with
                            // status 2.
                            Order order = OrderDBManager.getOrderBySn(activity, orderId);
                            if (order == null) {
                                order = new Order(uid, orderId, 2, product_id,
                                        purchase.getOriginalJson(), purchase.getOrderId(),"");
                                OrderDBManager.updateOrder(activity, order);
                            } else {
                                order.setOrderStatus(2);
                                order.setPurchaseData(purchaseData);
                                order.setTradeseq(tradeseq);
                                OrderDBManager.updateOrder(activity, order);
                            }
                            SDKLog.writeLogTOFile("IabHelper.OnConsumeFinishedListener Success:{order:[user_id:"+order.getUserId()+",order_sn:"+order.getOrderSn()+",product_id"+order.getProductId()+",purchase_data"+order.getPurchaseData()+",tradeseq"+order.getTradeseq()+"]}",0);
                            // The server request runs on a worker thread, and its reply is handled
                            // in onPostExecute on the UI thread.
                            new AsyncTask<Void, Void, String>() {
                                @Override
                                protected String doInBackground(Void... params) {

                                    Map<String, String> payload = new HashMap<String, String>();

                                    String res = "";
                                    payload.put("purchase", purchaseData);
                                    payload.put("order_sn", orderId);
                                    payload.put("tradeseq", tradeseq);
                                    try {
                                        // Sends the purchase JSON, order number and tradeseq to
                                        // Constant.platformURL. The reply's error_code of 0 means
                                        // the order was completed.
                                        res = XinydUtils.makeRequest(Constant.platformURL, payload, XinydMid.mid("complete_google_order"));
                                        int retcode = new JSONObject(res).getInt("error_code");
                                        int loop = 1;
                                        // Retries while error_code is non-zero. loop takes the
                                        // values 1, 2 and 3, so there are at most four requests in
                                        // all. An IOException or JSONException stops the retries
                                        // and leaves res as the last reply received, or empty if
                                        // none came.
                                        while(retcode != 0 && loop <= 3){
                                            res = XinydUtils.makeRequest(Constant.platformURL, payload, XinydMid.mid("complete_google_order"));
                                            retcode = new JSONObject(res).getInt("error_code");
                                            loop++;
                                        }
                                        SDKLog.writeLogTOFile("IabHelper.OnConsumeFinishedListener COMPLETE_GOOGLE_ORDER:{res:"+res.toString()+"}",0);
                                    } catch (IOException e) {
                                        SDKLog.writeLogTOFile("IOException - GooglePlayPurchaseHelper:OnConsumeFinishedListener COMPLETE_GOOGLE_ORDER",2);
                                    } catch (JSONException e) {
                                        SDKLog.writeLogTOFile("JSONException - GooglePlayPurchaseHelper:OnConsumeFinishedListener COMPLETE_GOOGLE_ORDER",2);
                                    }
                                    // The result may be empty or not JSON after an exception.
                                    // onPostExecute then hits a JSONException and reports "offer
                                    // failed".
                                    return res;
                                }

                                // Turns the server reply into the final outcome: status 3 and a
                                // success callback on error_code 0, and a -1 callback otherwise.
                                // The dialog is dismissed in every case through finally.
                                @Override
                                protected void onPostExecute(String result) {
                                    try {
                                        int retcode = new JSONObject(result).getInt("error_code");
                                        if (retcode != 0) {
                                            SDKLog.writeLogTOFile("GooglePlayPurchaseHelper:OnConsumeFinishedListener: COMPLETE_GOOGLE_ORDER{res:"+result.toString()+"}", 1);
                                            XinydUtils.complain(activity, XinydUtils.getWords("offerFailed"));
                                            if(Constant.mXinydGooglePlayPurchaseListener != null){
                                                Constant.mXinydGooglePlayPurchaseListener.onGooglePlayPurchaseComplete(-1, "offer failed");
                                            }
                                        } else {
                                            // Status 3 marks the order as completed. A later run
                                            // for this order then falls to the default branch and
                                            // does not send the data again.
                                            OrderDBManager.updateOrderStatus(activity, orderId, 3);
                                            SDKLog.writeLogTOFile("GooglePlayPurchaseHelper:OnConsumeFinishedListener: updateOrderStatus{orderId1:"+orderId+",status:3}", 0);
                                            // goods is null when the helper was built from a SKU
                                            // string, so this step happens only for helpers built
                                            // from Goods while Constant.first_double_on is set.
                                            if(Constant.first_double_on && goods != null){
                                                XinydUtils.removeChargeID(goods);
                                            }
                                            XinydUtils.complain(activity, XinydUtils.getWords("offerSuccess"));
                                            if(Constant.mXinydGooglePlayPurchaseListener != null){
                                                Constant.mXinydGooglePlayPurchaseListener.onGooglePlayPurchaseComplete(1, "offer success");
                                            }
                                        }

                                    } catch (JSONException e) {
                                        SDKLog.writeLogTOFile("JSONException - GooglePlayPurchaseHelper:OnConsumeFinishedListener updateOrderStatus",2);
                                        XinydUtils.complain(activity, XinydUtils.getWords("offerException"));
                                        if(Constant.mXinydGooglePlayPurchaseListener != null){
                                            Constant.mXinydGooglePlayPurchaseListener.onGooglePlayPurchaseComplete(-1, "offer failed");
                                        }
                                    }finally{
                                        if (waitingDialog != null && waitingDialog.isShowing()) {
                                            waitingDialog.dismiss();
                                        }
                                    }
                                }
                            }.execute();

                        } else {
                            // On a failed consume the order keeps its earlier status and -1 is
                            // reported.
                            XinydUtils.complain(activity, XinydUtils.getWords("consumeFailed"));
                            if(Constant.mXinydGooglePlayPurchaseListener != null){
                                Constant.mXinydGooglePlayPurchaseListener.onGooglePlayPurchaseComplete(-1, "consume failed");
                            }
                            if (waitingDialog != null && waitingDialog.isShowing()) {
                                waitingDialog.dismiss();
                            }
                        }

                        // This runs after either branch. On success the dialog may be dismissed
                        // here before the inner server task has finished.
                        if (waitingDialog != null && waitingDialog.isShowing()) {
                            waitingDialog.dismiss();
                        }
                    }
                };

                // The helper is built with the app's public key from Constant, and debug logging
                // follows Constant.isDebugMode.
                mHelper = new IabHelper(activity, Constant.base64EncodedPublicKey);
                mHelper.enableDebugLogging(Constant.isDebugMode);
                // Setup is asynchronous, and its callback decides whether to query the inventory,
                // which then starts the rest of the chain.
                mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                    @Override
                    public void onIabSetupFinished(IabResult result) {
                        // A failed setup reports -1, dismisses the dialog, clears
                        // googleplayBuyingFlag and shows the setupFailed message.
                        if (!result.isSuccess()) {
                            SDKLog.writeLogTOFile("IabHelper.OnIabSetupFinishedListener: IabResult setup fail{result:"+result.toString()+"}",0);
                            if(Constant.mXinydGooglePlayPurchaseListener != null){
                                Constant.mXinydGooglePlayPurchaseListener.onGooglePlayPurchaseComplete(-1, "IabHelper startSetup failed");
                            }
                            if (waitingDialog != null && waitingDialog.isShowing()) {
                                waitingDialog.dismiss();
                            }
                            Constant.googleplayBuyingFlag = false;
                            XinydUtils.complain(activity, XinydUtils.getWords("setupFailed") );
                        } else if (mHelper == null) {
                            SDKLog.writeLogTOFile("IabHelper.OnIabSetupFinishedListener: {result:"+result.toString()+",mHelper:"+mHelper+"}",0);
                            if(Constant.mXinydGooglePlayPurchaseListener != null){
                                Constant.mXinydGooglePlayPurchaseListener.onGooglePlayPurchaseComplete(-1, "IabHelper missed");
                            }
                            if (waitingDialog != null && waitingDialog.isShowing()) {
                                waitingDialog.dismiss();
                            }
                        } else {
                            // An exception from queryInventoryAsync is only logged, and no result
                            // is reported to the listener.
                            try {
                                // query the inventory first; purchasing or consuming is decided in 'onQueryInventoryFinished'
                                mHelper.queryInventoryAsync(mGotInventoryListener);
                            } catch (Exception e) {
                                SDKLog.writeLogTOFile("Exception - GooglePlayPurchaseHelper:QueryInventoryFinishedListener",2);
                            }

                        }

                    }
                });
                break;
            // The order was consumed but not confirmed by the server, so only the stored purchase
            // data, order number and tradeseq are sent again, with no call to Google Play.
            case 2:
                Map<String, String> payload = new HashMap<String, String>();
                payload.put("purchase", order.getPurchaseData());
                payload.put("order_sn", order.getOrderSn());
                payload.put("tradeseq", order.getTradeseq());
                try {
                    // Runs on the worker thread, because doInBackground calls it directly.
                    String r = XinydUtils.makeRequest(Constant.platformURL, payload, XinydMid.mid("complete_google_order"));
                    int retcode = new JSONObject(r).getInt("error_code");
                    XinydUtils.logE("order_sn:"+order.getOrderSn()+"r:"+r);
                    SDKLog.writeLogTOFile("GooglePlayPurchaseHelper doInBackground: start consumed order{order_sn:"+order.getOrderSn()+",r:"+r+"}", 0);
                    int loop = 1;
                    // loop runs 1 and 2, so this path makes at most three requests, one fewer
                    // retry than the consume listener.
                    while(retcode != 0 && loop <= 2){
                        r = XinydUtils.makeRequest(Constant.platformURL, payload, XinydMid.mid("complete_google_order"));
                        retcode = new JSONObject(r).getInt("error_code");
                        loop++;
                        XinydUtils.logE("order_sn:"+order.getOrderSn()+"r:"+r);
                    }
                    // After all retries fail, the order stays at status 2, so the next run tries
                    // again.
                    if (retcode != 0) {
                        SDKLog.writeLogTOFile("GooglePlayPurchaseHelper doInBackground: consumed order fail{r:"+r+"}", 1);
                        XinydUtils.complain(activity,  XinydUtils.getWords("offerFailed"));
                        if(Constant.mXinydGooglePlayPurchaseListener != null){
                            Constant.mXinydGooglePlayPurchaseListener.onGooglePlayPurchaseComplete(-1, "Can not offer items");
                        }
                        if (waitingDialog != null && waitingDialog.isShowing()) {
                            waitingDialog.dismiss();
                        }
                    } else {
                        SDKLog.writeLogTOFile("GooglePlayPurchaseHelper doInBackground: consumed order success{order_sn:"+order.getOrderSn()+",r:"+r+"}", 0);
                        // The field orderId equals this order's number, because the order was
                        // loaded by it at the start of doInBackground.
                        OrderDBManager.updateOrderStatus(activity, orderId, 3);
                        XinydUtils.complain(activity, XinydUtils.getWords("offerSuccess"));
                        if(Constant.mXinydGooglePlayPurchaseListener != null){
                            Constant.mXinydGooglePlayPurchaseListener.onGooglePlayPurchaseComplete(1, "offer Success");
                        }
                        if (waitingDialog != null && waitingDialog.isShowing()) {
                            waitingDialog.dismiss();
                        }
                    }
                } catch (IOException e) {
                    // Network and parse failures give the same "offer exception" result, and the
                    // order stays at status 2.
                    e.printStackTrace();
                    SDKLog.writeLogTOFile("IOException - GooglePlayPurchaseHelper:doInBackground ",2);
                    XinydUtils.complain(activity,  XinydUtils.getWords("offerException"));
                    if(Constant.mXinydGooglePlayPurchaseListener != null){
                        Constant.mXinydGooglePlayPurchaseListener.onGooglePlayPurchaseComplete(-1, "offer exception");
                    }
                    if (waitingDialog != null && waitingDialog.isShowing()) {
                        waitingDialog.dismiss();
                    }
                } catch (JSONException e) {
                    SDKLog.writeLogTOFile("JSONException - GooglePlayPurchaseHelper:doInBackground ",2);
                    XinydUtils.complain(activity,  XinydUtils.getWords("offerException"));
                    if(Constant.mXinydGooglePlayPurchaseListener != null){
                        Constant.mXinydGooglePlayPurchaseListener.onGooglePlayPurchaseComplete(-1, "offer exception");
                    }
                    if (waitingDialog != null && waitingDialog.isShowing()) {
                        waitingDialog.dismiss();
                    }

                }
                break;
            // Statuses other than 0, 1 and 2 are rejected, and that includes 3, a completed order.
            default:
                if(Constant.mXinydGooglePlayPurchaseListener != null){
                    Constant.mXinydGooglePlayPurchaseListener.onGooglePlayPurchaseComplete(-1, "Order status is illegal");
                }
                break;
        }
        return null;
    }

    /**
     * Runs on the UI thread once doInBackground returns. For statuses 0 and 1 that is after setup
     * has started, not after the purchase has finished.
     */
    @Override
    protected void onPostExecute(Void result) {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }

        super.onPostExecute(result);
    }

    /**
     * The order number this helper was created for. The listeners may work with a different number
     * taken from a purchase's developer payload.
     */
    public String getOrderId() {
        return orderId;
    }

    /**
     * Returns null until doInBackground has run for a status 0 or 1 order.
     */
    public IabHelper getmHelper() {
        return mHelper;
    }
}
