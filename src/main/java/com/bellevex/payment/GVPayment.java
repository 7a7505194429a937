/*
 * Shows one payment summary screen built entirely in code: a product description, a localized
 * product label and value, a localized amount label with a currency-formatted amount, and a
 * checkout button. onCreate picks one of four layout builders from the API level and the shared
 * gvDatastore.lock value. On API 11 and above it also resizes the activity window from a table
 * keyed by screen size class and density. Tapping checkout runs the reqFirst background task,
 * which sends merchant, amount, order and Base64-encoded product data through gvEndec, stores the
 * reply in gvDatastore.RESPON1, and then either finishes with RESULT_OK or shows a localized error
 * dialog. Text is chosen from the LANGUAGE and BRANCH extras, colors from static strings in
 * gvDatastore and sizes from gvTextsize; a back press, or cancelling certain dialogs, ends the
 * activity with RESULT_CANCELED and the order id.
 */
package com.bellevex.payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellevex.engine.gvDatastore;
import com.bellevex.engine.gvEndec;
import com.bellevex.engine.gvTextsize;
import com.bellevex.engine.gvTools;
import com.bellevex.language.AU;
import com.bellevex.language.EN;
import com.bellevex.language.LanguageConfig;
import com.bellevex.language.ID;
import com.bellevex.language.MM;
import com.bellevex.language.MY;
import com.bellevex.language.PH;
import com.bellevex.language.SG;
import com.bellevex.language.TH;
import com.bellevex.language.VN;

/**
 * Silences warnings for the deprecated platform calls the class relies on, such as ProgressDialog,
 * AsyncTask and Display.getMetrics.
 */
