/*
 * Runs the entry step of a payment flow. It reads the order and merchant values passed as intent
 * extras and shows a centered two-colored title. Depending on API level, orientation, screen size
 * and density, it then either shows an apology dialog or checks the values and starts the next
 * screen after a short delay. The payment, connect and success screens run as a chain of
 * startActivityForResult calls under request codes 40002, 40003 and 40004, and each result handler
 * either starts the next screen or hands a result back to the caller and finishes. Progress is
 * kept in static gvDatastore fields that onCreate reads as guards, and each path that calls finish
 * resets plus and lock.
 */
package com.bellevex.payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.bellevex.engine.gvDatastore;
import com.bellevex.engine.gvTextsize;

public class GVInitiate extends Activity {
	Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		int currentOrientation = getResources().getConfiguration().orientation;
		// Setup runs only when initiate + plus equals 1 and lock is 0. Each branch that runs sets
		// plus to 1 and lock to 2 or 3, and only the finishing paths reset them. So an onCreate
		// that repeats before a reset, such as after the activity is recreated, does nothing: with
		// plus at 1, check is 1 only if initiate is 0, and then the lock test stops it.
		int check = gvDatastore.initiate + gvDatastore.plus;
		// This stores the BRANCH extra in the shared datastore. It is read through getBranch, which
		// throws if the launching intent carries no extras at all.
		gvDatastore.sv = getBranch();
		// Any exception thrown inside is caught and dropped, for example from a getter or from
		// Color.parseColor in a dialog, and the activity stays open with whatever was set up so
		// far.
		try {
			// API levels below 10 match neither branch below, so nothing is set up for them.
			if (check == 1) {
				/** API LEVEL 10 **/
				if (Build.VERSION.SDK_INT == 10){
					this.requestWindowFeature(Window.FEATURE_NO_TITLE);
					if (gvDatastore.lock == 0) {
						this.requestWindowFeature(Window.FEATURE_NO_TITLE);
						// Portrait pins the orientation to portrait, so the screen keeps the
						// orientation it started in while the flow runs.
						if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
							this.requestWindowFeature(Window.FEATURE_NO_TITLE);
							gvDatastore.lock = 2;
							gvDatastore.plus=1;
							if (gvDatastore.lock == 2) {
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
								this.requestWindowFeature(Window.FEATURE_NO_TITLE);
								// setContentView comes after every requestWindowFeature call.
								// Requesting a window feature once content is set throws, so any
								// new feature request must stay above this line.
								setContentView(buildLayoutGb(this));

								// On this API level, small, undefined and mask-valued screen
								// sizes, and large or xlarge screens at low density, only get the
								// apology dialog. Every other screen starts the payment flow.
								if (scr() == getResources().getConfiguration().SCREENLAYOUT_SIZE_SMALL) {
									showAlert("We're sorry", "we're still developing bellevex payment for the type of device you");
								} else if (scr() == getResources().getConfiguration().SCREENLAYOUT_SIZE_LARGE) {
									if (dpi() == DisplayMetrics.DENSITY_LOW) {
										showAlert("We're sorry", "we're still developing bellevex payment for the type of device you");
									}else {
										checkConfigAndStart();
									}
								}else if (scr() == getResources().getConfiguration().SCREENLAYOUT_SIZE_XLARGE) {
									if (dpi() == DisplayMetrics.DENSITY_LOW) {
										showAlert("We're sorry", "we're still developing bellevex payment for the type of device you");
									}else {
										checkConfigAndStart();
									}
								}else if (scr() == getResources().getConfiguration().SCREENLAYOUT_SIZE_UNDEFINED) {
									showAlert("We're sorry :(", "we're still developing bellevex payment for the type of device you");
								}else if (scr() == getResources().getConfiguration().SCREENLAYOUT_SIZE_UNDEFINED) {
									showAlert("We're sorry :(", "we're still developing bellevex payment for the type of device you");
								}else if (scr() == getResources().getConfiguration().SCREENLAYOUT_SIZE_MASK) {
									showAlert("We're sorry :(", "we're still developing bellevex payment for the type of device you");
								}else {
									checkConfigAndStart();
								}
							}
						} else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
							this.requestWindowFeature(Window.FEATURE_NO_TITLE);
							gvDatastore.lock = 3;
							gvDatastore.plus=1;
							if (scr() == getResources().getConfiguration().SCREENLAYOUT_SIZE_SMALL) {
								showAlert("We're sorry", "we're still developing bellevex payment for the type of device you");
							} else if (scr() == getResources().getConfiguration().SCREENLAYOUT_SIZE_LARGE) {
								if (dpi() == DisplayMetrics.DENSITY_LOW) {
									showAlert("We're sorry", "we're still developing bellevex payment for the type of device you");
								}else {
									checkConfigAndStart();
								}
							}else if (scr() == getResources().getConfiguration().SCREENLAYOUT_SIZE_XLARGE) {
								if (dpi() == DisplayMetrics.DENSITY_LOW) {
									showAlert("We're sorry", "we're still developing bellevex payment for the type of device you");
								}else {
									checkConfigAndStart();
								}
							}else if (scr() == getResources().getConfiguration().SCREENLAYOUT_SIZE_UNDEFINED) {
								showAlert("We're sorry :(", "we're still developing bellevex payment for the type of device you");
							}else if (scr() == getResources().getConfiguration().SCREENLAYOUT_SIZE_UNDEFINED) {
								showAlert("We're sorry :(", "we're still developing bellevex payment for the type of device you");
							}else if (scr() == getResources().getConfiguration().SCREENLAYOUT_SIZE_MASK) {
								showAlert("We're sorry :(", "we're still developing bellevex payment for the type of device you");
							}else {
								checkConfigAndStart();
							}
						}
					}
				}
				/** API LEVEL 11 AND ABOVE **/
				else if (Build.VERSION.SDK_INT >= 11){
					this.requestWindowFeature(Window.FEATURE_NO_TITLE);
					// The transparent window background pairs with buildLayout's fully transparent
					// root, so neither of them paints a backdrop behind the title.
					getWindow().setBackgroundDrawableResource(android.R.color.transparent);
					if (gvDatastore.lock == 0) {
						this.requestWindowFeature(Window.FEATURE_NO_TITLE);
						if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
							this.requestWindowFeature(Window.FEATURE_NO_TITLE);
							gvDatastore.lock = 2;
							gvDatastore.plus=1;
							if (gvDatastore.lock == 2) {
								this.requestWindowFeature(Window.FEATURE_NO_TITLE);
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
								setContentView(buildLayout(this));
								// In this portrait chain, small screens get the apology dialog,
								// and so do normal, large or xlarge screens at low density.
								// Normal, large and xlarge at other densities start the flow, and
								// any other size value matches none of these branches, so nothing
								// further happens.
								if (scr() == getResources().getConfiguration().SCREENLAYOUT_SIZE_SMALL) {
									showAlert("We're sorry :(", "we're still developing bellevex payment for the type of device you");
								} else if (scr() == getResources().getConfiguration().SCREENLAYOUT_SIZE_NORMAL) {
									if (dpi() == DisplayMetrics.DENSITY_LOW) {
										showAlert("We're sorry", "we're still developing bellevex payment for the type of device you");
									}else {
										// WindowManager.LayoutParams offsets are in pixels from
										// where the window's gravity places it. y = -20 therefore
										// moves the window 20 pixels up, the same pixel count at
										// every density.
										WindowManager.LayoutParams params = getWindow().getAttributes();
										params.x = 0;
										params.y = -20;
										getWindow().setAttributes(params);
										checkConfigAndStart();
									}
								}else if (scr() == getResources().getConfiguration().SCREENLAYOUT_SIZE_LARGE) {
									if (dpi() == DisplayMetrics.DENSITY_LOW) {
										showAlert("We're sorry", "we're still developing bellevex payment for the type of device you");
									}else {
										WindowManager.LayoutParams params = getWindow().getAttributes();
										params.x = 0;
										params.y = -20;
										getWindow().setAttributes(params);
										checkConfigAndStart();
									}
								}
								else if (scr() == getResources().getConfiguration().SCREENLAYOUT_SIZE_XLARGE) {
									if (dpi() == DisplayMetrics.DENSITY_LOW) {
										showAlert("We're sorry", "we're still developing bellevex payment for the type of device you");
									}else {
										WindowManager.LayoutParams params = getWindow().getAttributes();
										params.x = 0;
										params.y = -20;
										getWindow().setAttributes(params);
										checkConfigAndStart();
									}
								}
							}else if (scr() == getResources().getConfiguration().SCREENLAYOUT_SIZE_UNDEFINED) {
								showAlert("We're sorry :(", "we're still developing bellevex payment for the type of device you");
							}else if (scr() == getResources().getConfiguration().SCREENLAYOUT_SIZE_UNDEFINED) {
								showAlert("We're sorry :(", "we're still developing bellevex payment for the type of device you");
							}else if (scr() == getResources().getConfiguration().SCREENLAYOUT_SIZE_MASK) {
								showAlert("We're sorry :(", "we're still developing bellevex payment for the type of device you");
							}
						} else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
							this.requestWindowFeature(Window.FEATURE_NO_TITLE);
							gvDatastore.lock = 3;
							gvDatastore.plus=1;
							if (gvDatastore.lock == 3) {
								this.requestWindowFeature(Window.FEATURE_NO_TITLE);
								// SENSOR_LANDSCAPE keeps landscape but lets the sensor switch
								// between the two landscape directions.
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
								this.requestWindowFeature(Window.FEATURE_NO_TITLE);
								getWindow().setBackgroundDrawableResource(android.R.color.transparent);
								setContentView(buildLayout(this));
								// The landscape chain also sends undefined sizes to the apology
								// dialog. As in portrait, low density on normal, large or xlarge
								// screens gets the dialog, and other densities start the flow.
								if (scr() == getResources().getConfiguration().SCREENLAYOUT_SIZE_SMALL) {
									showAlert("We're sorry :(", "we're still developing bellevex payment for the type of device you");
								} else if (scr() == getResources().getConfiguration().SCREENLAYOUT_SIZE_NORMAL) {
									if (dpi() == DisplayMetrics.DENSITY_LOW) {
										showAlert("We're sorry", "we're still developing bellevex payment for the type of device you");
									}else {
										WindowManager.LayoutParams params = getWindow().getAttributes();
										params.x = 0;
										params.y = -20;
										getWindow().setAttributes(params);
										checkConfigAndStart();
									}
								}else if (scr() == getResources().getConfiguration().SCREENLAYOUT_SIZE_LARGE) {
									if (dpi() == DisplayMetrics.DENSITY_LOW) {
										showAlert("We're sorry", "we're still developing bellevex payment for the type of device you");
									}else {
										WindowManager.LayoutParams params = getWindow().getAttributes();
										params.x = 0;
										params.y = -20;
										getWindow().setAttributes(params);
										checkConfigAndStart();
									}
								}
								else if (scr() == getResources().getConfiguration().SCREENLAYOUT_SIZE_XLARGE) {
									if (dpi() == DisplayMetrics.DENSITY_LOW) {
										showAlert("We're sorry", "we're still developing bellevex payment for the type of device you");
									}else {
										WindowManager.LayoutParams params = getWindow().getAttributes();
										params.x = 0;
										params.y = -20;
										getWindow().setAttributes(params);
										checkConfigAndStart();
									}
								}
								else if (scr() == getResources().getConfiguration().SCREENLAYOUT_SIZE_UNDEFINED) {
									showAlert("We're sorry :(", "we're still developing bellevex payment for the type of device you");
								}else if (scr() == getResources().getConfiguration().SCREENLAYOUT_SIZE_UNDEFINED) {
									showAlert("We're sorry :(", "we're still developing bellevex payment for the type of device you");
								}else if (scr() == getResources().getConfiguration().SCREENLAYOUT_SIZE_MASK) {
									showAlert("We're sorry :(", "we're still developing bellevex payment for the type of device you");
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
	
	/** Layout for API level 10 **/
    private View buildLayoutGb(GVInitiate activity) {
		// Builds the API 10 splash: a RelativeLayout root with a nearly opaque light background
		// (parseColor reads eight hex digits as AARRGGBB) holding one bold title TextView.
		RelativeLayout mlayout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams layoutParam;
		mlayout.setId(2);
		mlayout.setBackgroundColor(Color.parseColor("#EEEEEEEF"));

		layoutParam = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// With wrap_content and CENTER_IN_PARENT, the title keeps its text size and sits in the
		// middle of the root.
		layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		TextView nettambahan = new TextView(activity);
		nettambahan.setId(3);
        nettambahan.setTypeface(font(), Typeface.BOLD);
		nettambahan.setBackgroundColor(Color.parseColor("#00000000"));
		// A size of 30 dip keeps the title the same physical size across densities. For example,
		// it is 60 px at xhigh, where one dip is two pixels.
		nettambahan.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
		String texttop = "<font color='#1321EB'>Gudang</font>"
				+ "<font color='#B50909'>Voucher</font>";
		// Html.fromHtml turns the two font tags into color spans, so one TextView shows the two
		// words in different colors.
		nettambahan.setText(Html.fromHtml(texttop), BufferType.NORMAL);
		
		mlayout.addView(nettambahan, layoutParam);
		return mlayout;
	}
	/** Layout for API level 11 and above, on a transparent background **/
    private View buildLayout(GVInitiate activity) {
        // Same title as buildLayoutGb, but the root has alpha 00 and is fully transparent, to
        // match the transparent window background set in onCreate for API 11 and above.
        RelativeLayout mlayout = new RelativeLayout(activity);
    	RelativeLayout.LayoutParams layoutParam;
        mlayout.setId(2);
        mlayout.setBackgroundColor(Color.parseColor("#00000000"));
        
        layoutParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		TextView nettambahan = new TextView(activity);
		nettambahan.setId(3);
        nettambahan.setTypeface(font(), Typeface.BOLD);
		nettambahan.setBackgroundColor(Color.parseColor("#00000000"));
		nettambahan.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
		String texttop = "<font color='#1321EB'>Gudang</font>"
				+ "<font color='#B50909'>Voucher</font>";
		nettambahan.setText(Html.fromHtml(texttop), BufferType.NORMAL);
        
        mlayout.addView(nettambahan, layoutParam);
        return mlayout;
    }
    /**
     * Returns false for every touch, so this activity consumes none of them.
     */
    @Override
	public boolean onTouchEvent(MotionEvent event) {
		int eventaction = event.getAction();
		if (eventaction == 4) {
		}
		return false;
	}
	/**
	 * Left empty, so the back key never finishes the activity. The flow ends only through a result
	 * handler or a dialog's cancel listener, each of which sets a result and resets the shared
	 * flags. A showing AlertDialog takes the back key itself and cancels.
	 */
	@Override
	public void onBackPressed() {
	}
	/**
	 * Each switch reacts only to its own request code, so at most one case runs per call. For
	 * example, RESULT_OK for 40002 starts GVConnect under 40003. Its RESULT_OK starts GVSuccess
	 * under 40004, and that screen's RESULT_OK ends this activity with the final result. Result
	 * codes other than OK and CANCELED change nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 40002:
			if (resultCode == Activity.RESULT_OK) {
				Intent gvmobile = new Intent(GVInitiate.this, GVConnect.class);
		    	gvmobile.putExtra("PRODUCT_DESCRIPTION", getProductDescription());
		    	gvmobile.putExtra("PRODUCT", getProduct());
		    	gvmobile.putExtra("AMOUNT", getAmount());
		    	gvmobile.putExtra("ORDER_ID", getOrderId());
		    	gvmobile.putExtra("MERCHANT_ID", getMerchantId());
		    	gvmobile.putExtra("MERCHANT_KEY", getMerchantKey());
		    	gvmobile.putExtra("LANGUAGE", getLanguage());
		    	gvmobile.putExtra("BRANCH", getBranch());
		    	// startActivityForResult keeps this activity underneath, so the connect step's
		    	// answer returns here under 40003.
		    	startActivityForResult(gvmobile, 40003);
		    }
			if (resultCode == Activity.RESULT_CANCELED) {
				// A cancel from the payment screen is expected to carry an intent, because data is
				// read here without a null check.
				String statusChecking = data.getStringExtra("STATUS");
				String orderIDChecking = data.getStringExtra("ORDERID");
				Bundle conData = new Bundle();
				conData.putString("STATUS", statusChecking);
				conData.putString("ORDERID", orderIDChecking);
				Intent intent = new Intent();
				intent.putExtras(conData);
				// The caller receives RESULT_CANCELED with the child's STATUS and ORDERID copied
				// through. An extra that is missing is copied as null.
				setResult(Activity.RESULT_CANCELED, intent);
				/** GLOBAL CHECKER **/
				gvDatastore.plus = 0;
				// Clearing plus and lock lets the next launch pass both onCreate guards again. sv,
				// which onCreate filled from BRANCH, is emptied too.
				gvDatastore.lock = 0;
				gvDatastore.sv = "";
				/** END GLOBAL CHECKER **/
				finish();
			}
			break;
		}

		switch (requestCode) {
		case 40003:
			if (resultCode == Activity.RESULT_OK) {
				// The connect step's reply fields go to GVSuccess under the same names with a
				// trailing s, next to the original request values. So GVSuccess sees the requested
				// amount as AMOUNT and the returned one as AMOUNTs.
				String orderIDChecking = data.getStringExtra("ORDERID");
				String refnumberChecking = data.getStringExtra("REFNUMBER");
				String balanceChecking = data.getStringExtra("BALANCE");
				String datetimeChecking = data.getStringExtra("DATETIME");
				String amountChecking = data.getStringExtra("AMOUNT");
				Intent gvmobile = new Intent(GVInitiate.this, GVSuccess.class);
		    	gvmobile.putExtra("PRODUCT_DESCRIPTION", getProductDescription());
		    	gvmobile.putExtra("PRODUCT", getProduct());
		    	gvmobile.putExtra("AMOUNT", getAmount());
		    	gvmobile.putExtra("LANGUAGE", getLanguage());
		    	gvmobile.putExtra("BRANCH", getBranch());
		    	gvmobile.putExtra("ORDERIDs", orderIDChecking);
		    	gvmobile.putExtra("REFNUMBERs", refnumberChecking);
		    	gvmobile.putExtra("BALANCEs", balanceChecking);
		    	gvmobile.putExtra("DATETIMEs", datetimeChecking);
		    	gvmobile.putExtra("AMOUNTs", amountChecking);
		    	startActivityForResult(gvmobile, 40004);
		    }
			if (resultCode == Activity.RESULT_CANCELED) {
				String statusChecking = data.getStringExtra("STATUS");
				String orderIDChecking = data.getStringExtra("ORDERID");
				Bundle conData = new Bundle();
				conData.putString("STATUS", statusChecking);
				conData.putString("ORDERID", orderIDChecking);
				Intent intent = new Intent();
				intent.putExtras(conData);
				setResult(Activity.RESULT_CANCELED, intent);
				/** GLOBAL CHECKER **/
				gvDatastore.plus = 0;
				gvDatastore.lock = 0;
				gvDatastore.sv = "";
				// This cancel path also clears checkhelpplus, which the 40002 cancel leaves as it
				// is.
				gvDatastore.checkhelpplus = 0;
				/** END GLOBAL CHECKER **/
				finish();
			}
			break;
		}


		switch (requestCode) {
		case 40004:
			// The caller gets STATUS, ORDERID, AMOUNT and REFNUMBER exactly as GVSuccess returned
			// them.
			if (resultCode == Activity.RESULT_OK) {
				String statusChecking = data.getStringExtra("STATUS");
				String orderIDChecking = data.getStringExtra("ORDERID");
				String amountChecking = data.getStringExtra("AMOUNT");
				String refnumberChecking = data.getStringExtra("REFNUMBER");
				Bundle conData = new Bundle();
				conData.putString("STATUS", statusChecking);
				conData.putString("ORDERID", orderIDChecking);
				conData.putString("AMOUNT", amountChecking);
				conData.putString("REFNUMBER", refnumberChecking);
				Intent intent = new Intent();
				intent.putExtras(conData);
				setResult(Activity.RESULT_OK, intent);
				/** GLOBAL CHECKER **/
				gvDatastore.plus = 0;
				gvDatastore.sv = "";
				// The success path clears checkplus, which no cancel path touches.
				gvDatastore.checkplus = 0;
				gvDatastore.lock = 0;
				/** END GLOBAL CHECKER **/
				finish();
			}
			break;
		}
	}
	/** Global Font **/
	private Typeface font() {
		// Loads fonts/font.ttf from the app's assets on each call, with no caching between calls.
		// createFromAsset throws if the asset cannot be read.
		Typeface custom_font = Typeface.createFromAsset(getAssets(),
				"fonts/font.ttf");
		return custom_font;
	}
	/** End Global Font **/
	
