/*
 * Collects a buyer's name, email and phone in a dialog for one payment method and sends them, with
 * the goods and session data, to the platform to create an order. On success it opens the returned
 * page in an embedded web view. createOrder only shows the dialog. Its confirm button checks the
 * fields and, when all of them pass, calls OrderExchange, which posts the request and reads the
 * nested error codes. The EditText fields built by createInnerView are shared with the button
 * handler, and the isValidate flag decides whether OrderExchange sends anything. The web page can
 * close the purchase activity through a script bridge registered as close_self.
 */
package com.bravalio.platform.android.purchase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydMid;
import com.bravalio.platform.android.model.Goods;
import com.bravalio.platform.android.model.PaymentMethod;
import com.bravalio.platform.android.utility.ExtraOrderDBManager;
import com.bravalio.platform.android.utility.XinydToastUtil;
import com.bravalio.platform.android.utility.XinydUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes refreshFirstDouble and isInnerListViewShowing from PaymentBaseFragment, and passes the
 * goods list and tips up through its constructor.
 */
public class NGABankFragment extends PaymentBaseFragment {

	
	/**
	 * Created anew by createInnerView each time the dialog is built, and read by the confirm
	 * button handler; they stay null until a dialog has been built.
	 */
	private EditText Name;
	private EditText emailId;
	private EditText Phone;


	private TextView NameText;
	private TextView emailIdText;
	private TextView PhoneText;


	
	/**
	 * Kept here as well as in the superclass, and handed back to refreshFirstDouble after each
	 * order attempt.
	 */
	private ArrayList<Goods> goodsList = new ArrayList<Goods>();
	private String tips = "";
	/**
	 * Form values as read by the confirm button, with no trimming, so a leading or trailing space
	 * makes the anchored email and phone patterns fail.
	 */
	private String Input_name;
	private String Input_email;
	private String Input_phone;
	/**
	 * Raw response body of the create_order request; an IOException leaves it at whatever value it
	 * held before.
	 */
	private String res;

	/**
	 * Becomes true only after every form check passes, and OrderExchange reads it before it sends
	 * anything; the back button, each failed check and the end of OrderExchange set it to false.
	 */
	private boolean isValidate = false;
	/**
	 * Loading dialog shown while OrderExchange builds and sends the request.
	 */
	private Dialog pd = null;
	/**
	 * Set from OrderExchange's return value when the confirm button succeeds, and returned by
	 * createAlertDialog.
	 */
	private String result;
	/**
	 * Set only by the three-argument constructor; its payment id goes into pay_method_data.
	 */
	private PaymentMethod paymentMethod;
	public NGABankFragment()
	{

	}
	/**
	 * Leaves paymentMethod null, which OrderExchange later reads for pay_method_data.
	 */
	public NGABankFragment(ArrayList<Goods> goodsList,
			String tips) {
		super(goodsList, tips);
		this.goodsList = goodsList;
		this.tips = tips;
	}
	
	public NGABankFragment(ArrayList<Goods> goodsList, String tips, PaymentMethod paymentMethod)
	{
		super(goodsList, tips);
		this.goodsList = goodsList;
		this.tips = tips;
		this.paymentMethod = paymentMethod;
	}

	
	
	@Override
	public void handleOrder(String res, Goods good) {
	}

	
	/**
	 * Only shows the form; the order request starts later from the dialog's confirm button.
	 */
	@Override
	public String createOrder(Goods good) {
		return createAlertDialog(good);
	}

