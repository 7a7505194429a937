/*
 * Runs the purchase screen: a header with a close button and either a title or an area drop-down,
 * a row of product-class tabs, a left list of payment methods, and a fragment area on the right.
 * onCreate builds the views and starts getPurchaseInfo, which fills Constant.goodsList in the
 * background. When that task finishes, it builds one tab per product class and clicks the first
 * list row and the first tab. From then on, the chosen payment method (currentPaymentMethod) and
 * the chosen product class (currentGoodType) decide which PaymentBaseFragment
 * getFragmentWithPaymethodAndGoodType builds into container 0x2001. onActivityResult sends
 * purchase results back to the Naver helper or to the IabHelper that holds the matching order id.
 */
package com.bravalio.platform.android;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.naver.android.appstore.iap.NIAPHelper;
import com.naver.android.appstore.iap.NIAPHelperErrorType;
import com.bravalio.platform.android.google.IabHelper;
import com.bravalio.platform.android.model.Goods;
import com.bravalio.platform.android.model.Order;
import com.bravalio.platform.android.model.PaymentMethod;
import com.bravalio.platform.android.purchase.AmazonPurchaseFragment;
import com.bravalio.platform.android.purchase.BankPurchaseFragment;
import com.bravalio.platform.android.purchase.CardPaymethedFragment;
import com.bravalio.platform.android.purchase.GooglePlayPurchaseFragment;
import com.bravalio.platform.android.purchase.MimopayPurchaseFragment;
import com.bravalio.platform.android.purchase.NGABankFragment;
import com.bravalio.platform.android.purchase.NaverPurchaseFragment;
import com.bravalio.platform.android.purchase.NeedUpdateHintFragment;
import com.bravalio.platform.android.purchase.OneCodeOnlyPurchaseFragment;
import com.bravalio.platform.android.purchase.OneStorePurchaseFragment;
import com.bravalio.platform.android.purchase.PaymentBaseFragment;
import com.bravalio.platform.android.purchase.VirtualBankPurchaseFragment;
import com.bravalio.platform.android.purchase.WebPurchaseFragment;
import com.bravalio.platform.android.utility.NiapHelperManager;
import com.bravalio.platform.android.utility.OrderDBManager;
import com.bravalio.platform.android.utility.XinydToastUtil;
import com.bravalio.platform.android.utility.XinydUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shares state with the rest of the platform through static Constant fields: payment methods,
 * areas, goods, token lists, Google Play helpers, and a static reference to this activity.
 */
public final class PurchaseActivity extends FragmentActivity {
	private ListView listView = null;
	private HorizontalScrollView horizontalScrollView = null;
	private LinearLayout innerLinearLayout = null;

	/**
	 * The list row shown as selected; setButton disables it as the selection marker and re-enables
	 * the previous one.
	 */
	private View currentButton = null;
	private PaymentMethod currentPaymentMethod = null;

	/**
	 * The selected product-class tab and its text, kept by setButtonH the same way as the
	 * payment-method row.
	 */
	private View currentButtonH = null;
	private String currentGoodType = "";

	private TextView purchaseAreaText = null;
	private PopupWindow popupWindow = null;

	/**
	 * Row index that PaymentAdapter.getView marks as selected; set on every list item click.
	 */
	private int currentPosition = 0;
	private PaymentBaseFragment currentFragment = null;

	private Dialog waitingDialog = null;