	private void launchPayment() {
		// plus is already 1 on the onCreate path that leads here through the timer; setting it
		// again keeps the guard closed.
		gvDatastore.plus=1;
    	// First link of the chain: GVPayment starts under 40002 with all eight extras. This
    	// includes LANGUAGE, which no check validates.
    	Intent gvmobile = new Intent(GVInitiate.this, GVPayment.class);
    	gvmobile.putExtra("PRODUCT_DESCRIPTION", getProductDescription());
    	gvmobile.putExtra("PRODUCT", getProduct());
    	gvmobile.putExtra("AMOUNT", getAmount());
    	gvmobile.putExtra("ORDER_ID", getOrderId());
    	gvmobile.putExtra("MERCHANT_ID", getMerchantId());
    	gvmobile.putExtra("MERCHANT_KEY", getMerchantKey());
    	gvmobile.putExtra("LANGUAGE", getLanguage());
    	gvmobile.putExtra("BRANCH", getBranch());
    	startActivityForResult(gvmobile, 40002);
	}
	
	/**
	 * Reports the seven required values, each shown as a red null, a red empty, or its own value
	 * in green. The pieces are stored in gvDatastore fields and then joined into one HTML message.
	 * For example, if AMOUNT is the only missing key, only the AMOUNT line reads red null.
	 * LANGUAGE is not reported.
	 */
	private void showConfigError() {
		// The null test must come before equalsIgnoreCase, which would throw on null.
		// equalsIgnoreCase("") matches only the empty string, so a value made of spaces counts as
		// set.
		if(getProductDescription() == null){
			gvDatastore.pd="<font color=red>null</font>";
		}else if(getProductDescription().equalsIgnoreCase("")){
			gvDatastore.pd="<font color=red>empty</font>";
		}else{
			gvDatastore.pd="<font color=green>"+getProductDescription()+"</font>";
		}
		
		if(getProduct() == null){
			gvDatastore.p="<font color=red>null</font>";
		}else if(getProduct().equalsIgnoreCase("")){
			gvDatastore.p="<font color=red>empty</font>";
		}else{
			gvDatastore.p="<font color=green>"+getProduct()+"</font>";
		}
		
		if(getAmount() == null){
			gvDatastore.a="<font color=red>null</font>";
		}else if(getAmount().equalsIgnoreCase("")){
			gvDatastore.a="<font color=red>empty</font>";
		}else{
			gvDatastore.a="<font color=green>"+getAmount()+"</font>";
		}
		
		if(getOrderId() == null){
			gvDatastore.oi="<font color=red>null</font>";
		}else if(getOrderId().equalsIgnoreCase("")){
			gvDatastore.oi="<font color=red>empty</font>";
		}else{
			gvDatastore.oi="<font color=green>"+getOrderId()+"</font>";
		}
		
		if(getMerchantId() == null){
			gvDatastore.mi="<font color=red>null</font>";
		}else if(getMerchantId().equalsIgnoreCase("")){
			gvDatastore.mi="<font color=red>empty</font>";
		}else{
			gvDatastore.mi="<font color=green>"+getMerchantId()+"</font>";
		}
		
		if(getMerchantKey() == null){
			gvDatastore.mk="<font color=red>null</font>";
		}else if(getMerchantKey().equalsIgnoreCase("")){
			gvDatastore.mk="<font color=red>empty</font>";
		}else{
			gvDatastore.mk="<font color=green>"+getMerchantKey()+"</font>";
		}
		
		if(getBranch() == null){
			gvDatastore.br="<font color=red>null</font>";
		}else if(getBranch().equalsIgnoreCase("")){
			gvDatastore.br="<font color=red>empty</font>";
		}else{
			gvDatastore.br="<font color=green>"+getBranch()+"</font>";
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage(Html.fromHtml("<B>Configuration fail :-)</B>"
    			+ "<br>DESCRIPTION " +gvDatastore.pd
    			+ "<br>PRODUCT " +gvDatastore.p
    			+ "<br>AMOUNT " +gvDatastore.a
    			+ "<br>ORDER_ID " +gvDatastore.oi
    			+ "<br>MERCHANT_ID " +gvDatastore.mi
    			+ "<br>MERCHANT_KEY " +gvDatastore.mk
    			+ "<br>BRANCH " +gvDatastore.br
    			+ "<br>Parameters value are marked in red can not be empty, see the documentation for more details"));
    	AlertDialog alert = builder.create();
    	// The message TextView is looked up only after show(), because the dialog creates its
    	// views when first shown.
    	alert.show();
		alert.getWindow().getAttributes();
		TextView messageView = (TextView) alert
				.findViewById(android.R.id.message);
		// Sets the text size in dip from the screen size and the exact density. Normal screens at
		// medium and high density share acusalert. Any other pair, such as a small screen, low
		// density or xxhigh on a large screen, keeps the dialog's default size.
		if (scr() == getResources().getConfiguration().SCREENLAYOUT_SIZE_NORMAL){
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						gvTextsize.acusalert);
			}else if(dpi() == DisplayMetrics.DENSITY_HIGH){
				messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						gvTextsize.acusalert);
			}else if(dpi() == DisplayMetrics.DENSITY_XHIGH){
				messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						gvTextsize.ccusalert);
			}else if(dpi() == DisplayMetrics.DENSITY_XXHIGH){
				messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						gvTextsize.dcusalert);
			}
		}else if (scr() == getResources().getConfiguration().SCREENLAYOUT_SIZE_LARGE) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						gvTextsize.alcusalert);
			}else if(dpi() == DisplayMetrics.DENSITY_HIGH){
				messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						gvTextsize.blcusalert);
			}else if(dpi() == DisplayMetrics.DENSITY_XHIGH){
				messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						gvTextsize.clcusalert);
			}
		}else if (scr() == getResources().getConfiguration().SCREENLAYOUT_SIZE_XLARGE) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						gvTextsize.axlcusalert);
			}else if(dpi() == DisplayMetrics.DENSITY_HIGH){
				messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						gvTextsize.bxlcusalert);
			}else if(dpi() == DisplayMetrics.DENSITY_XHIGH){
				messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						gvTextsize.cxlcusalert);
			}
		}
		messageView.setTypeface(font(), Typeface.NORMAL);
		// adb and df must be strings that parseColor accepts, such as #RRGGBB or #AARRGGBB; any
		// other value throws IllegalArgumentException.
		messageView.setBackgroundColor(Color.parseColor(gvDatastore.adb));
		messageView.setTextColor(Color.parseColor(gvDatastore.df));
		builder.setCancelable(false);
		alert.setCanceledOnTouchOutside(false);
		// Cancelling returns RESULT_CANCELED with STATUS CANCELED and the request's ORDER_ID,
		// resets plus and lock, and finishes. Touching outside does not cancel, and unlike
		// showAlert's listener, this one leaves sv as it is.
		alert.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				Bundle conData = new Bundle();
	    		conData.putString("STATUS","CANCELED");
	    		conData.putString("ORDERID",getOrderId());
	    		Intent intent = new Intent();
	    		intent.putExtras(conData);
	    		setResult(Activity.RESULT_CANCELED, intent);
				/** GLOBAL CHECKER **/
				gvDatastore.plus = 0;
				gvDatastore.lock = 0;
				/** END GLOBAL CHECKER **/
	    		GVInitiate.this.finish();
			}
		});
	}
	
	/**
	 * Checks the seven required values in a fixed order, each for null first and then for empty.
	 * It stops at the first failure and shows the full report for all seven.
	 */
	private void checkConfigAndStart(){
		if(getProductDescription() == null){
			showConfigError();
		}else if(getProductDescription().equalsIgnoreCase("")){
			showConfigError();
		}else if(getProduct() == null){
			showConfigError();
		}else if(getProduct().equalsIgnoreCase("")){
			showConfigError();
		}else if(getAmount() == null){
			showConfigError();
		}else if(getAmount().equalsIgnoreCase("")){
			showConfigError();
		}else if(getOrderId() == null){
			showConfigError();
		}else if(getOrderId().equalsIgnoreCase("")){
			showConfigError();
		}else if(getMerchantId() == null){
			showConfigError();
		}else if(getMerchantId().equalsIgnoreCase("")){
			showConfigError();
		}else if(getMerchantKey() == null){
			showConfigError();
		}else if(getMerchantKey().equalsIgnoreCase("")){
			showConfigError();
		}else if(getBranch() == null){
			showConfigError();
		}else if(getBranch().equalsIgnoreCase("")){
			showConfigError();
		}else{
			// The interval equals the 1300 ms length and onTick is empty, so only onFinish
			// matters. It calls launchPayment about 1.3 seconds later, and the splash stays on
			// screen in the meantime.
			new CountDownTimer(1300, 1300) {
				public void onTick(long millisUntilFinished) {}
				public void onFinish() {
					launchPayment();
				}
			}.start();
		}
	}
	
	/**
	 * Shows the title and message as plain text on two lines. setTextSize(float) uses sp, while
	 * showConfigError sets its sizes in dip, so the system font scale changes text size only in
	 * this dialog.
	 */
	private void showAlert(String title, String message){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage(title + "\n"+ message);
    	AlertDialog alert = builder.create();
    	alert.show();
		alert.getWindow().getAttributes();
		TextView messageView = (TextView) alert
				.findViewById(android.R.id.message);
		if (scr() == getResources().getConfiguration().SCREENLAYOUT_SIZE_SMALL) {
			messageView.setTextSize(gvTextsize.sadefalert);
		}else if (scr() == getResources().getConfiguration().SCREENLAYOUT_SIZE_NORMAL){
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				messageView.setTextSize(gvTextsize.adefalert);
			}else if(dpi() == DisplayMetrics.DENSITY_HIGH){
				messageView.setTextSize(gvTextsize.bdefalert);
			}else if(dpi() == DisplayMetrics.DENSITY_XHIGH){
				// On normal xhigh screens, a pixel width or height of exactly 640 selects
				// cdefalert640. Both are tested because the metrics follow the current
				// orientation. For example, a 640x960 panel reports width 640 in portrait and
				// height 640 in landscape, and both select cdefalert640, while 720x1280 gets
				// cdefalert.
				if (pixelWidth() == 640) {
					messageView.setTextSize(gvTextsize.cdefalert640);
				}else if (pixelHeight() == 640) {
					messageView.setTextSize(gvTextsize.cdefalert640);
				}else{
					messageView.setTextSize(gvTextsize.cdefalert);
				}
			}else if(dpi() == DisplayMetrics.DENSITY_XXHIGH){
				messageView.setTextSize(gvTextsize.ddefalert);
			}
		}else if (scr() == getResources().getConfiguration().SCREENLAYOUT_SIZE_LARGE) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				messageView.setTextSize(gvTextsize.aldefalert);
			}else if(dpi() == DisplayMetrics.DENSITY_HIGH){
				messageView.setTextSize(gvTextsize.bldefalert);
			}else if(dpi() == DisplayMetrics.DENSITY_XHIGH){
				messageView.setTextSize(gvTextsize.cldefalert);
			}else if(dpi() == DisplayMetrics.DENSITY_TV){
				messageView.setTextSize(gvTextsize.tvldefalert);
			}
		}else if (scr() == getResources().getConfiguration().SCREENLAYOUT_SIZE_XLARGE) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				messageView.setTextSize(gvTextsize.axldefalert);
			}else if(dpi() == DisplayMetrics.DENSITY_HIGH){
				messageView.setTextSize(gvTextsize.bxldefalert);
			}else if(dpi() == DisplayMetrics.DENSITY_XHIGH){
				messageView.setTextSize(gvTextsize.cxldefalert);
			}
		}
		messageView.setTypeface(font(), Typeface.NORMAL);
		messageView.setBackgroundColor(Color.parseColor(gvDatastore.adb));
		messageView.setTextColor(Color.parseColor(gvDatastore.df));
		alert.setCanceledOnTouchOutside(false);
		// Sends the same cancel result as the configuration report's listener, but this one also
		// empties sv.
		alert.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				Bundle conData = new Bundle();
	    		conData.putString("STATUS","CANCELED");
	    		conData.putString("ORDERID",getOrderId());
	    		Intent intent = new Intent();
	    		intent.putExtras(conData);
	    		setResult(Activity.RESULT_CANCELED, intent);
				/** GLOBAL CHECKER **/
				gvDatastore.plus = 0;
				gvDatastore.lock = 0;
				gvDatastore.sv = "";
				/** END GLOBAL CHECKER **/
	    		GVInitiate.this.finish();
			}
		});
	}
	

	
	/**
	 * Callers compare densityDpi for exact equality with the DisplayMetrics buckets: 120 low, 160
	 * medium, 213 tv, 240 high, 320 xhigh and 480 xxhigh. A device that reports a value between
	 * them, such as 280 or 400, matches no density branch and falls to the else or to the default
	 * size.
	 */
	public int dpi() {
    	int densityDpi = getResources().getDisplayMetrics().densityDpi;
    	return densityDpi;
    }
    
    public int scr(){
    	// Masking screenLayout keeps only the size bits: 0 undefined, 1 small, 2 normal, 3 large,
    	// 4 xlarge. For example, a screenLayout of 0x12 gives 2, which is normal.
    	int screenSize=getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    	DisplayMetrics metrics = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	return screenSize;
    }
    /**
     * Width in pixels of the default display in its current orientation, so on rotation it trades
     * values with pixelHeight.
     */
    private int pixelWidth(){
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		return width;
	}
	
	private int pixelHeight(){
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.heightPixels;
		return width;
	}
    
    /**
     * The getters below read the launching intent's extras on every call. getExtras returns
     * null when the intent has no extras, and the call that follows then throws
     * NullPointerException. A value that is not a String throws ClassCastException.
     */
    public String getProductDescription(){
		// A missing key gives null.
		return (String) getIntent().getExtras().get("PRODUCT_DESCRIPTION");
	}
    public String getProduct(){
		return (String) getIntent().getExtras().get("PRODUCT");
	}
    public String getAmount(){
		return (String) getIntent().getExtras().get("AMOUNT");
	}
    public String getOrderId(){
		return (String) getIntent().getExtras().get("ORDER_ID");
	}
    public String getMerchantId(){
		return (String) getIntent().getExtras().get("MERCHANT_ID");
	}
    
    public String getMerchantKey(){
		return (String) getIntent().getExtras().get("MERCHANT_KEY");
	}
    
    /**
     * LANGUAGE is read and forwarded but is not one of the required values, so it may be null or
     * empty.
     */
    public String getLanguage(){
		return (String) getIntent().getExtras().get("LANGUAGE");
	}
    
    /**
     * Read once in onCreate before the try block, and again for each intent forwarded down the
     * chain.
     */
    public String getBranch(){
		return (String) getIntent().getExtras().get("BRANCH");
	}

}