@SuppressWarnings("deprecation")
public class GVPayment extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before any content is set, or the platform throws. For
		// that reason the first request comes even before super.onCreate. The later repeated
		// requests also come before setContentView, so they are accepted as well.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// Any exception raised while building or sizing the layout is caught by the empty handler
		// below, and onCreate returns normally. An unparseable color string or a missing extra can
		// therefore leave the activity with a partial window or no content at all.
		try {
			// Only API level 10 exactly and levels 11 and above are handled. On any earlier level
			// no branch matches and no content view is set.
			if (Build.VERSION.SDK_INT == 10) {
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				// gvDatastore.lock selects the orientation: 2 means portrait and 3 means
				// landscape. With any other value the activity gets no content view in either API
				// branch.
				if (gvDatastore.lock == 2) {
					requestWindowFeature(Window.FEATURE_NO_TITLE);
					// A fixed portrait orientation is requested before the layout is built.
					// buildPortraitLayout scales everything from the screen width through pw, so
					// it relies on the width being the short side.
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					setContentView(buildPortraitLayout(GVPayment.this));
				} else if (gvDatastore.lock == 3) {
					requestWindowFeature(Window.FEATURE_NO_TITLE);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					// The API 10 landscape path uses the fixed LANDSCAPE orientation and the
					// height-scaled builder. Unlike the API 11 path, it does not resize the
					// window.
					setContentView(buildLandscapeLayout(GVPayment.this));
				}

			} else if (Build.VERSION.SDK_INT >= 11) {
				// API 11 and above uses the compact builders. Their checkout button is pinned to
				// the bottom of the container, and the window width and height are then
				// overwritten from the size and density table that follows.
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				if (gvDatastore.lock == 2) {
					requestWindowFeature(Window.FEATURE_NO_TITLE);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					requestWindowFeature(Window.FEATURE_NO_TITLE);
					// The content view is set first. The code below then reads the current window
					// attributes, replaces width, height and offsets with raw pixel values from
					// pw, and writes them back.
					setContentView(PaymentPortrait(GVPayment.this));
					// scr() returns the configuration size bits. SMALL and undefined sizes match
					// none of the three branches, so the window keeps whatever size the theme
					// gives it.
					if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
						// dpi() is compared with exact density constants. A device reporting an
						// in-between value, such as 420, skips these branches and falls into the
						// final else.
						if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
							// Worked example for a 320-pixel-wide medium-density phone: pw(150) is
							// 320/160 = 2, times 150 = 300 pixels wide, and pw(75) gives 150
							// pixels high.
							WindowManager.LayoutParams layoutParams = GVPayment.this.getWindow().getAttributes();
							layoutParams.x = 0;
							layoutParams.width = pw(150);
							layoutParams.height = pw(75);
							// x = 0 adds no horizontal offset. y = -20 shifts the window 20 pixels
							// upward relative to the position its gravity gives it. Every branch
							// in this table uses the same offsets.
							layoutParams.y = -20;
							// Changing the object returned by getAttributes does not update the
							// window by itself. setAttributes is needed to apply the new size and
							// offset.
							GVPayment.this.getWindow().setAttributes(layoutParams);
						} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
							WindowManager.LayoutParams layoutParams = GVPayment.this.getWindow().getAttributes();
							layoutParams.x = 0;
							layoutParams.width = pw(150);
							layoutParams.height = pw(75);
							layoutParams.y = -20;
							GVPayment.this.getWindow().setAttributes(layoutParams);
						} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
							// For 480x800 high-density phones the same 150 by 75 scaling applies:
							// 480/160 = 3, giving a window of 450 by 225 pixels.
							WindowManager.LayoutParams layoutParams = GVPayment.this.getWindow().getAttributes();
							layoutParams.x = 0;
							// An exact width of 800 pixels gets a narrower window. For example,
							// 800/160 = 5, so pw(120) is 600 and pw(65) is 325. A 720-pixel width
							// takes the else branch: 4 times 145 is 580 and 4 times 75 is 300.
							if (pixelw() == 800) {
								layoutParams.width = pw(120);
								layoutParams.height = pw(65);
							} else {
								layoutParams.width = pw(145);
								layoutParams.height = pw(75);
							}

							layoutParams.y = -20;
							GVPayment.this.getWindow().setAttributes(layoutParams);
						} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {
							WindowManager.LayoutParams layoutParams = GVPayment.this.getWindow().getAttributes();
							layoutParams.x = 0;
							// At 1080 pixels wide the integer scale is 6, not 6.75, so the window
							// becomes 900 by 450 pixels.
							layoutParams.width = pw(150);
							layoutParams.height = pw(75);
							layoutParams.y = -20;
							GVPayment.this.getWindow().setAttributes(layoutParams);
						} else {
							WindowManager.LayoutParams layoutParams = GVPayment.this.getWindow().getAttributes();
							layoutParams.x = 0;
							layoutParams.width = pw(150);
							layoutParams.height = pw(75);
							layoutParams.y = -20;
							GVPayment.this.getWindow().setAttributes(layoutParams);
						}
					} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
						// Large screens at medium density check for an exact 720-pixel width. That
						// width gives 4 times 105 = 420 by 4 times 50 = 200. A 600-pixel width
						// gives 3 times 125 = 375 by 195.
						if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
							WindowManager.LayoutParams layoutParams = GVPayment.this.getWindow().getAttributes();
							layoutParams.x = 0;
							if (pixelw() == 720) {
								layoutParams.width = pw(105);
								layoutParams.height = pw(50);
							} else {
								layoutParams.width = pw(125);
								layoutParams.height = pw(65);
							}
							layoutParams.y = -20;
							GVPayment.this.getWindow().setAttributes(layoutParams);
						} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
							WindowManager.LayoutParams layoutParams = GVPayment.this.getWindow().getAttributes();
							layoutParams.x = 0;
							// Example: an 800-pixel-wide large high-density screen gives 5 times
							// 123 = 615 by 5 times 63 = 315 pixels.
							layoutParams.width = pw(123);
							layoutParams.height = pw(63);
							layoutParams.y = -20;
							GVPayment.this.getWindow().setAttributes(layoutParams);
						} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
							WindowManager.LayoutParams layoutParams = GVPayment.this.getWindow().getAttributes();
							layoutParams.x = 0;
							// Example: a 1600-pixel width gives 10 times 102 = 1020 by 550 pixels.
							layoutParams.width = pw(102);
							layoutParams.height = pw(55);
							layoutParams.y = -20;
							GVPayment.this.getWindow().setAttributes(layoutParams);
						} else if (dpi() == DisplayMetrics.DENSITY_TV) {
							WindowManager.LayoutParams layoutParams = GVPayment.this.getWindow().getAttributes();
							layoutParams.x = 0;
							layoutParams.width = pw(97);
							layoutParams.height = pw(52);
							layoutParams.y = -20;
							GVPayment.this.getWindow().setAttributes(layoutParams);
						} else {
							WindowManager.LayoutParams layoutParams = GVPayment.this.getWindow().getAttributes();
							layoutParams.x = 0;
							layoutParams.width = pw(125);
							layoutParams.height = pw(65);
							layoutParams.y = -20;
							GVPayment.this.getWindow().setAttributes(layoutParams);
						}
					} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
						if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
							WindowManager.LayoutParams layoutParams = GVPayment.this.getWindow().getAttributes();
							layoutParams.x = 0;
							// Extra-large medium-density screens check for an exact 800-pixel
							// width: 5 times 88 = 440 by 230. Other widths, such as 1280, give 8
							// times 105 = 840 by 440.
							if (pixelw() == 800) {
								layoutParams.width = pw(88);
								layoutParams.height = pw(46);
							} else {
								layoutParams.width = pw(105);
								layoutParams.height = pw(55);
							}

							layoutParams.y = -20;
							GVPayment.this.getWindow().setAttributes(layoutParams);
						} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
							WindowManager.LayoutParams layoutParams = GVPayment.this.getWindow().getAttributes();
							layoutParams.x = 0;
							// Example: a 1200-pixel width truncates to a scale of 7, giving 665 by
							// 350 pixels.
							layoutParams.width = pw(95);
							layoutParams.height = pw(50);
							layoutParams.y = -20;
							GVPayment.this.getWindow().setAttributes(layoutParams);
						} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
							WindowManager.LayoutParams layoutParams = GVPayment.this.getWindow().getAttributes();
							layoutParams.x = 0;
							// Example: a 1600-pixel width gives 10 times 98 = 980 by 500 pixels.
							layoutParams.width = pw(98);
							layoutParams.height = pw(50);
							layoutParams.y = -20;
							GVPayment.this.getWindow().setAttributes(layoutParams);
						} else {
							WindowManager.LayoutParams layoutParams = GVPayment.this.getWindow().getAttributes();
							layoutParams.x = 0;
							layoutParams.width = pw(105);
							layoutParams.height = pw(55);
							layoutParams.y = -20;
							GVPayment.this.getWindow().setAttributes(layoutParams);
						}
					}
				} else if (gvDatastore.lock == 3) {
					// SENSOR_LANDSCAPE lets the window follow either landscape direction, while
					// the API 10 path uses the fixed direction. Every landscape size below is
					// scaled from the screen height through ph.
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
					requestWindowFeature(Window.FEATURE_NO_TITLE);
					// PaymentLandscape is set before the resize, in the same order as the portrait
					// branch.
					setContentView(PaymentLandscape(GVPayment.this));
					if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
						if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
							WindowManager.LayoutParams layoutParams = GVPayment.this.getWindow().getAttributes();
							layoutParams.x = 0;
							// Both window width and height come from the screen height here. On a
							// 480x320 landscape screen ph(150) is 2 times 150 = 300 and ph(75) is
							// 150.
							layoutParams.width = ph(150);
							layoutParams.height = ph(75);
							layoutParams.y = -20;
							GVPayment.this.getWindow().setAttributes(layoutParams);
						} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
							WindowManager.LayoutParams layoutParams = GVPayment.this.getWindow().getAttributes();
							layoutParams.x = 0;
							layoutParams.width = ph(150);
							layoutParams.height = ph(75);
							layoutParams.y = -20;
							GVPayment.this.getWindow().setAttributes(layoutParams);
						} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
							WindowManager.LayoutParams layoutParams = GVPayment.this.getWindow().getAttributes();
							layoutParams.x = 0;
							// An exact 800-pixel height gets the narrower window: 5 times 120 =
							// 600 by 325. A 720-pixel height gives 580 by 300.
							if (pixelh() == 800) {
								layoutParams.width = ph(120);
								layoutParams.height = ph(65);
							} else {
								layoutParams.width = ph(145);
								layoutParams.height = ph(75);
							}

							layoutParams.y = -20;
							GVPayment.this.getWindow().setAttributes(layoutParams);
						} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {
							WindowManager.LayoutParams layoutParams = GVPayment.this.getWindow().getAttributes();
							layoutParams.x = 0;
							layoutParams.width = ph(150);
							layoutParams.height = ph(75);
							layoutParams.y = -20;
							GVPayment.this.getWindow().setAttributes(layoutParams);
						} else {
							WindowManager.LayoutParams layoutParams = GVPayment.this.getWindow().getAttributes();
							layoutParams.x = 0;
							layoutParams.width = ph(150);
							layoutParams.height = ph(75);
							layoutParams.y = -20;
							GVPayment.this.getWindow().setAttributes(layoutParams);
						}
					} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
						if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
							WindowManager.LayoutParams layoutParams = GVPayment.this.getWindow().getAttributes();
							layoutParams.x = 0;
							// This branch uses a threshold rather than an exact match. Heights of
							// 670 or more, such as 720, give 4 times 105 = 420 by 200. A 600-pixel
							// height gives 375 by 195.
							if (pixelh() >= 670) {
								layoutParams.width = ph(105);
								layoutParams.height = ph(50);
							} else {
								layoutParams.width = ph(125);
								layoutParams.height = ph(65);
							}
							layoutParams.y = -20;
							GVPayment.this.getWindow().setAttributes(layoutParams);
						} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
							WindowManager.LayoutParams layoutParams = GVPayment.this.getWindow().getAttributes();
							layoutParams.x = 0;
							// Example: an 800-pixel height gives 5 times 125 = 625 by 325 pixels.
							layoutParams.width = ph(125);
							layoutParams.height = ph(65);
							layoutParams.y = -20;
							GVPayment.this.getWindow().setAttributes(layoutParams);
						} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
							WindowManager.LayoutParams layoutParams = GVPayment.this.getWindow().getAttributes();
							layoutParams.x = 0;
							// Example: a 1600-pixel height gives 1180 by 600 pixels.
							layoutParams.width = ph(118);
							layoutParams.height = ph(60);
							layoutParams.y = -20;
							GVPayment.this.getWindow().setAttributes(layoutParams);
						} else if (dpi() == DisplayMetrics.DENSITY_TV) {
							WindowManager.LayoutParams layoutParams = GVPayment.this.getWindow().getAttributes();
							layoutParams.x = 0;
							// Example: a 720-pixel height gives 4 times 118 = 472 by 4 times 63 =
							// 252 pixels.
							layoutParams.width = ph(118);
							layoutParams.height = ph(63);
							layoutParams.y = -20;
							GVPayment.this.getWindow().setAttributes(layoutParams);
						} else {
							WindowManager.LayoutParams layoutParams = GVPayment.this.getWindow().getAttributes();
							layoutParams.x = 0;
							layoutParams.width = ph(125);
							layoutParams.height = ph(65);
							layoutParams.y = -20;
							GVPayment.this.getWindow().setAttributes(layoutParams);
						}
					} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
						if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
							WindowManager.LayoutParams layoutParams = GVPayment.this.getWindow().getAttributes();
							layoutParams.x = 0;
							// Example: an 800-pixel height gives 5 times 108 = 540 by 275 pixels.
							// The high-density branch and the else branch use the same values.
							layoutParams.width = ph(108);
							layoutParams.height = ph(55);
							layoutParams.y = -20;
							GVPayment.this.getWindow().setAttributes(layoutParams);
						} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
							WindowManager.LayoutParams layoutParams = GVPayment.this.getWindow().getAttributes();
							layoutParams.x = 0;
							layoutParams.width = ph(108);
							layoutParams.height = ph(55);
							layoutParams.y = -20;
							GVPayment.this.getWindow().setAttributes(layoutParams);
						} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
							WindowManager.LayoutParams layoutParams = GVPayment.this.getWindow().getAttributes();
							layoutParams.x = 0;
							// Example: a 1600-pixel height gives 1000 by 500 pixels.
							layoutParams.width = ph(100);
							layoutParams.height = ph(50);
							layoutParams.y = -20;
							GVPayment.this.getWindow().setAttributes(layoutParams);
						} else {
							WindowManager.LayoutParams layoutParams = GVPayment.this.getWindow().getAttributes();
							layoutParams.x = 0;
							layoutParams.width = ph(108);
							layoutParams.height = ph(55);
							layoutParams.y = -20;
							GVPayment.this.getWindow().setAttributes(layoutParams);
						}
					}
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Builds the API 10 portrait screen as a RelativeLayout with six children: description,
	 * product label, product value, amount label, amount value and checkout. Padding, margins and
	 * button size come from pw, so they grow with the screen width. The checkout sits under the
	 * amount row with a top margin rather than at the bottom edge, so the container height follows
	 * its content.
	 */
	private View buildPortraitLayout(GVPayment context) {
		RelativeLayout relativelayout = new RelativeLayout(context);
		// The fixed ids 2, 4, 7, 8, 9, 10 and 13 must stay distinct within this layout, because
		// the BELOW rules locate siblings by id. The other builders reuse the same ids, which
		// works because only one of them becomes the content view.
		relativelayout.setId(2);
		if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				// Example: on a 320-pixel-wide screen pw(25) is 2 times 25 = 50 pixels of side and
				// top padding, and pw(4) is 8 pixels at the bottom. Size and density pairs not
				// listed here leave the padding at zero.
				relativelayout.setPadding(pw(25), pw(25), pw(25), pw(4));
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				relativelayout.setPadding(pw(25), pw(25), pw(25), pw(4));
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				relativelayout.setPadding(pw(25), pw(25), pw(25), pw(4));
			} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {
				relativelayout.setPadding(pw(25), pw(25), pw(25), pw(4));
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				relativelayout.setPadding(pw(25), pw(25), pw(25), pw(4));
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				relativelayout.setPadding(pw(30), pw(25), pw(30), pw(4));
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				relativelayout.setPadding(pw(30), pw(25), pw(30), pw(4));
			} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {
				relativelayout.setPadding(pw(30), pw(25), pw(30), pw(4));
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			// Extra-large screens use one padding regardless of density. For example, at 800
			// pixels wide the sides get 5 times 30 = 150 and the top gets 100.
			relativelayout.setPadding(pw(30), pw(20), pw(30), pw(4));
		}
		// Color.parseColor throws IllegalArgumentException on a string it cannot read. Inside
		// onCreate that exception is swallowed and the rest of the layout is skipped.
		relativelayout.setBackgroundColor(Color.parseColor(gvDatastore.dbl));

		// With no rule added, the description anchors to the top-left of the padded container, and
		// every other row is positioned relative to it.
		RelativeLayout.LayoutParams text15 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView textproductdescription = new TextView(context);
		textproductdescription.setId(4);
		textproductdescription.setTextColor(Color.parseColor(gvDatastore.df));
		// The description is shown exactly as passed in PRODUCT_DESCRIPTION, without localization.
		// A missing extra shows nothing.
		textproductdescription.setText(getProductDescription());
		textproductdescription.setTypeface(font(), Typeface.BOLD);
		// Each size class and density pair picks its own gvTextsize field, in dip units. A pair
		// not listed, such as TV density on a normal screen, keeps the TextView default size and
		// gets no bottom margin.
		if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				text15.setMargins(0, 0, 0, pw(1));
				textproductdescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.atitle);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				text15.setMargins(0, 0, 0, pw(1));
				textproductdescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.btitle);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				// Extra-high-density normal screens exactly 640 pixels wide get their own smaller
				// set of sizes. The same 640 check is repeated for every text block in this
				// builder.
				if (pixelw() == 640) {
					text15.setMargins(0, 0, 0, pw(1));
					textproductdescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.ctitle640);
				} else {
					text15.setMargins(0, 0, 0, pw(1));
					textproductdescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.ctitle);
				}
			} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {
				text15.setMargins(0, 0, 0, pw(1));
				textproductdescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.dtitle);
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				text15.setMargins(0, 0, 0, pw(1));
				textproductdescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.altitle);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				text15.setMargins(0, 0, 0, pw(1));
				textproductdescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bltitle);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				text15.setMargins(0, 0, 0, pw(1));
				textproductdescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cltitle);
			} else if (dpi() == DisplayMetrics.DENSITY_TV) {
				text15.setMargins(0, 0, 0, pw(1));
				textproductdescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.tvltitle);
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				text15.setMargins(0, 0, 0, pw(1));
				textproductdescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.axltitle);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				text15.setMargins(0, 0, 0, pw(1));
				textproductdescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bxltitle);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				text15.setMargins(0, 0, 0, pw(1));
				textproductdescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cxltitle);
			}
		}
		relativelayout.addView(textproductdescription, text15);

		RelativeLayout.LayoutParams text19 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The product label goes directly below the description on the left. The product value in
		// the next block uses the same BELOW anchor, so the two share a row.
		text19.addRule(RelativeLayout.BELOW, textproductdescription.getId());
		TextView textproduct = new TextView(context);
		textproduct.setId(7);
		textproduct.setTextColor(Color.parseColor(gvDatastore.df));
		// An empty LANGUAGE extra selects text by BRANCH code. A LANGUAGE matching
		// LanguageConfig.gen selects English. Any other LANGUAGE, or an empty one with an unknown
		// branch, leaves the label without text.
		if (getLanguage().equalsIgnoreCase("")) {
			if (getBranch().equalsIgnoreCase(LanguageConfig.indonesiaCode)) {
				textproduct.setText(ID.product);
				textproduct.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.thailandCode)) {
				textproduct.setText(TH.product);
				textproduct.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.vietnamCode)) {
				textproduct.setText(VN.product);
				textproduct.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.philippinesCode)) {
				textproduct.setText(PH.product);
				textproduct.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.myanmarCode)) {
				textproduct.setText(MM.product);
				textproduct.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.singaporeCode)) {
				textproduct.setText(SG.product);
				textproduct.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.australiaCode)) {
				textproduct.setText(AU.product);
				textproduct.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.malaysiaCode)) {
				textproduct.setText(MY.product);
				textproduct.setTypeface(font(), Typeface.NORMAL);
			}
		} else if (getLanguage().equalsIgnoreCase(LanguageConfig.gen)) {
			textproduct.setText(EN.product);
			textproduct.setTypeface(font(), Typeface.NORMAL);
		}

		if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				// The one-unit bottom margin scales too: 3 pixels at 480 wide, 6 at 1080 wide.
				text19.setMargins(0, 0, 0, pw(1));
				textproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.atextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				text19.setMargins(0, 0, 0, pw(1));
				textproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.btextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				if (pixelw() == 640) {
					text19.setMargins(0, 0, 0, pw(1));
					textproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.ctextdefault640);
				} else {
					text19.setMargins(0, 0, 0, pw(1));
					textproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.ctextdefault);
				}
			} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {
				text19.setMargins(0, 0, 0, pw(1));
				textproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.dtextdefault);
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				text19.setMargins(0, 0, 0, pw(1));
				textproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.altextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				text19.setMargins(0, 0, 0, pw(1));
				textproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				text19.setMargins(0, 0, 0, pw(1));
				textproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_TV) {
				text19.setMargins(0, 0, 0, pw(1));
				textproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.tvltextdefault);
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				text19.setMargins(0, 0, 0, pw(1));
				textproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.axltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				text19.setMargins(0, 0, 0, pw(1));
				textproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bxltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				text19.setMargins(0, 0, 0, pw(1));
				textproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cxltextdefault);
			}
		}
		relativelayout.addView(textproduct, text19);

		RelativeLayout.LayoutParams text20 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The value is placed below the description, the same row as the product label, and pushed
		// to the right edge.
		text20.addRule(RelativeLayout.BELOW, textproductdescription.getId());
		// ALIGN_PARENT_RIGHT is a boolean rule, and RelativeLayout treats any non-zero subject as
		// true. The product label's id only switches right alignment on; it does not tie the value
		// to that label.
		text20.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, textproduct.getId());
		TextView textviewproduct = new TextView(context);
		textviewproduct.setId(8);
		textviewproduct.setTextColor(Color.parseColor(gvDatastore.df));

		// Every branch sets the same getProduct() value and normal typeface. The chain only
		// decides whether the value appears, which happens when LANGUAGE is empty with a known
		// branch, or when it matches LanguageConfig.gen.
		if (getLanguage().equalsIgnoreCase("")) {
			if (getBranch().equalsIgnoreCase(LanguageConfig.indonesiaCode)) {
				textviewproduct.setText(getProduct());
				textviewproduct.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.thailandCode)) {
				textviewproduct.setText(getProduct());
				textviewproduct.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.vietnamCode)) {
				textviewproduct.setText(getProduct());
				textviewproduct.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.philippinesCode)) {
				textviewproduct.setText(getProduct());
				textviewproduct.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.myanmarCode)) {
				textviewproduct.setText(getProduct());
				textviewproduct.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.singaporeCode)) {
				textviewproduct.setText(getProduct());
				textviewproduct.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.australiaCode)) {
				textviewproduct.setText(getProduct());
				textviewproduct.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.malaysiaCode)) {
				textviewproduct.setText(getProduct());
				textviewproduct.setTypeface(font(), Typeface.NORMAL);
			}
		} else if (getLanguage().equalsIgnoreCase(LanguageConfig.gen)) {
			textviewproduct.setText(getProduct());
			textviewproduct.setTypeface(font(), Typeface.NORMAL);
		}

		// Unlike the label block above, this block sets only the text size. No margin is applied
		// to text20.
		if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				textviewproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.atextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				textviewproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.btextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				if (pixelw() == 640) {
					textviewproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.ctextdefault640);
				} else {
					textviewproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.ctextdefault);
				}
			} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {
				textviewproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.dtextdefault);
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				textviewproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.altextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				textviewproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				textviewproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_TV) {
				textviewproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.tvltextdefault);
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				textviewproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.axltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				textviewproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bxltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				textviewproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cxltextdefault);
			}
		}
		relativelayout.addView(textviewproduct, text20);

		RelativeLayout.LayoutParams text21 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The amount label sits below the product label on the left, forming the second data row.
		text21.addRule(RelativeLayout.BELOW, textproduct.getId());
		TextView textamount = new TextView(context);
		textamount.setId(9);
		textamount.setTextColor(Color.parseColor(gvDatastore.df));
		// Same language rule as the product label: branch tables for an empty LANGUAGE, English
		// for LanguageConfig.gen, and no text otherwise.
		if (getLanguage().equalsIgnoreCase("")) {
			if (getBranch().equalsIgnoreCase(LanguageConfig.indonesiaCode)) {
				textamount.setText(ID.amount);
				textamount.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.thailandCode)) {
				textamount.setText(TH.amount);
				textamount.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.vietnamCode)) {
				textamount.setText(VN.amount);
				textamount.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.philippinesCode)) {
				textamount.setText(PH.amount);
				textamount.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.myanmarCode)) {
				textamount.setText(MM.amount);
				textamount.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.singaporeCode)) {
				textamount.setText(SG.amount);
				textamount.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.australiaCode)) {
				textamount.setText(AU.amount);
				textamount.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.malaysiaCode)) {
				textamount.setText(MY.amount);
				textamount.setTypeface(font(), Typeface.NORMAL);
			}
		} else if (getLanguage().equalsIgnoreCase(LanguageConfig.gen)) {
			textamount.setText(EN.amount);
			textamount.setTypeface(font(), Typeface.NORMAL);
		}

		if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				textamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.atextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				textamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.btextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				if (pixelw() == 640) {
					textamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.ctextdefault640);
				} else {
					textamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.ctextdefault);
				}
			} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {
				textamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.dtextdefault);
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				textamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.altextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				textamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				textamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_TV) {
				textamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.tvltextdefault);
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				textamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.axltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				textamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bxltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				textamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cxltextdefault);
			}
		}
		relativelayout.addView(textamount, text21);

		RelativeLayout.LayoutParams text22 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		text22.addRule(RelativeLayout.BELOW, textproduct.getId());
		// As with the product value, the non-zero id only enables right alignment. Placement below
		// the product label puts the formatted amount on the amount label's row.
		text22.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, textamount.getId());

		TextView textviewamount = new TextView(context);
		textviewamount.setId(10);
		// The typeface is set once for every branch, since the amount text does not depend on
		// LANGUAGE.
		textviewamount.setTypeface(font(), Typeface.NORMAL);
		textviewamount.setTextColor(Color.parseColor(gvDatastore.df));
		// The currency format is chosen by BRANCH alone, whatever LANGUAGE says. An unknown branch
		// leaves the amount blank. Each formatAmount method passes the raw AMOUNT extra to a
		// gvTools formatter.
		if (getBranch().equalsIgnoreCase(LanguageConfig.indonesiaCode)) {
			textviewamount.setText(formatAmountID());
		} else if (getBranch().equalsIgnoreCase(LanguageConfig.thailandCode)) {
			textviewamount.setText(formatAmountTH());
		} else if (getBranch().equalsIgnoreCase(LanguageConfig.vietnamCode)) {
			textviewamount.setText(formatAmountVN());
		} else if (getBranch().equalsIgnoreCase(LanguageConfig.philippinesCode)) {
			textviewamount.setText(formatAmountPH());
		} else if (getBranch().equalsIgnoreCase(LanguageConfig.myanmarCode)) {
			textviewamount.setText(formatAmountMM());
		} else if (getBranch().equalsIgnoreCase(LanguageConfig.singaporeCode)) {
			textviewamount.setText(formatAmountSG());
		} else if (getBranch().equalsIgnoreCase(LanguageConfig.australiaCode)) {
			textviewamount.setText(formatAmountAU());
		} else if (getBranch().equalsIgnoreCase(LanguageConfig.malaysiaCode)) {
			textviewamount.setText(formatAmountMY());
		}

		if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				textviewamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.atextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				textviewamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.btextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				if (pixelw() == 640) {
					textviewamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.ctextdefault640);
				} else {
					textviewamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.ctextdefault);
				}
			} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {
				textviewamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.dtextdefault);
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				textviewamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.altextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				textviewamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				textviewamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_TV) {
				textviewamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.tvltextdefault);
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				textviewamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.axltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				textviewamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bxltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				textviewamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cxltextdefault);
			}
		}
		relativelayout.addView(textviewamount, text22);

		RelativeLayout.LayoutParams text23 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The checkout button goes under the amount value at the right edge, with a pw(15) top
		// margin, for example 45 pixels at 480 wide.
		text23.addRule(RelativeLayout.BELOW, textviewamount.getId());
		text23.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		text23.setMargins(0, pw(15), 0, 0);
		TextView textcheckout = new TextView(context);
		textcheckout.setId(13);
		// tbone and gotitButtontext are the idle colors. changeColorCheckout swaps to the pressed
		// pair on touch-down and restores exactly these two on release, so they must stay in step.
		textcheckout.setBackgroundColor(Color.parseColor(gvDatastore.tbone));
		// The touch listener only recolors and returns false. The tap therefore still reaches the
		// click listener attached further down.
		textcheckout.setOnTouchListener(new changeColorCheckout());
		// BOLD_ITALIC is overwritten with BOLD by every text branch below. It survives only when
		// LANGUAGE is empty and the branch is unknown, in which case the button also has no text.
		textcheckout.setTypeface(font(), Typeface.BOLD_ITALIC);
		textcheckout.setTextColor(Color.parseColor(gvDatastore.gotitButtontext));
		// In this builder any non-empty LANGUAGE, not only the English code, falls to the else
		// branch and shows English checkout text.
		if (getLanguage().equalsIgnoreCase("")) {
			if (getBranch().equalsIgnoreCase(LanguageConfig.indonesiaCode)) {
				// The label is padded with a space on each side to widen the colored background
				// around the text.
				textcheckout.setText(" " + ID.checkout + " ");
				textcheckout.setTypeface(font(), Typeface.BOLD);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.thailandCode)) {
				textcheckout.setText(" " + TH.checkout + " ");
				textcheckout.setTypeface(font(), Typeface.BOLD);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.vietnamCode)) {
				textcheckout.setText(" " + VN.checkout + " ");
				textcheckout.setTypeface(font(), Typeface.BOLD);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.philippinesCode)) {
				textcheckout.setText(" " + PH.checkout + " ");
				textcheckout.setTypeface(font(), Typeface.BOLD);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.myanmarCode)) {
				textcheckout.setText(" " + MM.checkout + " ");
				textcheckout.setTypeface(font(), Typeface.BOLD);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.singaporeCode)) {
				textcheckout.setText(" " + SG.checkout + " ");
				textcheckout.setTypeface(font(), Typeface.BOLD);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.australiaCode)) {
				textcheckout.setText(" " + AU.checkout + " ");
				textcheckout.setTypeface(font(), Typeface.BOLD);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.malaysiaCode)) {
				textcheckout.setText(" " + MY.checkout + " ");
				textcheckout.setTypeface(font(), Typeface.BOLD);
			}
		} else {
			textcheckout.setText(" " + EN.checkout + " ");
			textcheckout.setTypeface(font(), Typeface.BOLD);
		}

		if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			// Button padding depends only on the size class, for example pw(8) = 24 pixels per
			// side at 480 wide. Text size still follows the density table.
			textcheckout.setPadding(pw(8), pw(1), pw(8), pw(1));
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				textcheckout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.abutton);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				textcheckout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bbutton);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				if (pixelw() == 640) {
					textcheckout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cbutton640);
				} else {
					textcheckout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cbutton);
				}
			} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {
				textcheckout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.dbutton);
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			textcheckout.setPadding(pw(8), pw(1), pw(8), pw(1));
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				textcheckout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.albutton);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				textcheckout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.blbutton);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				textcheckout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.clbutton);
			} else if (dpi() == DisplayMetrics.DENSITY_TV) {
				textcheckout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.tvlbutton);
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			textcheckout.setPadding(pw(5), pw(1), pw(5), pw(1));
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				textcheckout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.axlbutton);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				textcheckout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bxlbutton);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				textcheckout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cxlbutton);
			}
		}
		relativelayout.addView(textcheckout, text23);

		// The click handler re-checks connectivity on every tap. Online, it starts a fresh
		// reqFirst task. Offline, it shows the no-internet dialog only when gvDatastore.NETWORK is
		// "NO"; otherwise the tap does nothing.
		textcheckout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isOnline = new gvTools().isOnline(GVPayment.this);
				if (isOnline) {
					// A new task object is needed for each tap, because an AsyncTask instance can
					// be executed only once.
					new reqFirst().execute();
				} else {
					if (gvDatastore.NETWORK.equals("NO")) {
						showNoInternetDialog();
					}
				}
			}
		});

		return relativelayout;
	}

	/**
	 * Landscape twin of buildPortraitLayout, used on API 10 when lock is 3. All padding and
	 * margins come from ph, the height-based scale. The English branches here require LANGUAGE to
	 * equal "EN" ignoring case, rather than LanguageConfig.gen.
	 */
	private View buildLandscapeLayout(GVPayment context) {
		RelativeLayout relativelayout = new RelativeLayout(context);
		relativelayout.setId(2);
		if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				// Example: on an 800x480 medium-density landscape screen ph is based on 3, so the
				// sides get 189 pixels, the top 45 and the bottom none. The wide side padding
				// keeps the rows narrow on the long screen.
				relativelayout.setPadding(ph(63), ph(15), ph(63), ph(0));
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				relativelayout.setPadding(ph(68), ph(20), ph(68), ph(0));
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				relativelayout.setPadding(ph(90), ph(20), ph(90), ph(0));
			} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {
				relativelayout.setPadding(ph(60), ph(20), ph(60), ph(0));
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				relativelayout.setPadding(ph(68), ph(20), ph(67), ph(0));
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				relativelayout.setPadding(ph(95), ph(20), ph(95), ph(0));
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				relativelayout.setPadding(ph(90), ph(20), ph(90), ph(0));
			} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {
				relativelayout.setPadding(ph(60), ph(20), ph(60), ph(0));
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			// Extra-large screens use one padding for every density and add a ph(4) bottom pad,
			// which the other size classes leave at zero.
			relativelayout.setPadding(ph(60), ph(20), ph(60), ph(4));
		}
		relativelayout.setBackgroundColor(Color.parseColor(gvDatastore.dbl));

		RelativeLayout.LayoutParams text15 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView textproductdescription = new TextView(context);
		textproductdescription.setId(4);
		textproductdescription.setTextColor(Color.parseColor(gvDatastore.df));
		textproductdescription.setText(getProductDescription());
		textproductdescription.setTypeface(font(), Typeface.BOLD);
		if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				text15.setMargins(0, 0, 0, ph(1));
				textproductdescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.atitle);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				text15.setMargins(0, 0, 0, ph(1));
				textproductdescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.btitle);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				// The 640 test still reads the screen width, even though this layout scales from
				// height. On a landscape screen it matches only when the long side is 640 pixels.
				if (pixelw() == 640) {
					text15.setMargins(0, 0, 0, ph(1));
					textproductdescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.ctitle640);
				} else {
					text15.setMargins(0, 0, 0, ph(1));
					textproductdescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.ctitle);
				}
			} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {
				text15.setMargins(0, 0, 0, ph(1));
				textproductdescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.dtitle);
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				text15.setMargins(0, 0, 0, ph(1));
				textproductdescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.altitle);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				text15.setMargins(0, 0, 0, ph(1));
				textproductdescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bltitle);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				text15.setMargins(0, 0, 0, ph(1));
				textproductdescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cltitle);
			} else if (dpi() == DisplayMetrics.DENSITY_TV) {
				text15.setMargins(0, 0, 0, ph(1));
				textproductdescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.tvltitle);
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				text15.setMargins(0, 0, 0, ph(1));
				textproductdescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.axltitle);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				text15.setMargins(0, 0, 0, ph(1));
				textproductdescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bxltitle);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				text15.setMargins(0, 0, 0, ph(1));
				textproductdescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cxltitle);
			}
		}
		relativelayout.addView(textproductdescription, text15);

		RelativeLayout.LayoutParams text19 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		text19.addRule(RelativeLayout.BELOW, textproductdescription.getId());
		TextView textproduct = new TextView(context);
		textproduct.setId(7);
		textproduct.setTextColor(Color.parseColor(gvDatastore.df));
		if (getLanguage().equalsIgnoreCase("")) {
			if (getBranch().equalsIgnoreCase(LanguageConfig.indonesiaCode)) {
				textproduct.setText(ID.product);
				textproduct.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.thailandCode)) {
				textproduct.setText(TH.product);
				textproduct.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.vietnamCode)) {
				textproduct.setText(VN.product);
				textproduct.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.philippinesCode)) {
				textproduct.setText(PH.product);
				textproduct.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.myanmarCode)) {
				textproduct.setText(MM.product);
				textproduct.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.singaporeCode)) {
				textproduct.setText(SG.product);
				textproduct.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.australiaCode)) {
				textproduct.setText(AU.product);
				textproduct.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.malaysiaCode)) {
				textproduct.setText(MY.product);
				textproduct.setTypeface(font(), Typeface.NORMAL);
			}
		} else if (getLanguage().equalsIgnoreCase("EN")) {
			textproduct.setText(EN.product);
			textproduct.setTypeface(font(), Typeface.NORMAL);
		}

		if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				text19.setMargins(0, 0, 0, ph(1));
				textproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.atextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				text19.setMargins(0, 0, 0, ph(1));
				textproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.btextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				if (pixelw() == 640) {
					text19.setMargins(0, 0, 0, ph(1));
					textproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.ctextdefault640);
				} else {
					text19.setMargins(0, 0, 0, ph(1));
					textproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.ctextdefault);
				}
			} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {
				text19.setMargins(0, 0, 0, ph(1));
				textproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.dtextdefault);
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				text19.setMargins(0, 0, 0, ph(1));
				textproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.altextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				text19.setMargins(0, 0, 0, ph(1));
				textproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				text19.setMargins(0, 0, 0, ph(1));
				textproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_TV) {
				text19.setMargins(0, 0, 0, ph(1));
				textproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.tvltextdefault);
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				text19.setMargins(0, 0, 0, ph(1));
				textproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.axltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				text19.setMargins(0, 0, 0, ph(1));
				textproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bxltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				text19.setMargins(0, 0, 0, ph(1));
				textproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cxltextdefault);
			}
		}
		relativelayout.addView(textproduct, text19);

		RelativeLayout.LayoutParams text20 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		text20.addRule(RelativeLayout.BELOW, textproductdescription.getId());
		// Same boolean-rule use as the portrait builder: the non-zero id only turns right
		// alignment on.
		text20.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, textproduct.getId());
		TextView textviewproduct = new TextView(context);
		textviewproduct.setId(8);
		textviewproduct.setTextColor(Color.parseColor(gvDatastore.df));

		if (getLanguage().equalsIgnoreCase("")) {
			if (getBranch().equalsIgnoreCase(LanguageConfig.indonesiaCode)) {
				textviewproduct.setText(getProduct());
				textviewproduct.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.thailandCode)) {
				textviewproduct.setText(getProduct());
				textviewproduct.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.vietnamCode)) {
				textviewproduct.setText(getProduct());
				textviewproduct.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.philippinesCode)) {
				textviewproduct.setText(getProduct());
				textviewproduct.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.myanmarCode)) {
				textviewproduct.setText(getProduct());
				textviewproduct.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.singaporeCode)) {
				textviewproduct.setText(getProduct());
				textviewproduct.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.australiaCode)) {
				textviewproduct.setText(getProduct());
				textviewproduct.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.malaysiaCode)) {
				textviewproduct.setText(getProduct());
				textviewproduct.setTypeface(font(), Typeface.NORMAL);
			}
		} else if (getLanguage().equalsIgnoreCase("EN")) {
			textviewproduct.setText(getProduct());
			textviewproduct.setTypeface(font(), Typeface.NORMAL);
		}

		if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				textviewproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.atextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				textviewproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.btextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				if (pixelw() == 640) {
					textviewproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.ctextdefault640);
				} else {
					textviewproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.ctextdefault);
				}
			} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {
				textviewproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.dtextdefault);
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				textviewproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.altextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				textviewproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				textviewproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_TV) {
				textviewproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.tvltextdefault);
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				textviewproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.axltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				textviewproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bxltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				textviewproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cxltextdefault);
			}
		}
		relativelayout.addView(textviewproduct, text20);

		RelativeLayout.LayoutParams text21 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		text21.addRule(RelativeLayout.BELOW, textproduct.getId());
		TextView textamount = new TextView(context);
		textamount.setId(9);
		textamount.setTextColor(Color.parseColor(gvDatastore.df));
		// Empty LANGUAGE selects the branch table; "EN" selects English; other values leave the
		// amount label without text.
		if (getLanguage().equalsIgnoreCase("")) {
			if (getBranch().equalsIgnoreCase(LanguageConfig.indonesiaCode)) {
				textamount.setText(ID.amount);
				textamount.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.thailandCode)) {
				textamount.setText(TH.amount);
				textamount.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.vietnamCode)) {
				textamount.setText(VN.amount);
				textamount.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.philippinesCode)) {
				textamount.setText(PH.amount);
				textamount.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.myanmarCode)) {
				textamount.setText(MM.amount);
				textamount.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.singaporeCode)) {
				textamount.setText(SG.amount);
				textamount.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.australiaCode)) {
				textamount.setText(AU.amount);
				textamount.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.malaysiaCode)) {
				textamount.setText(MY.amount);
				textamount.setTypeface(font(), Typeface.NORMAL);
			}
		} else if (getLanguage().equalsIgnoreCase("EN")) {
			textamount.setText(EN.amount);
			textamount.setTypeface(font(), Typeface.NORMAL);
		}

		if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				textamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.atextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				textamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.btextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				if (pixelw() == 640) {
					textamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.ctextdefault640);
				} else {
					textamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.ctextdefault);
				}
			} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {
				textamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.dtextdefault);
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				textamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.altextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				textamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				textamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_TV) {
				textamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.tvltextdefault);
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				textamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.axltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				textamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bxltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				textamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cxltextdefault);
			}
		}

		relativelayout.addView(textamount, text21);

		RelativeLayout.LayoutParams text22 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		text22.addRule(RelativeLayout.BELOW, textproduct.getId());
		text22.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, textamount.getId());

		TextView textviewamount = new TextView(context);
		textviewamount.setId(10);
		textviewamount.setTypeface(font(), Typeface.NORMAL);
		textviewamount.setTextColor(Color.parseColor(gvDatastore.df));
		// Currency formatting depends only on BRANCH, so the amount can show even when the labels
		// beside it are empty.
		if (getBranch().equalsIgnoreCase(LanguageConfig.indonesiaCode)) {
			textviewamount.setText(formatAmountID());
		} else if (getBranch().equalsIgnoreCase(LanguageConfig.thailandCode)) {
			textviewamount.setText(formatAmountTH());
		} else if (getBranch().equalsIgnoreCase(LanguageConfig.vietnamCode)) {
			textviewamount.setText(formatAmountVN());
		} else if (getBranch().equalsIgnoreCase(LanguageConfig.philippinesCode)) {
			textviewamount.setText(formatAmountPH());
		} else if (getBranch().equalsIgnoreCase(LanguageConfig.myanmarCode)) {
			textviewamount.setText(formatAmountMM());
		} else if (getBranch().equalsIgnoreCase(LanguageConfig.singaporeCode)) {
			textviewamount.setText(formatAmountSG());
		} else if (getBranch().equalsIgnoreCase(LanguageConfig.australiaCode)) {
			textviewamount.setText(formatAmountAU());
		} else if (getBranch().equalsIgnoreCase(LanguageConfig.malaysiaCode)) {
			textviewamount.setText(formatAmountMY());
		}

		if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				textviewamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.atextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				textviewamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.btextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				if (pixelw() == 640) {
					textviewamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.ctextdefault640);
				} else {
					textviewamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.ctextdefault);
				}
			} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {
				textviewamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.dtextdefault);
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				textviewamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.altextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				textviewamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				textviewamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_TV) {
				textviewamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.tvltextdefault);
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				textviewamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.axltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				textviewamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bxltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				textviewamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cxltextdefault);
			}
		}

		relativelayout.addView(textviewamount, text22);

		RelativeLayout.LayoutParams text23 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		text23.addRule(RelativeLayout.BELOW, textviewamount.getId());
		text23.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Example: at a 480-pixel height ph(15) is 3 times 15 = 45 pixels of space above the
		// button.
		text23.setMargins(0, ph(15), 0, 0);
		TextView textcheckout = new TextView(context);
		textcheckout.setId(13);
		textcheckout.setBackgroundColor(Color.parseColor(gvDatastore.tbone));
		textcheckout.setOnTouchListener(new changeColorCheckout());
		textcheckout.setTypeface(font(), Typeface.BOLD_ITALIC);
		textcheckout.setTextColor(Color.parseColor(gvDatastore.gotitButtontext));
		// Unlike the portrait builder's else branch, English checkout text here requires "EN". Any
		// other non-empty LANGUAGE leaves the button without text in BOLD_ITALIC.
		if (getLanguage().equalsIgnoreCase("")) {
			if (getBranch().equalsIgnoreCase(LanguageConfig.indonesiaCode)) {
				textcheckout.setText(" " + ID.checkout + " ");
				textcheckout.setTypeface(font(), Typeface.BOLD);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.thailandCode)) {
				textcheckout.setText(" " + TH.checkout + " ");
				textcheckout.setTypeface(font(), Typeface.BOLD);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.vietnamCode)) {
				textcheckout.setText(" " + VN.checkout + " ");
				textcheckout.setTypeface(font(), Typeface.BOLD);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.philippinesCode)) {
				textcheckout.setText(" " + PH.checkout + " ");
				textcheckout.setTypeface(font(), Typeface.BOLD);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.myanmarCode)) {
				textcheckout.setText(" " + MM.checkout + " ");
				textcheckout.setTypeface(font(), Typeface.BOLD);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.singaporeCode)) {
				textcheckout.setText(" " + SG.checkout + " ");
				textcheckout.setTypeface(font(), Typeface.BOLD);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.australiaCode)) {
				textcheckout.setText(" " + AU.checkout + " ");
				textcheckout.setTypeface(font(), Typeface.BOLD);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.malaysiaCode)) {
				textcheckout.setText(" " + MY.checkout + " ");
				textcheckout.setTypeface(font(), Typeface.BOLD);
			}
		} else if (getLanguage().equalsIgnoreCase("EN")) {
			textcheckout.setText(" " + EN.checkout + " ");
			textcheckout.setTypeface(font(), Typeface.BOLD);
		}

		if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			// Padding is the same ph(7) for every size class. For example, 21 pixels per side at a
			// 480-pixel height.
			textcheckout.setPadding(ph(7), ph(1), ph(7), ph(1));
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				textcheckout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.abutton);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				textcheckout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bbutton);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				if (pixelw() == 640) {
					textcheckout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cbutton640);
				} else {
					textcheckout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cbutton);
				}
			} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {
				textcheckout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.dbutton);
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			textcheckout.setPadding(ph(7), ph(1), ph(7), ph(1));
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				textcheckout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.albutton);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				textcheckout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.blbutton);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				textcheckout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.clbutton);
			} else if (dpi() == DisplayMetrics.DENSITY_TV) {
				textcheckout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.tvlbutton);
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			textcheckout.setPadding(ph(7), ph(1), ph(7), ph(1));
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				textcheckout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.axlbutton);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				textcheckout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bxlbutton);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				textcheckout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cxlbutton);
			}
		}
		relativelayout.addView(textcheckout, text23);

		// Same connectivity check and task start as the portrait builder.
		textcheckout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isOnline = new gvTools().isOnline(GVPayment.this);
				if (isOnline) {
					new reqFirst().execute();
				} else {
					if (gvDatastore.NETWORK.equals("NO")) {
						showNoInternetDialog();
					}
				}
			}
		});

		return relativelayout;

	}

	/**
	 * Compact portrait screen for API 11 and above. It is used with the window resize in onCreate,
	 * so its padding is small and the checkout button is pinned to the bottom-right corner of the
	 * container instead of following the amount row.
	 */
	private View PaymentPortrait(GVPayment Payment) {
		RelativeLayout paymentportrait = new RelativeLayout(Payment);
		paymentportrait.setId(2);
		if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			// The three branches use identical padding. Example: 720 pixels wide gives 4 times 5 =
			// 20 at the sides, 12 at the top and 16 at the bottom. A SMALL size class gets no
			// padding.
			paymentportrait.setPadding(pw(5), pw(3), pw(5), pw(4));
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			paymentportrait.setPadding(pw(5), pw(3), pw(5), pw(4));
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			paymentportrait.setPadding(pw(5), pw(3), pw(5), pw(4));
		}
		paymentportrait.setBackgroundColor(Color.parseColor(gvDatastore.dbl));

		RelativeLayout.LayoutParams text15 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView textproductdescription = new TextView(Payment);
		textproductdescription.setId(4);
		textproductdescription.setTextColor(Color.parseColor(gvDatastore.df));
		// Same fixed-id row structure as buildPortraitLayout: description at the top, then product
		// and amount rows below it.
		textproductdescription.setText(getProductDescription());
		textproductdescription.setTypeface(font(), Typeface.BOLD);
		if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				text15.setMargins(0, 0, 0, pw(1));
				textproductdescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.atitle);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				text15.setMargins(0, 0, 0, pw(1));
				textproductdescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.btitle);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				if (pixelw() == 640) {
					text15.setMargins(0, 0, 0, pw(1));
					textproductdescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.ctitle640);
				} else {
					text15.setMargins(0, 0, 0, pw(1));
					textproductdescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.ctitle);
				}
			} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {
				text15.setMargins(0, 0, 0, pw(1));
				textproductdescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.dtitle);
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				text15.setMargins(0, 0, 0, pw(1));
				textproductdescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.altitle);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				text15.setMargins(0, 0, 0, pw(1));
				textproductdescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bltitle);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				text15.setMargins(0, 0, 0, pw(1));
				textproductdescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cltitle);
			} else if (dpi() == DisplayMetrics.DENSITY_TV) {
				text15.setMargins(0, 0, 0, pw(1));
				textproductdescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.tvltitle);
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				text15.setMargins(0, 0, 0, pw(1));
				textproductdescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.axltitle);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				text15.setMargins(0, 0, 0, pw(1));
				textproductdescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bxltitle);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				text15.setMargins(0, 0, 0, pw(1));
				textproductdescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cxltitle);
			}
		}
		paymentportrait.addView(textproductdescription, text15);

		RelativeLayout.LayoutParams text19 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		text19.addRule(RelativeLayout.BELOW, textproductdescription.getId());
		TextView textproduct = new TextView(Payment);
		textproduct.setId(7);
		textproduct.setTextColor(Color.parseColor(gvDatastore.df));
		// LanguageConfig.gen is the English selector in this builder, as in buildPortraitLayout.
		if (getLanguage().equalsIgnoreCase("")) {
			if (getBranch().equalsIgnoreCase(LanguageConfig.indonesiaCode)) {
				textproduct.setText(ID.product);
				textproduct.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.thailandCode)) {
				textproduct.setText(TH.product);
				textproduct.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.vietnamCode)) {
				textproduct.setText(VN.product);
				textproduct.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.philippinesCode)) {
				textproduct.setText(PH.product);
				textproduct.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.myanmarCode)) {
				textproduct.setText(MM.product);
				textproduct.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.singaporeCode)) {
				textproduct.setText(SG.product);
				textproduct.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.australiaCode)) {
				textproduct.setText(AU.product);
				textproduct.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.malaysiaCode)) {
				textproduct.setText(MY.product);
				textproduct.setTypeface(font(), Typeface.NORMAL);
			}
		} else if (getLanguage().equalsIgnoreCase(LanguageConfig.gen)) {
			textproduct.setText(EN.product);
			textproduct.setTypeface(font(), Typeface.NORMAL);
		}

		if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				text19.setMargins(0, 0, 0, pw(1));
				textproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.atextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				text19.setMargins(0, 0, 0, pw(1));
				textproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.btextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				if (pixelw() == 640) {
					text19.setMargins(0, 0, 0, pw(1));
					textproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.ctextdefault640);
				} else {
					text19.setMargins(0, 0, 0, pw(1));
					textproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.ctextdefault);
				}
			} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {
				text19.setMargins(0, 0, 0, pw(1));
				textproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.dtextdefault);
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				text19.setMargins(0, 0, 0, pw(1));
				textproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.altextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				text19.setMargins(0, 0, 0, pw(1));
				textproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				text19.setMargins(0, 0, 0, pw(1));
				textproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_TV) {
				text19.setMargins(0, 0, 0, pw(1));
				textproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.tvltextdefault);
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				text19.setMargins(0, 0, 0, pw(1));
				textproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.axltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				text19.setMargins(0, 0, 0, pw(1));
				textproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bxltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				text19.setMargins(0, 0, 0, pw(1));
				textproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cxltextdefault);
			}
		}
		paymentportrait.addView(textproduct, text19);

		RelativeLayout.LayoutParams text20 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		text20.addRule(RelativeLayout.BELOW, textproductdescription.getId());
		// The non-zero id makes ALIGN_PARENT_RIGHT true; it does not link to the label.
		text20.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, textproduct.getId());
		TextView textviewproduct = new TextView(Payment);
		textviewproduct.setId(8);
		textviewproduct.setTextColor(Color.parseColor(gvDatastore.df));

		if (getLanguage().equalsIgnoreCase("")) {
			if (getBranch().equalsIgnoreCase(LanguageConfig.indonesiaCode)) {
				textviewproduct.setText(getProduct());
				textviewproduct.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.thailandCode)) {
				textviewproduct.setText(getProduct());
				textviewproduct.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.vietnamCode)) {
				textviewproduct.setText(getProduct());
				textviewproduct.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.philippinesCode)) {
				textviewproduct.setText(getProduct());
				textviewproduct.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.myanmarCode)) {
				textviewproduct.setText(getProduct());
				textviewproduct.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.singaporeCode)) {
				textviewproduct.setText(getProduct());
				textviewproduct.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.australiaCode)) {
				textviewproduct.setText(getProduct());
				textviewproduct.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.malaysiaCode)) {
				textviewproduct.setText(getProduct());
				textviewproduct.setTypeface(font(), Typeface.NORMAL);
			}
		} else if (getLanguage().equalsIgnoreCase(LanguageConfig.gen)) {
			textviewproduct.setText(getProduct());
			textviewproduct.setTypeface(font(), Typeface.NORMAL);
		}

		if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				textviewproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.atextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				textviewproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.btextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				if (pixelw() == 640) {
					textviewproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.ctextdefault640);
				} else {
					textviewproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.ctextdefault);
				}
			} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {
				textviewproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.dtextdefault);
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				textviewproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.altextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				textviewproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				textviewproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_TV) {
				textviewproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.tvltextdefault);
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				textviewproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.axltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				textviewproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bxltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				textviewproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cxltextdefault);
			}
		}
		paymentportrait.addView(textviewproduct, text20);

		RelativeLayout.LayoutParams text21 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		text21.addRule(RelativeLayout.BELOW, textproduct.getId());
		TextView textamount = new TextView(Payment);
		textamount.setId(9);
		textamount.setTextColor(Color.parseColor(gvDatastore.df));
		if (getLanguage().equalsIgnoreCase("")) {
			if (getBranch().equalsIgnoreCase(LanguageConfig.indonesiaCode)) {
				textamount.setText(ID.amount);
				textamount.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.thailandCode)) {
				textamount.setText(TH.amount);
				textamount.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.vietnamCode)) {
				textamount.setText(VN.amount);
				textamount.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.philippinesCode)) {
				textamount.setText(PH.amount);
				textamount.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.myanmarCode)) {
				textamount.setText(MM.amount);
				textamount.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.singaporeCode)) {
				textamount.setText(SG.amount);
				textamount.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.australiaCode)) {
				textamount.setText(AU.amount);
				textamount.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.malaysiaCode)) {
				textamount.setText(MY.amount);
				textamount.setTypeface(font(), Typeface.NORMAL);
			}
		} else if (getLanguage().equalsIgnoreCase(LanguageConfig.gen)) {
			textamount.setText(EN.amount);
			textamount.setTypeface(font(), Typeface.NORMAL);
		}

		if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				textamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.atextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				textamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.btextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				if (pixelw() == 640) {
					textamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.ctextdefault640);
				} else {
					textamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.ctextdefault);
				}
			} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {
				textamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.dtextdefault);
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				textamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.altextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				textamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				textamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_TV) {
				textamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.tvltextdefault);
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				textamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.axltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				textamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bxltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				textamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cxltextdefault);
			}
		}
		paymentportrait.addView(textamount, text21);

		RelativeLayout.LayoutParams text22 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		text22.addRule(RelativeLayout.BELOW, textproduct.getId());
		text22.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, textamount.getId());

		TextView textviewamount = new TextView(Payment);
		textviewamount.setId(10);
		textviewamount.setTypeface(font(), Typeface.NORMAL);
		textviewamount.setTextColor(Color.parseColor(gvDatastore.df));
		// The amount format follows BRANCH only; an unknown branch leaves it empty.
		if (getBranch().equalsIgnoreCase(LanguageConfig.indonesiaCode)) {
			textviewamount.setText(formatAmountID());
		} else if (getBranch().equalsIgnoreCase(LanguageConfig.thailandCode)) {
			textviewamount.setText(formatAmountTH());
		} else if (getBranch().equalsIgnoreCase(LanguageConfig.vietnamCode)) {
			textviewamount.setText(formatAmountVN());
		} else if (getBranch().equalsIgnoreCase(LanguageConfig.philippinesCode)) {
			textviewamount.setText(formatAmountPH());
		} else if (getBranch().equalsIgnoreCase(LanguageConfig.myanmarCode)) {
			textviewamount.setText(formatAmountMM());
		} else if (getBranch().equalsIgnoreCase(LanguageConfig.singaporeCode)) {
			textviewamount.setText(formatAmountSG());
		} else if (getBranch().equalsIgnoreCase(LanguageConfig.australiaCode)) {
			textviewamount.setText(formatAmountAU());
		} else if (getBranch().equalsIgnoreCase(LanguageConfig.malaysiaCode)) {
			textviewamount.setText(formatAmountMY());
		}

		if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				textviewamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.atextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				textviewamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.btextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				if (pixelw() == 640) {
					textviewamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.ctextdefault640);
				} else {
					textviewamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.ctextdefault);
				}
			} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {
				textviewamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.dtextdefault);
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				textviewamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.altextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				textviewamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				textviewamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_TV) {
				textviewamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.tvltextdefault);
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				textviewamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.axltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				textviewamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bxltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				textviewamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cxltextdefault);
			}
		}

		paymentportrait.addView(textviewamount, text22);

		RelativeLayout.LayoutParams text23 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The button is anchored to the container bottom rather than below the amount. With a
		// short window set in onCreate, it stays at the lower edge and can overlap the rows if the
		// window is too small for them.
		text23.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		text23.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		TextView textcheckout = new TextView(Payment);
		textcheckout.setId(13);
		// The idle colors must match the pair that changeColorCheckout restores on release.
		textcheckout.setBackgroundColor(Color.parseColor(gvDatastore.tbone));
		textcheckout.setOnTouchListener(new changeColorCheckout());
		textcheckout.setTypeface(font(), Typeface.BOLD_ITALIC);
		textcheckout.setTextColor(Color.parseColor(gvDatastore.gotitButtontext));
		if (getLanguage().equalsIgnoreCase("")) {
			if (getBranch().equalsIgnoreCase(LanguageConfig.indonesiaCode)) {
				textcheckout.setText(" " + ID.checkout + " ");
				textcheckout.setTypeface(font(), Typeface.BOLD);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.thailandCode)) {
				textcheckout.setText(" " + TH.checkout + " ");
				textcheckout.setTypeface(font(), Typeface.BOLD);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.vietnamCode)) {
				textcheckout.setText(" " + VN.checkout + " ");
				textcheckout.setTypeface(font(), Typeface.BOLD);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.philippinesCode)) {
				textcheckout.setText(" " + PH.checkout + " ");
				textcheckout.setTypeface(font(), Typeface.BOLD);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.myanmarCode)) {
				textcheckout.setText(" " + MM.checkout + " ");
				textcheckout.setTypeface(font(), Typeface.BOLD);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.singaporeCode)) {
				textcheckout.setText(" " + SG.checkout + " ");
				textcheckout.setTypeface(font(), Typeface.BOLD);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.australiaCode)) {
				textcheckout.setText(" " + AU.checkout + " ");
				textcheckout.setTypeface(font(), Typeface.BOLD);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.malaysiaCode)) {
				textcheckout.setText(" " + MY.checkout + " ");
				textcheckout.setTypeface(font(), Typeface.BOLD);
			}
		} else {
			textcheckout.setText(" " + EN.checkout + " ");
			textcheckout.setTypeface(font(), Typeface.BOLD);
		}

		if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			textcheckout.setPadding(pw(8), pw(1), pw(8), pw(1));
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				textcheckout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.abutton);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				textcheckout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bbutton);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				if (pixelw() == 640) {
					textcheckout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cbutton640);
				} else {
					textcheckout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cbutton);
				}
			} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {
				textcheckout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.dbutton);
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			textcheckout.setPadding(pw(8), pw(1), pw(8), pw(1));
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				textcheckout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.albutton);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				textcheckout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.blbutton);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				textcheckout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.clbutton);
			} else if (dpi() == DisplayMetrics.DENSITY_TV) {
				textcheckout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.tvlbutton);
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			// Extra-large screens use a smaller pw(5) side padding, for example 40 pixels at 1280
			// wide, against pw(8) for the normal and large size classes.
			textcheckout.setPadding(pw(5), pw(1), pw(5), pw(1));
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				textcheckout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.axlbutton);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				textcheckout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bxlbutton);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				textcheckout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cxlbutton);
			}
		}
		paymentportrait.addView(textcheckout, text23);

		// Each tap checks connectivity again and, when online, runs a new reqFirst instance.
		textcheckout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isOnline = new gvTools().isOnline(GVPayment.this);
				if (isOnline) {
					new reqFirst().execute();
				} else {
					if (gvDatastore.NETWORK.equals("NO")) {
						showNoInternetDialog();
					}
				}
			}
		});
		return paymentportrait;

	}

	/**
	 * Compact landscape screen for API 11 and above with lock 3. Like PaymentPortrait it pins
	 * checkout to the bottom-right, but all spacing is scaled from the screen height through ph.
	 * English text requires LANGUAGE to equal "EN".
	 */
	private View PaymentLandscape(GVPayment Payment) {
		RelativeLayout paymentlandscape = new RelativeLayout(Payment);
		paymentlandscape.setId(2);
		if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			// Example: a 720-pixel height gives 4 times 5 = 20 at the sides, 12 at the top and 16
			// at the bottom.
			paymentlandscape.setPadding(ph(5), ph(3), ph(5), ph(4));
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			paymentlandscape.setPadding(ph(5), ph(3), ph(5), ph(4));
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			paymentlandscape.setPadding(ph(5), ph(3), ph(5), ph(4));
		}
		paymentlandscape.setBackgroundColor(Color.parseColor(gvDatastore.dbl));

		RelativeLayout.LayoutParams text15 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView textproductdescription = new TextView(Payment);
		textproductdescription.setId(4);
		textproductdescription.setTextColor(Color.parseColor(gvDatastore.df));
		textproductdescription.setText(getProductDescription());
		textproductdescription.setTypeface(font(), Typeface.BOLD);
		if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				text15.setMargins(0, 0, 0, ph(1));
				textproductdescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.atitle);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				text15.setMargins(0, 0, 0, ph(1));
				textproductdescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.btitle);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				// The special sizes apply only when the width, the long side in landscape, is
				// exactly 640 pixels.
				if (pixelw() == 640) {
					text15.setMargins(0, 0, 0, ph(1));
					textproductdescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.ctitle640);
				} else {
					text15.setMargins(0, 0, 0, ph(1));
					textproductdescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.ctitle);
				}
			} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {
				text15.setMargins(0, 0, 0, ph(1));
				textproductdescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.dtitle);
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				text15.setMargins(0, 0, 0, ph(1));
				textproductdescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.altitle);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				text15.setMargins(0, 0, 0, ph(1));
				textproductdescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bltitle);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				text15.setMargins(0, 0, 0, ph(1));
				textproductdescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cltitle);
			} else if (dpi() == DisplayMetrics.DENSITY_TV) {
				text15.setMargins(0, 0, 0, ph(1));
				textproductdescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.tvltitle);
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				text15.setMargins(0, 0, 0, ph(1));
				textproductdescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.axltitle);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				text15.setMargins(0, 0, 0, ph(1));
				textproductdescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bxltitle);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				text15.setMargins(0, 0, 0, ph(1));
				textproductdescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cxltitle);
			}
		}
		paymentlandscape.addView(textproductdescription, text15);

		RelativeLayout.LayoutParams text19 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		text19.addRule(RelativeLayout.BELOW, textproductdescription.getId());
		TextView textproduct = new TextView(Payment);
		textproduct.setId(7);
		textproduct.setTextColor(Color.parseColor(gvDatastore.df));
		if (getLanguage().equalsIgnoreCase("")) {
			if (getBranch().equalsIgnoreCase(LanguageConfig.indonesiaCode)) {
				textproduct.setText(ID.product);
				textproduct.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.thailandCode)) {
				textproduct.setText(TH.product);
				textproduct.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.vietnamCode)) {
				textproduct.setText(VN.product);
				textproduct.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.philippinesCode)) {
				textproduct.setText(PH.product);
				textproduct.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.myanmarCode)) {
				textproduct.setText(MM.product);
				textproduct.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.singaporeCode)) {
				textproduct.setText(SG.product);
				textproduct.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.australiaCode)) {
				textproduct.setText(AU.product);
				textproduct.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.malaysiaCode)) {
				textproduct.setText(MY.product);
				textproduct.setTypeface(font(), Typeface.NORMAL);
			}
		} else if (getLanguage().equalsIgnoreCase("EN")) {
			textproduct.setText(EN.product);
			textproduct.setTypeface(font(), Typeface.NORMAL);
		}

		if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				text19.setMargins(0, 0, 0, ph(1));
				textproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.atextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				text19.setMargins(0, 0, 0, ph(1));
				textproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.btextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				if (pixelw() == 640) {
					text19.setMargins(0, 0, 0, ph(1));
					textproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.ctextdefault640);
				} else {
					text19.setMargins(0, 0, 0, ph(1));
					textproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.ctextdefault);
				}
			} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {
				text19.setMargins(0, 0, 0, ph(1));
				textproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.dtextdefault);
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				text19.setMargins(0, 0, 0, ph(1));
				textproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.altextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				text19.setMargins(0, 0, 0, ph(1));
				textproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				text19.setMargins(0, 0, 0, ph(1));
				textproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_TV) {
				text19.setMargins(0, 0, 0, ph(1));
				textproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.tvltextdefault);
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				text19.setMargins(0, 0, 0, ph(1));
				textproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.axltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				text19.setMargins(0, 0, 0, ph(1));
				textproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bxltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				text19.setMargins(0, 0, 0, ph(1));
				textproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cxltextdefault);
			}
		}
		paymentlandscape.addView(textproduct, text19);

		RelativeLayout.LayoutParams text20 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		text20.addRule(RelativeLayout.BELOW, textproductdescription.getId());
		// Right alignment is switched on by the non-zero id. Placement below the description puts
		// the value on the product label's row.
		text20.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, textproduct.getId());
		TextView textviewproduct = new TextView(Payment);
		textviewproduct.setId(8);
		textviewproduct.setTextColor(Color.parseColor(gvDatastore.df));

		if (getLanguage().equalsIgnoreCase("")) {
			if (getBranch().equalsIgnoreCase(LanguageConfig.indonesiaCode)) {
				textviewproduct.setText(getProduct());
				textviewproduct.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.thailandCode)) {
				textviewproduct.setText(getProduct());
				textviewproduct.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.vietnamCode)) {
				textviewproduct.setText(getProduct());
				textviewproduct.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.philippinesCode)) {
				textviewproduct.setText(getProduct());
				textviewproduct.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.myanmarCode)) {
				textviewproduct.setText(getProduct());
				textviewproduct.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.singaporeCode)) {
				textviewproduct.setText(getProduct());
				textviewproduct.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.australiaCode)) {
				textviewproduct.setText(getProduct());
				textviewproduct.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.malaysiaCode)) {
				textviewproduct.setText(getProduct());
				textviewproduct.setTypeface(font(), Typeface.NORMAL);
			}
		} else if (getLanguage().equalsIgnoreCase("EN")) {
			textviewproduct.setText(getProduct());
			textviewproduct.setTypeface(font(), Typeface.NORMAL);
		}

		if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				textviewproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.atextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				textviewproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.btextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				if (pixelw() == 640) {
					textviewproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.ctextdefault640);
				} else {
					textviewproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.ctextdefault);
				}
			} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {
				textviewproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.dtextdefault);
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				textviewproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.altextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				textviewproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				textviewproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_TV) {
				textviewproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.tvltextdefault);
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				textviewproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.axltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				textviewproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bxltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				textviewproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cxltextdefault);
			}
		}
		paymentlandscape.addView(textviewproduct, text20);

		RelativeLayout.LayoutParams text21 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		text21.addRule(RelativeLayout.BELOW, textproduct.getId());
		TextView textamount = new TextView(Payment);
		textamount.setId(9);
		textamount.setTextColor(Color.parseColor(gvDatastore.df));
		if (getLanguage().equalsIgnoreCase("")) {
			if (getBranch().equalsIgnoreCase(LanguageConfig.indonesiaCode)) {
				textamount.setText(ID.amount);
				textamount.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.thailandCode)) {
				textamount.setText(TH.amount);
				textamount.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.vietnamCode)) {
				textamount.setText(VN.amount);
				textamount.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.philippinesCode)) {
				textamount.setText(PH.amount);
				textamount.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.myanmarCode)) {
				textamount.setText(MM.amount);
				textamount.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.singaporeCode)) {
				textamount.setText(SG.amount);
				textamount.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.australiaCode)) {
				textamount.setText(AU.amount);
				textamount.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.malaysiaCode)) {
				textamount.setText(MY.amount);
				textamount.setTypeface(font(), Typeface.NORMAL);
			}
		} else if (getLanguage().equalsIgnoreCase("EN")) {
			textamount.setText(EN.amount);
			textamount.setTypeface(font(), Typeface.NORMAL);
		}

		if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				textamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.atextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				textamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.btextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				if (pixelw() == 640) {
					textamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.ctextdefault640);
				} else {
					textamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.ctextdefault);
				}
			} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {
				textamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.dtextdefault);
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				textamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.altextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				textamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				textamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_TV) {
				textamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.tvltextdefault);
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				textamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.axltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				textamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bxltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				textamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cxltextdefault);
			}
		}
		paymentlandscape.addView(textamount, text21);

		RelativeLayout.LayoutParams text22 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		text22.addRule(RelativeLayout.BELOW, textproduct.getId());
		text22.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, textamount.getId());

		TextView textviewamount = new TextView(Payment);
		textviewamount.setId(10);
		textviewamount.setTypeface(font(), Typeface.NORMAL);
		textviewamount.setTextColor(Color.parseColor(gvDatastore.df));
		// Branch-only choice of currency formatter; an unknown branch leaves the amount blank.
		if (getBranch().equalsIgnoreCase(LanguageConfig.indonesiaCode)) {
			textviewamount.setText(formatAmountID());
		} else if (getBranch().equalsIgnoreCase(LanguageConfig.thailandCode)) {
			textviewamount.setText(formatAmountTH());
		} else if (getBranch().equalsIgnoreCase(LanguageConfig.vietnamCode)) {
			textviewamount.setText(formatAmountVN());
		} else if (getBranch().equalsIgnoreCase(LanguageConfig.philippinesCode)) {
			textviewamount.setText(formatAmountPH());
		} else if (getBranch().equalsIgnoreCase(LanguageConfig.myanmarCode)) {
			textviewamount.setText(formatAmountMM());
		} else if (getBranch().equalsIgnoreCase(LanguageConfig.singaporeCode)) {
			textviewamount.setText(formatAmountSG());
		} else if (getBranch().equalsIgnoreCase(LanguageConfig.australiaCode)) {
			textviewamount.setText(formatAmountAU());
		} else if (getBranch().equalsIgnoreCase(LanguageConfig.malaysiaCode)) {
			textviewamount.setText(formatAmountMY());
		}

		if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				textviewamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.atextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				textviewamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.btextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				if (pixelw() == 640) {
					textviewamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.ctextdefault640);
				} else {
					textviewamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.ctextdefault);
				}
			} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {
				textviewamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.dtextdefault);
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				textviewamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.altextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				textviewamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				textviewamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_TV) {
				textviewamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.tvltextdefault);
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				textviewamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.axltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				textviewamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bxltextdefault);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				textviewamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cxltextdefault);
			}
		}

		paymentlandscape.addView(textviewamount, text22);

		RelativeLayout.LayoutParams text23 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The button is pinned to the bottom-right corner of the padded container, independent of
		// the text rows.
		text23.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		text23.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		TextView textcheckout = new TextView(Payment);
		textcheckout.setId(13);
		textcheckout.setBackgroundColor(Color.parseColor(gvDatastore.tbone));
		textcheckout.setOnTouchListener(new changeColorCheckout());
		textcheckout.setTypeface(font(), Typeface.BOLD_ITALIC);
		textcheckout.setTextColor(Color.parseColor(gvDatastore.gotitButtontext));
		if (getLanguage().equalsIgnoreCase("")) {
			if (getBranch().equalsIgnoreCase(LanguageConfig.indonesiaCode)) {
				textcheckout.setText(" " + ID.checkout + " ");
				textcheckout.setTypeface(font(), Typeface.BOLD);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.thailandCode)) {
				textcheckout.setText(" " + TH.checkout + " ");
				textcheckout.setTypeface(font(), Typeface.BOLD);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.vietnamCode)) {
				textcheckout.setText(" " + VN.checkout + " ");
				textcheckout.setTypeface(font(), Typeface.BOLD);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.philippinesCode)) {
				textcheckout.setText(" " + PH.checkout + " ");
				textcheckout.setTypeface(font(), Typeface.BOLD);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.myanmarCode)) {
				textcheckout.setText(" " + MM.checkout + " ");
				textcheckout.setTypeface(font(), Typeface.BOLD);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.singaporeCode)) {
				// In this builder Singapore, Australia and Malaysia get a normal-weight checkout
				// label, while the other branches and English get bold.
				textcheckout.setText(" " + SG.checkout + " ");
				textcheckout.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.australiaCode)) {
				textcheckout.setText(" " + AU.checkout + " ");
				textcheckout.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.malaysiaCode)) {
				textcheckout.setText(" " + MY.checkout + " ");
				textcheckout.setTypeface(font(), Typeface.NORMAL);
			}
		} else if (getLanguage().equalsIgnoreCase("EN")) {
			textcheckout.setText(" " + EN.checkout + " ");
			textcheckout.setTypeface(font(), Typeface.BOLD);
		}

		if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			textcheckout.setPadding(ph(7), ph(1), ph(7), ph(1));
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				textcheckout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.abutton);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				textcheckout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bbutton);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				if (pixelw() == 640) {
					textcheckout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cbutton640);
				} else {
					textcheckout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cbutton);
				}
			} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {
				textcheckout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.dbutton);
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			textcheckout.setPadding(ph(7), ph(1), ph(7), ph(1));
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				textcheckout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.albutton);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				textcheckout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.blbutton);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				textcheckout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.clbutton);
			} else if (dpi() == DisplayMetrics.DENSITY_TV) {
				textcheckout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.tvlbutton);
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			textcheckout.setPadding(ph(7), ph(1), ph(7), ph(1));
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				textcheckout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.axlbutton);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				textcheckout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bxlbutton);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				textcheckout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cxlbutton);
			}
		}
		paymentlandscape.addView(textcheckout, text23);

		// Same click flow as the other builders: a connectivity check, then either a new request
		// task or the no-internet dialog.
		textcheckout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isOnline = new gvTools().isOnline(GVPayment.this);
				if (isOnline) {
					new reqFirst().execute();
				} else {
					if (gvDatastore.NETWORK.equals("NO")) {
						showNoInternetDialog();
					}
				}
			}
		});
		return paymentlandscape;
	}

	/**
	 * Shows a single message built as title, a newline, then body, with no buttons. Touching
	 * outside is disabled, so the back key is the only way to close it, and that cancel ends the
	 * activity through cancelPayment. reqFirst uses it for two of its error replies.
	 */
	private void showInfoDialog(final String title, final String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(GVPayment.this);
		builder.setMessage(title + "\n" + message);

		final AlertDialog alert = builder.create();
		// The dialog builds its views when shown. The message TextView can only be found and
		// restyled after show().
		alert.show();
		alert.getWindow().getAttributes();
		// android.R.id.message is the platform's standard message view inside AlertDialog. The
		// cast assumes the platform dialog layout supplies a TextView there.
		final TextView bm = (TextView) alert.findViewById(android.R.id.message);
		if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				// setTextSize with no unit argument uses scaled sp units, unlike the dip units
				// used in the layout builders. The user's font-scale setting therefore affects the
				// dialog text.
				bm.setTextSize(gvTextsize.adefalert);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				bm.setTextSize(gvTextsize.bdefalert);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				// The 640 check accepts either width or height. The same extra-high-density size
				// applies in both orientations, unlike the width-only check in the layouts.
				if (pixelw() == 640) {
					bm.setTextSize(gvTextsize.cdefalert640);
				} else if (pixelh() == 640) {
					bm.setTextSize(gvTextsize.cdefalert640);
				} else {
					bm.setTextSize(gvTextsize.cdefalert);
				}
			} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {
				bm.setTextSize(gvTextsize.ddefalert);
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				bm.setTextSize(gvTextsize.aldefalert);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				bm.setTextSize(gvTextsize.bldefalert);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				bm.setTextSize(gvTextsize.cldefalert);
			} else if (dpi() == DisplayMetrics.DENSITY_TV) {
				bm.setTextSize(gvTextsize.tvldefalert);
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				bm.setTextSize(gvTextsize.axldefalert);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				bm.setTextSize(gvTextsize.bxldefalert);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				bm.setTextSize(gvTextsize.cxldefalert);
			}
		}

		bm.setTypeface(font(), Typeface.NORMAL);
		// The background is applied to the message view only, not to the whole dialog window.
		bm.setBackgroundColor(Color.parseColor(gvDatastore.adb));
		bm.setTextColor(Color.parseColor(gvDatastore.df));
		// Blocks dismissal by an outside touch, so closing the dialog always goes through the
		// cancel path below.
		alert.setCanceledOnTouchOutside(false);
		alert.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling ends the whole activity with RESULT_CANCELED and the order id,
				// instead of returning to the payment screen.
				cancelPayment();
			}
		});
	}

	/**
	 * Returns the exact densityDpi, for example 160, 240, 320, 480, or 213 for TV. Callers test it
	 * with ==, so a density such as 420 matches no named bucket.
	 */
	public int dpi() {
		return GVPayment.this.getResources().getDisplayMetrics().densityDpi;
	}

	/**
	 * Returns SMALL, NORMAL, LARGE, XLARGE or UNDEFINED, taken from the configuration's
	 * screenLayout bits. The display metrics fetched here do not enter the result.
	 */
	public int scr() {
		// The mask keeps only the size bits. Without it, the long-screen and layout-direction bits
		// in screenLayout would make the comparisons with the size constants fail.
		int screensize = GVPayment.this.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return screensize;
	}

	/**
	 * Reports cancellation to the caller. The result key is "ORDERID", while the incoming extra is
	 * "ORDER_ID"; callers must read the former.
	 */
	private void cancelPayment() {
		Bundle conData = new Bundle();
		conData.putString("STATUS", "CANCELED");
		conData.putString("ORDERID", getOrderId());
		Intent intent = new Intent();
		intent.putExtras(conData);
		// setResult must come before finish for the caller to receive this result and status
		// bundle.
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	/**
	 * Tells the user the device is offline. It has no title, and no cancel listener, so closing it
	 * leaves the payment screen open for another tap.
	 */
	private void showNoInternetDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(GVPayment.this);
		// A LANGUAGE other than empty or "EN", or an empty one with an unknown branch, leaves the
		// dialog without a message. In that case findViewById below may find no message view.
		if (getLanguage().equalsIgnoreCase("")) {
			if (getBranch().equalsIgnoreCase(LanguageConfig.indonesiaCode)) {
				builder.setMessage(ID.checkinternet + "\n" + ID.infoalertnointernet);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.thailandCode)) {
				builder.setMessage(TH.checkinternet + "\n" + TH.infoalertnointernet);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.vietnamCode)) {
				builder.setMessage(VN.checkinternet + "\n" + VN.infoalertnointernet);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.philippinesCode)) {
				builder.setMessage(PH.checkinternet + "\n" + PH.infoalertnointernet);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.myanmarCode)) {
				builder.setMessage(MM.checkinternet + "\n" + MM.infoalertnointernet);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.singaporeCode)) {
				builder.setMessage(SG.checkinternet + "\n" + SG.infoalertnointernet);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.australiaCode)) {
				builder.setMessage(AU.checkinternet + "\n" + AU.infoalertnointernet);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.malaysiaCode)) {
				builder.setMessage(MY.checkinternet + "\n" + MY.infoalertnointernet);
			}
		} else if (getLanguage().equalsIgnoreCase("EN")) {
			builder.setMessage(EN.checkinternet + "\n" + EN.infoalertnointernet);
		}

		final AlertDialog alert = builder.create();
		// As in showInfoDialog, the message view exists only after show(), so all styling follows
		// it.
		alert.show();
		alert.getWindow().getAttributes();
		final TextView bm = (TextView) alert.findViewById(android.R.id.message);
		if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				bm.setTextSize(gvTextsize.adefalert);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				bm.setTextSize(gvTextsize.bdefalert);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				if (pixelw() == 640) {
					// The 640 check accepts either dimension, so the alert size is the same in
					// both orientations.
					bm.setTextSize(gvTextsize.cdefalert640);
				} else if (pixelh() == 640) {
					bm.setTextSize(gvTextsize.cdefalert640);
				} else {
					bm.setTextSize(gvTextsize.cdefalert);
				}
			} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {
				bm.setTextSize(gvTextsize.ddefalert);
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				bm.setTextSize(gvTextsize.aldefalert);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				bm.setTextSize(gvTextsize.bldefalert);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				bm.setTextSize(gvTextsize.cldefalert);
			} else if (dpi() == DisplayMetrics.DENSITY_TV) {
				bm.setTextSize(gvTextsize.tvldefalert);
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				bm.setTextSize(gvTextsize.axldefalert);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				bm.setTextSize(gvTextsize.bxldefalert);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				bm.setTextSize(gvTextsize.cxldefalert);
			}
		}
		bm.setTypeface(font(), Typeface.NORMAL);
		bm.setBackgroundColor(Color.parseColor(gvDatastore.adb));
		bm.setTextColor(Color.parseColor(gvDatastore.df));
		builder.setCancelable(true);
	}

	/**
	 * Shows a rejection reply from the payment request as title, a newline and body. It sets no
	 * cancel listener, so closing it returns to the payment screen, where checkout can be tapped
	 * again.
	 */
	private void showInvalidDialog(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(GVPayment.this);
		builder.setMessage(title + "\n" + message);

		final AlertDialog alert = builder.create();
		// The view lookup and styling below depend on the dialog already being on screen.
		alert.show();
		alert.getWindow().getAttributes();
		final TextView bm = (TextView) alert.findViewById(android.R.id.message);
		if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				bm.setTextSize(gvTextsize.adefalert);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				bm.setTextSize(gvTextsize.bdefalert);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				if (pixelw() == 640) {
					bm.setTextSize(gvTextsize.cdefalert640);
				} else if (pixelh() == 640) {
					bm.setTextSize(gvTextsize.cdefalert640);
				} else {
					bm.setTextSize(gvTextsize.cdefalert);
				}
			} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {
				bm.setTextSize(gvTextsize.ddefalert);
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				bm.setTextSize(gvTextsize.aldefalert);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				bm.setTextSize(gvTextsize.bldefalert);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				bm.setTextSize(gvTextsize.cldefalert);
			} else if (dpi() == DisplayMetrics.DENSITY_TV) {
				bm.setTextSize(gvTextsize.tvldefalert);
			}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				bm.setTextSize(gvTextsize.axldefalert);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
				bm.setTextSize(gvTextsize.bxldefalert);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
				bm.setTextSize(gvTextsize.cxldefalert);
			}
		}
		// Uses the same font, background and text colors as the other two alert helpers, so all
		// alerts look alike.
		bm.setTypeface(font(), Typeface.NORMAL);
		bm.setBackgroundColor(Color.parseColor(gvDatastore.adb));
		bm.setTextColor(Color.parseColor(gvDatastore.df));
		builder.setCancelable(true);
	}

	@SuppressLint("ClickableViewAccessibility")
	public class changeColorCheckout implements OnTouchListener {

		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			switch (motionEvent.getAction()) {
			// Touch-down swaps in the pressed pair tbtwo and gotittextpress.
			case MotionEvent.ACTION_DOWN:
				((TextView) view).setBackgroundColor(Color.parseColor(gvDatastore.tbtwo));
				((TextView) view).setTextColor(Color.parseColor(gvDatastore.gotittextpress));
				break;
			// Both lift and cancel restore the idle colors. A touch that slides off and is
			// cancelled therefore does not leave the button looking pressed.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				((TextView) view).setBackgroundColor(Color.parseColor(gvDatastore.tbone));
				((TextView) view).setTextColor(Color.parseColor(gvDatastore.gotitButtontext));
				break;
			// Moves and other actions leave the colors unchanged.
			default:
				break;
			}
			// Returning false leaves the event unconsumed. The view's own handling still runs and
			// the click listener still fires.
			return false;
		}

	}

	/**
	 * Runs the first payment request off the UI thread. onPreExecute shows a blocking progress
	 * dialog, doInBackground encodes the product and calls gvEndec, and onPostExecute finishes
	 * with RESULT_OK or shows a localized error. The Integer progress type is never published.
	 */
	private class reqFirst extends AsyncTask<Void, Integer, Boolean> {
		/**
		 * Created when the task is constructed, inside the click handler on the UI thread, so the
		 * dialog is bound to this activity.
		 */
		private ProgressDialog progressDialog = new ProgressDialog(GVPayment.this);

		@Override
		protected void onPreExecute() {
			// An empty LANGUAGE selects the branch's loading text and "EN" selects English.
			// Otherwise the dialog shows with no message.
			if (getLanguage().equalsIgnoreCase("")) {
				if (getBranch().equalsIgnoreCase(LanguageConfig.indonesiaCode)) {
					progressDialog.setMessage(ID.loading);
				} else if (getBranch().equalsIgnoreCase(LanguageConfig.thailandCode)) {
					progressDialog.setMessage(TH.loading);
				} else if (getBranch().equalsIgnoreCase(LanguageConfig.vietnamCode)) {
					progressDialog.setMessage(VN.loading);
				} else if (getBranch().equalsIgnoreCase(LanguageConfig.philippinesCode)) {
					progressDialog.setMessage(PH.loading);
				} else if (getBranch().equalsIgnoreCase(LanguageConfig.myanmarCode)) {
					progressDialog.setMessage(MM.loading);
				} else if (getBranch().equalsIgnoreCase(LanguageConfig.singaporeCode)) {
					progressDialog.setMessage(SG.loading);
				} else if (getBranch().equalsIgnoreCase(LanguageConfig.australiaCode)) {
					progressDialog.setMessage(AU.loading);
				} else if (getBranch().equalsIgnoreCase(LanguageConfig.malaysiaCode)) {
					progressDialog.setMessage(MY.loading);
				}
			} else if (getLanguage().equalsIgnoreCase("EN")) {
				progressDialog.setMessage(EN.loading);
			}
			// Not cancelable, so the back key cannot dismiss it during the request. While it is
			// showing it also sits in front of the checkout button, which stops a second tap from
			// starting a parallel request.
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean resultStatus;
			try {
				// getBytes uses the platform default charset. Base64.DEFAULT ends the output with
				// a line break and wraps long input every 76 characters. For example, "abc"
				// becomes "YWJj" plus a newline. A missing PRODUCT extra throws here and is caught
				// below.
				String b64Prod = Base64.encodeToString(getProduct().getBytes(), Base64.DEFAULT);
				gvEndec req = new gvEndec(GVPayment.this);
				// Arguments go in a fixed order: merchant id, amount, order id, encoded product,
				// merchant key, then gvDatastore.step1. The reply array is kept in the static
				// RESPON1 field so that onPostExecute can read the same element on the UI thread.
				gvDatastore.RESPON1 = req.reqFirst(getMerchantId(),
						getAmount(),
						getOrderId(),
						b64Prod,
						getMerchantKey(),
						gvDatastore.step1);
				// Element 1 of the reply is compared case-insensitively with gvEndec.STATUS. A
				// reply with fewer than two elements throws, and the handler below turns that into
				// a null result.
				resultStatus = gvDatastore.RESPON1[1].equalsIgnoreCase(gvEndec.STATUS) ? Boolean.valueOf(true) : Boolean.valueOf(false);
			} catch (Exception e) {
				e.printStackTrace();
				// Null separates a failed request from a rejected one. Rejections return false and
				// get a dialog; failures do not.
				resultStatus = null;
			}
			return resultStatus;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The progress dialog is dismissed first, on every outcome, so the screen is never
			// left blocked.
			progressDialog.dismiss();
			// On null the task returns without showing anything, and the payment screen stays open
			// for another try.
			if (result == null) {
				return;
			}
			if (result) {
				// Success sets RESULT_OK without a data intent and closes the activity. The caller
				// gets no order id in this case.
				setResult(RESULT_OK);
				finish();
			} else {
				// Reads the same element again, this time with case-sensitive equals. Each known
				// code picks a title field from the language class, with infoalertinvalid as the
				// body, or infoalertinvalidb for res1equal7. Any other reply value shows no
				// dialog.
				String getRespon = gvDatastore.RESPON1[1];
				// For res1equal2 every language goes through showInvalidDialog, so closing the
				// alert keeps the payment screen open.
				if (getRespon.equals(gvDatastore.res1equal2)) {
					if (getLanguage().equalsIgnoreCase("")) {
						if (getBranch().equalsIgnoreCase(LanguageConfig.indonesiaCode)) {
							showInvalidDialog(ID.equal1Result2english, ID.infoalertinvalid);
						} else if (getBranch().equalsIgnoreCase(LanguageConfig.thailandCode)) {
							showInvalidDialog(TH.equal1Result2english, TH.infoalertinvalid);
						} else if (getBranch().equalsIgnoreCase(LanguageConfig.vietnamCode)) {
							showInvalidDialog(VN.equal1Result2english, VN.infoalertinvalid);
						} else if (getBranch().equalsIgnoreCase(LanguageConfig.philippinesCode)) {
							showInvalidDialog(PH.equal1Result2english, PH.infoalertinvalid);
						} else if (getBranch().equalsIgnoreCase(LanguageConfig.myanmarCode)) {
							showInvalidDialog(MM.equal1Result2english, MM.infoalertinvalid);
						} else if (getBranch().equalsIgnoreCase(LanguageConfig.singaporeCode)) {
							showInvalidDialog(SG.equal1Result2english, SG.infoalertinvalid);
						} else if (getBranch().equalsIgnoreCase(LanguageConfig.australiaCode)) {
							showInvalidDialog(AU.equal1Result2english, AU.infoalertinvalid);
						} else if (getBranch().equalsIgnoreCase(LanguageConfig.malaysiaCode)) {
							showInvalidDialog(MY.equal1Result2english, MY.infoalertinvalid);
						}
					} else if (getLanguage().equalsIgnoreCase("EN")) {
						showInvalidDialog(EN.equal1Result2english, EN.infoalertinvalid);
					}
				} else if (getRespon.equals(gvDatastore.res1equal3)) {
					if (getLanguage().equalsIgnoreCase("")) {
						if (getBranch().equalsIgnoreCase(LanguageConfig.indonesiaCode)) {
							showInvalidDialog(ID.equal1Result3english, ID.infoalertinvalid);
						} else if (getBranch().equalsIgnoreCase(LanguageConfig.thailandCode)) {
							showInvalidDialog(TH.equal1Result3english, TH.infoalertinvalid);
						} else if (getBranch().equalsIgnoreCase(LanguageConfig.vietnamCode)) {
							showInvalidDialog(VN.equal1Result3english, VN.infoalertinvalid);
						} else if (getBranch().equalsIgnoreCase(LanguageConfig.philippinesCode)) {
							showInvalidDialog(PH.equal1Result3english, PH.infoalertinvalid);
						} else if (getBranch().equalsIgnoreCase(LanguageConfig.myanmarCode)) {
							showInvalidDialog(MM.equal1Result3english, MM.infoalertinvalid);
						} else if (getBranch().equalsIgnoreCase(LanguageConfig.singaporeCode)) {
							showInvalidDialog(SG.equal1Result3english, SG.infoalertinvalid);
						} else if (getBranch().equalsIgnoreCase(LanguageConfig.australiaCode)) {
							showInvalidDialog(AU.equal1Result3english, AU.infoalertinvalid);
						} else if (getBranch().equalsIgnoreCase(LanguageConfig.malaysiaCode)) {
							showInvalidDialog(MY.equal1Result3english, MY.infoalertinvalid);
						}
					} else if (getLanguage().equalsIgnoreCase("EN")) {
						// For res1equal3 the English text goes through showInfoDialog rather than
						// showInvalidDialog. Cancelling that alert ends the activity with
						// RESULT_CANCELED.
						showInfoDialog(EN.equal1Result3english, EN.infoalertinvalid);
					}
				} else if (getRespon.equals(gvDatastore.res1equal4)) {
					if (getLanguage().equalsIgnoreCase("")) {
						if (getBranch().equalsIgnoreCase(LanguageConfig.indonesiaCode)) {
							showInvalidDialog(ID.equal1Result4english, ID.infoalertinvalid);
						} else if (getBranch().equalsIgnoreCase(LanguageConfig.thailandCode)) {
							showInvalidDialog(TH.equal1Result4english, TH.infoalertinvalid);
						} else if (getBranch().equalsIgnoreCase(LanguageConfig.vietnamCode)) {
							showInvalidDialog(VN.equal1Result4english, VN.infoalertinvalid);
						} else if (getBranch().equalsIgnoreCase(LanguageConfig.philippinesCode)) {
							showInvalidDialog(PH.equal1Result4english, PH.infoalertinvalid);
						} else if (getBranch().equalsIgnoreCase(LanguageConfig.myanmarCode)) {
							showInvalidDialog(MM.equal1Result4english, MM.infoalertinvalid);
						} else if (getBranch().equalsIgnoreCase(LanguageConfig.singaporeCode)) {
							// For res1equal4 the Singapore branch uses showInfoDialog, so
							// cancelling its alert closes the activity. The other branches keep
							// the screen open.
							showInfoDialog(SG.equal1Result4english, SG.infoalertinvalid);
						} else if (getBranch().equalsIgnoreCase(LanguageConfig.australiaCode)) {
							showInvalidDialog(AU.equal1Result4english, AU.infoalertinvalid);
						} else if (getBranch().equalsIgnoreCase(LanguageConfig.malaysiaCode)) {
							showInvalidDialog(MY.equal1Result4english, MY.infoalertinvalid);
						}
					} else if (getLanguage().equalsIgnoreCase("EN")) {
						showInvalidDialog(EN.equal1Result4english, EN.infoalertinvalid);
					}
				} else if (getRespon.equals(gvDatastore.res1equal7)) {
					if (getLanguage().equalsIgnoreCase("")) {
						if (getBranch().equalsIgnoreCase(LanguageConfig.indonesiaCode)) {
							showInvalidDialog(ID.equal1Result7english, ID.infoalertinvalidb);
						} else if (getBranch().equalsIgnoreCase(LanguageConfig.thailandCode)) {
							showInvalidDialog(TH.equal1Result7english, TH.infoalertinvalidb);
						} else if (getBranch().equalsIgnoreCase(LanguageConfig.vietnamCode)) {
							showInvalidDialog(VN.equal1Result7english, VN.infoalertinvalidb);
						} else if (getBranch().equalsIgnoreCase(LanguageConfig.philippinesCode)) {
							showInvalidDialog(PH.equal1Result7english, PH.infoalertinvalidb);
						} else if (getBranch().equalsIgnoreCase(LanguageConfig.myanmarCode)) {
							showInvalidDialog(MM.equal1Result7english, MM.infoalertinvalidb);
						} else if (getBranch().equalsIgnoreCase(LanguageConfig.singaporeCode)) {
							showInvalidDialog(SG.equal1Result7english, SG.infoalertinvalidb);
						} else if (getBranch().equalsIgnoreCase(LanguageConfig.australiaCode)) {
							showInvalidDialog(AU.equal1Result7english, AU.infoalertinvalidb);
						} else if (getBranch().equalsIgnoreCase(LanguageConfig.malaysiaCode)) {
							showInvalidDialog(MY.equal1Result7english, MY.infoalertinvalidb);
						}
					} else if (getLanguage().equalsIgnoreCase("EN")) {
						showInvalidDialog(EN.equal1Result7english, EN.infoalertinvalidb);
					}
				}
			}
		}
	}

	// Scales a value by the screen width counted in whole 160-pixel units.
	private int pw(int pw) {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		getResources().getDisplayMetrics();
		int densityw = 160;
		// The integer division happens before the multiplication, so the width is first cut to
		// whole units. For example, 1080/160 is 6, not 6.75, so pw(25) is 150. Math.ceil then gets
		// a whole number and leaves it as is. Widths under 160 give 0 for any argument.
		int w = (int) Math.ceil(metrics.widthPixels / densityw * pw);
		return w;
	}

	// Scales a value by the screen height counted in whole 160-pixel units.
	private int ph(int ph) {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		getResources().getDisplayMetrics();
		int densityh = 160;
		// Same truncation as pw, but from the height. For example, 720/160 = 4, so ph(105) is 420,
		// and 800/160 = 5, so ph(63) is 315.
		int h = (int) Math.ceil(metrics.heightPixels / densityh * ph);
		return h;
	}

	private Typeface font() {
		// Loads the bundled asset again on every call, so each setTypeface call gets a new
		// Typeface object. If the asset is missing, createFromAsset throws, and the builders above
		// abort inside onCreate's handler.
		Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/font.ttf");

		return custom_font;
	}

	private int pixelw() {
		// Returns the current pixel width of the default display. It changes with orientation, and
		// callers compare it with exact values such as 640, 720 and 800.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		return width;
	}

	private int pixelh() {
		// Returns the pixel height from the same metrics, despite the local variable's name.
		// onCreate compares it with 800 and 670, and the alerts compare it with 640.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.heightPixels;
		return width;
	}

	/**
	 * Each of the eight formatAmount methods hands the raw AMOUNT extra to the matching gvTools
	 * currency formatter. The layouts pick one by BRANCH.
	 */
	private String formatAmountID() {
		String amountID = new gvTools().CurrencyID(getAmount());
		return amountID;
	}

	/**
	 * Same pattern as formatAmountID, for the thailandCode branch.
	 */
	private String formatAmountTH() {
		String amountTH = new gvTools().CurrencyTH(getAmount());
		return amountTH;
	}

	/**
	 * Same pattern, for the vietnamCode branch.
	 */
	private String formatAmountVN() {
		String amountVN = new gvTools().CurrencyVN(getAmount());
		return amountVN;
	}

	/**
	 * Same pattern, for the philippinesCode branch.
	 */
	private String formatAmountPH() {
		String amountPH = new gvTools().CurrencyPH(getAmount());
		return amountPH;
	}

	/**
	 * Same pattern, for the myanmarCode branch.
	 */
	private String formatAmountMM() {
		String amountMM = new gvTools().CurrencyMM(getAmount());
		return amountMM;
	}

	/**
	 * Same pattern, for the singaporeCode branch.
	 */
	private String formatAmountSG() {
		String amountSG = new gvTools().CurrencySG(getAmount());
		return amountSG;
	}

	/**
	 * Same pattern, for the australiaCode branch.
	 */
	private String formatAmountAU() {
		String amountAU = new gvTools().CurrencyAU(getAmount());
		return amountAU;
	}

	/**
	 * Same pattern, for the malaysiaCode branch.
	 */
	private String formatAmountMY() {
		String amountMY = new gvTools().CurrencyMY(getAmount());
		return amountMY;
	}

	/**
	 * Each getter reads one extra from the launching intent and casts it to String. A missing key
	 * returns null. An intent with no extras at all throws NullPointerException, and a non-String
	 * value throws ClassCastException.
	 */
	public String getProductDescription() {
		return (String) getIntent().getExtras().get("PRODUCT_DESCRIPTION");
	}

	/**
	 * Used both as visible text and as the Base64 input for the request, so a null value blanks
	 * the field and makes the request fail.
	 */
	public String getProduct() {
		return (String) getIntent().getExtras().get("PRODUCT");
	}

	/**
	 * Kept as a String; it is passed unchanged to the gvTools formatters and to gvEndec.
	 */
	public String getAmount() {
		return (String) getIntent().getExtras().get("AMOUNT");
	}

	/**
	 * Read for the request and again for the cancellation result, where it is returned under the
	 * key ORDERID.
	 */
	public String getOrderId() {
		return (String) getIntent().getExtras().get("ORDER_ID");
	}

	public String getMerchantId() {
		return (String) getIntent().getExtras().get("MERCHANT_ID");
	}

	/**
	 * Only ever passed to gvEndec and never shown on screen.
	 */
	public String getMerchantKey() {
		return (String) getIntent().getExtras().get("MERCHANT_KEY");
	}

	/**
	 * An empty value means the text follows BRANCH; the English codes select English. Callers call
	 * equalsIgnoreCase on the result directly, so a missing LANGUAGE extra throws.
	 */
	public String getLanguage() {
		return (String) getIntent().getExtras().get("LANGUAGE");
	}

	/**
	 * Selects both the localized text table and the currency formatter. A value matching no
	 * LanguageConfig code leaves those fields empty.
	 */
	public String getBranch() {
		return (String) getIntent().getExtras().get("BRANCH");
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {

		}
		return false;
	}

	@Override
	public void onBackPressed() {
		// The cancellation result is set and finish is called before the default back handling, so
		// the caller always receives RESULT_CANCELED with the order id when the user backs out.
		cancelPayment();
		super.onBackPressed();
	}
}