	/**
	 * Set only when payment type 1 is chosen.
	 */
	private GooglePlayPurchaseFragment googlePlayPurchaseFragment = null;
	/**
	 * Request code compared in onActivityResult; a cancelled result with this code shows a failure
	 * toast and closes the waiting dialog.
	 */
	public static final int RC_REQUEST = 10001;
	/**
	 * Builds the whole view tree in code, then turns the intent extras into the two int arrays for
	 * getPurchaseInfo: token ids first, package ids second. It leaves the activity early when no
	 * payment methods can be loaded. Goods are not known yet at this point, so the tabs and the
	 * first fragment are created only in getPurchaseInfo.onPostExecute.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Static reference used later by MyAdapter rows and by the pending-order thread in
		// onPostExecute.
		Constant.purchaseActivity = this;
		final Intent intent = getIntent();

		final int[] package_id = intent.getIntArrayExtra("package_id");
		final int[] token = intent.getIntArrayExtra("token");
		// When false, the token array passed to the task becomes the sentinel {-1}, so only gift
		// bags are loaded.
		final boolean isNeedToken = intent.getBooleanExtra("isNeedToken", true);
		// Tries once to fill the method list. If it is still empty after this, the check further
		// down closes the activity.
		if(Constant.paymentMethodsList==null || Constant.paymentMethodsList.size()==0){
			XinydUtils.setPaymentMethods();
		}
		// Must come before setContentView; the title flag is rejected once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		LinearLayout layout = new LinearLayout(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(layoutParams);
		layout.setWeightSum(6);
		layout.setOrientation(LinearLayout.VERTICAL);

		RelativeLayout relativeLayout = new RelativeLayout(this);
		ViewGroup.LayoutParams relativeLayoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, XinydUtils.dip2px(this, 50));
		relativeLayout.setLayoutParams(relativeLayoutParams);
		relativeLayout.setBackgroundDrawable(this.getResources().getDrawable(this.getResources().getIdentifier("purchase_top_bak", "drawable", Constant.resPackageName)));

		ImageButton imbtnClose = new ImageButton(this);
		RelativeLayout.LayoutParams imbtnCloseLayoutParams = new RelativeLayout.LayoutParams(
				XinydUtils.dip2px(this, 40), XinydUtils.dip2px(this, 41));
		imbtnCloseLayoutParams.setMargins(0, 0, XinydUtils.dip2px(this, 5), 0);
		imbtnCloseLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		imbtnCloseLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		imbtnClose.setLayoutParams(imbtnCloseLayoutParams);
		imbtnClose.setPadding(0, 0, 0, 0);
		imbtnClose.setScaleType(ScaleType.FIT_XY);
		imbtnClose.setBackgroundDrawable(this.getResources().getDrawable(this.getResources().getIdentifier("purchase_close", "drawable", Constant.resPackageName)));
		// 0x1001 is the anchor id for the arrow, the scroll view and the area spinner, so it must
		// be set before those rules are resolved at layout time.
		imbtnClose.setId(0x1001);
		imbtnClose.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Closing by hand releases the buy buttons and resets the Google Play lock count,
				// so a later purchase screen starts unlocked.
				XinydUtils.unlockBuyButtons();
				Constant.googlePlayPurchaseLockCount=0;
				PurchaseActivity.this.finish();
			}
		});

		ImageView imbtnArrow = new ImageView(this);
		RelativeLayout.LayoutParams imbtnArrowLayoutParams = new RelativeLayout.LayoutParams(
				XinydUtils.dip2px(this, 30), XinydUtils.dip2px(this, 30));
		imbtnArrowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		imbtnArrowLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0x1001);
		imbtnArrowLayoutParams.setMargins(XinydUtils.dip2px(this, 8), 0, 0, 0);
		imbtnArrow.setLayoutParams(imbtnArrowLayoutParams);
		imbtnArrow.setBackgroundDrawable(this.getResources().getDrawable(this.getResources().getIdentifier("purchase_arrow", "drawable", Constant.resPackageName)));
		imbtnArrow.setId(0x1003);

		TextView purchaseType = new TextView(this);
		RelativeLayout.LayoutParams purchaseTypeLayoutParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Places the title text right of the arrow (0x1003) and aligns their tops.
		purchaseTypeLayoutParams.addRule(RelativeLayout.RIGHT_OF, 0x1003);
		purchaseTypeLayoutParams.addRule(RelativeLayout.ALIGN_TOP, 0x1003);
		purchaseTypeLayoutParams.setMargins(XinydUtils.dip2px(this, 3), 0, 0,
				0);
		purchaseType.setLayoutParams(purchaseTypeLayoutParams);
		purchaseType.setTypeface(Typeface.SANS_SERIF);
		purchaseType.setTextSize(20);
		purchaseType.setTextColor(Color.rgb(255, 255, 255));
		purchaseType.setText(XinydUtils.getWords("billingType"));
		purchaseType.setId(0x1002);

		// initPurchaseArea also gives its layout the id 0x1002, so the scroll view's RIGHT_OF
		// 0x1002 rule works whether the spinner or the plain title is added below.
		RelativeLayout spinnerLayout = initPurchaseArea();
		horizontalScrollView = new HorizontalScrollView(this);
		RelativeLayout.LayoutParams horizontalScrollViewLayoutParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		horizontalScrollViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The tab strip sits between the left title or spinner (0x1002) and the close button
		// (0x1001), along the header's bottom edge.
		horizontalScrollViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, 0x1002);
		horizontalScrollViewLayoutParams.addRule(RelativeLayout.LEFT_OF, 0x1001);
		horizontalScrollViewLayoutParams.setMargins(XinydUtils.dip2px(this, 50), 0, 0, 0);
		horizontalScrollView.setLayoutParams(horizontalScrollViewLayoutParams);

		innerLinearLayout = new LinearLayout(this);
		LinearLayout.LayoutParams innerLinearLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		innerLinearLayout.setLayoutParams(innerLinearLayoutParams);
		innerLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		innerLinearLayout.setGravity(Gravity.BOTTOM);

		horizontalScrollView.addView(innerLinearLayout);

		// The area drop-down appears only with two or more areas; with zero or one area the static
		// arrow and title are shown instead.
		if(Constant.paymentAreaList!=null && Constant.paymentAreaList.size()>1){
			relativeLayout.addView(spinnerLayout);
		}else{
			relativeLayout.addView(imbtnArrow);
			relativeLayout.addView(purchaseType);
		}
		relativeLayout.addView(horizontalScrollView);
		relativeLayout.addView(imbtnClose);

		LinearLayout linearLayout2 = new LinearLayout(this);
		ViewGroup.LayoutParams linearLayout2LayoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		linearLayout2.setLayoutParams(linearLayout2LayoutParams);
		linearLayout2.setBaselineAligned(false);

		LinearLayout linearLayout3 = new LinearLayout(this);
		LinearLayout.LayoutParams linearLayout3LayoutParams = new LinearLayout.LayoutParams(
				XinydUtils.dip2px(this, 150),
				ViewGroup.LayoutParams.FILL_PARENT);
		linearLayout3.setLayoutParams(linearLayout3LayoutParams);
		linearLayout3.setBackgroundColor(Color.rgb(241, 241, 241));
		linearLayout3.setOrientation(LinearLayout.VERTICAL);

		listView = new ListView(this);
		ViewGroup.LayoutParams layoutParams3 = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		listView.setLayoutParams(layoutParams3);
		listView.setCacheColorHint(Color.argb(0, 0, 0, 0));
		listView.setId(0x1005);

		// Checked again after the XinydUtils.setPaymentMethods attempt above. With still no
		// methods, a toast is shown and finish() is called before setContentView, and the return
		// skips the rest of setup, including the data task.
		if(Constant.paymentMethodsList==null || Constant.paymentMethodsList.size()==0){
			XinydToastUtil.showMessage(this,XinydUtils.getWords("getpackagefailed"));
			this.finish();
			return;
		}
		// Maps each method to its icon; PaymentAdapter sorts the keys for row order.
		final HashMap<PaymentMethod, Drawable> hashMap = new HashMap<PaymentMethod, Drawable>();
		for (int i = 0; i < Constant.paymentMethodsList.size(); i++) {
			hashMap.put(Constant.paymentMethodsList.get(i), XinydUtils
					.getDrawableWithPaymentMethod(Constant.paymentMethodsList
							.get(i)));
		}
		listView.setAdapter(new PaymentAdapter(hashMap));
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Stored so the next getView pass keeps this row marked as selected.
				currentPosition = position;
				setButton(view, ((PaymentAdapter) listView.getAdapter()).getItem(position));

				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				// Fallbacks for when no method or no tab has been chosen yet; the goods check
				// keeps an empty goods list from throwing on get(0).
				if (currentPaymentMethod == null) {
					currentPaymentMethod = Constant.paymentMethodsList.get(0);
				}
				if (TextUtils.isEmpty(currentGoodType) && Constant.goodsList.size() > 0) {
					currentGoodType = Constant.goodsList.get(0).getProduct_class();
				}
				currentFragment = getFragmentWithPaymethodAndGoodType(currentPaymentMethod,
						currentGoodType);
				if (currentFragment != null) {
					// Replaces whatever fragment sits in the right-hand FrameLayout (id 0x2001)
					// with the one for the current method and class.
					transaction.replace(0x2001, currentFragment, "Purchase");
					transaction.commit();
				}
			}
		});

		linearLayout3.addView(listView);

		LinearLayout linearLayout4 = new LinearLayout(this);
		LinearLayout.LayoutParams linearLayout4LayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		linearLayout4.setLayoutParams(linearLayout4LayoutParams);
		linearLayout4.setOrientation(LinearLayout.VERTICAL);

		FrameLayout frameLayout = new FrameLayout(this);
		ViewGroup.LayoutParams frameLayoutParams = new ViewGroup.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		frameLayout.setLayoutParams(frameLayoutParams);
		// Container id used by every fragment transaction in this class.
		frameLayout.setId(0x2001);

		linearLayout4.addView(frameLayout);
		linearLayout2.addView(linearLayout3);
		linearLayout2.addView(linearLayout4);
		layout.addView(relativeLayout);
		layout.addView(linearLayout2);
		setContentView(layout);

		// Lifts the main thread's StrictMode restrictions for the rest of this thread's life.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		Constant.googlePlayPurchaseLockCount = 0;
		int[] packageid;
		// Missing extras become empty arrays, so doInBackground can read params[0] and params[1]
		// without null checks.
		if (package_id == null) {
			packageid = new int[0];
		}else{
			packageid = package_id;
		}
		int[] tk;
		if(isNeedToken){
			if (token == null) {
				tk = new int[0];
			} else {
				tk = token;
			}
		}else{
			// Sentinel value: doInBackground treats a one-element array holding -1 as "gift bags
			// only, no tokens".
			tk = new int[1];
			tk[0]=-1;
		}

		// A non-empty first-charge id turns on the first-charge-double flag and loads its id list
		// and resource tip before goods are fetched.
		if (!TextUtils.isEmpty(Constant.firstChargeId)) {
			XinydUtils.logE("First charge double is on");
			Constant.first_double_on = true;
			XinydUtils.getFirstChargeIdList();
			XinydUtils.GetResourceTip();
		}

		XinydUtils.logE("bufore getPurchaseInfo");
		getPurchaseInfo task = new getPurchaseInfo();
		// Below API 11 there is no executeOnExecutor. Above it, the task gets its own cached pool;
		// if that call throws, it falls back to plain execute.
		if(android.os.Build.VERSION.SDK_INT < 11){
			task.execute(tk,packageid);
		}else{
			try{
				task.executeOnExecutor(Executors.newCachedThreadPool(), tk,packageid);
			}catch (Exception e){
				task.execute(tk,packageid);
			}
		}
	}
	
	/**
	 * Each request-code branch runs on its own: 401 and RC_REQUEST only show toasts, and 23333
	 * goes to the Naver helper. After that, for every request code, the result is offered to the
	 * Google Play IabHelper whose stored order id matches the developerPayload in the returned
	 * purchase data.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		XinydUtils.logE("purchase activity on activity result."
				+ "result code = " + resultCode+",requestCode:"+requestCode);
		if(requestCode==401){
			if(resultCode==RESULT_OK){
				XinydToastUtil.showMessage(this,XinydUtils.getWords("purchasesuccess"));
			}
		}
		if (requestCode == PurchaseActivity.RC_REQUEST) {
			if(resultCode == RESULT_CANCELED){
				XinydToastUtil.showMessage(this,XinydUtils.getWords("purchaseFailed"));
				if(waitingDialog!=null && waitingDialog.isShowing()){
					waitingDialog.dismiss();
				}
			}
		}

		if(requestCode==23333){
			final int rqc=requestCode;
			final int rsc=resultCode;
			final Intent d = data;
			try{
				// Obtaining the helper may not be immediate, so the stored request code, result
				// code and intent are forwarded from onComplete; onFailed drops the result.
				NiapHelperManager.InitFinishListener initFinishListener = new NiapHelperManager.InitFinishListener(){
					@Override
					public void onFailed(NIAPHelperErrorType errorType,String errorDetail){
					}
					@Override
					public void onComplete(NIAPHelper niapHelper) {
						XinydUtils.logE("start handle niapHelper result");
						if (niapHelper != null) {
							niapHelper.handleActivityResult(rqc, rsc, d);
						}
					}
				};
				NiapHelperManager.getNIAPHelper(this,initFinishListener);
			}catch(Exception e){
				XinydUtils.logE("naver purchase onActivityResult error : "+e.getMessage());
			}
		}

		JSONObject json;
		String orderId="";
		IabHelper mHelper =null;
		// A null intent or a missing extra throws here and falls into the generic catch, leaving
		// orderId empty so the helper lookup below is skipped.
		try {
			json = new JSONObject(data.getStringExtra("INAPP_PURCHASE_DATA"));
			// The developerPayload carries the platform order id used to find the helper; the
			// Google order id is only logged.
			orderId=json.optString("developerPayload");
			XinydUtils.logE("orderID:"+orderId+",google orderID:"+json.optString("orderId"));
		} catch (JSONException e) {
			XinydUtils.logE(e.getMessage());
		} catch (Exception e) {
		}

		if(!TextUtils.isEmpty(orderId)){
			XinydUtils.logE("helper size : "+Constant.GooglePlayPurchaseHelpers.size());
			// The loop does not break, so with duplicate order ids the last matching helper wins.
			for (int i = 0; i < Constant.GooglePlayPurchaseHelpers.size(); i++) {
				XinydUtils.logE(Constant.GooglePlayPurchaseHelpers.get(i).toString());
				XinydUtils.logE("orderId:"+orderId+",helperorderid:"+Constant.GooglePlayPurchaseHelpers.get(i).getOrderId());

				if (orderId.equals(Constant.GooglePlayPurchaseHelpers.get(i).getOrderId())) {
					mHelper = Constant.GooglePlayPurchaseHelpers.get(i).getmHelper();
					XinydUtils.logE("get helper success, helper == null"+(mHelper==null));
				}
			}

			if (mHelper!=null) {
				// If the helper does not consume the result, super.onActivityResult runs a second
				// time with the same arguments.
				if (!mHelper.handleActivityResult(requestCode,resultCode, data)) {
					super.onActivityResult(requestCode, resultCode, data);
				} else {
					Log.d("", "onActivityResult handled by IABUtil.");
				}
			}
		}



	}
	
	/**
	 * Builds the purchase fragment for one method and one product class. It passes only the goods
	 * whose payment_id equals the method's and whose product_class equals goodType; for example,
	 * method 3 with class "Gems" gets just the Gems goods priced for method 3. payment_type
	 * chooses the fragment class. Every switch branch assigns a fragment, and unknown types or
	 * missing store SDK classes yield NeedUpdateHintFragment.
	 */
	public PaymentBaseFragment getFragmentWithPaymethodAndGoodType(PaymentMethod paymentMethod, String goodType) {
		ArrayList<Goods> goodsList = new ArrayList<Goods>();
		for(Goods good:Constant.goodsList){
			if(good.getPayment_id()==paymentMethod.getPayment_id() && good.getProduct_class().equals(goodType)){
				goodsList.add(good);
			}
		}
		XinydUtils.logE("goodsList size:"+goodsList.size()+",total:"+Constant.goodsList.size()+",tips:"+paymentMethod.getTips());
		PaymentBaseFragment p = null;
		switch (paymentMethod.getPayment_type()) {
		case 1:
			// Kept in a field as well as returned.
			googlePlayPurchaseFragment = new GooglePlayPurchaseFragment(
					goodsList, paymentMethod.getTips());
			p = googlePlayPurchaseFragment;
			break;
		case 2:
			p = new CardPaymethedFragment(goodsList, paymentMethod.getTips());
			break;
		case 3:
			// This constructor can throw ClassNotFoundException when its SDK is not on the
			// classpath, so the screen shows the update hint instead of crashing.
			try {
				p = new MimopayPurchaseFragment(goodsList, paymentMethod.getTips());
			} catch (ClassNotFoundException e) {
				p = new NeedUpdateHintFragment();
			}
			break;
		case 4:
			p = new WebPurchaseFragment(goodsList, paymentMethod.getTips());
			break;
		case 5:
			String extra = paymentMethod.getExtra();
			XinydUtils.logE(extra);
			String email="";
			String FBName="";
			String bankinfoparam1value="";
			String bankinfoparam2value="";
			String bankinfoparam3value="";
			String bankinfoparam4value="";
			String bankinfo1="";
			String bankinfo2="";
			String bankinfo3="";
			String bankinfo4="";
			JSONObject json;
				// optString returns an empty string for absent keys, so missing bank fields stay
				// empty; text that is not valid JSON only prints a stack trace and leaves every
				// field empty.
				try {
					json = new JSONObject(extra);
					email=json.optString("email");
					FBName=json.optString("FBName");
					bankinfoparam1value=json.optString("bankinfoparam1");
					bankinfoparam2value=json.optString("bankinfoparam2");
					bankinfoparam3value=json.optString("bankinfoparam3");
					bankinfoparam4value=json.optString("bankinfoparam4");
					bankinfo1=json.optString("bankinfo1");
					bankinfo2=json.optString("bankinfo2");
					bankinfo3=json.optString("bankinfo3");
					bankinfo4=json.optString("bankinfo4");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			// Every parsed value is copied onto the fragment through setters after construction.
			BankPurchaseFragment fr=new BankPurchaseFragment(
					goodsList, paymentMethod.getTips());
			fr.setEmail(email);
			fr.setFBName(FBName);
			fr.setBankinfoparam1value(bankinfoparam1value);
			fr.setBankinfoparam2value(bankinfoparam2value);
			fr.setBankinfoparam3value(bankinfoparam3value);
			fr.setBankinfoparam4value(bankinfoparam4value);
			fr.setBankinfo1(bankinfo1);
			fr.setBankinfo2(bankinfo2);
			fr.setBankinfo3(bankinfo3);
			fr.setBankinfo4(bankinfo4);
			p=fr;
			break;
		case 6:
			p = new VirtualBankPurchaseFragment(goodsList, paymentMethod.getTips());
			break;
		case 7:
			p = new OneCodeOnlyPurchaseFragment(goodsList, paymentMethod.getTips());
			break;
		case 8:
			p = new NGABankFragment(goodsList, paymentMethod.getTips(),paymentMethod);
			break;
		case 9:
			try{
				NaverPurchaseFragment nf = new NaverPurchaseFragment(goodsList, paymentMethod.getTips());
				p = nf;
			}catch(ClassNotFoundException e){
				XinydUtils.logE("naver sdk not found:"+e.getMessage());
				p = new NeedUpdateHintFragment();
			}
			break;
		case 10:
			try{
				// Checks the two Amazon IAP classes by name before the fragment class that uses
				// them is created, so a missing SDK lands in the catch below.
				Class.forName("com.amazon.device.iap.PurchasingService");
				Class.forName("com.amazon.device.iap.PurchasingListener");
				AmazonPurchaseFragment af = new AmazonPurchaseFragment(goodsList, paymentMethod.getTips());
				p = af;
			}catch(ClassNotFoundException e){
				XinydUtils.logE("amazon sdk not found:"+e.getMessage());
				p = new NeedUpdateHintFragment();
			}
			break;
		case 11:
			p = new OneStorePurchaseFragment(goodsList, paymentMethod.getTips());
			break;
		// Any payment_type outside 1 to 11 is logged and shown as the update hint.
		default:
			XinydUtils.logE("get fragment failed:"+paymentMethod.toString());
			p = new NeedUpdateHintFragment();
			break;
		}
		return p;
	}
	/**
	 * Moves the selection marker to v: the previous row is un-pressed and re-enabled, the new one
	 * is disabled. The method parameter becomes the current method used by the next fragment
	 * build.
	 */
	private void setButton(View v, PaymentMethod PaymentMethod) {
		if (currentButton != null) {
			currentButton.setPressed(false);
			currentButton.setEnabled(true);
		}
		v.setEnabled(false);
		currentButton = v;
		currentPaymentMethod = PaymentMethod;
	}

	/**
	 * Same selection logic as setButton for the product-class tabs; the tab text becomes
	 * currentGoodType and must equal a Goods product_class for goods to match.
	 */
	private void setButtonH(View v, String content) {
		if (currentButtonH != null) {
			currentButtonH.setPressed(false);
			currentButtonH.setEnabled(true);
		}
		v.setEnabled(false);
		currentButtonH = v;
		currentGoodType = content;
	}

	/**
	 * Builds the area spinner: an outlined box with the current area's text and an arrow, which
	 * opens a PopupWindow list of Constant.paymentAreaList when tapped. With a null area list it
	 * returns only the outline box, without text, arrow, popup or click handler, and popupWindow
	 * stays null.
	 */
	private RelativeLayout initPurchaseArea() {
		final RelativeLayout spinnerLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams spinnerLayoutParams = new RelativeLayout.LayoutParams(
				XinydUtils.dip2px(this, 150), XinydUtils.dip2px(this, 50));
		spinnerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		spinnerLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0x1001);
		spinnerLayoutParams.setMargins(0, 0, XinydUtils.dip2px(this, 10), 0);
		spinnerLayout.setLayoutParams(spinnerLayoutParams);
		spinnerLayout.setId(0x1002);
		
		final int paddingLeft = XinydUtils.dip2px(this, 5);
		final int paddingTop = XinydUtils.dip2px(this, 3);
		final int radius = XinydUtils.dip2px(this, 3);
		// Draws a rounded-rectangle outline inset by the padding values from the spinner's current
		// size, so it follows the layout each time it redraws.
		View view = new View(this) {
			final Paint paint = new Paint();
			protected void onDraw(Canvas canvas) {
				paint.setColor(Color.parseColor("#88FFFFFF"));
				paint.setStyle(Style.STROKE);
				canvas.drawRoundRect(new RectF(paddingLeft, paddingTop,
						spinnerLayout.getWidth() - paddingLeft,
						spinnerLayout.getHeight() - paddingTop), radius, radius, paint);
			}
		};
		spinnerLayout.addView(view);
		
		purchaseAreaText = new TextView(this);
		RelativeLayout.LayoutParams purchaseAreaTextLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		purchaseAreaTextLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		purchaseAreaTextLayoutParams.setMargins(XinydUtils.dip2px(this, 15), 0, 0, XinydUtils.dip2px(this, 5));
		purchaseAreaText.setLayoutParams(purchaseAreaTextLayoutParams);
		purchaseAreaText.setTypeface(Typeface.SANS_SERIF);
		purchaseAreaText.setTextSize(18);
		purchaseAreaText.setTextColor(Color.rgb(255, 255, 255));
		purchaseAreaText.setText(XinydUtils.getWords("allPurchaseArea"));

		ImageView purchaseAreaImage = new ImageView(this);
		RelativeLayout.LayoutParams purchaseAreaImageLayoutParams = new RelativeLayout.LayoutParams(
				XinydUtils.dip2px(this, 30), XinydUtils.dip2px(this, 30));
		purchaseAreaImageLayoutParams
				.addRule(RelativeLayout.CENTER_VERTICAL);
		purchaseAreaImageLayoutParams
				.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		purchaseAreaImageLayoutParams.setMargins(0, 0, XinydUtils.dip2px(this, 5), 0);
		purchaseAreaImage.setLayoutParams(purchaseAreaImageLayoutParams);
		purchaseAreaImage.setBackgroundDrawable(this.getResources().getDrawable(this.getResources().getIdentifier("purchase_arrow", "drawable", Constant.resPackageName)));

		final ListView areaListView = new ListView(this);
		RelativeLayout.LayoutParams areaListViewLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		areaListView.setLayoutParams(areaListViewLayoutParams);
		areaListView.setCacheColorHint(Color.argb(0, 0, 0, 0));
		areaListView.setFooterDividersEnabled(true);
		areaListView.setId(0x1004);
		
		// Early return leaves purchaseAreaText non-null but never shown, which lets
		// MyItemOnSelectedListener still call setText.
		if (Constant.paymentAreaList == null) {
			return spinnerLayout;
		}
		areaListView.setAdapter(new MyAdapter(PurchaseActivity.this, Constant.paymentAreaList));

		areaListView.setOnItemClickListener(new MyItemOnSelectedListener(Constant.paymentAreaList));

		// The same popup is set up again on every tap: width matches the spinner at that moment,
		// and the area list is its content.
		this.popupWindow = new PopupWindow(this);
		

		spinnerLayout.addView(purchaseAreaImage);
		spinnerLayout.addView(purchaseAreaText);
		spinnerLayout.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				
				popupWindow.setWidth(spinnerLayout.getWidth());
				popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
				popupWindow.setContentView(areaListView);
				popupWindow.setOutsideTouchable(true);
				popupWindow.setFocusable(true);
				
				popupWindow.showAsDropDown(spinnerLayout);
			}
		});

		return spinnerLayout;
	}

	/**
	 * Adapter for the area drop-down: one 50dp row per area string, reusing rows through
	 * ViewHolder tags.
	 */
	class MyAdapter extends BaseAdapter {
		private List<String> purchaseAreaList;
		private Context context;

		public MyAdapter(Context context, List<String> purchaseAreaList) {
			this.context = context;
			this.purchaseAreaList = purchaseAreaList;
		}

		public int getCount() {
			return purchaseAreaList.size();
		}

		public Object getItem(int position) {
			return purchaseAreaList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		// 声明ViewHolder
		class ViewHolder {
			/**
			 * The area text view held in the row's tag.
			 */
			private TextView araeText;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			// New rows are built only when there is no recycled view. Recycled rows keep their
			// layout and get only new text from the holder.
			if (convertView == null) {
				LinearLayout layout = new LinearLayout(Constant.purchaseActivity);
				AbsListView.LayoutParams layoutparams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,XinydUtils.dip2px(context, 50));
				layout.setLayoutParams(layoutparams);
				layout.setBackgroundColor(Color.rgb(255, 135, 2)); //bg color  menu
				layout.setGravity(Gravity.CENTER);
				layout.setOrientation(LinearLayout.VERTICAL);

				viewHolder = new ViewHolder();
				viewHolder.araeText = new TextView(context);
				viewHolder.araeText.setTextSize(16);
				viewHolder.araeText.setTextColor(Color.WHITE);
				viewHolder.araeText.setPadding(XinydUtils.dip2px(context, 15), 0, 0, 0);
				layout.addView(viewHolder.araeText);

				convertView = layout;
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.araeText.setText(purchaseAreaList.get(position));
			return convertView;
		}
	}
	/**
	 * Applies an area choice. The entry equal to the "allPurchaseArea" word keeps every payment
	 * method; any other entry keeps only methods whose payment_area contains that string. It then
	 * rebuilds the method list and selects its first row.
	 */
	class MyItemOnSelectedListener implements AdapterView.OnItemClickListener {
		private List<String> paymentAreaList;

		public MyItemOnSelectedListener(List<String> paymentAreaList) {
			this.paymentAreaList = paymentAreaList;
		}

		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			HashMap<PaymentMethod, Drawable> hashMap = new HashMap<PaymentMethod, Drawable>();
			for (int i = 0; i < Constant.paymentMethodsList.size(); i++) {
				// For example, picking area "ID" keeps a method whose payment_area is "ID,TH" and
				// drops one with "VN".
				if (paymentAreaList.get(position).equals(XinydUtils.getWords("allPurchaseArea"))) {
					hashMap.put(Constant.paymentMethodsList.get(i),
							XinydUtils.getDrawableWithPaymentMethod(Constant.paymentMethodsList.get(i)));
				} else {
					if (Constant.paymentMethodsList.get(i).getPayment_area().contains(paymentAreaList.get(position))) {
						hashMap.put(Constant.paymentMethodsList.get(i),
								XinydUtils.getDrawableWithPaymentMethod(Constant.paymentMethodsList.get(i)));
					}
				}
			}

			purchaseAreaText.setText(paymentAreaList.get(position));
			if(popupWindow!=null && popupWindow.isShowing()){
				popupWindow.dismiss();
			}
			listView.setAdapter(new PaymentAdapter(hashMap));
			
			// Clicking row 0 runs the list's item listener: currentPosition resets to 0, the first
			// filtered method becomes current, and its fragment is loaded. getView(0, null, null)
			// builds a detached row just to serve as the click target.
			listView.performItemClick(listView.getAdapter().getView(0, null, null), 0, 0);
		}
	}
	/**
	 * Adapter for the payment-method list. Rows follow the sorted key order, and the count shrinks
	 * to one row unless Constant.noGoogle is set or both is_on and tp_on are set.
	 */
	private class PaymentAdapter extends BaseAdapter {
		private HashMap<PaymentMethod, Drawable> paymentMethods = null;
		private ArrayList<PaymentMethod> keys = null;

		public PaymentAdapter(HashMap<PaymentMethod, Drawable> paymentMethods) {
			this.paymentMethods = paymentMethods;
			this.keys = new ArrayList<PaymentMethod>();
			// Arrays.sort on the key objects uses PaymentMethod's natural ordering, so
			// PaymentMethod must be Comparable or the sort throws ClassCastException.
			Object[] objs = paymentMethods.keySet().toArray();
			Arrays.sort(objs);
			for(Object obj : objs){
				if(obj instanceof PaymentMethod){
					keys.add((PaymentMethod) obj);
					XinydUtils.logE(((PaymentMethod) obj).getMethod_name() + " " + ((PaymentMethod) obj).getMethod_order());
				}else{
					XinydUtils.logE("unknown object in payment methods : " + obj.getClass().getName());
				}
			}
		}

		public int getCount() {
			XinydUtils.logE("is_on:"+Constant.is_on+",tp_on:"+Constant.tp_on);
			// In the one-row case only keys.get(0), the first method in sorted order, can be shown
			// or clicked.
			if(Constant.noGoogle || (Constant.is_on && Constant.tp_on) ){
				return this.paymentMethods.size();
			}else{
				return 1;
			}
		}

		public PaymentMethod getItem(int position) {
			return this.keys.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Both branches build the same new 80dp row with icon and name and never reuse
			// convertView. The one-row branch always takes keys.get(0).
			if(getCount()>1){
				RelativeLayout layout = new RelativeLayout(PurchaseActivity.this);
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,XinydUtils.dip2px(PurchaseActivity.this, 80));
				layout.setLayoutParams(layoutParams);
				layout.setBackgroundDrawable(PurchaseActivity.this.getResources().getDrawable(PurchaseActivity.this.getResources().getIdentifier("payment_selector", "drawable", Constant.resPackageName)));
				layout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
				
				ImageView imageView = new ImageView(PurchaseActivity.this);
				RelativeLayout.LayoutParams imageViewLayoutParams = new RelativeLayout.LayoutParams(XinydUtils.dip2px(PurchaseActivity.this, 120),XinydUtils.dip2px(PurchaseActivity.this, 40));
				imageViewLayoutParams.setMargins(0, XinydUtils.dip2px(PurchaseActivity.this, 10), 0, 0);
				imageViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				imageView.setLayoutParams(imageViewLayoutParams);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setImageDrawable(paymentMethods.get(keys.get(position)));
				imageView.setId(0x8888 + position);
				
				TextView textView = new TextView(PurchaseActivity.this);
				RelativeLayout.LayoutParams textViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				textViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				textViewLayoutParams.addRule(RelativeLayout.BELOW, 0x8888 + position);
				textView.setLayoutParams(textViewLayoutParams);
				textView.setTextColor(Color.rgb(0, 0, 0));
				textView.setText(keys.get(position).getMethod_name());
				
				layout.addView(imageView);
				layout.addView(textView);
				convertView = layout;
			}else if(getCount()==1){
				PaymentMethod googlePlay = keys.get(0);
				RelativeLayout layout = new RelativeLayout(PurchaseActivity.this);
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,XinydUtils.dip2px(PurchaseActivity.this, 80));
				layout.setLayoutParams(layoutParams);
				layout.setBackgroundDrawable(PurchaseActivity.this.getResources().getDrawable(PurchaseActivity.this.getResources().getIdentifier("payment_selector", "drawable", Constant.resPackageName)));
				layout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
				
				ImageView imageView = new ImageView(PurchaseActivity.this);
				RelativeLayout.LayoutParams imageViewLayoutParams = new RelativeLayout.LayoutParams(XinydUtils.dip2px(PurchaseActivity.this, 120),XinydUtils.dip2px(PurchaseActivity.this, 40));
				imageViewLayoutParams.setMargins(0, XinydUtils.dip2px(PurchaseActivity.this, 10), 0, 0);
				imageViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				imageView.setLayoutParams(imageViewLayoutParams);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setImageDrawable(paymentMethods.get(googlePlay));
				imageView.setId(0x8888 + position);
				
				TextView textView = new TextView(PurchaseActivity.this);
				RelativeLayout.LayoutParams textViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				textViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				textViewLayoutParams.addRule(RelativeLayout.BELOW, 0x8888 + position);
				textView.setLayoutParams(textViewLayoutParams);
				textView.setTextColor(Color.rgb(0, 0, 0));
				textView.setText(googlePlay.getMethod_name());
				
				layout.addView(imageView);
				layout.addView(textView);
				convertView = layout;
			}
			
			// Re-marks the remembered row as selected on every redraw. Because of this, even the
			// detached row built for performItemClick becomes currentButton for a moment.
			if (currentPosition == position) {
				setButton(convertView, getItem(position));
			} else {
				convertView.setPressed(false);
			}
			return convertView;
		}
	}

	/**
	 * Loads goods off the main thread. params[0] holds token ids and params[1] holds gift-bag
	 * package ids. Results replace Constant.goodsList, and onPostExecute turns them into tabs and
	 * the first fragment.
	 */
	private class getPurchaseInfo extends AsyncTask<int[], Void, Void> {
		/**
		 * Shows the loading dialog on the main thread. onPostExecute and a cancelled RC_REQUEST
		 * result dismiss it.
		 */
		@Override
		protected void onPreExecute() {
			waitingDialog = XinydUtils.createLoadingDialog(PurchaseActivity.this, XinydUtils.getWords("loading"));
			if(waitingDialog!=null && !waitingDialog.isShowing()){
				waitingDialog.show();
			}

			XinydUtils.logE("get purchase info perExecute");
			super.onPreExecute();
		}

		/**
		 * Gift-bag prices come from a request carrying {"giftbag":[ids]} in the "product"
		 * parameter; only Goods that parse successfully are kept. Tokens are then merged according
		 * to params[0]. With {-1}, goodsList holds only gift bags. With {5,7}, token goods with
		 * product_id 5 and 7 come first, then the gift bags. With an empty array, gift bags come
		 * first, then every token.
		 */
		@Override
		protected Void doInBackground(int[]... params) {
			XinydUtils.logE("getPurchaseInfo start");
			ArrayList<Goods> giftbagList = new ArrayList<Goods>();

			// giftbag
			Constant.goodsList = new ArrayList<Goods>();
			// Every request sends package, user id, OS type and server id; a channel is added only
			// when set.
			Map<String, String> param = new HashMap<String, String>();
			param.put("package_name", Constant.packageName);
			param.put("uid", Constant.CURRENT_USER.getUserId());
			param.put("os_type", XinydUtils.getOsType());
			param.put("server_id", Constant.CURRENT_SERVER);

			try {
				JSONArray giftbag = new JSONArray();
				JSONObject object = new JSONObject();
				// With no package ids, this throws straight to the catch, skipping the request;
				// token handling below still runs.
				if (params[1].length == 0) {
					throw new JSONException("There is no product to load.");
				}
				for (int product : params[1]) {
					giftbag.put(product);
				}
				object.put("giftbag", giftbag);
				param.put("product", object.toString());
				if(!TextUtils.isEmpty(Constant.channel)){
					param.put("channel", Constant.channel);
				}
				String res = XinydUtils.makeRequest(Constant.platformURL, param, XinydMid.mid("get_product_price_info"));
				JSONObject json = new JSONObject(res);
				XinydUtils.logE("giftbag : " + (res == null ? "null" : res));
				// A non-zero error_code leaves giftbagList empty without logging. An empty product
				// array throws an empty JSONException that the catch logs.
				if (json.getInt(("error_code")) == 0) {
					JSONArray products = json.getJSONArray("product_price_info");
					if (products.length() == 0) {
						throw new JSONException("");
					} else {
						for (int i = 0; i < products.length(); i++) {
							Goods temp = new Goods(products.getJSONObject(i).toString());
							if(temp.isInitSuccess()){
								giftbagList.add(temp);
							}
						}
					}
				}
			} catch (JSONException e) {
				XinydUtils.logE(e.getMessage());
			} catch (IOException e) {
				XinydUtils.logE("getPurchaseInfo IOException");
			}
			// The task is always started with two arrays, so this branch only guards direct calls.
			if(params.length==0){
				return null;
			}else if(params[0].length==1 && params[0][0]==-1){
				Constant.goodsList = giftbagList;
			}else {
				// For example, if token id 5 appears twice in tokenList, both entries are added,
				// since the inner loop does not stop at the first match.
				if (params[0].length != 0) {
					XinydUtils.setTokenList(PurchaseActivity.this);
					for (int i : params[0]) {
						for (Goods good : Constant.tokenList) {
							if (good.getProduct_id() == i) {
								Constant.goodsList.add(good);
							}
						}
					}
					if (giftbagList != null && giftbagList.size() != 0) {
						Constant.goodsList.addAll(giftbagList);
					}
					return null;
				} else {
					// Loads Constant.tokenList on this background thread, using the activity as
					// context.
					XinydUtils.setTokenList(PurchaseActivity.this);
					if (giftbagList != null && giftbagList.size() != 0) {
						Constant.goodsList.addAll(giftbagList);
					}
					if (Constant.tokenList != null && Constant.tokenList.size() != 0) {
						Constant.goodsList.addAll(Constant.tokenList);
					}
				}
			}


			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// With no goods or no methods, a toast is shown and the screen closes. The dialog
			// dismissal and the pending-order thread below still run in that case.
			if(Constant.goodsList==null || Constant.goodsList.size()==0 || Constant.paymentMethodsList==null || Constant.paymentMethodsList.size()==0){
				XinydToastUtil.showMessage(PurchaseActivity.this,XinydUtils.getWords("getpackagefailed"));
				PurchaseActivity.this.finish();
			}else{
				// Groups goods by product_class. product_class keeps the order in which each class
				// first appears, so tabs follow server and token order rather than map order.
				HashMap<String,ArrayList<Goods>> goodsMap=new HashMap<String, ArrayList<Goods>>();
				ArrayList<String> product_class = new ArrayList<String>();
				for(Goods good:Constant.goodsList){
					if(goodsMap.containsKey(good.getProduct_class())){
						goodsMap.get(good.getProduct_class()).add(good);
					}else{
						goodsMap.put(good.getProduct_class(), new ArrayList<Goods>());
						product_class.add(good.getProduct_class());
						goodsMap.get(good.getProduct_class()).add(good);
					}
				}
				for (int i = 0; i < product_class.size(); i++) {
					TextView view = new TextView(PurchaseActivity.this);
					view.setTypeface(Typeface.SANS_SERIF);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					view.setLayoutParams(layoutParams);
					view.setBackgroundDrawable(PurchaseActivity.this.getResources().getDrawable(PurchaseActivity.this.getResources().getIdentifier("pay_item_selector", "drawable", Constant.resPackageName)));				
					view.setText(product_class.get(i));
					view.setTextColor(Color.BLACK);
					view.setTextSize(20);
					// A tab click makes its text the current class, then rebuilds the fragment for
					// the current method, falling back to the first method if none is chosen yet.
					view.setOnClickListener(new Button.OnClickListener() {
						@Override
						public void onClick(View v) {
							setButtonH(v,((TextView)v).getText().toString());

							FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
							if (currentPaymentMethod == null) {
								currentPaymentMethod = Constant.paymentMethodsList.get(0);
							}
							if (TextUtils.isEmpty(currentGoodType)) {
								currentGoodType = Constant.goodsList.get(0).getProduct_class();
							}
							currentFragment = getFragmentWithPaymethodAndGoodType(currentPaymentMethod,
									currentGoodType);
							if (currentFragment != null) {
								transaction.replace(0x2001, currentFragment, "Purchase");
								transaction.commit();
							}
						}
					});
					innerLinearLayout.addView(view);
				}
				// Select the first method row, then the first tab, so a fragment is shown without
				// user input. An IllegalStateException from the fragment commit, which happens if
				// the activity state has already been saved, is ignored.
				try{
					listView.performItemClick(listView.getAdapter().getView(0, null, null), 0, 0);
					innerLinearLayout.getChildAt(0).performClick();
				}catch (java.lang.IllegalStateException e){
					//just catch the error and do nothing
				}
				((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
			}
			// Dismissal is wrapped in try/catch because dismissing after the activity's window is
			// gone can throw.
			if(waitingDialog!=null && waitingDialog.isShowing()){
				try {
					waitingDialog.dismiss();
				} catch (Exception e) {
				}
			}

			// On a separate thread, when Play services are available or only need an update, each
			// stored order with status 1 or 2 is passed to XinydUtils.initGooglePlay along with
			// its trade sequence, order sn and user id.
			new Thread(){
				@Override
				public void run(){
					int connectionResult =  GooglePlayServicesUtil.isGooglePlayServicesAvailable(Constant.purchaseActivity);
					if(connectionResult==ConnectionResult.SUCCESS || connectionResult==ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED){
						ArrayList<Order> orders = OrderDBManager.getAllOrders(Constant.purchaseActivity);
						XinydUtils.logE("google orders size:"+orders.size());
						for(Order order:orders){
							if(order.getOrderStatus()< 3 &&order.getOrderStatus()>=1){
								XinydUtils.initGooglePlay(Constant.purchaseActivity,order.getTradeseq(),order.getOrderSn(),null,order.getUserId());
							}
						}
					}
				}
			}.start();
			
			super.onPostExecute(result);
		}
	}
}
