/*
 * Turns a server order-creation reply for one goods item into a Mimopay payment flow, all on the
 * purchase activity's UI thread. A successful reply gives an order number; the product name is
 * reshaped into an underscore-joined form, a Mimopay object is built for the current user, the
 * order number is stored with ExtraOrderDBManager, and the goods' payment method name picks which
 * SDK flow to start. An unknown method shows a message and removes the stored order. A failed
 * reply shows the server message or a fallback text.
 */
package com.bravalio.platform.android.purchase;

import android.text.TextUtils;

import com.mimopay.Mimopay;
import com.mimopay.merchant.Merchant;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.model.Goods;
import com.bravalio.platform.android.utility.ExtraOrderDBManager;
import com.bravalio.platform.android.utility.XinydToastUtil;
import com.bravalio.platform.android.utility.XinydUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class MimopayPurchaseFragment extends PaymentBaseFragment {

    /**
     * Class.forName throws ClassNotFoundException when the Mimopay SDK classes are absent, so the
     * fragment cannot be built without the SDK.
     */
    public MimopayPurchaseFragment() throws ClassNotFoundException {
        Class.forName("com.mimopay.Mimopay");
        Class.forName("com.mimopay.merchant.Merchant");
    }

    public MimopayPurchaseFragment(ArrayList<Goods> goodsList, String tips) throws ClassNotFoundException {
        // Goods list and tips go to the base fragment; the same SDK class check follows.
        super(goodsList, tips);
        Class.forName("com.mimopay.Mimopay");
        Class.forName("com.mimopay.merchant.Merchant");
    }

    @Override
    public void handleOrder(final String res, final Goods goods) {
        // Toasts and the SDK's payment screens are started from here, so the work is posted to the
        // activity's UI thread.
        Constant.purchaseActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject orderJson;
                try {

                    orderJson = new JSONObject(res);
                    // getInt throws JSONException when error_code is missing or not numeric, which
                    // ends in the network-error toast below.
                    int error_code = orderJson.getInt("error_code");
                    XinydUtils.logE(orderJson.toString());
                    if (error_code == 0) {
                        final String orderId = orderJson.getString("order_sn");
                        try {
                            String productName = goods.getProduct_name();
                            XinydUtils.logE("productName:" + productName);
                            // The regex needs the escaped plus; each '+' becomes a space so it
                            // splits as a word break.
                            productName = productName.replaceAll("\\+", " ");
                            XinydUtils.logE("productName:" + productName);
                            // Join the non-empty words of the product name with underscores
                            String[] ss = TextUtils.split(productName, " ");
                            String newProductName = "";
                            for (int i = 0; i < ss.length; i++) {
                                if (!TextUtils.isEmpty(ss[i])) {
                                    newProductName += ss[i];
                                    // No underscore is added after the array's last element.
                                    if (i != ss.length - 1) {
                                        newProductName += "_";
                                    }
                                }
                            }
                            XinydUtils.logE("newProductName:" + newProductName);
                            XinydUtils.logE("init mimopay");
                            Mimopay mimopay = new Mimopay(Constant.purchaseActivity, Constant.CURRENT_USER.getUserId(), "YOUR_MERCHANT_CODE", newProductName, orderId, Merchant.get(true, "XaLysKu5bB2fOT57JCUKdQ=="), Merchant.get(false, "U47q8laNdUH+lTchODT7JQ=="), goods.getCurrency_name(), null);
                            mimopay.enableLog(Constant.isDebugMode);
                            mimopay.enableGateway(true);
                            // The order number is stored before any SDK flow starts; the default
                            // branch deletes it when no flow is started.
                            ExtraOrderDBManager.insertExtraOrder(orderId);
                            // Switching on a null method name throws, which the catch below only
                            // logs.
                            switch (XinydUtils.getPaymentMethodWithPaymentID(goods.getPayment_id()).getMethod_name()) {
                                case "ATM-BERSAMA":
                                    mimopay.setActiveATMsUI(true);
                                    // The pay amount is passed as its string form.
                                    mimopay.executeATMs("atm_bersama", String.valueOf(goods.getPay_amount()));
                                    break;
                                case "BCA-ATM":
                                    mimopay.setActiveATMsUI(true);
                                    mimopay.executeATMs("atm_bca", String.valueOf(goods.getPay_amount()));
                                    break;
                                case "Telkomsel-Upoint":
                                    mimopay.executeUPointAirtime(String.valueOf(goods.getPay_amount()));
                                    break;
                                case "Smartfren":
                                    // Top-up flows take no amount argument, unlike the ATM and
                                    // airtime flows.
                                    mimopay.executeTopup("smartfren");
                                    break;
                                case "Sevelin":
                                    mimopay.executeTopup("sevelin");
                                    break;
                                case "XL-Pulsa":
                                    mimopay.executeXLAirtime(String.valueOf(goods.getPay_amount()));
                                    break;
                                case "Telkomsel-Voucher":
                                    mimopay.executeUPointHrn();
                                    break;
                                case "XL-Voucher":
                                    mimopay.executeXLHrn();
                                    break;
                                // Any method name not listed falls here: the user sees the
                                // offerException text.
                                default:
                                    XinydToastUtil.showMessage(Constant.purchaseActivity, XinydUtils.getWords("offerException"));
                                    ExtraOrderDBManager.deleteExtraOrderWithOrderSN(orderId);
                                    break;
                            }
                        } catch (Exception e) {
                            // Failures after the order number is read are only logged; no message
                            // reaches the user.
                            XinydUtils.logE("Exception in MimopayPurchaseFragment : " + e.getMessage());
                        }
                    } else {
                        // optString gives an empty string when error_msg is absent, so the
                        // initial_order_failed text is shown instead.
                        String msg = orderJson.optString("error_msg");
                        XinydToastUtil.showMessage(Constant.purchaseActivity, TextUtils.isEmpty(msg) ? XinydUtils.getWords("initial_order_failed") : msg);
                    }
                } catch (JSONException e) {
                    XinydToastUtil.showMessage(Constant.purchaseActivity, XinydUtils.getWords("networkError"));
                }
            }
        });


    }


}
