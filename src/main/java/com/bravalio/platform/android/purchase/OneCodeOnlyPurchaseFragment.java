/*
 * Lets the player pay for a goods item by typing a single card serial number into a dialog, then
 * sends it to the platform server as an order. createOrder only schedules an AlertDialog on the
 * purchase activity's UI thread, with its body built by createInnerView. That method also stores
 * the serial input in et, which the confirm handler reads later, so the view must be built before
 * the button is pressed. Confirming a non-empty serial shows a loading dialog and starts a worker
 * thread. The thread builds the request, calls create_order, reads the nested result codes and
 * updates the shared goods list for partial card payments.
 */
package com.bravalio.platform.android.purchase;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydMid;
import com.bravalio.platform.android.model.Goods;
import com.bravalio.platform.android.utility.ExtraOrderDBManager;
import com.bravalio.platform.android.utility.XinydToastUtil;
import com.bravalio.platform.android.utility.XinydUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此对话框只有卡号填写功能
 */
public class OneCodeOnlyPurchaseFragment extends PaymentBaseFragment {
	/**
	 * Label created with et in createInnerView; it is replaced each time a dialog body is built.
	 */
	private TextView tv = null;
	/**
	 * Serial number input of the most recently built dialog; the confirm handler reads its text,
	 * so it belongs to whichever dialog last ran createInnerView.
	 */
	private EditText et = null;

    /**
     * Loading indicator shown while the create_order request runs; the confirm handler sets it and
     * the worker thread dismisses it once a response, or the empty string after an IOException, is
     * available.
     */
    private Dialog waitingDialog = null;

	/**
	 * Public no-argument constructor, which Android needs to re-create a fragment; no goods list
	 * or tips reach the base class this way.
	 */
	public OneCodeOnlyPurchaseFragment() {
	}

	/**
	 * Hands the goods list and tips straight to the base class; this class keeps no copy of its
	 * own.
	 */
	public OneCodeOnlyPurchaseFragment(ArrayList<Goods> list, String tips) {
		super(list, tips);
	}

