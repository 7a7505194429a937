/*
 * Sells goods through the IapPlugin payment library in three steps, with the order record kept on
 * the platform server. createOrder posts create_order and returns the raw response; handleOrder
 * parses it on the UI thread and, on success, records the order and calls buy. buy asks the plugin
 * for payment and then reports the store receipt back to the platform. The plugin is obtained in
 * onAttach and exited in onDetach, so a payment can only start while the fragment is attached.
 */
package com.bravalio.platform.android.purchase;

import android.app.Activity;
import android.text.TextUtils;

import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydMid;
import com.bravalio.platform.android.model.Goods;
import com.bravalio.platform.android.utility.ExtraOrderDBManager;
import com.bravalio.platform.android.utility.XinydToastUtil;
import com.bravalio.platform.android.utility.XinydUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OneStorePurchaseFragment extends PaymentBaseFragment {

    /**
     * Copies of the constructor arguments, kept so they can be passed to refreshFirstDouble after
     * a confirmed payment; they stay empty when the no-argument constructor is used.
     */
    private ArrayList<Goods> goodsList = new ArrayList<>();
    private String tips = "";

    public OneStorePurchaseFragment() {
    }

    public OneStorePurchaseFragment(ArrayList<Goods> list, String tips) {
        super(list, tips);
        goodsList = list;
        this.tips = tips;
    }

    /**
     * Performs the create_order request directly and returns its raw response for handleOrder; an
     * IOException from the request goes to the caller, while JSON building errors are only
     * printed.
     */
    @Override
    public String createOrder(final Goods good) throws IOException {
        HashMap<String, String> post = new HashMap<String, String>();
        post.put("pay_amount", String.valueOf(good.getPay_amount()));
        post.put("uid", Constant.CURRENT_USER.getUserId());
        post.put("game_id", String.valueOf(Constant.gameID));
        post.put("server_id", Constant.CURRENT_SERVER);
        post.put("payment_id", String.valueOf(good.getPayment_id()));
        post.put("currency_name", XinydUtils.getPaymentMethodWithPaymentID(good.getPayment_id()).getCurrency_name());
        post.put("product_id", String.valueOf(good.getProduct_id()));

        JSONObject game_object = new JSONObject();
        try {
            game_object.put("sdk_id", String.valueOf(Constant.channelID));
            if (!TextUtils.isEmpty(Constant.purchaseExtra)) {
                game_object.put("extra", Constant.purchaseExtra);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post.put("game_data", game_object.toString());

        JSONObject extra_data = new JSONObject();
        try {
            extra_data.put("channel", Constant.channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post.put("extra_data", extra_data.toString());

        // pay_method_data carries the store's product id, taken from the goods' extra field, the
        // same value getPaymentParam sends to the plugin.
        JSONObject object_data = new JSONObject();
        try {
            object_data.put("third_product_id", good.getExtra());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        post.put("pay_method_data", object_data.toString());

        String response = XinydUtils.makeRequest(Constant.platformURL, post,
                XinydMid.mid("create_order"));
        return response;
    }

    /**
     * Parses the create_order response on the UI thread; only error_code 0 with an order_sn leads
     * to a store payment, and the order number is recorded locally before buy starts.
     */
    @Override
    public void handleOrder(final String res, final Goods good) {
        Constant.purchaseActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    JSONObject response = new JSONObject(res);
                    int error_code = response.getInt("error_code");
                    XinydUtils.logE(response.toString());

                    if (error_code == 0) {
                        final String orderId = response.getString("order_sn");
                        ExtraOrderDBManager.insertExtraOrder(orderId);
                        buy(orderId, good);
                    } else {
                        // Server message first, localized initial_order_failed text when it is
                        // missing or empty.
                        String msg = response.optString("error_msg");
                        XinydToastUtil
                                .showMessage(
                                        Constant.purchaseActivity,
                                        TextUtils.isEmpty(msg) ? XinydUtils
                                                .getWords("initial_order_failed") : msg);
                    }

                } catch (JSONException e) {
                    // Raised for a response that is not JSON or lacks error_code or order_sn.
                    XinydToastUtil
                            .showMessage(
                                    Constant.purchaseActivity,
                                    XinydUtils
                                            .getWords("networkError"));
                }
            }
        });
    }

    /**
     * Sends the payment request to the plugin. On an accepted result code it shows the loading
     * dialog and, on a worker thread, reports txid and receipt to complete_onestore_order,
     * retrying until success or three attempts in all.
     */
    private void buy(final String orderId, final Goods goods) {
        final String paymentParam = getPaymentParam(goods);
        XinydUtils.logE("onestore start buy:" + paymentParam);
        // request payment to IAP
        mPlugin.sendPaymentRequest(paymentParam, new IapPlugin.RequestCallback() {
            public void onResponse(IapResponse data) {
                try {
                    // The plugin's content is JSON whose result object holds code, txid and
                    // receipt.
                    String paymentResult = data.getContentToString();
                    final JSONObject result = new JSONObject(paymentResult).getJSONObject("result");
                    final String code = result.optString("code");

                    if ("0000".endsWith(code)) {
                        // The loading dialog is created on first use and then reused across
                        // purchases.
                        if (null == waitingDialog) {
                            waitingDialog = XinydUtils.createLoadingDialog(
                                    Constant.purchaseActivity,
                                    XinydUtils.getWords("loading"));
                        }
                        if (!waitingDialog.isShowing()) {
                            waitingDialog.show();
                        }
                        //向服务器发送完成订单
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String txid = result.optString("txid");
                                    String receiptId = result.optString("receipt");
                                    HashMap<String, String> post = new HashMap<>();
                                    post.put("appid", Constant.OneStoreAppId);
                                    post.put("order_sn", orderId);
                                    post.put("txid", txid);
                                    post.put("receipt_id", receiptId);
                                    String r = XinydUtils.makeRequest(Constant.platformURL, post, XinydMid.mid("complete_onestore_order"));
                                    JSONObject o = new JSONObject(r);
                                    int retcode = o.getInt("error_code");
                                    // loop counts attempts made; the condition allows two retries
                                    // after the first call, e.g. codes 5, 5, 0 succeed on the
                                    // third call, while 5, 5, 5 stop there with retcode 5.
                                    int loop = 1;
                                    XinydUtils.logE("order_sn:" + orderId + ",r:" + r);
                                    while (!(retcode == 0 || loop > 2)) {
                                        String l = XinydUtils.makeRequest(Constant.platformURL, post, XinydMid.mid("complete_onestore_order"));
                                        JSONObject j = new JSONObject(l);
                                        retcode = j.getInt("error_code");
                                        loop++;
                                        XinydUtils.logE("order_sn:" + orderId + ",r:" + l);
                                    }

                                    // The loading dialog is dismissed after the last attempt,
                                    // whatever its outcome.
                                    Constant.purchaseActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (waitingDialog != null && waitingDialog.isShowing()) {
                                                waitingDialog.dismiss();
                                            }
                                        }
                                    });


                                    // A nonzero code after the last attempt shows the offerFailed
                                    // message; nothing else is changed.
                                    if (retcode != 0) {
                                        Constant.purchaseActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                XinydUtils.complain(
                                                        Constant.purchaseActivity,
                                                        XinydUtils
                                                                .getWords("offerFailed"));
                                            }
                                        });
                                    } else {
                                        Constant.purchaseActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // 支付成功
                                                // 如果有首冲 则取消首冲标志
                                                if (Constant.first_double_on) {
                                                    if (null != goods) {
                                                        XinydUtils
                                                                .removeChargeID(goods);
                                                    }

                                                }
                                                // Passes the stored list and tips to
                                                // refreshFirstDouble, after the first-charge flag
                                                // has been cleared for this goods.
                                                refreshFirstDouble(goodsList, tips);
                                                XinydUtils.complain(
                                                        Constant.purchaseActivity,
                                                        XinydUtils
                                                                .getWords("offerSuccess"));
                                            }
                                        });
                                    }


                                } catch (IOException | JSONException e) {
                                    // An IOException or unparsable reply on any attempt ends the
                                    // retries at once and shows the network-error message.
                                    Constant.purchaseActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (waitingDialog != null && waitingDialog.isShowing()) {
                                                waitingDialog.dismiss();
                                            }
                                            XinydUtils.complain(
                                                    Constant.purchaseActivity,
                                                    XinydUtils
                                                            .getWords("networkError"));
                                        }
                                    });
                                }

                            }
                        }).start();
                    } else {
                        // Any other result code shows purchaseFailed and sends nothing to
                        // complete_onestore_order.
                        Constant.purchaseActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (waitingDialog != null && waitingDialog.isShowing()) {
                                    waitingDialog.dismiss();
                                }
                                XinydUtils.complain(
                                        Constant.purchaseActivity,
                                        XinydUtils.getWords("purchaseFailed"));
                            }
                        });
                    }

                } catch (JSONException e) {
                    Constant.purchaseActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (waitingDialog != null && waitingDialog.isShowing()) {
                                waitingDialog.dismiss();
                            }
                            XinydUtils.complain(
                                    Constant.purchaseActivity,
                                    XinydUtils.getWords("networkError"));
                        }
                    });
                }
            }

            // Plugin errors only show purchaseFailed; the category, error and message are not
            // used.
            public void onError(String category, String error, String messsage) {
                XinydUtils.complain(
                        Constant.purchaseActivity,
                        XinydUtils.getWords("purchaseFailed"));
            }
        });
    }

    /**
     * For goods whose extra is item1 this yields product_id=item1&appid= followed by
     * Constant.OneStoreAppId.
     */
    private String getPaymentParam(Goods goods) {
        return "product_id=" + goods.getExtra() + "&appid=" + Constant.OneStoreAppId;
    }

    /**
     * Set in onAttach and exited in onDetach; buy relies on it being set.
     */
    private IapPlugin mPlugin;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The plugin is bound to the attaching activity with the "release" mode string.
        mPlugin = IapPlugin.getPlugin(activity, "release");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Exits the plugin when the fragment leaves its activity.
        mPlugin.exit();
    }
}