	/**
	 * Builds and shows the dialog on the purchase activity's UI thread and returns the result
	 * field as it stands when this method returns, before any button click can change it.
	 */
	@SuppressLint("NewApi") private String createAlertDialog(final Goods goods)
	{
		Constant.purchaseActivity.runOnUiThread(new Runnable(){

			public void run() {
				AlertDialog.Builder builder  ;      
				// SDK levels above 10 get the Holo light dialog theme without an action bar; older
				// levels use the builder's default theme.
				if (Build.VERSION.SDK_INT > 10) {       
					builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);    
				}else{
					builder = new AlertDialog.Builder(getActivity()); 
				}   
				// The title is the display name of the payment method found by the goods' payment
				// id.
				AlertDialog mdialog = builder.setTitle(XinydUtils.getPaymentMethodWithPaymentID(goods.getPayment_id()).getMethod_name())
						.setNegativeButton(XinydUtils.getWords("card_back"), new DialogInterface.OnClickListener()	{
							public void onClick(DialogInterface dialog,	int which)
							{				
								// Closes the dialog for real and clears the flag, so no order is
								// sent.
								dialogDismissController(dialog, true);
								isValidate = false;
							}
						})
						.setView(createInnerView(goods))
						.setPositiveButton(XinydUtils.getWords("card_input_card_commit"), new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int which) 
							{		

								// Checks run in a fixed order: name, email and phone must be
								// non-empty, then the email format, then the phone format; only
								// the first failure is reported.
								try{   
									Input_name = Name.getText().toString();
									Input_email = emailId.getText().toString();
									Input_phone = Phone.getText().toString();
									// Phone must be 84 followed by 9 or 10 digits, e.g. 84 plus
									// nine digits gives 11 characters and matches, while a leading
									// plus sign or a space fails.
									Pattern  patternPhone = Pattern.compile("^(84[0-9]{9,10})$");
									Matcher matcherPhone = patternPhone.matcher(Input_phone);	
									Pattern  patternemail = Pattern.compile("^[a-zA-Z0-9_-]+@([a-zA-Z0-9_-]+\\.)[a-zA-Z]{2,3}$");
									Matcher matcheremail = patternemail.matcher(Input_email);	
									
		                            if (TextUtils.isEmpty(Input_name)) {
										Toast.makeText(getActivity(), XinydUtils.getWords("nganameCantBeEmpaty"),Toast.LENGTH_SHORT).show();
										// Passing false keeps the dialog on screen so the buyer
										// can correct the field without typing everything again.
										dialogDismissController(dialog, false);
										isValidate = false;
									}
									else if (TextUtils.isEmpty(Input_email)) {
										Toast.makeText(getActivity(), XinydUtils.getWords("ngaemailCantBeEmpaty"),Toast.LENGTH_SHORT).show();
										dialogDismissController(dialog, false);
										isValidate = false;
									}
									else if (TextUtils.isEmpty(Input_phone)) {
										Toast.makeText(getActivity(), XinydUtils.getWords("ngaphoneCantBeEmpaty"),Toast.LENGTH_SHORT).show();
										dialogDismissController(dialog, false);
										isValidate = false;
									}
									else if (!matcheremail.matches()) {
										Toast.makeText(getActivity(), XinydUtils.getWords("ngaemailIllegal"),Toast.LENGTH_SHORT).show();
										dialogDismissController(dialog, false);
										isValidate = false;
									}
									else if (!matcherPhone.matches()) {
										Toast.makeText(getActivity(), XinydUtils.getWords("ngaphoneIllegal"),Toast.LENGTH_SHORT).show();
										dialogDismissController(dialog, false);
										isValidate = false;
									}
									else{
										// The dialog is closed and the flag set before
										// OrderExchange runs, because OrderExchange sends nothing
										// unless isValidate is true.
										dialogDismissController(dialog, true);
										isValidate = true;
										result = OrderExchange(goods, Input_name, Input_email, Input_phone);
                                    }

								}catch(Exception e){
									// Any exception thrown while reading or checking the fields,
									// or from OrderExchange, ends here in a generic toast.
									Toast.makeText(getActivity(),XinydUtils.getWords("unknown error"),Toast.LENGTH_SHORT).show();
								}
							}
						}).create();
				// A transparent window background lets only the white inner layout show.
				mdialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				mdialog.show();
				// The window size is set to wrap its content only after show, on the same window
				// attributes object.
				WindowManager.LayoutParams layoutParams = mdialog.getWindow().getAttributes();
				layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				mdialog.getWindow().setAttributes(layoutParams);
			}
		});
		return result;
	}

	/**
	 * Lays out an optional amount hint and three label and input rows in a vertical white layout,
	 * and stores the three inputs in the fields the confirm button reads.
	 */
	private View createInnerView(Goods goods)
	{
		LinearLayout relativeLayout = new LinearLayout(getActivity());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		relativeLayout.setLayoutParams(layoutParams);
		relativeLayout.setOrientation(LinearLayout.VERTICAL);
		relativeLayout.setBackgroundColor(Color.rgb(255, 255, 255));

		// A total of -1.0 means there is no partial amount, so the hint is left out; e.g. pay
		// amount 100 and total 30 shows 30 and then the remaining 70 between the three localized
		// text parts.
		if (goods.getTotalPay() != -1.0) 
		{
			TextView cardhint = new TextView(getActivity());
			cardhint.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			cardhint.setTextSize(12);
			cardhint.setTextColor(Color.rgb(0, 0, 0));
			cardhint.setGravity(Gravity.CENTER_HORIZONTAL);
			cardhint.setTypeface(Typeface.SANS_SERIF);
			cardhint.setText(XinydUtils.getWords("smallcardhint1") + goods.getTotalPay() + XinydUtils.getWords("smallcardhint2") + (goods.getPay_amount() - goods.getTotalPay()) + XinydUtils.getWords("smallcardhint3"));
			relativeLayout.addView(cardhint);
		}

		LinearLayout nameRow = new LinearLayout(getActivity());
		LinearLayout.LayoutParams nameRowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		nameRow.setLayoutParams(nameRowParams);
		nameRow.setBackgroundColor(Color.rgb(255, 255, 255));
		nameRow.setOrientation(LinearLayout.HORIZONTAL);

		NameText = new TextView(getActivity());
		// Each label has a fixed width of 100 dp, and the input beside it has width 0 and weight
		// 1, so it takes the rest of the row.
		LinearLayout.LayoutParams NameTextLayoutParams = new LinearLayout.LayoutParams(XinydUtils.dip2px(getActivity(), 100), ViewGroup.LayoutParams.WRAP_CONTENT);
		NameText.setLayoutParams(NameTextLayoutParams);
		NameText.setMinHeight(XinydUtils.dip2px(getActivity(), 30));
		NameText.setTypeface(Typeface.SANS_SERIF);
		NameText.setSingleLine(true);
		NameText.setTextColor(Color.rgb(0, 0, 0));
		NameText.setText(XinydUtils.getWords("nganame"));
		NameText.setGravity(Gravity.CENTER);
		NameText.setTextSize(12);
		NameText.setId(4117);

		Name = new EditText(getActivity());
		LinearLayout.LayoutParams NameLayoutParams = new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT);
		NameLayoutParams.weight = 1;
		Name.setLayoutParams(NameLayoutParams);
		Name.setMinHeight(XinydUtils.dip2px(getActivity(), 30));
		// The input background is looked up by drawable name in the package given by
		// Constant.resPackageName.
		Name.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("mycard_dialog_view_edittext", "drawable", Constant.resPackageName)));
		Name.setTextColor(Color.rgb(0, 0, 0));
		Name.setSingleLine(true);
		Name.setHint(XinydUtils.getWords("ngaHintname"));
		Name.setTextSize(10);
		Name.setId(4118);



		LinearLayout emailRow = new LinearLayout(getActivity());
		LinearLayout.LayoutParams emailRowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		emailRow.setLayoutParams(emailRowParams);
		emailRow.setBackgroundColor(Color.rgb(255, 255, 255));
		emailRow.setOrientation(LinearLayout.HORIZONTAL);

		emailIdText = new TextView(getActivity());
		LinearLayout.LayoutParams emailIdTextLayoutParams = new LinearLayout.LayoutParams(XinydUtils.dip2px(getActivity(), 100), ViewGroup.LayoutParams.WRAP_CONTENT);
		emailIdText.setLayoutParams(emailIdTextLayoutParams);
		emailIdText.setMinHeight(XinydUtils.dip2px(getActivity(), 30));
		emailIdText.setTypeface(Typeface.SANS_SERIF);
		emailIdText.setSingleLine(true);
		emailIdText.setTextColor(Color.rgb(0, 0, 0));
		emailIdText.setText(XinydUtils.getWords("ngaemail"));
		emailIdText.setGravity(Gravity.CENTER);
		emailIdText.setTextSize(12);
		emailIdText.setId(4119);

		emailId = new EditText(getActivity());
		LinearLayout.LayoutParams emailIdLayoutParams = new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT);
		emailIdLayoutParams.weight = 1;
		emailId.setLayoutParams(emailIdLayoutParams);
		emailId.setMinHeight(XinydUtils.dip2px(getActivity(), 30));
		emailId.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("mycard_dialog_view_edittext", "drawable", Constant.resPackageName)));
		emailId.setTextColor(Color.rgb(0, 0, 0));
		emailId.setSingleLine(true);
		emailId.setTextSize(10);
		emailId.setHint(XinydUtils.getWords("ngaHintemail"));
		emailId.setId(4121);



		LinearLayout phoneRow = new LinearLayout(getActivity());
		LinearLayout.LayoutParams phoneRowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		phoneRow.setLayoutParams(phoneRowParams);
		phoneRow.setBackgroundColor(Color.rgb(255, 255, 255));
		phoneRow.setOrientation(LinearLayout.HORIZONTAL);

		PhoneText = new TextView(getActivity());
		LinearLayout.LayoutParams PhoneTextLayoutParams = new LinearLayout.LayoutParams(XinydUtils.dip2px(getActivity(), 100), ViewGroup.LayoutParams.WRAP_CONTENT);
		PhoneText.setLayoutParams(PhoneTextLayoutParams);
		PhoneText.setMinHeight(XinydUtils.dip2px(getActivity(), 30));
		PhoneText.setSingleLine(true);
		PhoneText.setTypeface(Typeface.SANS_SERIF);
		PhoneText.setTextColor(Color.rgb(0, 0, 0));
		PhoneText.setText(XinydUtils.getWords("ngaphone"));		
		PhoneText.setGravity(Gravity.CENTER);
		PhoneText.setTextSize(12);
		PhoneText.setId(4120);

		Phone = new EditText(getActivity());
		LinearLayout.LayoutParams PhoneLayoutParams = new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT);
		PhoneLayoutParams.weight = 1;
		Phone.setLayoutParams(PhoneLayoutParams);
		Phone.setMinHeight(XinydUtils.dip2px(getActivity(), 30));
		Phone.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
		Phone.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("mycard_dialog_view_edittext", "drawable", Constant.resPackageName)));
		Phone.setTextColor(Color.rgb(0, 0, 0));
		Phone.setSingleLine(true);
		Phone.setHint(XinydUtils.getWords("ngaHintphone"));
		Phone.setTextSize(10);
		Phone.setId(4128);


		// Rows are added in the order name, email, phone, which sets the order shown in the
		// dialog.
		nameRow.addView(NameText);
		nameRow.addView(Name);
		relativeLayout.addView(nameRow);
		emailRow.addView(emailIdText);
		emailRow.addView(emailId);
		relativeLayout.addView(emailRow);
		phoneRow.addView(PhoneText);
		phoneRow.addView(Phone);
		relativeLayout.addView(phoneRow);
		return relativeLayout;
	}

	/**
	 * Writes flag into the private mShowing field found on the dialog class's superclass, then
	 * calls dismiss, so the effect of dismiss depends on the written value; if the field can't be
	 * found or set, the exception is swallowed and dismiss is never reached.
	 */
	private void dialogDismissController(DialogInterface dialog, boolean flag) {
		try {
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, flag);// false表示未收回dialog ，true表示收回dialog
			dialog.dismiss(); // 关闭alertDialog
		} catch (Exception e) {
		}
	}

	//结果交互
	private String OrderExchange(final Goods goods, final String name, final String email, final String phone) throws IOException 
	{
		// Shows a loading dialog and, only when the form passed, builds and posts the create_order
		// request and acts on its nested error codes. It then refreshes the first-purchase state,
		// clears isValidate and returns null.
		pd = XinydUtils.createLoadingDialog(getActivity(), XinydUtils.getWords("processing"));
		pd.show();
		if (isValidate==true) {
			// When called from the dialog button, which runs on the UI thread,
			// Activity.runOnUiThread runs this block at once, before the code after it.
			Constant.purchaseActivity.runOnUiThread(new Runnable(){
				public void run() {
					
					// 发起创建订单的HTTP请求
					HashMap<String, String> post = new HashMap<String, String>();
					post.put("pay_amount", String.valueOf(goods.getPay_amount()));
					post.put("uid", Constant.CURRENT_USER.getUserId());
					post.put("game_id",String.valueOf(Constant.gameID));
					post.put("server_id",Constant.CURRENT_SERVER);
					post.put("payment_id",String.valueOf(goods.getPayment_id()));
					post.put("product_id",String.valueOf(goods.getProduct_id()));
					post.put("currency_name",
							 XinydUtils.getPaymentMethodWithPaymentID(goods.getPayment_id()).getCurrency_name());				
		
					//HTTP请求中支付方式的数据
					JSONObject pay_method_data = new JSONObject();
					try {
				        pay_method_data.put("name", name);
						pay_method_data.put("email", email);
						pay_method_data.put("phone", phone);
						pay_method_data.put("payment_id",paymentMethod.getPayment_id());
					} catch (JSONException e) {
						e.printStackTrace();
					}
		
					post.put("pay_method_data",
							pay_method_data.toString());
		
					//游戏信息
					JSONObject game_data = new JSONObject();
					try {
						game_data.put("sdk_id", String.valueOf(Constant.channelID));
						// extra is added only when Constant.purchaseExtra is non-empty, so the key
						// is absent rather than blank.
						if (!TextUtils.isEmpty(Constant.purchaseExtra)) {
							game_data.put("extra", Constant.purchaseExtra);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					post.put("game_data",
							game_data.toString());
		
					//渠道数据
					String extra_data_key = "extra_data";
					JSONObject extra_data = new JSONObject();
					try {
						extra_data.put("channel",
								Constant.channel);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					post.put(extra_data_key, extra_data.toString());
		
					try {
						// XinydMid.mid is given the create_order key and its result goes with the
						// post map to Constant.platformURL.
						res = XinydUtils.makeRequest(Constant.platformURL, post,
								XinydMid.mid("create_order"));
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					pd.dismiss();
					try 
					{
						JSONObject jsonObject = new JSONObject(res);
					    XinydUtils.logE("card_res:" + res);
						
						// The outer error_code reports the platform call; only 0 leads on to
						// initial_res, whose own error_code reports the order setup.
						int result = jsonObject.getInt("error_code");
						if(result == 0)
						{
							JSONObject initial_res = jsonObject.getJSONObject("initial_res");
							int errorCode = initial_res.getInt("error_code");
									
							switch (errorCode) 
							{
							case 0: 
							{
								// With Constant.first_double_on set, the goods' charge id is
								// removed through XinydUtils after a successful order.
								if(Constant.first_double_on)
								{
									if(goods != null)
									{
										XinydUtils.removeChargeID(goods);
									}
								}
								
								// Resets the partial total to 0 on every entry in
								// Constant.goodsList with the same product id, not only on the
								// goods passed in.
								if (goods.getTotalPay() != -1.0) 
								{
									for(Goods temp : Constant.goodsList)
									{
										if(temp.getProduct_id() == goods.getProduct_id())
										{
											temp.setTotalPay(0);
										}
									}
								}
								
								// The order_sn is stored in the local extra-order table before the
								// page at nga_url is opened.
								ExtraOrderDBManager.insertExtraOrder(jsonObject.getString("order_sn"));
								String url = initial_res.getString("nga_url");
								changeFragmentForWebPurchase(url);

								
								break;
							}
							case 1:
							{
								// Code 1 and any other code show the server's error_msg; optString
								// returns an empty string rather than null for a missing key.
								String msg = initial_res.optString("error_msg");
								XinydToastUtil.showMessage(getActivity(), msg == null ? XinydUtils.getWords("ngaInformationError") : msg);
								
								break;
							}
							default:
								String msg = initial_res.optString("error_msg");
								XinydToastUtil.showMessage(getActivity(), msg == null ? XinydUtils.getWords("ngaInformationError") : msg);

								break;
							}
						}
						else
						{
							// An outer failure is shown on Constant.purchaseActivity rather than
							// on getActivity().
							String msg = jsonObject.optString("error_msg");
							XinydToastUtil.showMessage(Constant.purchaseActivity, msg == null ? XinydUtils.getWords("initial_order_failed") : msg);
						}
					} catch (JSONException e) 
					{
						XinydToastUtil.showMessage(getActivity(), XinydUtils.getWords("unknown error"));
					}
				}
			});	
		}
		// Runs whether or not a request was sent, so the loading dialog is closed and isValidate
		// cleared in both cases.
		pd.dismiss();
		refreshFirstDouble(goodsList, tips);
		isValidate = false;
		return null;
		
	}
	

	

	
	/**
	 * Replaces the fragment in the container with id 8193 by a web view of url, tagged Purchase,
	 * and marks the inner list as no longer showing.
	 */
	public void changeFragmentForWebPurchase(String url) {
		FragmentManager fragmentManager = Constant.purchaseActivity.getSupportFragmentManager();
		FragmentTransaction fx = fragmentManager.beginTransaction();
		Fragment newFragment = new WebViewFragment(url, Constant.purchaseActivity);
		fx.replace(8193, newFragment, "Purchase");
		fx.commit();
		isInnerListViewShowing = false;
	}



	/**
	 * Shows a payment page in a WebView and lets the page close the host activity through the
	 * close_self bridge.
	 */
	public static final class  WebViewFragment extends Fragment{


		private Activity mActivity = null;
		private String url = "";
		private Dialog progressDialog = null;

		public WebViewFragment() {
		}

		/**
		 * url and activity are kept in fields only; a fragment re-created through the no-argument
		 * constructor gets an empty url and an activity only from onAttach.
		 */
		public WebViewFragment(String url, Activity activity) {
			this();
			this.mActivity = activity;
			this.url = url;
		}

		/**
		 * Shows a loading dialog, builds and configures the WebView, installs the bridge and
		 * starts loading url; the loading dialog is closed when progress reaches 100.
		 */
		@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
		@Override
		public View onCreateView(LayoutInflater inflater,
				ViewGroup container, Bundle savedInstanceState) {
			progressDialog = XinydUtils.createLoadingDialog(
					Constant.purchaseActivity, XinydUtils.getWords("loading"));
			progressDialog.show();

			// Reporting itself as a text editor lets the soft keyboard connect to inputs on the
			// page.
			WebView webView = new WebView(mActivity) {
				@Override
				public boolean onCheckIsTextEditor() {
					return true;
				}
			};

			WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			webView.setLayoutParams(layoutParams);

			WebSettings webSettings = webView.getSettings();
			// JavaScript is needed for the page and the bridge; the wide viewport and overview
			// mode fit the page width to the screen.
			webSettings.setJavaScriptEnabled(true);
			webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(true);

			webView.setWebChromeClient(new WebChromeClient() {
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
					if (newProgress == 100) {
						progressDialog.dismiss();
					}
				}
			});
			
			// Setting any WebViewClient keeps link navigation inside this WebView instead of
			// handing it to another app.
			webView.setWebViewClient(new WebViewClient(){

			});

			webView.setHorizontalScrollBarEnabled(true);
			// Requests focus on touch down and up so page inputs can take typing; returning false
			// leaves the touch for the WebView to handle.
			webView.setOnTouchListener(new View.OnTouchListener() {
				@SuppressLint("ClickableViewAccessibility")
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_UP:
						if (!v.hasFocus()) {
							v.requestFocus();
						}
						break;
					}
					return false;
				}
			});

			// Page scripts reach the methods below through the global object close_self.
			webView.addJavascriptInterface(new JavascriptInterface(webView, mActivity), "close_self");
			webView.loadUrl(url);
			return webView;
		}

		/**
		 * Updates mActivity to the activity actually attached, which the next onCreateView passes
		 * to the WebView and bridge.
		 */
		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			this.mActivity = activity;
		}

		@Override
		public void onDestroyView() {
			super.onDestroyView();
		}

		/**
		 * Bridge whose annotated methods are callable from page scripts; each holds the WebView
		 * and the activity it was built with.
		 */
		final class JavascriptInterface
		{
			private WebView webView = null;
			private Activity activity = null;

			public JavascriptInterface(WebView webView, Activity activity) {
				this.webView = webView;
				this.activity = activity;
			}

			/**
			 * Finishes the activity without a message, as long as a WebView was given.
			 */
			@android.webkit.JavascriptInterface
			public void closeSelf(){
				XinydUtils.logE("close self with no result");
				if(null != webView)
				{
					activity.finish();
				}
			}

			/**
			 * Shows a success or failure toast according to result, then finishes the activity.
			 */
			@android.webkit.JavascriptInterface
			public void closeSelf(boolean result){
				XinydUtils.logE("close self!");
				if(null != webView)
				{
					XinydToastUtil.showMessage(activity, result ? XinydUtils.getWords("offerSuccess") : XinydUtils.getWords("offerFailed"));
					activity.finish();
				}
			}

			/**
			 * Only logs; the activity stays open.
			 */
			@android.webkit.JavascriptInterface
			public void closeSelf(Object obj){
				XinydUtils.logE("close self with obj");
			}
		}
	}
}
