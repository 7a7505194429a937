/*
 * Collects a prepaid card number and password in a dialog and submits them as a card-payment order
 * to the platform server. createOrder opens the dialog on the purchase activity's UI thread. The
 * commit button checks both fields and keeps the dialog open on bad input; otherwise it calls
 * OrderExchange, which sends the request on a background thread and reads the nested result codes.
 * A full charge clears the product's partial total and records the order number. A partial charge
 * stores the amount paid on the shared goods entries, and createInnerView shows it as a hint the
 * next time the dialog opens.
 */
package com.bravalio.platform.android.purchase;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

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

public class CardPaymethedFragment extends PaymentBaseFragment {

	/**
	 * The two input fields are created anew by each createInnerView call, so they always refer to
	 * the dialog that was built last.
	 */
	private EditText cardId;
	private EditText cardPwd;
	private TextView cardIdText;
	private TextView cardPwdText;
	/**
	 * Copied from the input fields when commit is pressed, then handed to OrderExchange.
	 */
	private String card_id;
	private String password;
	/**
	 * Raw response of the last order request, written by the background thread in OrderExchange.
	 */
	private String res;
	private String result;
	/**
	 * Kept so refreshFirstDouble can be called with the same list and tips after each submission.
	 */
	private ArrayList<Goods> goodsList = new ArrayList<Goods>();
	private String tips = "";
	/**
	 * Set to true by the commit handler just before OrderExchange, which sends a request only
	 * while it is true; OrderExchange resets it afterwards.
	 */
	private boolean isValidate = false; 

	public CardPaymethedFragment() {

	}

	/**
	 * Stores the list and tips locally as well as passing them to the superclass, because
	 * OrderExchange reads the local copies.
	 */
	public CardPaymethedFragment(ArrayList<Goods> goodsList, String tips) {
		super(goodsList, tips);
		this.goodsList = goodsList;
		this.tips = tips;
	}

	/**
	 * Left empty because the card flow reads its server response inside OrderExchange's background
	 * thread.
	 */
	@Override
	public void handleOrder(String res, Goods good) {

	}

	/**
	 * No request is sent here; the order goes out only after the user commits valid card details
	 * in the dialog.
	 */
	@Override
	public String createOrder(final Goods good) {
		return createAlertDialog(good);
	}