	/**
	 * Schedules the serial-number dialog on the UI thread and returns an empty string at once,
	 * before anything is typed. The order is created later by the confirm button's worker thread,
	 * which also parses the reply, so the returned string carries no order data and handleOrder
	 * has nothing to do.
	 */
	@Override
	public String createOrder(final Goods goods) throws IOException {
        Constant.purchaseActivity.runOnUiThread(new Runnable() {
            @SuppressLint("NewApi")
            @Override
            public void run() {
                AlertDialog.Builder builder = null;
                // Above API level 10 the Holo light theme constant exists, so it is passed to the
                // builder; older devices get the default theme.
                if (Build.VERSION.SDK_INT > 10) {
                    builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
                } else {
                    builder = new AlertDialog.Builder(getActivity());
                }
                // The title is the name of the payment method matching the goods' payment id, and
                // the body is built fresh by createInnerView, which also resets tv and et.
                builder.setView(createInnerView(goods))
                        .setTitle(
                                XinydUtils.getPaymentMethodWithPaymentID(
                                        goods.getPayment_id())
                                        .getMethod_name())
                        .setNegativeButton(XinydUtils.getWords("card_back"),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0,
                                                        int arg1) {
                                        // Back closes the dialog through dialogDismissController
                                        // with true, so the showing flag is forced on before
                                        // dismiss runs.
                                        dialogDismissController(arg0, true);
                                    }
                                })
                        .setPositiveButton(
                                XinydUtils.getWords("card_input_card_commit"),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialogInterface, int arg1) {
                                        // Reads from et, the field set by the latest
                                        // createInnerView call, so only the dialog built last is
                                        // read correctly.
                                        final String cardNo = et.getText().toString();
                                        // An empty serial only shows a toast; no loading dialog,
                                        // thread or request is started.
                                        if (TextUtils.isEmpty(cardNo)) {
                                            XinydToastUtil.showMessage(getActivity(),
                                                    XinydUtils.getWords("empty serial number"));
                                        } else {
                                            // A new loading dialog is created on each valid
                                            // commit; the show is guarded in case the helper
                                            // returns null or a dialog that is already showing.
                                            waitingDialog = XinydUtils.createLoadingDialog(
                                                    getActivity(),
                                                    XinydUtils.getWords("loading"));
                                            if (null != waitingDialog && !waitingDialog.isShowing()) {
                                                waitingDialog.show();
                                            }
                                            // The request runs on its own thread; cardNo and goods
                                            // are captured as finals so the thread sees the values
                                            // from the moment of the click.
                                            new Thread() {
                                                @Override
                                                public void run() {
                                                    String orderSn;

                                                    // Form fields for create_order: amount, user, game,
                                                    // server, payment and product ids, and the currency
                                                    // name of the goods' payment method.
                                                    HashMap<String, String> post = new HashMap<String, String>();
                                                    post.put("pay_amount", String.valueOf(goods.getPay_amount()));
                                                    post.put("uid", Constant.CURRENT_USER.getUserId());
                                                    post.put("game_id", String.valueOf(Constant.gameID));
                                                    post.put("server_id",
                                                            Constant.CURRENT_SERVER);
                                                    post.put("payment_id",
                                                            String.valueOf(goods.getPayment_id()));
                                                    post.put("product_id",
                                                            String.valueOf(goods.getProduct_id()));
                                                    post.put("currency_name", XinydUtils.getPaymentMethodWithPaymentID(goods.getPayment_id()).getCurrency_name());

                                                    // The serial number travels as a JSON string under
                                                    // pay_method_data, e.g. a serial of ABC123 becomes
                                                    // {"serial_number":"ABC123"}.
                                                    JSONObject object_data = new JSONObject();
                                                    try {
                                                        object_data.put("serial_number", cardNo);
                                                    } catch (JSONException e1) {
                                                        e1.printStackTrace();
                                                    }
                                                    post.put("pay_method_data", object_data.toString());

                                                    // game_data always carries the channel id as a
                                                    // string and adds the game's purchase extra only
                                                    // when it is non-empty.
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

                                                    // extra_data holds just the channel, serialized to a
                                                    // JSON string like the other nested fields.
                                                    JSONObject extra_data = new JSONObject();
                                                    try {
                                                        extra_data.put("channel", Constant.channel);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    post.put("extra_data", extra_data.toString());

                                                    // Starts empty so that an IOException leaves res
                                                    // empty; parsing it below then throws JSONException
                                                    // and the network-error toast is shown.
                                                    String res = "";
                                                    try {
                                                        res = XinydUtils.makeRequest(Constant.platformURL, post,
                                                                XinydMid.mid("create_order"));
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }
                                                    XinydUtils.logE("create order result:" + res);

                                                    // The loading dialog is dismissed before parsing, so
                                                    // it closes whether or not the response turns out to
                                                    // be valid.
                                                    if (waitingDialog != null && waitingDialog.isShowing()) {
                                                        waitingDialog.dismiss();
                                                    }

                                                    try {
                                                        JSONObject response = new JSONObject(res);
                                                        int error_code = response
                                                                .getInt("error_code");
                                                        XinydUtils.logE(response.toString());

                                                        // A top-level error_code of 0 only means the order
                                                        // was accepted; the card outcome is the nested
                                                        // initial_res error_code: 0 full payment, 1 partial,
                                                        // 2 failure, 3 invalid card. Any other nested value
                                                        // falls through the switch and shows nothing.
                                                        if (error_code == 0) {
                                                            JSONObject initial_res = response
                                                                    .getJSONObject("initial_res");
                                                            switch (initial_res
                                                                    .getInt("error_code")) {
                                                                case 0:
                                                                    // 支付成功
                                                                    // 如果有首冲 则取消首冲标志
                                                                    if (Constant.first_double_on) {
                                                                        if (null != goods) {
                                                                            XinydUtils
                                                                                    .removeChargeID(goods);
                                                                        }
                                                                    }
                                                                    // 对于小卡支付，支付了全额,将逐渐设置为完全支付
                                                                    if (goods.getTotalPay() != -1) {
                                                                        // A totalPay of -1 means the goods had no partial
                                                                        // card payment; otherwise each goods entry in the
                                                                        // shared list with the same product id gets totalPay
                                                                        // 0.
                                                                        for (Goods temp : Constant.goodsList) {
                                                                            if (temp.getProduct_id() == goods
                                                                                    .getProduct_id()) {
                                                                                temp.setTotalPay((double) 0);
                                                                            }
                                                                        }
                                                                    }
                                                                    // A server-supplied error_msg takes priority; the
                                                                    // localized default is used only when it is missing
                                                                    // or empty.
                                                                    String msg = initial_res.optString("error_msg");
                                                                    XinydToastUtil
                                                                            .showMessage(
                                                                                    getActivity(),
                                                                                    TextUtils.isEmpty(msg) ? XinydUtils
                                                                                            .getWords("Stored value success") : msg);
                                                                    // The order number is recorded locally through
                                                                    // ExtraOrderDBManager only on this full-payment
                                                                    // path, not on partial or failed outcomes.
                                                                    orderSn = response.getString("order_sn");
                                                                    ExtraOrderDBManager
                                                                            .insertExtraOrder(orderSn);
                                                                    break;
                                                                case 1:
                                                                    // pay_amount inside initial_res is the amount
                                                                    // charged so far; -1 is treated as nothing charged
                                                                    // and shown as a failure.
                                                                    double charged = initial_res
                                                                            .getDouble("pay_amount");
                                                                    XinydUtils.logE("charged:"
                                                                            + charged);
                                                                    if (charged != -1) {
                                                                        // Each goods entry with the same product id stores
                                                                        // the charged amount in totalPay, which
                                                                        // createInnerView shows as paid and remaining in the
                                                                        // next dialog.
                                                                        for (Goods temp : Constant.goodsList) {
                                                                            if (temp.getProduct_id() == goods
                                                                                    .getProduct_id()) {
                                                                                temp.setTotalPay(charged);
                                                                            }
                                                                        }
                                                                        // With pay_amount 100 and charged 30, the default
                                                                        // message reads smallcardsuccesshint1, 30.0,
                                                                        // smallcardsuccesshint2, 70.0,
                                                                        // smallcardsuccesshint3, the remainder being
                                                                        // pay_amount minus charged.
                                                                        String msg1 = initial_res.optString("error_msg");
                                                                        XinydToastUtil
                                                                                .showMessage(
                                                                                        getActivity(),
                                                                                        TextUtils.isEmpty(msg1) ? XinydUtils
                                                                                                .getWords("smallcardsuccesshint1")
                                                                                                + charged
                                                                                                + XinydUtils.getWords("smallcardsuccesshint2")
                                                                                                + (goods.getPay_amount() - charged)
                                                                                                + XinydUtils.getWords("smallcardsuccesshint3")
                                                                                                : msg1);
                                                                    } else {
                                                                        String msg2 = initial_res.optString("error_msg");
                                                                        XinydToastUtil
                                                                                .showMessage(
                                                                                        getActivity(),
                                                                                        TextUtils.isEmpty(msg2) ? XinydUtils
                                                                                                .getWords("getpaymentFailed") : msg2);
                                                                    }
                                                                    break;
                                                                case 2:
                                                                    String msg3 = initial_res.optString("error_msg");
                                                                    XinydToastUtil
                                                                            .showMessage(
                                                                                    getActivity(),
                                                                                    TextUtils.isEmpty(msg3) ? XinydUtils
                                                                                            .getWords("Stored value failure") : msg3);
                                                                    break;
                                                                case 3:
                                                                    String msg4 = initial_res.optString("error_msg");
                                                                    XinydToastUtil
                                                                            .showMessage(
                                                                                    getActivity(),
                                                                                    TextUtils.isEmpty(msg4) ? XinydUtils
                                                                                            .getWords("Card is invalid") : msg4);
                                                                    break;
                                                            }
                                                        } else {
                                                            // Order creation failed at the top level; this toast
                                                            // uses the purchase activity rather than
                                                            // getActivity().
                                                            String emsg = response.optString("error_msg");
                                                            XinydToastUtil
                                                                    .showMessage(
                                                                            Constant.purchaseActivity,
                                                                            TextUtils.isEmpty(emsg) ? XinydUtils
                                                                                    .getWords("initial_order_failed") : emsg);
                                                        }
                                                    } catch (JSONException e) {
                                                        // Reached when res is not JSON, including the empty
                                                        // string left by a failed request, or when a
                                                        // required key such as error_code or order_sn is
                                                        // missing.
                                                        XinydToastUtil
                                                                .showMessage(
                                                                        Constant.purchaseActivity,
                                                                        XinydUtils
                                                                                .getWords("networkError"));
                                                    }
                                                }
                                            }.start();
                                        }
                                    }
                                }
                        ).show();
            }
        });

        return "";
	}

	/**
	 * Empty because createOrder parses the create_order response itself inside the worker thread.
	 */
	@Override
	public void handleOrder(String res, Goods goods) {
	}

	/**
	 * Builds the dialog body as a vertical layout: an optional hint line for a partly paid card,
	 * then a row holding the serial label and input. It overwrites tv and et, so the confirm
	 * handler reads the input of the dialog built last.
	 */
	private View createInnerView(Goods goods) {
		LinearLayout container = new LinearLayout(getActivity());
		container.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		container.setOrientation(LinearLayout.VERTICAL);		

		// -1 means no earlier partial payment. Otherwise the hint shows paid and remaining
		// amounts, e.g. pay_amount 100 and totalPay 30.0 put 30.0 and 70.0 between the three
		// localized pieces.
		if (goods.getTotalPay() != -1) {
			TextView cardhint = new TextView(getActivity());
			cardhint.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			cardhint.setTextSize(12);
			cardhint.setTextColor(Color.rgb(0, 0, 0));
			cardhint.setGravity(Gravity.CENTER_HORIZONTAL);
			cardhint.setTypeface(Typeface.SANS_SERIF);
			cardhint.setText(XinydUtils.getWords("smallcardhint1")
					+ goods.getTotalPay()
					+ XinydUtils.getWords("smallcardhint2")
					+ (goods.getPay_amount() - goods.getTotalPay())
					+ XinydUtils.getWords("smallcardhint3"));
			container.addView(cardhint);
		}
		{
			container.setId(28929);
			LinearLayout cardInputInnerContainer = new LinearLayout(
					getActivity());
			cardInputInnerContainer.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			tv = new TextView(getActivity());
			LinearLayout.LayoutParams tvLayoutparams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The label gets a left margin of 5 dp, converted to pixels for the screen density.
			tvLayoutparams.setMargins(XinydUtils.dip2px(getActivity(), 5), 0,
					0, 0);
			tv.setLayoutParams(tvLayoutparams);
			tv.setTextSize(15);
			tv.setSingleLine();
			tv.setText(XinydUtils.getWords("serial number"));
			et = new EditText(getActivity());
			et.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			et.setTextSize(15);
			// The input spans the row width; the hint text comes from the localized word table
			// like the label.
			et.setHint(XinydUtils.getWords("input serial number"));
			cardInputInnerContainer.addView(tv);
			cardInputInnerContainer.addView(et);
			container.addView(cardInputInnerContainer);
		}
		return container;
	}

    /**
     * 通过反射设置对话框的mShowing状态后再关闭对话框
     *
     * @param dialog
     * @param isShow
     */
    public void dialogDismissController(DialogInterface dialog, boolean isShow) {
        // mShowing is looked up on the dialog's direct superclass, so the runtime class must
        // directly extend the class declaring it. If the lookup or set fails, the exception is
        // swallowed, dismiss is never called and the dialog stays open.
        try {
            Field field = dialog.getClass().getSuperclass()
                    .getDeclaredField("mShowing");
            field.setAccessible(true);
            // 设置mShowing变量，为true时dismiss才会真正关闭对话框
            field.set(dialog, isShow);
            //需要注意的是,dismiss需要在field.set下面
            dialog.dismiss();
        } catch (Exception e) {
        }
    }
}