	@SuppressLint("NewApi")
	private String createAlertDialog(final Goods goods) {
		// Posted to the purchase activity's UI thread because the dialog and its views must be
		// created there.
		Constant.purchaseActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder;
				// The builder constructor that takes a theme argument exists only from API 11,
				// which is why the method carries the NewApi suppression.
				if (Build.VERSION.SDK_INT>10) {
					builder = new AlertDialog.Builder(getActivity(), 3);
				} else {
					builder = new AlertDialog.Builder(getActivity());
				}

				AlertDialog mdialog = builder.
					setTitle(XinydUtils.getPaymentMethodWithPaymentID(goods.getPayment_id()).getMethod_name()).
					setNegativeButton(XinydUtils.getWords("card_back"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Passing true lets dismiss close the dialog normally.
							dialogDismissController(dialog, true);
							isValidate = false;
						}
					}).setView(createInnerView(goods)).
					setPositiveButton(XinydUtils.getWords("card_input_card_commit"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								// The checks run in order and only the first failure is reported,
								// e.g. an empty password with a 9-character card number reports
								// the empty password. A card number of 9 characters is rejected
								// and one of 10 is accepted; the password has the same limit.
								card_id = cardId.getText().toString();
								password = cardPwd.getText().toString();
								if (TextUtils.isEmpty(card_id)) {
									Toast.makeText(getActivity(), XinydUtils.getWords("Card number cannot be empty"), Toast.LENGTH_SHORT).show();
									// False keeps the dialog on screen so the user can correct the
									// input without reopening it.
									dialogDismissController(dialog, false);
									isValidate = false;
								} else if (TextUtils.isEmpty(password)) {
									Toast.makeText(getActivity(), XinydUtils.getWords("Password cannot be empty"), Toast.LENGTH_SHORT).show();
									dialogDismissController(dialog, false);
									isValidate = false;
								} else if (cardId.length() < 10) {
									Toast.makeText(getActivity(), XinydUtils.getWords("Card number are too short"), Toast.LENGTH_SHORT).show();
									dialogDismissController(dialog, false);
									isValidate = false;
								} else if (password.length() < 10) {
									Toast.makeText(getActivity(), XinydUtils.getWords("Password are too short"), Toast.LENGTH_SHORT).show();
									dialogDismissController(dialog, false);
									isValidate = false;
								} else {
									// isValidate must be true before OrderExchange runs, or no
									// request is started.
									dialogDismissController(dialog, true);
									isValidate = true;
									result = OrderExchange(goods, card_id, password);
								}
							} catch (Exception e) {
								Toast.makeText(getActivity(), XinydUtils.getWords("unknown error"), Toast.LENGTH_SHORT).show();
							}
						}
					}).create();

					mdialog.show();
			}
		});
		// show() does not wait for a button press, so this returns whatever the field holds before
		// this dialog's commit runs.
		return result;
	}

	private View createInnerView(Goods goods) {
		LinearLayout relativeLayout = new LinearLayout(getActivity());
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		relativeLayout.setLayoutParams(layoutParams);
		relativeLayout.setOrientation(LinearLayout.VERTICAL);
		relativeLayout.setBackgroundColor(Color.rgb(255, 255, 255));

		// A total pay of -1 means nothing has been charged toward this product yet. Otherwise the
		// hint shows the amount already paid and the remainder, e.g. pay_amount 100 and totalPay
		// 30 show 30 and 70.
		if (goods.getTotalPay() != -1) {
			TextView cardhint = new TextView(getActivity());
			cardhint.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			cardhint.setTextSize(12);
			cardhint.setTextColor(Color.rgb(0, 0, 0));
			cardhint.setGravity(Gravity.CENTER_HORIZONTAL);
			cardhint.setTypeface(Typeface.SANS_SERIF);
			cardhint.setText(XinydUtils.getWords("smallcardhint1") + goods.getTotalPay() + XinydUtils.getWords("smallcardhint2") + (goods.getPay_amount() - goods.getTotalPay()) + XinydUtils.getWords("smallcardhint3"));
			relativeLayout.addView(cardhint);
		}

		LinearLayout linearLayout1 = new LinearLayout(getActivity());
		LayoutParams linearLayout1Params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linearLayout1.setLayoutParams(linearLayout1Params);
		linearLayout1.setBackgroundColor(Color.rgb(255, 255, 255));
		linearLayout1.setOrientation(LinearLayout.HORIZONTAL);

		cardIdText = new TextView(getActivity());
		// A fixed 100dp label width lines up the two rows' labels.
		LayoutParams cardIdTextLayoutParams = new LayoutParams(XinydUtils.dip2px(getActivity(),100), LayoutParams.WRAP_CONTENT);
		cardIdText.setLayoutParams(cardIdTextLayoutParams);
		cardIdText.setMinHeight(XinydUtils.dip2px(getActivity(),30));
		cardIdText.setTypeface(Typeface.SANS_SERIF);
		cardIdText.setSingleLine(true);
		cardIdText.setTextColor(Color.rgb(0, 0, 0));
		cardIdText.setText(XinydUtils.getWords("card_input_card_id"));
		cardIdText.setGravity(Gravity.CENTER);
		cardIdText.setTextSize(12);
		cardIdText.setId(4113);

		cardId = new EditText(getActivity());
		// Zero width with weight 1 makes the field take all of the row's width left after the
		// label.
		LayoutParams cardIdLayoutParams = new LayoutParams(0,LayoutParams.WRAP_CONTENT);
		cardIdLayoutParams.weight = 1;
		cardId.setLayoutParams(cardIdLayoutParams);
		cardId.setMinHeight(XinydUtils.dip2px(getActivity(),30));
		// The background drawable is looked up by name in the configured resource package at run
		// time; if the name is not found, getIdentifier returns 0 and getDrawable throws.
		cardId.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("mycard_dialog_view_edittext", "drawable", Constant.resPackageName)));
		cardId.setTextColor(Color.rgb(0, 0, 0));
		cardId.setSingleLine(true);
		cardId.setTextSize(12);
		cardId.setId(4115);

		LinearLayout linearLayout2 = new LinearLayout(getActivity());
		LayoutParams linearLayout2Params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linearLayout2.setLayoutParams(linearLayout2Params);
		linearLayout2.setBackgroundColor(Color.rgb(255, 255, 255));
		linearLayout2.setOrientation(LinearLayout.HORIZONTAL);

		cardPwdText = new TextView(getActivity());
		LayoutParams cardPwdTextLayoutParams = new LayoutParams(XinydUtils.dip2px(getActivity(),100), LayoutParams.WRAP_CONTENT);
		cardPwdText.setLayoutParams(cardPwdTextLayoutParams);
		cardPwdText.setMinHeight(XinydUtils.dip2px(getActivity(),30));
		cardPwdText.setSingleLine(true);
		cardPwdText.setTypeface(Typeface.SANS_SERIF);
		cardPwdText.setTextColor(Color.rgb(0, 0, 0));
		cardPwdText.setText(XinydUtils.getWords("card_input_card_pwd"));
		cardPwdText.setGravity(Gravity.CENTER);
		cardPwdText.setTextSize(12);
		cardPwdText.setId(4114);

		cardPwd = new EditText(getActivity());
		LayoutParams cardPwdLayoutParams = new LayoutParams(0,LayoutParams.WRAP_CONTENT);
		cardPwdLayoutParams.weight = 1;
		cardPwd.setLayoutParams(cardPwdLayoutParams);
		cardPwd.setMinHeight(XinydUtils.dip2px(getActivity(),30));
		cardPwd.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("mycard_dialog_view_edittext", "drawable", Constant.resPackageName)));
		cardPwd.setTextColor(Color.rgb(0, 0, 0));
		cardPwd.setSingleLine(true);
		// Text class combined with the password variation, set after the single-line setting,
		// so the keyboard and the field mask the password.
		cardPwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		cardPwd.setTextSize(12);
		cardPwd.setId(4116);

		linearLayout1.addView(cardIdText);
		linearLayout1.addView(cardId);
		relativeLayout.addView(linearLayout1);

		linearLayout2.addView(cardPwdText);
		linearLayout2.addView(cardPwd);
		relativeLayout.addView(linearLayout2);

		return relativeLayout;
	}
	
	// Toggles the dialog's internal showing flag so that a button click can keep the dialog open
	private void dialogDismissController(DialogInterface dialog, boolean isValidate) {
		try {
			// getSuperclass() expects the flag to be declared one level above the runtime dialog
			// class; if lookup or access fails, the exception is swallowed and dismiss() is
			// skipped.
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, isValidate);
			dialog.dismiss();
		} catch (Exception e) {
		}
	}

	/**
	 * Shows a loading dialog on the calling thread, then, only when isValidate is true, builds and
	 * sends the order on a new thread. The steps after that thread starts run at once, before any
	 * response arrives, so the method always returns null.
	 */
	private String OrderExchange(final Goods goods,final String card_id,final String password) throws IOException {
		final Dialog pd = XinydUtils.createLoadingDialog(Constant.purchaseActivity, XinydUtils.getWords("processing"));
		if (pd != null && !pd.isShowing()) {
			pd.show();
			XinydUtils.logE("pd show");
		}
		if (isValidate) {
			new Thread() {
				@Override
				public void run() {
					// Card number and password travel inside pay_method_data, and game and channel
					// data are nested as JSON strings inside the form fields.
					HashMap<String, String> post = new HashMap<String, String>();
					post.put("pay_amount", String.valueOf(goods.getPay_amount()));
					post.put("uid", Constant.CURRENT_USER.getUserId());
					post.put("game_id", String.valueOf(Constant.gameID));
					post.put("server_id", Constant.CURRENT_SERVER);
					post.put("payment_id", String.valueOf(goods.getPayment_id()));
					post.put("product_id", String.valueOf(goods.getProduct_id()));
					post.put("currency_name", XinydUtils.getPaymentMethodWithPaymentID(goods.getPayment_id()).getCurrency_name());
					JSONObject pay_method_data = new JSONObject();
					try {
						pay_method_data.put("cardId", card_id);
						pay_method_data.put("cardPwd", password);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					post.put("pay_method_data", pay_method_data.toString());
					JSONObject game_data = new JSONObject();
					try {
						game_data.put("sdk_id", String.valueOf(Constant.channelID));
						if (!TextUtils.isEmpty(Constant.purchaseExtra)) {
							game_data.put("extra", Constant.purchaseExtra);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					post.put("game_data", game_data.toString());
					JSONObject extra_data = new JSONObject();
					try {
						extra_data.put("channel", Constant.channel);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					post.put("extra_data", extra_data.toString());

					try {
						// On IOException res stays null, and the JSON parse below falls through
						// to the generic error toast.
						res = null;
						res = XinydUtils.makeRequest(Constant.platformURL, post, XinydMid.mid("create_order"));
					} catch (IOException e) {
						e.printStackTrace();
					}

					// Closed before the response is parsed, so the loading dialog also goes away
					// when the request failed with an IOException.
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}

					try {
						final JSONObject jsonObject = new JSONObject(res);
						XinydUtils.logE("card_res:" + res);
						int result = jsonObject.getInt("error_code");
						// Outer error_code 0 means the server accepted the order; the card result
						// is then read from initial_res: 0 full charge, 1 partial charge, 2 and 3
						// failure messages, any other code shows nothing.
						if (result == 0) {
							JSONObject initial_res = jsonObject.getJSONObject("initial_res");
							int errorCode = initial_res.getInt("error_code");
							switch (errorCode) {
							case 0:
								if (Constant.first_double_on) {
									if (goods != null) {
										XinydUtils.removeChargeID(goods);
									}
								}
								
								// Resets the partial total on every shared goods entry with this
								// product id, so the next dialog shows no partial-payment hint.
								if (goods.getTotalPay() != -1) {
									for(Goods temp : Constant.goodsList){
										if (temp.getProduct_id() == goods.getProduct_id() ) {
											temp.setTotalPay(0);
										}
									}
								}
								
								XinydToastUtil.showMessage(
										getActivity(), !TextUtils.isEmpty(initial_res.optString("error_msg"))?initial_res.optString("error_msg"): XinydUtils.getWords("Stored value success"));

								// The order number is written to the local database on the UI
								// thread; a failure there is only logged.
								Constant.purchaseActivity.runOnUiThread(new Runnable(){
									@Override
									public void run() {
										try{
											ExtraOrderDBManager.insertExtraOrder(jsonObject.getString("order_sn"));
										}
										catch(Exception e){
											e.printStackTrace();
										}

									}

								});
								break;
							case 1:
								// The server reports how much of the card value was applied. For
								// example, pay_amount 100 and charged 30 store 30 as the total pay
								// and tell the user that 70 remains.
								double charged = initial_res.getDouble("pay_amount");
								XinydUtils.logE("charged:" + charged);
								if (charged != -1) {
									for(Goods temp : Constant.goodsList){
										if (temp.getProduct_id() == goods.getProduct_id() ) {
											temp.setTotalPay(charged);
										}
									}
									XinydToastUtil.showMessage(getActivity(),XinydUtils.getWords("smallcardsuccesshint1") + charged + XinydUtils.getWords("smallcardsuccesshint2") + (goods.getPay_amount() - charged) + XinydUtils.getWords("smallcardsuccesshint3"));
								} else {
									XinydToastUtil.showMessage(
											getActivity(), XinydUtils.getWords("getpaymentFailed"));
								}
								break;
							case 2:
								XinydToastUtil.showMessage(
										getActivity(), initial_res.optString("error_msg")!=null?initial_res.optString("error_msg"): XinydUtils.getWords("Stored value failure"));
								break;
							case 3:
								XinydToastUtil.showMessage(
										getActivity(), initial_res.optString("error_msg")!=null?initial_res.optString("error_msg"): XinydUtils.getWords("Card is invalid"));
								break;
							default:
								break;
							}

						} else {
							XinydToastUtil.showMessage(
									getActivity(), jsonObject.optString("error_msg")!=null?jsonObject.optString("error_msg"): XinydUtils.getWords("initial_order_failed"));
						}
					} catch (Exception e) {
						XinydToastUtil.showMessage(
								getActivity(), XinydUtils.getWords("unknown error"));
					}
				}
			}.start();
		}
		// Runs right after the thread starts, not after the response; resetting isValidate means
		// the next commit must pass the checks again.
		refreshFirstDouble(goodsList, tips);
		isValidate = false;
		return null;
	}
}
