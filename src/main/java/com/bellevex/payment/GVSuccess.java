/*
 * Shows a transaction-success screen. It has a title, a balance label with an amount formatted for
 * the branch's currency, the reference number, a QR code of the transaction summary and an exit
 * button that returns a result to the caller. onCreate picks one of four layout builders by API
 * level (exactly 10, or 11 and above) and by gvDatastore.lock (2 portrait, 3 landscape), sets the
 * built view as content, and then fills the QR image. On API 11 and above it also resizes the
 * window. Every pixel size comes from scaleWidth or scaleHeight, which multiply a factor by the
 * whole number of 160-pixel steps in the display width or height. Texts come from static fields of
 * the class chosen by the LANGUAGE and BRANCH intent extras. Fixed view ids tie the parts together
 * (root 2 for saveScreenshot, image 92 for generateQrCode), and static fields of gvDatastore
 * supply the colors, the orientation lock, the toast flags and the file-name counter.
 */
package com.bellevex.payment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.bellevex.engine.gvDatastore;
import com.bellevex.engine.gvTextsize;
import com.bellevex.engine.gvTools;
import com.bellevex.engine.zxingQrbarcode;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Holds no fields of its own. Every transaction value is read from the launching intent's extras
 * each time a getter runs. Colors, flags and the file-name counter live in static fields of
 * gvDatastore, which other code can also read and write.
 */
public class GVSuccess extends Activity {

	/**
	 * Builds the screen once per creation in a fixed order: window feature, content view, QR
	 * bitmap, then window size. generateQrCode looks up view 92 inside the content, so the QR step
	 * only works after setContentView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must be called before any setContentView. It is called here and
		// again inside each branch, and every call still comes before the content is set, so the
		// repeats have the same effect as this first one.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The sum is read before checkplus is set to 1 at the end of this method, so this creation
		// uses whatever checkplus held before. Example: checktoast 1 and checkplus 0 give 1, and
		// the toast is scheduled. On a later creation, with checkplus now 1, the sum is 2 unless
		// checktoast has become 0.
		int checktoast=gvDatastore.checktoast+gvDatastore.checkplus;
		// Layout building, QR generation and window sizing all run inside this try. Any exception,
		// such as a null extra or an unparsable color string, ends the block early and is dropped
		// by the empty catch. The activity then keeps whatever content and window attributes were
		// set before the failure, and the toast logic below still runs.
		try {
			// An exact match on API level 10 selects the legacy builders, and levels 11 and above
			// use the other pair. Below 10 neither branch runs, so no content view is set. Inside
			// either branch, lock values other than 2 and 3 also set no content.
			if (Build.VERSION.SDK_INT == 10) {
				// lock 2 forces portrait. The portrait builder and applyPortraitQrSize then derive
				// their sizes from the display width through scaleWidth.
				if(gvDatastore.lock==2){
					requestWindowFeature(Window.FEATURE_NO_TITLE);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					// The content view must be in place before applyPortraitQrSize, because
					// generateQrCode finds the image by id 92 inside it. In the reverse order,
					// findViewById would return null and setImageBitmap would throw into the
					// catch.
					setContentView(buildLegacyPortraitLayout(this));
					applyPortraitQrSize();
				}else if(gvDatastore.lock==3){
					// lock 3 uses fixed LANDSCAPE here. The API 11+ path uses SENSOR_LANDSCAPE,
					// which also allows reversed landscape.
					requestWindowFeature(Window.FEATURE_NO_TITLE);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					setContentView(buildLegacyLandscapeLayout(this));
					// The legacy landscape builder and this QR sizing both scale by the display
					// height, so the image matches the rest of that layout.
					applyLandscapeQrSize();
				}
			} else {
				// This else is reached for every API level other than 10, but only levels 11 and
				// above get any content here.
				if (Build.VERSION.SDK_INT >= 11) {
					requestWindowFeature(Window.FEATURE_NO_TITLE);
					if (gvDatastore.lock == 2) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						setContentView(SuccessPortrait(this));
						// The QR bitmap is generated before the window is resized. Its pixel size
						// comes from the display metrics, so the window attributes set below do
						// not change it.
						applyPortraitQrSize();
						// The window is sized by screen-size bucket and then by density bucket. A
						// SMALL screen keeps its current window attributes. Every other branch
						// reads the current LayoutParams, overwrites x, y, width and height, and
						// writes them back with setAttributes, which applies the change.
						if (scr() == Configuration.SCREENLAYOUT_SIZE_SMALL) {

						} else if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
							if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
								  // Example for a NORMAL mdpi screen 480 pixels wide: scaleWidth
								  // multiplies by 480 / 160 = 3, so the window becomes 447 by 324
								  // pixels.
								  WindowManager.LayoutParams params = getWindow().getAttributes();
								  params.x = 0;
								  params.width = scaleWidth(149);
								  params.height = scaleWidth(108);
								  // x = 0 and y = -20 are pixel offsets. Their effect depends on
								  // the window's gravity, which this code does not set.
								  params.y = -20;
								  getWindow().setAttributes(params);
							} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
								  // hdpi uses the same 149 by 108 factors as mdpi, and only the
								  // width changes the pixel result. For example, 720 pixels give 4
								  // steps, so the window is 596 by 432.
								  WindowManager.LayoutParams params = getWindow().getAttributes();
								  params.x = 0;
								  params.width = scaleWidth(149);
								  params.height = scaleWidth(108);
								  params.y = -20;
								  getWindow().setAttributes(params);
							} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
								  WindowManager.LayoutParams params = getWindow().getAttributes();
								  params.x = 0;
								  // On an xhdpi NORMAL screen exactly 800 pixels wide there are
								  // five steps, and smaller factors are used: 129 * 5 = 645 by 92
								  // * 5 = 460. Any other width keeps 149 by 108, e.g. 720 wide
								  // gives 596 by 432.
								  if(pixelw()==800){
								  params.width = scaleWidth(129);
								  params.height = scaleWidth(92);
								  }else{
									  params.width = scaleWidth(149);
									  params.height = scaleWidth(108);
								  }
								  params.y = -20;
								  getWindow().setAttributes(params);
							} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {
								  // xxhdpi (480 dpi) uses the default factors. At 1080 pixels wide
								  // that is 6 steps, so the window is 894 by 648.
								  WindowManager.LayoutParams params = getWindow().getAttributes();
								  params.x = 0;
								  params.width = scaleWidth(149);
								  params.height = scaleWidth(108);
								  params.y = -20;
								  getWindow().setAttributes(params);
							} else {
								// Densities that match no listed bucket exactly, such as 420 or
								// 560 dpi, land here and get 149 by 108. Every NORMAL screen
								// therefore receives a window size.
								WindowManager.LayoutParams params = getWindow().getAttributes();
								  params.x = 0;
								  params.width = scaleWidth(149);
								  params.height = scaleWidth(108);
								  params.y = -20;
								  getWindow().setAttributes(params);
							}
						} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
							// LARGE screens use factors from 103 to 135 for width and 75 to 97 for
							// height, each picked by density and in one case by the exact width.
							if (dpi()== DisplayMetrics.DENSITY_MEDIUM) {
								  WindowManager.LayoutParams params = getWindow().getAttributes();
								  params.x = 0;
								  // A 720-pixel-wide LARGE mdpi screen gives 4 steps and factors
								  // 109 by 80, i.e. 436 by 320. Other widths use 134 by 93; for
								  // example, 600 pixels (3 steps) give 402 by 279.
								  if(pixelw()==720){
								  params.width = scaleWidth(109);
								  params.height = scaleWidth(80);
								  }
								  else
								  {
									  params.width = scaleWidth(134);
									  params.height = scaleWidth(93);
								  }
								  params.y = -20;
								  getWindow().setAttributes(params);
							} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
								  WindowManager.LayoutParams params = getWindow().getAttributes();
								  params.x = 0;
								  // LARGE hdpi uses 135 by 97. At 800 pixels wide (5 steps) the
								  // window is 675 by 485.
								  params.width = scaleWidth(135);
								  params.height = scaleWidth(97);
								  params.y = -20;
								  getWindow().setAttributes(params);

							} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
								  WindowManager.LayoutParams params = getWindow().getAttributes();
								  params.x = 0;
								  // LARGE xhdpi reuses the 109 by 80 factors of the 720-wide mdpi
								  // case. At 1600 pixels wide that is 10 steps, so the window is
								  // 1090 by 800.
								  params.width = scaleWidth(109);
								  params.height = scaleWidth(80);
								  params.y = -20;
								  getWindow().setAttributes(params);

							} else if (dpi() == DisplayMetrics.DENSITY_TV) {
								  // DENSITY_TV is 213 dpi. A LARGE tvdpi screen 800 pixels wide
								  // gives 5 steps, so the window is 515 by 375.
								  WindowManager.LayoutParams params = getWindow().getAttributes();
								  params.x = 0;
								  params.width = scaleWidth(103);
								  params.height = scaleWidth(75);
								  params.y = -20;
								  getWindow().setAttributes(params);

							} else {
								  // Any other density on a LARGE screen, including xxhdpi, falls
								  // back to 122 by 90.
								  WindowManager.LayoutParams params = getWindow().getAttributes();
								  params.x = 0;
								  params.width = scaleWidth(122);
								  params.height = scaleWidth(90);
								  params.y = -20;
								  getWindow().setAttributes(params);
							}
						} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {

							// XLARGE screens use factors of about 100 by 75. The final else covers
							// every density not listed, so every XLARGE screen is resized.
							if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {

								  WindowManager.LayoutParams params = getWindow().getAttributes();
								  params.x = 0;
								  // At exactly 800 pixels wide an XLARGE mdpi window is 88 * 5 =
								  // 440 by 68 * 5 = 340. Other widths use 100 by 78; for example,
								  // 1280 pixels (8 steps) give 800 by 624.
								  if (pixelw() == 800) {
								  params.width = scaleWidth(88);
								  params.height = scaleWidth(68);
								  } else {
									  params.width = scaleWidth(100);
									  params.height = scaleWidth(78);
								  }
								  params.y = -20;
								  getWindow().setAttributes(params);

							} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {

								  WindowManager.LayoutParams params = getWindow().getAttributes();
								  params.x = 0;
								  // XLARGE hdpi uses 100 by 75. At 1200 pixels wide, 1200 / 160
								  // truncates to 7 steps, so the window is 700 by 525.
								  params.width = scaleWidth(100);
								  params.height = scaleWidth(75);
								  params.y = -20;
								  getWindow().setAttributes(params);

							} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {

								  WindowManager.LayoutParams params = getWindow().getAttributes();
								  params.x = 0;
								  params.width = scaleWidth(100);
								  params.height = scaleWidth(75);
								  params.y = -20;
								  getWindow().setAttributes(params);

							} else {

								  WindowManager.LayoutParams params = getWindow().getAttributes();
								  params.x = 0;
								  // Any other XLARGE density uses 101 by 78.
								  params.width = scaleWidth(101);
								  params.height = scaleWidth(78);
								  params.y = -20;
								  getWindow().setAttributes(params);
							}
						}
					} else if(gvDatastore.lock==3) {
						// SENSOR_LANDSCAPE lets the device sensor choose between normal and
						// reversed landscape, unlike the fixed LANDSCAPE used on API 10.
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
						setContentView(SuccessLandscape(this));
						applyLandscapeQrSize();
						// The landscape tables follow the portrait ones, but they scale by the
						// display height read at this moment and test pixelh instead of pixelw.
						if (scr() == Configuration.SCREENLAYOUT_SIZE_SMALL) {

						} else if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
							if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
								 WindowManager.LayoutParams params = getWindow().getAttributes();
								  params.x = 0;
								  // Example: 480 pixels of height give 3 steps, so the window is
								  // 447 by 324, the same as portrait at a 480-pixel width.
								  params.width = scaleHeight(149);
								  params.height = scaleHeight(108);
								  params.y = -20;
								  getWindow().setAttributes(params);

							} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
								  WindowManager.LayoutParams params = getWindow().getAttributes();
								  params.x = 0;
								  params.width = scaleHeight(149);
								  params.height = scaleHeight(108);
								  params.y = -20;
								  getWindow().setAttributes(params);

							} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
								  WindowManager.LayoutParams params = getWindow().getAttributes();
								  params.x = 0;
								   // A height of exactly 800 on xhdpi NORMAL selects 129 by 92,
								   // i.e. 645 by 460. The portrait path makes the same choice for
								   // a width of 800.
								   if(pixelh()==800){
									  params.width = scaleHeight(129);
									  params.height = scaleHeight(92);
									  }else{
										  params.width = scaleHeight(149);
										  params.height = scaleHeight(108);
									  }
								  params.y = -20;
								  getWindow().setAttributes(params);

							} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {
								  WindowManager.LayoutParams params = getWindow().getAttributes();
								  params.x = 0;
								  params.width = scaleHeight(149);
								  params.height = scaleHeight(108);
								  params.y = -20;
								  getWindow().setAttributes(params);

							} else {
								  WindowManager.LayoutParams params = getWindow().getAttributes();
								  params.x = 0;
								  params.width = scaleHeight(149);
								  params.height = scaleHeight(108);
								  params.y = -20;
								  getWindow().setAttributes(params);
							}
						} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
							if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
								  WindowManager.LayoutParams params = getWindow().getAttributes();
								  params.x = 0;
								  // The portrait test is for exactly 720, but here any height of
								  // 670 or more picks 109 by 80. A 720-pixel height gives 436 by
								  // 320. A 600-pixel height gives 3 steps and uses 134 by 93, i.e.
								  // 402 by 279.
								  if(pixelh()>=670){
									  params.width = scaleHeight(109);
									  params.height = scaleHeight(80);
									  }
								  else
								  {
										  params.width = scaleHeight(134);
										  params.height = scaleHeight(93);
								  }
								  params.y = -20;
								  getWindow().setAttributes(params);
							} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
								  WindowManager.LayoutParams params = getWindow().getAttributes();
								  params.x = 0;
								  // LARGE hdpi landscape keeps the portrait factors 135 by 97 but
								  // applies them to the height.
								  params.width = scaleHeight(135);
								  params.height = scaleHeight(97);
								  params.y = -20;
								  getWindow().setAttributes(params);

							} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
								  WindowManager.LayoutParams params = getWindow().getAttributes();
								  params.x = 0;
								  // LARGE xhdpi landscape uses 110 by 83, slightly above the
								  // portrait 109 by 80 for the same bucket.
								  params.width = scaleHeight(110);
								  params.height = scaleHeight(83);
								  params.y = -20;
								  getWindow().setAttributes(params);

							} else if (dpi() == DisplayMetrics.DENSITY_TV) {
								  WindowManager.LayoutParams params = getWindow().getAttributes();
								  params.x = 0;
								  // LARGE tvdpi landscape uses 123 by 93, where portrait uses 103
								  // by 75.
								  params.width = scaleHeight(123);
								  params.height = scaleHeight(93);
								  params.y = -20;
								  getWindow().setAttributes(params);
							} else {
								  WindowManager.LayoutParams params = getWindow().getAttributes();
								  params.x = 0;
								  params.width = scaleHeight(122);
								  params.height = scaleHeight(90);
								  params.y = -20;
								  getWindow().setAttributes(params);
							}
						} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
							// XLARGE landscape has no pixel test. At mdpi an 800-pixel height
							// gives 5 steps, so the window is 515 by 390.
							if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
								  WindowManager.LayoutParams params = getWindow().getAttributes();
								  params.x = 0;
								  params.width = scaleHeight(103);
								  params.height = scaleHeight(78);
								  params.y = -20;
								  getWindow().setAttributes(params);

							} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
								  WindowManager.LayoutParams params = getWindow().getAttributes();
								  params.x = 0;
								  params.width = scaleHeight(102);
								  params.height = scaleHeight(78);
								  params.y = -20;
								  getWindow().setAttributes(params);

							} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
								  WindowManager.LayoutParams params = getWindow().getAttributes();
								  params.x = 0;
								  params.width = scaleHeight(102);
								  params.height = scaleHeight(75);
								  params.y = -20;
								  getWindow().setAttributes(params);

							} else {
								  WindowManager.LayoutParams params = getWindow().getAttributes();
								  params.x = 0;
								  params.width = scaleHeight(101);
								  params.height = scaleHeight(78);
								  params.y = -20;
								  getWindow().setAttributes(params);
							}
						}
					}
				}
			}
		} catch (Exception e) {}
				// The toast runs only when the sum computed at the start equals exactly 1. A sum
				// of 0, 2 or any other value skips it.
				if(checktoast==1){
					// Both the duration and the interval are 1200 ms, so onTick does nothing and
					// onFinish fires once. The tapsave toast therefore appears about 1.2 seconds
					// after the screen is built.
					new CountDownTimer(1200, 1200) {

				    @Override
				    public void onTick(long millisUntilFinished) {
				    }

				    @Override
				    public void onFinish() {
					    // Every localized text in this class follows this rule. An empty LANGUAGE
					    // picks the field of the class whose code matches BRANCH, and "EN" picks
					    // EN's field whatever the branch. Any other LANGUAGE, or an empty one with
					    // an unmatched BRANCH, shows nothing.
					    if(getLanguage().equalsIgnoreCase("")){
							if(getBranch().equalsIgnoreCase(LanguageConfig.indonesiaCode)){
							Toast.makeText(getBaseContext(), ID.tapsave, Toast.LENGTH_SHORT).show();
							}	else if(getBranch().equalsIgnoreCase(LanguageConfig.thailandCode)){
							Toast.makeText(getBaseContext(), TH.tapsave, Toast.LENGTH_SHORT).show();
							}	else if(getBranch().equalsIgnoreCase(LanguageConfig.vietnamCode)){
							Toast.makeText(getBaseContext(), VN.tapsave, Toast.LENGTH_SHORT).show();
							}	else if(getBranch().equalsIgnoreCase(LanguageConfig.philippinesCode)){
							Toast.makeText(getBaseContext(), PH.tapsave, Toast.LENGTH_SHORT).show();
							}	else if(getBranch().equalsIgnoreCase(LanguageConfig.myanmarCode)){
							Toast.makeText(getBaseContext(), MM.tapsave, Toast.LENGTH_SHORT).show();
							}	else if(getBranch().equalsIgnoreCase(LanguageConfig.singaporeCode)){
							Toast.makeText(getBaseContext(), SG.tapsave, Toast.LENGTH_SHORT).show();
							}	else if(getBranch().equalsIgnoreCase(LanguageConfig.australiaCode)){
							Toast.makeText(getBaseContext(), AU.tapsave, Toast.LENGTH_SHORT).show();
							}	else if(getBranch().equalsIgnoreCase(LanguageConfig.malaysiaCode)){
							Toast.makeText(getBaseContext(), MY.tapsave, Toast.LENGTH_SHORT).show();
							}
							} else if(getLanguage().equalsIgnoreCase("EN")){
							Toast.makeText(getBaseContext(), EN.tapsave, Toast.LENGTH_SHORT).show();
							}
				    }
				 }.start();
			}
		                        // This is written after the toast decision, so only later
		                        // creations see the new value. The timer started above does not
		                        // read gvDatastore, so this write does not affect the pending
		                        // toast.
		                        gvDatastore.checkplus=1;
	}

		/**
		 * Builds the API 10 portrait screen. A RelativeLayout with id 2 holds the title (6) at
		 * top-left, the amount (13) at top-right, the balance label (12) left of the amount, the
		 * reference (15) under the amount, the QR image (92) under the reference, and the exit
		 * button (18) under the image on the right. Padding, text sizes and button padding come
		 * from tables keyed on screen bucket and density, all scaled from the display width.
		 */
		private View buildLegacyPortraitLayout(GVSuccess success) {
			RelativeLayout relative = new RelativeLayout(success);
			// Id 2 is how saveScreenshot finds the root to capture, so changing it requires
			// changing findViewById(2) there too.
			relative.setId(2);
			// SMALL screens get no padding here and no text size in any table below, so they fall
			// back to TextView defaults.
			if (scr() == Configuration.SCREENLAYOUT_SIZE_SMALL) {

			} else if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {

			    if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
					// Padding is left, top, right, bottom. On a 480-pixel-wide mdpi screen this is
					// 42, 60, 42, 30 pixels, since each factor is multiplied by 3.
					relative.setPadding(scaleWidth(14), scaleWidth(20), scaleWidth(14),
							scaleWidth(10));
				} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {

					relative.setPadding(scaleWidth(15), scaleWidth(20), scaleWidth(14),
							scaleWidth(10));
				} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {

					// xhdpi NORMAL and LARGE use a bottom factor of 50 instead of 10. At 720
					// pixels wide that is 200 pixels of bottom padding instead of 40.
					relative.setPadding(scaleWidth(24), scaleWidth(20), scaleWidth(25),
							scaleWidth(50));
				} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {

					// NORMAL densities with no branch here, such as tvdpi or 420 dpi, leave the
					// padding at zero.
					relative.setPadding(scaleWidth(25), scaleWidth(20), scaleWidth(25),
							scaleWidth(10));
				}
			} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {

				if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
					relative.setPadding(scaleWidth(15), scaleWidth(20), scaleWidth(14),
							scaleWidth(10));
				} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {

					// LARGE hdpi uses 24 steps on each side, the same as xhdpi, against 15 and 14
					// on mdpi.
					relative.setPadding(scaleWidth(24), scaleWidth(20), scaleWidth(24),
							scaleWidth(10));
				} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {

					relative.setPadding(scaleWidth(24), scaleWidth(20), scaleWidth(25),
							scaleWidth(50));
				} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {

					relative.setPadding(scaleWidth(24), scaleWidth(20), scaleWidth(25),
							scaleWidth(10));
				}
			} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE){

				// XLARGE uses one padding for every density. At 800 pixels wide it is 150, 100,
				// 150, 250.
				relative.setPadding(scaleWidth(30), scaleWidth(20), scaleWidth(30),
						scaleWidth(50));
			}

			// Color.parseColor throws IllegalArgumentException for a string it cannot read. During
			// onCreate that exception reaches the empty catch, and no content view is set.
			relative.setBackgroundColor(Color.parseColor(gvDatastore.dbl));

			RelativeLayout.LayoutParams textSuccess = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The title sits at the parent's top-left corner. Its 1-step bottom margin is scaled
			// like every other dimension, e.g. 3 pixels at 480 wide.
			textSuccess.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			textSuccess.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			textSuccess.setMargins(0, 0, 0, scaleWidth(1));
			TextView textsuccess = new TextView(success);
			// Ids are set before any rule references them, because addRule stores the id value
			// that getId returns at call time.
			textsuccess.setId(6);
			textsuccess.setTextColor(Color.parseColor(gvDatastore.df));

				// Only the title and the exit button are bold. The amount, label and reference use
				// NORMAL weight with the same asset font.
				if (getLanguage().equalsIgnoreCase("")) {

					if (getBranch().equalsIgnoreCase(LanguageConfig.indonesiaCode)) {
						textsuccess.setText(ID.success);
						textsuccess.setTypeface(font(), Typeface.BOLD);
					} else if (getBranch().equalsIgnoreCase(LanguageConfig.thailandCode)) {
						textsuccess.setText(TH.success);
						textsuccess.setTypeface(font(), Typeface.BOLD);
					} else if (getBranch().equalsIgnoreCase(LanguageConfig.vietnamCode)) {

						textsuccess.setText(VN.success);
						textsuccess.setTypeface(font(), Typeface.BOLD);
					} else if (getBranch().equalsIgnoreCase(LanguageConfig.philippinesCode)) {

						textsuccess.setText(PH.success);
						textsuccess.setTypeface(font(), Typeface.BOLD);
					} else if (getBranch().equalsIgnoreCase(LanguageConfig.myanmarCode)) {

						textsuccess.setText(MM.success);
						textsuccess.setTypeface(font(), Typeface.BOLD);
					} else if (getBranch().equalsIgnoreCase(LanguageConfig.singaporeCode)) {

						textsuccess.setText(SG.success);
						textsuccess.setTypeface(font(), Typeface.BOLD);
					} else if (getBranch().equalsIgnoreCase(LanguageConfig.australiaCode)) {

						textsuccess.setText(AU.success);
						textsuccess.setTypeface(font(), Typeface.BOLD);
					} else if (getBranch().equalsIgnoreCase(LanguageConfig.malaysiaCode)) {

						textsuccess.setText(MY.success);
						textsuccess.setTypeface(font(), Typeface.BOLD);
					}
				} else if(getLanguage().equalsIgnoreCase("EN")){
						textsuccess.setText(EN.success);
						textsuccess.setTypeface(font(), Typeface.BOLD);
				}

				// Text sizes are DIP values from gvTextsize, chosen by the same bucket pairs. A
				// pair not listed, such as NORMAL with tvdpi or LARGE with xxhdpi, keeps the
				// default size.
				if (scr() == Configuration.SCREENLAYOUT_SIZE_SMALL) {

				} else if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {

						if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
							textsuccess.setTextSize(
									TypedValue.COMPLEX_UNIT_DIP, gvTextsize.atitle);
						} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {

							textsuccess.setTextSize(
									TypedValue.COMPLEX_UNIT_DIP, gvTextsize.btitle);
						} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
							// A display exactly 640 pixels wide on xhdpi NORMAL gets the ctitle640
							// size. Every other xhdpi NORMAL width uses ctitle.
							if (pixelw()==640) {
							textsuccess.setTextSize(
                                    TypedValue.COMPLEX_UNIT_DIP, gvTextsize.ctitle640);
							}else{
							textsuccess.setTextSize(
									TypedValue.COMPLEX_UNIT_DIP, gvTextsize.ctitle);
							}
						} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {

							textsuccess.setTextSize(
									TypedValue.COMPLEX_UNIT_DIP, gvTextsize.dtitle);
						}

				} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
						if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
							textsuccess.setTextSize(
									TypedValue.COMPLEX_UNIT_DIP, gvTextsize.altitle);
						} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {

							textsuccess.setTextSize(
									TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bltitle);
						} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {

							textsuccess.setTextSize(
                                    TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cltitle);
						} else if (dpi() == DisplayMetrics.DENSITY_TV) {

							// tvdpi (213) has a size only in the LARGE tables. On NORMAL and
							// XLARGE screens it keeps the default.
							textsuccess.setTextSize(
                                    TypedValue.COMPLEX_UNIT_DIP, gvTextsize.tvltitle);
						}
				} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
						if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
							textsuccess.setTextSize(
									TypedValue.COMPLEX_UNIT_DIP, gvTextsize.axltitle);
						} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {

							textsuccess.setTextSize(
									TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bxltitle);
						} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {

							textsuccess.setTextSize(
                                    TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cxltitle);
						}
				}

			relative.addView(textsuccess, textSuccess);

			RelativeLayout.LayoutParams textviewBalance = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The amount sits at the top-right. The balance label is placed to its left later, so
			// label and amount share the top edge opposite the title.
			textviewBalance.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			textviewBalance.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			textviewBalance.setMargins(0, 0, 0, scaleWidth(1));
			TextView textviewbalance = new TextView(success);
			// Id 13 must be set before textBalance and textTranscodeS call getId below. Otherwise
			// they would receive View.NO_ID, and their LEFT_OF and BELOW rules would anchor to
			// nothing.
			textviewbalance.setId(13);
			textviewbalance.setTypeface(font(),	Typeface.NORMAL);
			textviewbalance.setTextColor(Color.parseColor(gvDatastore.df));

			// The amount depends only on BRANCH, not on LANGUAGE, so an EN screen still uses the
			// branch's currency formatter. An unmatched branch leaves this view empty.
			if (getBranch().equalsIgnoreCase(LanguageConfig.indonesiaCode)) {
				textviewbalance.setText(formatBalanceID());
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.thailandCode)) {
				textviewbalance.setText(formatBalanceTH());
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.vietnamCode)) {
				textviewbalance.setText(formatBalanceVN());
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.philippinesCode)) {
				textviewbalance.setText(formatBalancePH());
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.myanmarCode)) {
				textviewbalance.setText(formatBalanceMM());
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.singaporeCode)) {
				textviewbalance.setText(formatBalanceSG());
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.australiaCode)) {
				textviewbalance.setText(formatBalanceAU());
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.malaysiaCode)) {
				textviewbalance.setText(formatBalanceMY());
			}

			if (scr() == Configuration.SCREENLAYOUT_SIZE_SMALL) {

			} else if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {

					if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
						// The amount here and the label below read the same gvTextsize balance
						// fields, so both halves of the top line get the same size.
						textviewbalance.setTextSize(
								TypedValue.COMPLEX_UNIT_DIP, gvTextsize.abalance);
					} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {

						textviewbalance.setTextSize(
								TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bbalance);
					} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
						if (pixelw()==640) {
							textviewbalance.setTextSize(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    gvTextsize.cbalance640);
							} else {
						textviewbalance.setTextSize(
								TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cbalance);
							}
					} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {

						textviewbalance.setTextSize(
								TypedValue.COMPLEX_UNIT_DIP, gvTextsize.dbalance);
					}

			} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
						textviewbalance.setTextSize(
								TypedValue.COMPLEX_UNIT_DIP, gvTextsize.albalance);
					} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {

						textviewbalance.setTextSize(
								TypedValue.COMPLEX_UNIT_DIP, gvTextsize.blbalance);
					} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {

						textviewbalance.setTextSize(
                                TypedValue.COMPLEX_UNIT_DIP, gvTextsize.clbalance);
					} else if (dpi() == DisplayMetrics.DENSITY_TV) {

						textviewbalance.setTextSize(
                                TypedValue.COMPLEX_UNIT_DIP, gvTextsize.tvlbalance);
					}
			} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
					if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
						textviewbalance.setTextSize(
								TypedValue.COMPLEX_UNIT_DIP, gvTextsize.axlbalance);
					} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {

						textviewbalance.setTextSize(
								TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bxlbalance);
					} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {

						textviewbalance.setTextSize(
                                TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cxlbalance);
					}
			}


			relative.addView(textviewbalance, textviewBalance);

			RelativeLayout.LayoutParams textBalance = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textBalance.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			// LEFT_OF ties the label's right edge to the amount's left edge, so a longer formatted
			// amount pushes the label further left.
			textBalance.addRule(RelativeLayout.LEFT_OF,
					textviewbalance.getId());
			// A 2-step right margin separates the label from the amount: 6 pixels at 480 wide, 8
			// at 720.
			textBalance.setMargins(0, 0, scaleWidth(2), 0);
			TextView textbalance = new TextView(success);
			textbalance.setId(12);
			textbalance.setTextColor(Color.parseColor(gvDatastore.df));

			if (getLanguage().equalsIgnoreCase("")) {

				if (getBranch().equalsIgnoreCase(LanguageConfig.indonesiaCode)) {
					textbalance.setText(ID.balance);
					textbalance.setTypeface(font(), Typeface.NORMAL);
				} else if (getBranch().equalsIgnoreCase(LanguageConfig.thailandCode)) {
					textbalance.setText(TH.balance);
					textbalance.setTypeface(font(), Typeface.NORMAL);
				} else if (getBranch().equalsIgnoreCase(LanguageConfig.vietnamCode)) {
					textbalance.setText(VN.balance);
					textbalance.setTypeface(font(), Typeface.NORMAL);
				} else if (getBranch().equalsIgnoreCase(LanguageConfig.philippinesCode)) {
					textbalance.setText(PH.balance);
					textbalance.setTypeface(font(), Typeface.NORMAL);
				} else if (getBranch().equalsIgnoreCase(LanguageConfig.myanmarCode)) {
					textbalance.setText(MM.balance);
					textbalance.setTypeface(font(), Typeface.NORMAL);
				} else if (getBranch().equalsIgnoreCase(LanguageConfig.singaporeCode)) {
					textbalance.setText(SG.balance);
					textbalance.setTypeface(font(), Typeface.NORMAL);
				} else if (getBranch().equalsIgnoreCase(LanguageConfig.australiaCode)) {
					textbalance.setText(AU.balance);
					textbalance.setTypeface(font(), Typeface.NORMAL);
				} else if (getBranch().equalsIgnoreCase(LanguageConfig.malaysiaCode)) {
					textbalance.setText(MY.balance);
					textbalance.setTypeface(font(), Typeface.NORMAL);
				}
			} else if(getLanguage().equalsIgnoreCase("EN")){
					textbalance.setText(EN.balance);
					textbalance.setTypeface(font(), Typeface.NORMAL);
			}

			if (scr() == Configuration.SCREENLAYOUT_SIZE_SMALL) {

			} else if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {

					if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
						textbalance.setTextSize(
								TypedValue.COMPLEX_UNIT_DIP, gvTextsize.abalance);
					} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {

						textbalance.setTextSize(
								TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bbalance);
					} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
						if (pixelw()==640) {
							textbalance.setTextSize(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    gvTextsize.cbalance640);
							} else {
						textbalance.setTextSize(
								TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cbalance);
							}
					} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {

						textbalance.setTextSize(
								TypedValue.COMPLEX_UNIT_DIP, gvTextsize.dbalance);
					}

			} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
						textbalance.setTextSize(
								TypedValue.COMPLEX_UNIT_DIP, gvTextsize.albalance);
					} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {

						textbalance.setTextSize(
								TypedValue.COMPLEX_UNIT_DIP, gvTextsize.blbalance);
					} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {

						textbalance.setTextSize(
                                TypedValue.COMPLEX_UNIT_DIP, gvTextsize.clbalance);
					} else if (dpi() == DisplayMetrics.DENSITY_TV) {

						textbalance.setTextSize(
                                TypedValue.COMPLEX_UNIT_DIP, gvTextsize.tvlbalance);
					}
			} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
					if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
						textbalance.setTextSize(
								TypedValue.COMPLEX_UNIT_DIP, gvTextsize.axlbalance);
					} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {

						textbalance.setTextSize(
								TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bxlbalance);
					} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {

						textbalance.setTextSize(
                                TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cxlbalance);
					}
			}

			relative.addView(textbalance, textBalance);


			RelativeLayout.LayoutParams textTranscodeS = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The reference number goes under the amount view, not the label, and is right-aligned
			// with it.
			textTranscodeS.addRule(RelativeLayout.BELOW,
					textviewbalance.getId());
			textTranscodeS.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			TextView texttranscodes = new TextView(success);
			texttranscodes.setId(15);
			// Shows the REFNUMBERs extra as it is. The same value names the screenshot file, ends
			// the QR text and is returned in the result.
			texttranscodes.setText(getRefNumber());
			texttranscodes.setTypeface(font(),Typeface.NORMAL);
			texttranscodes.setTextColor(Color.parseColor(gvDatastore.df));

			if (scr() == Configuration.SCREENLAYOUT_SIZE_SMALL) {

			} else if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {

					if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
						texttranscodes.setTextSize(
								TypedValue.COMPLEX_UNIT_DIP, gvTextsize.atexttrcode);
					} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {

						texttranscodes.setTextSize(
								TypedValue.COMPLEX_UNIT_DIP, gvTextsize.btexttrcode);
					} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
						if (pixelw()==640) {
							texttranscodes.setTextSize(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    gvTextsize.ctexttrcode640);
							} else {
						texttranscodes.setTextSize(
								TypedValue.COMPLEX_UNIT_DIP, gvTextsize.ctexttrcode);
							}
					} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {
						textTranscodeS.setMargins(0, 0, 0, 0);
						texttranscodes.setTextSize(
								TypedValue.COMPLEX_UNIT_DIP, gvTextsize.dtexttrcode);
					}

			} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
						texttranscodes.setTextSize(
								TypedValue.COMPLEX_UNIT_DIP, gvTextsize.altexttrcode);
					} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {

						texttranscodes.setTextSize(
								TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bltexttrcode);
					} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {

						texttranscodes.setTextSize(
                                TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cltexttrcode);
					} else if (dpi() == DisplayMetrics.DENSITY_TV) {

						texttranscodes.setTextSize(
                                TypedValue.COMPLEX_UNIT_DIP, gvTextsize.tvltexttrcode);
					}
			} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
					if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
						texttranscodes.setTextSize(
								TypedValue.COMPLEX_UNIT_DIP, gvTextsize.axltexttrcode);
					} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {

						texttranscodes.setTextSize(
								TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bxltexttrcode);
					} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {

						texttranscodes.setTextSize(
                                TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cxltexttrcode);
					}
			}

			relative.addView(texttranscodes, textTranscodeS);


			// The image starts empty and wraps its content. generateQrCode later sets the bitmap,
			// so the view takes the size chosen by applyPortraitQrSize or applyLandscapeQrSize.
			RelativeLayout.LayoutParams imageQrcode = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The image is placed below the reference but left-aligned, so it starts at the left
			// padding edge while the reference sits against the right edge.
			imageQrcode.addRule(RelativeLayout.BELOW, texttranscodes.getId());
			imageQrcode.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			ImageView imageqrcode = new ImageView(success);
			// generateQrCode looks up id 92, so the image must be attached under this id to the
			// content view before that call.
			imageqrcode.setId(92);
			relative.addView(imageqrcode, imageQrcode);


			RelativeLayout.LayoutParams textExit = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// In the API 10 layouts the button flows under the QR image. The API 11+ layouts pin
			// it to the parent's bottom instead.
			textExit.addRule(RelativeLayout.BELOW, imageqrcode.getId());
			textExit.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			TextView textexit = new TextView(success);
			textexit.setId(18);
			// tbone and gotitButtontext are the idle colors. changeColorExit swaps to tbtwo and
			// gotittextpress while a finger is down and restores these two on release or cancel,
			// so they must stay in step with the values set here.
			textexit.setBackgroundColor(Color.parseColor(gvDatastore.tbone));
			textexit.setTextColor(Color.parseColor(gvDatastore.gotitButtontext));
			textexit.setOnTouchListener(new changeColorExit());

			if (getLanguage().equalsIgnoreCase("")) {

				if (getBranch().equalsIgnoreCase(LanguageConfig.indonesiaCode)) {
					// A space on each side widens the colored background around the text beyond
					// the padding set below.
					textexit.setText(" " + ID.backtomerchant + " ");
					textexit.setTypeface(font(),
							Typeface.BOLD);
				} else if (getBranch().equalsIgnoreCase(LanguageConfig.thailandCode)) {
					textexit.setText(" " + TH.backtomerchant + " ");
					textexit.setTypeface(font(),
							Typeface.BOLD);
				} else if (getBranch().equalsIgnoreCase(LanguageConfig.vietnamCode)) {

					textexit.setText(" " + VN.backtomerchant + " ");
					textexit.setTypeface(font(),
							Typeface.BOLD);
				} else if (getBranch().equalsIgnoreCase(LanguageConfig.philippinesCode)) {

					textexit.setText(" " + PH.backtomerchant + " ");
					textexit.setTypeface(font(),
							Typeface.BOLD);
				} else if (getBranch().equalsIgnoreCase(LanguageConfig.myanmarCode)) {

					textexit.setText(" " + MM.backtomerchant + " ");
					textexit.setTypeface(font(),
							Typeface.BOLD);
				} else if (getBranch().equalsIgnoreCase(LanguageConfig.singaporeCode)) {

					textexit.setText(" " + SG.backtomerchant + " ");
					textexit.setTypeface(font(),
							Typeface.BOLD);
				} else if (getBranch().equalsIgnoreCase(LanguageConfig.australiaCode)) {

					textexit.setText(" " + AU.backtomerchant + " ");
					textexit.setTypeface(font(),
							Typeface.BOLD);
				} else if (getBranch().equalsIgnoreCase(LanguageConfig.malaysiaCode)) {
					textexit.setText(" " + MY.backtomerchant + " ");
					textexit.setTypeface(font(),
							Typeface.BOLD);
				}
			} else if(getLanguage().equalsIgnoreCase("EN")){
					textexit.setText(" " + EN.backtomerchant + " ");
					textexit.setTypeface(font(),
						Typeface.BOLD);
			}

			if (scr() == Configuration.SCREENLAYOUT_SIZE_SMALL) {

			} else if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {

						if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
							// On mdpi NORMAL the button padding is 8 steps on each side and 1 step
							// top and bottom: 24 and 3 pixels at 480 wide.
							textexit.setPadding(scaleWidth(8), scaleWidth(1),
									scaleWidth(8), scaleWidth(1));
							textexit.setTextSize(
									TypedValue.COMPLEX_UNIT_DIP, gvTextsize.abutton);
						} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
							// hdpi NORMAL uses 10 steps on each side, the widest in this table: 40
							// pixels at 720 wide.
							textexit.setPadding(scaleWidth(10), scaleWidth(1),
									scaleWidth(10), scaleWidth(1));
							textexit.setTextSize(
									TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bbutton);
						} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
							if (pixelw()==640) {
							textexit.setPadding(scaleWidth(8), scaleWidth(1),
									scaleWidth(8), scaleWidth(1));
							textexit.setTextSize(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    gvTextsize.cbutton640);
						} else {
							textexit.setPadding(scaleWidth(8), scaleWidth(1),
									scaleWidth(8), scaleWidth(1));
							textexit.setTextSize(
									TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cbutton);
							}
						} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {
							textexit.setPadding(scaleWidth(8), scaleWidth(1),
									scaleWidth(8), scaleWidth(1));
							textexit.setTextSize(
									TypedValue.COMPLEX_UNIT_DIP, gvTextsize.dbutton);
						}

				} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
						if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
							textexit.setPadding(scaleWidth(7), scaleWidth(1),
									scaleWidth(7), scaleWidth(1));
							textexit.setTextSize(
									TypedValue.COMPLEX_UNIT_DIP, gvTextsize.albutton);
						} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
							textexit.setPadding(scaleWidth(7), scaleWidth(1),
									scaleWidth(7), scaleWidth(1));
							textexit.setTextSize(
									TypedValue.COMPLEX_UNIT_DIP, gvTextsize.blbutton);
						} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
							textexit.setPadding(scaleWidth(7), scaleWidth(1),
									scaleWidth(7), scaleWidth(1));
							textexit.setTextSize(
                                    TypedValue.COMPLEX_UNIT_DIP, gvTextsize.clbutton);
						} else if (dpi() == DisplayMetrics.DENSITY_TV) {
							textexit.setPadding(scaleWidth(7), scaleWidth(1),
									scaleWidth(7), scaleWidth(1));
							textexit.setTextSize(
                                    TypedValue.COMPLEX_UNIT_DIP, gvTextsize.tvlbutton);
						}
				} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
						if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
							textexit.setPadding(scaleWidth(7), scaleWidth(1),
									scaleWidth(7), scaleWidth(1));
							textexit.setTextSize(
									TypedValue.COMPLEX_UNIT_DIP, gvTextsize.axlbutton);
						} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
							textexit.setPadding(scaleWidth(7), scaleWidth(1),
									scaleWidth(7), scaleWidth(1));
							textexit.setTextSize(
									TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bxlbutton);
						} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
							// Here the top padding comes from the display height while the other
							// three sides use the width. At 800 pixels wide and 1280 high that is
							// 8 pixels on top, 5 at the bottom and 35 on each side.
							textexit.setPadding(scaleWidth(7), scaleHeight(1),
									scaleWidth(7), scaleWidth(1));
							textexit.setTextSize(
                                    TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cxlbutton);
						}
				}

			relative.addView(textexit, textExit);

			// Tapping the QR image saves a capture of the whole root view (id 2), not just the
			// image.
			imageqrcode.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					    saveScreenshot();
				}
			});

			// The exit button always ends the screen with RESULT_OK through finishWithResult.
			textexit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finishWithResult();
				}
			});
			// The root is returned unattached. onCreate sets it as content and only then generates
			// the QR bitmap into view 92.
			return relative;
		}

		/**
		 * Uses the same views, ids, texts and listeners as the API 10 portrait builder, but every
		 * container dimension is scaled from the display height. The left and right padding is
		 * much larger, which narrows the content on a wide screen.
		 */
		private View buildLegacyLandscapeLayout(GVSuccess success) {
			RelativeLayout relative = new RelativeLayout(success);
			relative.setId(2);
			if (scr() == Configuration.SCREENLAYOUT_SIZE_SMALL) {

			} else if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {

						if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
							// Example: mdpi NORMAL at 480 pixels high gives 162, 45, 165, 0 pixels
							// of padding.
							relative.setPadding(scaleHeight(54), scaleHeight(15),
									scaleHeight(55), scaleHeight(0));
						} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
							relative.setPadding(scaleHeight(68), scaleHeight(20),
									scaleHeight(67), scaleHeight(0));
						} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
							// Left and right factors differ by one, e.g. 94 and 95, so at 720
							// pixels high the right side gets 4 more pixels.
							relative.setPadding(scaleHeight(94), scaleHeight(20),
									scaleHeight(95), scaleHeight(0));
						} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {
							relative.setPadding(scaleHeight(50), scaleHeight(20),
									scaleHeight(50), scaleHeight(0));
						}

				} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
						if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
							relative.setPadding(scaleHeight(68), scaleHeight(20),
									scaleHeight(67), scaleHeight(0));
						} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
							relative.setPadding(scaleHeight(94), scaleHeight(20),
									scaleHeight(95), scaleHeight(0));
						} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
							relative.setPadding(scaleHeight(94), scaleHeight(20),
									scaleHeight(95), scaleHeight(0));
						} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {
							relative.setPadding(scaleHeight(60), scaleHeight(20),
									scaleHeight(60), scaleHeight(0));
						}
				} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
						// XLARGE adds 10 steps of bottom padding, the only landscape case here
						// with any.
						relative.setPadding(scaleHeight(60), scaleHeight(20),
								scaleHeight(60), scaleHeight(10));
				}

			relative.setBackgroundColor(Color.parseColor(gvDatastore.dbl));

			RelativeLayout.LayoutParams textSuccess = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textSuccess.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			textSuccess.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			textSuccess.setMargins(0, 0, 0, scaleHeight(1));
			TextView textsuccess = new TextView(success);
			textsuccess.setId(6);
			textsuccess.setTextColor(Color.parseColor(gvDatastore.df));

				if (getLanguage().equalsIgnoreCase("")) {

					if (getBranch().equalsIgnoreCase(LanguageConfig.indonesiaCode)) {
						textsuccess.setText(ID.success);
						textsuccess.setTypeface(font(), Typeface.BOLD);
					} else if (getBranch().equalsIgnoreCase(LanguageConfig.thailandCode)) {
						textsuccess.setText(TH.success);
						textsuccess.setTypeface(font(), Typeface.BOLD);
					} else if (getBranch().equalsIgnoreCase(LanguageConfig.vietnamCode)) {

						textsuccess.setText(VN.success);
						textsuccess.setTypeface(font(), Typeface.BOLD);
					} else if (getBranch().equalsIgnoreCase(LanguageConfig.philippinesCode)) {

						textsuccess.setText(PH.success);
						textsuccess.setTypeface(font(), Typeface.BOLD);
					} else if (getBranch().equalsIgnoreCase(LanguageConfig.myanmarCode)) {

						textsuccess.setText(MM.success);
						textsuccess.setTypeface(font(), Typeface.BOLD);
					} else if (getBranch().equalsIgnoreCase(LanguageConfig.singaporeCode)) {

						textsuccess.setText(SG.success);
						textsuccess.setTypeface(font(), Typeface.BOLD);
					} else if (getBranch().equalsIgnoreCase(LanguageConfig.australiaCode)) {

						textsuccess.setText(AU.success);
						textsuccess.setTypeface(font(), Typeface.BOLD);
					} else if (getBranch().equalsIgnoreCase(LanguageConfig.malaysiaCode)) {

						textsuccess.setText(MY.success);
						textsuccess.setTypeface(font(), Typeface.BOLD);
					}
				} else if(getLanguage().equalsIgnoreCase("EN")){
						textsuccess.setText(EN.success);
						textsuccess.setTypeface(font(), Typeface.BOLD);
				}

				// The text size tables are the same as in the portrait builder, because text sizes
				// are DIP values and do not use scaleWidth or scaleHeight.
				if (scr() == Configuration.SCREENLAYOUT_SIZE_SMALL) {

				} else if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {

						if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
							textsuccess.setTextSize(
									TypedValue.COMPLEX_UNIT_DIP, gvTextsize.atitle);
						} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {

							textsuccess.setTextSize(
									TypedValue.COMPLEX_UNIT_DIP, gvTextsize.btitle);
						} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
							// The 640 test reads pixelw even though this builder otherwise scales
							// by height, so the special size applies when the width, not the
							// height, is exactly 640.
							if (pixelw()==640) {
							textsuccess.setTextSize(
                                    TypedValue.COMPLEX_UNIT_DIP, gvTextsize.ctitle640);
							}else{
							textsuccess.setTextSize(
									TypedValue.COMPLEX_UNIT_DIP, gvTextsize.ctitle);
							}
						} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {

							textsuccess.setTextSize(
									TypedValue.COMPLEX_UNIT_DIP, gvTextsize.dtitle);
						}

				} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
						if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
							textsuccess.setTextSize(
									TypedValue.COMPLEX_UNIT_DIP, gvTextsize.altitle);
						} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
							textsuccess.setTextSize(
									TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bltitle);
						} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
							textsuccess.setTextSize(
                                    TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cltitle);
						} else if (dpi() == DisplayMetrics.DENSITY_TV) {
							textsuccess.setTextSize(
                                    TypedValue.COMPLEX_UNIT_DIP, gvTextsize.tvltitle);
						}
				} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
						if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
							textsuccess.setTextSize(
									TypedValue.COMPLEX_UNIT_DIP, gvTextsize.axltitle);
						} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {

							textsuccess.setTextSize(
									TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bxltitle);
						} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {

							textsuccess.setTextSize(
                                    TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cxltitle);
						}
				}

			relative.addView(textsuccess, textSuccess);

			RelativeLayout.LayoutParams textviewBalance = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textviewBalance.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			textviewBalance.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			textviewBalance.setMargins(0, 0, 0, scaleHeight(1));
			TextView textviewbalance = new TextView(success);
			// This is the same id 13 as in portrait, and the LEFT_OF and BELOW rules below depend
			// on it being set first.
			textviewbalance.setId(13);
			textviewbalance.setTypeface(font(),	Typeface.NORMAL);
			textviewbalance.setTextColor(Color.parseColor(gvDatastore.df));

			if (getBranch().equalsIgnoreCase(LanguageConfig.indonesiaCode)) {
				textviewbalance.setText(formatBalanceID());
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.thailandCode)) {
				textviewbalance.setText(formatBalanceTH());
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.vietnamCode)) {
				textviewbalance.setText(formatBalanceVN());
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.philippinesCode)) {
				textviewbalance.setText(formatBalancePH());
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.myanmarCode)) {
				textviewbalance.setText(formatBalanceMM());
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.singaporeCode)) {
				textviewbalance.setText(formatBalanceSG());
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.australiaCode)) {
				textviewbalance.setText(formatBalanceAU());
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.malaysiaCode)) {
				textviewbalance.setText(formatBalanceMY());
			}

			if (scr() == Configuration.SCREENLAYOUT_SIZE_SMALL) {

			} else if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {

					if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
						textviewbalance.setTextSize(
								TypedValue.COMPLEX_UNIT_DIP, gvTextsize.abalance);
					} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {

						textviewbalance.setTextSize(
								TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bbalance);
					} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
						// This uses the same width-based 640 test as the title.
						if (pixelw()==640) {
							textviewbalance.setTextSize(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    gvTextsize.cbalance640);
							} else {
						textviewbalance.setTextSize(
								TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cbalance);
							}
					} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {

						textviewbalance.setTextSize(
								TypedValue.COMPLEX_UNIT_DIP, gvTextsize.dbalance);
					}

			} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
						textviewbalance.setTextSize(
								TypedValue.COMPLEX_UNIT_DIP, gvTextsize.albalance);
					} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {

						textviewbalance.setTextSize(
								TypedValue.COMPLEX_UNIT_DIP, gvTextsize.blbalance);
					} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {

						textviewbalance.setTextSize(
                                TypedValue.COMPLEX_UNIT_DIP, gvTextsize.clbalance);
					} else if (dpi() == DisplayMetrics.DENSITY_TV) {

						textviewbalance.setTextSize(
                                TypedValue.COMPLEX_UNIT_DIP, gvTextsize.tvlbalance);
					}
			} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
					if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
						textviewbalance.setTextSize(
								TypedValue.COMPLEX_UNIT_DIP, gvTextsize.axlbalance);
					} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {

						textviewbalance.setTextSize(
								TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bxlbalance);
					} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {

						textviewbalance.setTextSize(
                                TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cxlbalance);
					}
			}


			relative.addView(textviewbalance, textviewBalance);

			RelativeLayout.LayoutParams textBalance = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textBalance.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			textBalance.addRule(RelativeLayout.LEFT_OF,
					textviewbalance.getId());
			// The 2-step gap is taken from the height: 6 pixels at 480 high.
			textBalance.setMargins(0, 0, scaleHeight(2), 0);
			TextView textbalance = new TextView(success);
			textbalance.setId(12);
			textbalance.setTextColor(Color.parseColor(gvDatastore.df));

			if (getLanguage().equalsIgnoreCase("")) {

				if (getBranch().equalsIgnoreCase(LanguageConfig.indonesiaCode)) {
					textbalance.setText(ID.balance);
					textbalance.setTypeface(font(), Typeface.NORMAL);
				} else if (getBranch().equalsIgnoreCase(LanguageConfig.thailandCode)) {
					textbalance.setText(TH.balance);
					textbalance.setTypeface(font(), Typeface.NORMAL);
				} else if (getBranch().equalsIgnoreCase(LanguageConfig.vietnamCode)) {
					textbalance.setText(VN.balance);
					textbalance.setTypeface(font(), Typeface.NORMAL);
				} else if (getBranch().equalsIgnoreCase(LanguageConfig.philippinesCode)) {
					textbalance.setText(PH.balance);
					textbalance.setTypeface(font(), Typeface.NORMAL);
				} else if (getBranch().equalsIgnoreCase(LanguageConfig.myanmarCode)) {
					textbalance.setText(MM.balance);
					textbalance.setTypeface(font(), Typeface.NORMAL);
				} else if (getBranch().equalsIgnoreCase(LanguageConfig.singaporeCode)) {
					textbalance.setText(SG.balance);
					textbalance.setTypeface(font(), Typeface.NORMAL);
				} else if (getBranch().equalsIgnoreCase(LanguageConfig.australiaCode)) {
					textbalance.setText(AU.balance);
					textbalance.setTypeface(font(), Typeface.NORMAL);
				} else if (getBranch().equalsIgnoreCase(LanguageConfig.malaysiaCode)) {
					textbalance.setText(MY.balance);
					textbalance.setTypeface(font(), Typeface.NORMAL);
				}
			} else if(getLanguage().equalsIgnoreCase("EN")){
					textbalance.setText(EN.balance);
					textbalance.setTypeface(font(), Typeface.NORMAL);
			}

			if (scr() == Configuration.SCREENLAYOUT_SIZE_SMALL) {

			} else if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {

					if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
						textbalance.setTextSize(
								TypedValue.COMPLEX_UNIT_DIP, gvTextsize.abalance);
					} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {

						textbalance.setTextSize(
								TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bbalance);
					} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
						if (pixelw()==640) {
							textbalance.setTextSize(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    gvTextsize.cbalance640);
							} else {
						textbalance.setTextSize(
								TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cbalance);
							}
					} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {

						textbalance.setTextSize(
								TypedValue.COMPLEX_UNIT_DIP, gvTextsize.dbalance);
					}

			} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
						textbalance.setTextSize(
								TypedValue.COMPLEX_UNIT_DIP, gvTextsize.albalance);
					} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {

						textbalance.setTextSize(
								TypedValue.COMPLEX_UNIT_DIP, gvTextsize.blbalance);
					} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {

						textbalance.setTextSize(
                                TypedValue.COMPLEX_UNIT_DIP, gvTextsize.clbalance);
					} else if (dpi() == DisplayMetrics.DENSITY_TV) {

						textbalance.setTextSize(
                                TypedValue.COMPLEX_UNIT_DIP, gvTextsize.tvlbalance);
					}
			} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
					if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
						textbalance.setTextSize(
								TypedValue.COMPLEX_UNIT_DIP, gvTextsize.axlbalance);
					} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {

						textbalance.setTextSize(
								TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bxlbalance);
					} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {

						textbalance.setTextSize(
                                TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cxlbalance);
					}
			}

			relative.addView(textbalance, textBalance);


			RelativeLayout.LayoutParams textTranscodeS = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textTranscodeS.addRule(RelativeLayout.BELOW,
					textviewbalance.getId());
			textTranscodeS.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			TextView texttranscodes = new TextView(success);
			texttranscodes.setId(15);
			texttranscodes.setText(getRefNumber());
			texttranscodes.setTypeface(font(),Typeface.NORMAL);
			texttranscodes.setTextColor(Color.parseColor(gvDatastore.df));

			if (scr() == Configuration.SCREENLAYOUT_SIZE_SMALL) {

			} else if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {

					if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
						texttranscodes.setTextSize(
								TypedValue.COMPLEX_UNIT_DIP, gvTextsize.atexttrcode);
					} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {

						texttranscodes.setTextSize(
								TypedValue.COMPLEX_UNIT_DIP, gvTextsize.btexttrcode);
					} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
						if (pixelw()==640) {
							texttranscodes.setTextSize(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    gvTextsize.ctexttrcode640);
							} else {
						texttranscodes.setTextSize(
								TypedValue.COMPLEX_UNIT_DIP, gvTextsize.ctexttrcode);
							}

					} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {

						texttranscodes.setTextSize(
								TypedValue.COMPLEX_UNIT_DIP, gvTextsize.dtexttrcode);
					}

			} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
						texttranscodes.setTextSize(
								TypedValue.COMPLEX_UNIT_DIP, gvTextsize.altexttrcode);
					} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {

						texttranscodes.setTextSize(
								TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bltexttrcode);
					} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {

						texttranscodes.setTextSize(
                                TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cltexttrcode);
					} else if (dpi() == DisplayMetrics.DENSITY_TV) {

						texttranscodes.setTextSize(
                                TypedValue.COMPLEX_UNIT_DIP, gvTextsize.tvltexttrcode);
					}
			} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
					if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
						texttranscodes.setTextSize(
								TypedValue.COMPLEX_UNIT_DIP, gvTextsize.axltexttrcode);
					} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {

						texttranscodes.setTextSize(
								TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bxltexttrcode);
					} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {

						texttranscodes.setTextSize(
                                TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cxltexttrcode);
					}
			}

			relative.addView(texttranscodes, textTranscodeS);


			RelativeLayout.LayoutParams imageQrcode = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			imageQrcode.addRule(RelativeLayout.BELOW, texttranscodes.getId());
			imageQrcode.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			ImageView imageqrcode = new ImageView(success);
			imageqrcode.setId(92);
			relative.addView(imageqrcode, imageQrcode);


			RelativeLayout.LayoutParams textExit = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// As in the API 10 portrait layout, the button sits under the image rather than at the
			// bottom edge.
			textExit.addRule(RelativeLayout.BELOW, imageqrcode.getId());
			textExit.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			TextView textexit = new TextView(success);
			textexit.setId(18);
			textexit.setBackgroundColor(Color.parseColor(gvDatastore.tbone));
			textexit.setTextColor(Color.parseColor(gvDatastore.gotitButtontext));
			textexit.setOnTouchListener(new changeColorExit());

			if (getLanguage().equalsIgnoreCase("")) {

				if (getBranch().equalsIgnoreCase(LanguageConfig.indonesiaCode)) {
					textexit.setText(" " + ID.backtomerchant + " ");
					textexit.setTypeface(font(),Typeface.BOLD);
				} else if (getBranch().equalsIgnoreCase(LanguageConfig.thailandCode)) {
					textexit.setText(" " + TH.backtomerchant + " ");
					textexit.setTypeface(font(), Typeface.BOLD);
				} else if (getBranch().equalsIgnoreCase(LanguageConfig.vietnamCode)) {
					textexit.setText(" " + VN.backtomerchant + " ");
					textexit.setTypeface(font(), Typeface.BOLD);
				} else if (getBranch().equalsIgnoreCase(LanguageConfig.philippinesCode)) {
					textexit.setText(" " + PH.backtomerchant + " ");
					textexit.setTypeface(font(), Typeface.BOLD);
				} else if (getBranch().equalsIgnoreCase(LanguageConfig.myanmarCode)) {
					textexit.setText(" " + MM.backtomerchant + " ");
					textexit.setTypeface(font(), Typeface.BOLD);
				} else if (getBranch().equalsIgnoreCase(LanguageConfig.singaporeCode)) {
					textexit.setText(" " + SG.backtomerchant + " ");
					textexit.setTypeface(font(), Typeface.BOLD);
				} else if (getBranch().equalsIgnoreCase(LanguageConfig.australiaCode)) {
					textexit.setText(" " + AU.backtomerchant + " ");
					textexit.setTypeface(font(), Typeface.BOLD);
				} else if (getBranch().equalsIgnoreCase(LanguageConfig.malaysiaCode)) {
					textexit.setText(" " + MY.backtomerchant + " ");
					textexit.setTypeface(font(), Typeface.BOLD);
				}
			} else if(getLanguage().equalsIgnoreCase("EN")){
					textexit.setText(" " + EN.backtomerchant + " ");
					textexit.setTypeface(font(), Typeface.BOLD);
			}

			if (scr() == Configuration.SCREENLAYOUT_SIZE_SMALL) {

			} else if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {

						if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
							// Landscape button padding is 8 steps on each side for every NORMAL
							// density, including hdpi, where portrait uses 10.
							textexit.setPadding(scaleHeight(8), scaleHeight(1),
									scaleHeight(8), scaleHeight(1));
							textexit.setTextSize(
									TypedValue.COMPLEX_UNIT_DIP, gvTextsize.abutton);
						} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
							textexit.setPadding(scaleHeight(8), scaleHeight(1),
									scaleHeight(8), scaleHeight(1));
							textexit.setTextSize(
									TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bbutton);
						} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
							if (pixelw()==640) {
							textexit.setPadding(scaleHeight(8), scaleHeight(1),
									scaleHeight(8), scaleHeight(1));
							textexit.setTextSize(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    gvTextsize.cbutton640);
						} else {
							textexit.setPadding(scaleHeight(8), scaleHeight(1),
									scaleHeight(8), scaleHeight(1));
							textexit.setTextSize(
									TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cbutton);
							}
						} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {
							textexit.setPadding(scaleHeight(8), scaleHeight(1),
									scaleHeight(8), scaleHeight(1));
							textexit.setTextSize(
									TypedValue.COMPLEX_UNIT_DIP, gvTextsize.dbutton);
						}

				} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
						if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
							// LARGE and XLARGE landscape buttons use 7 steps on each side for
							// every listed density.
							textexit.setPadding(scaleHeight(7), scaleHeight(1),
									scaleHeight(7), scaleHeight(1));
							textexit.setTextSize(
									TypedValue.COMPLEX_UNIT_DIP, gvTextsize.albutton);
						} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
							textexit.setPadding(scaleHeight(7), scaleHeight(1),
									scaleHeight(7), scaleHeight(1));
							textexit.setTextSize(
									TypedValue.COMPLEX_UNIT_DIP, gvTextsize.blbutton);
						} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
							textexit.setPadding(scaleHeight(7), scaleHeight(1),
									scaleHeight(7), scaleHeight(1));
							textexit.setTextSize(
                                    TypedValue.COMPLEX_UNIT_DIP, gvTextsize.clbutton);
						} else if (dpi() == DisplayMetrics.DENSITY_TV) {
							textexit.setPadding(scaleHeight(7), scaleHeight(1),
									scaleHeight(7), scaleHeight(1));
							textexit.setTextSize(
                                    TypedValue.COMPLEX_UNIT_DIP, gvTextsize.tvlbutton);
						}
				} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
						if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
							textexit.setPadding(scaleHeight(7), scaleHeight(1),
									scaleHeight(7), scaleHeight(1));
							textexit.setTextSize(
									TypedValue.COMPLEX_UNIT_DIP, gvTextsize.axlbutton);
						} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
							textexit.setPadding(scaleHeight(7), scaleHeight(1),
									scaleHeight(7), scaleHeight(1));
							textexit.setTextSize(
									TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bxlbutton);
						} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
							textexit.setPadding(scaleHeight(7), scaleHeight(1),
									scaleHeight(7), scaleHeight(1));
							textexit.setTextSize(
                                    TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cxlbutton);
						}
				}


			relative.addView(textexit, textExit);

			// Same capture-on-tap as in the other builders: saveScreenshot reads root id 2, not
			// this image.
			imageqrcode.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					saveScreenshot();

				}


			});


			textexit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						finishWithResult();
				}
			});
			return relative;
		}

	/**
	 * Gives the exit button pressed feedback by swapping its background and text colors from
	 * gvDatastore. It casts the view to TextView, so it must only be attached to TextViews; each
	 * builder attaches it to the exit button alone.
	 */
	public class changeColorExit implements OnTouchListener{
	@Override
	public boolean onTouch(View v, MotionEvent event) {
				// Only DOWN, UP and CANCEL change colors. MOVE and other actions leave the colors
				// as they are, so dragging off the button keeps the pressed look until the gesture
				// ends.
				switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
						((TextView) v).setBackgroundColor(Color.parseColor(gvDatastore.tbtwo));
						((TextView) v).setTextColor(Color.parseColor(gvDatastore.gotittextpress));
					   break;

					// UP restores the idle colors whether or not the finger was still over the
					// button.
					case MotionEvent.ACTION_UP:
						((TextView) v).setBackgroundColor(Color.parseColor(gvDatastore.tbone));
						((TextView) v).setTextColor(Color.parseColor(gvDatastore.gotitButtontext));
					   break;

					// CANCEL, e.g. when a parent intercepts the gesture, also restores the idle
					// colors so the button does not stay pressed.
					case MotionEvent.ACTION_CANCEL:
						((TextView) v).setBackgroundColor(Color.parseColor(gvDatastore.tbone));
						((TextView) v).setTextColor(Color.parseColor(gvDatastore.gotitButtontext));
						break;
				}
			// Returning false leaves the event unconsumed, so the TextView's own touch handling
			// still runs and the click listener that calls finishWithResult fires on release.
			return false;
		}
	}

	/**
	 * The API 11+ portrait builder uses the same view ids, texts and size tables as
	 * buildLegacyPortraitLayout. It gives the root one small padding on every non-SMALL bucket and
	 * pins the exit button to the parent's bottom-right corner.
	 */
	private View SuccessPortrait(GVSuccess success) {
		RelativeLayout relative = new RelativeLayout(success);
		relative.setId(2);
		if (scr() == Configuration.SCREENLAYOUT_SIZE_SMALL) {

		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {

			// The padding is 5, 3, 5, 4 steps on every NORMAL, LARGE and XLARGE screen, e.g. 20,
			// 12, 20, 16 pixels at 720 wide.
			relative.setPadding(scaleWidth(5), scaleWidth(3),
					scaleWidth(5), scaleWidth(4));
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {

			relative.setPadding(scaleWidth(5), scaleWidth(3),
					scaleWidth(5), scaleWidth(4));
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {

			relative.setPadding(scaleWidth(5), scaleWidth(3),
					scaleWidth(5), scaleWidth(4));
		}

		// The root background comes from gvDatastore.dbl, and the screenshot captures this color
		// along with the views.
		relative.setBackgroundColor(Color.parseColor(gvDatastore.dbl));

		RelativeLayout.LayoutParams textSuccess = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textSuccess.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		textSuccess.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		textSuccess.setMargins(0, 0, 0, scaleWidth(1));
		TextView textsuccess = new TextView(success);
		textsuccess.setId(6);
		textsuccess.setTextColor(Color.parseColor(gvDatastore.df));
		if (getLanguage().equalsIgnoreCase("")) {

			if (getBranch().equalsIgnoreCase(LanguageConfig.indonesiaCode)) {
				textsuccess.setText(ID.success);
				textsuccess.setTypeface(font(), Typeface.BOLD);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.thailandCode)) {
				textsuccess.setText(TH.success);
				textsuccess.setTypeface(font(), Typeface.BOLD);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.vietnamCode)) {

				textsuccess.setText(VN.success);
				textsuccess.setTypeface(font(), Typeface.BOLD);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.philippinesCode)) {

				textsuccess.setText(PH.success);
				textsuccess.setTypeface(font(), Typeface.BOLD);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.myanmarCode)) {

				textsuccess.setText(MM.success);
				textsuccess.setTypeface(font(), Typeface.BOLD);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.singaporeCode)) {

				textsuccess.setText(SG.success);
				textsuccess.setTypeface(font(), Typeface.BOLD);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.australiaCode)) {

				textsuccess.setText(AU.success);
				textsuccess.setTypeface(font(), Typeface.BOLD);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.malaysiaCode)) {

				textsuccess.setText(MY.success);
				textsuccess.setTypeface(font(), Typeface.BOLD);
			}
		} else if(getLanguage().equalsIgnoreCase("EN")){
				textsuccess.setText(EN.success);
				textsuccess.setTypeface(font(), Typeface.BOLD);
		}

		if (scr() == Configuration.SCREENLAYOUT_SIZE_SMALL) {

		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {

				if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
					textsuccess.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							gvTextsize.atitle);
				} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {

					textsuccess.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							gvTextsize.btitle);
				} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
					// A width of exactly 640 on xhdpi NORMAL selects the 640 variant, as in the
					// legacy builders.
					if (pixelw() == 640) {
						textsuccess.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
								gvTextsize.ctitle640);
					} else {
						textsuccess.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
								gvTextsize.ctitle);
					}
				} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {

					textsuccess.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							gvTextsize.dtitle);
				}

		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
				if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
					textsuccess.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							gvTextsize.altitle);
				} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {

					textsuccess.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							gvTextsize.bltitle);
				} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {

					textsuccess.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							gvTextsize.cltitle);
				} else if (dpi() == DisplayMetrics.DENSITY_TV) {

					textsuccess.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							gvTextsize.tvltitle);
				}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				textsuccess.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						gvTextsize.axltitle);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {

				textsuccess.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						gvTextsize.bxltitle);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {

				textsuccess.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						gvTextsize.cxltitle);
			}
		}

		relative.addView(textsuccess, textSuccess);

		RelativeLayout.LayoutParams textviewBalance = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textviewBalance.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		textviewBalance.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		textviewBalance.setMargins(0, 0, 0, scaleWidth(1));
		TextView textviewbalance = new TextView(success);
		textviewbalance.setId(13);
		textviewbalance.setTypeface(font(), Typeface.NORMAL);
		textviewbalance.setTextColor(Color.parseColor(gvDatastore.df));

		if (getBranch().equalsIgnoreCase(LanguageConfig.indonesiaCode)) {
			textviewbalance.setText(formatBalanceID());
		} else if (getBranch().equalsIgnoreCase(LanguageConfig.thailandCode)) {
			textviewbalance.setText(formatBalanceTH());
		} else if (getBranch().equalsIgnoreCase(LanguageConfig.vietnamCode)) {
			textviewbalance.setText(formatBalanceVN());
		} else if (getBranch().equalsIgnoreCase(LanguageConfig.philippinesCode)) {
			textviewbalance.setText(formatBalancePH());
		} else if (getBranch().equalsIgnoreCase(LanguageConfig.myanmarCode)) {
			textviewbalance.setText(formatBalanceMM());
		} else if (getBranch().equalsIgnoreCase(LanguageConfig.singaporeCode)) {
			textviewbalance.setText(formatBalanceSG());
		} else if (getBranch().equalsIgnoreCase(LanguageConfig.australiaCode)) {
			textviewbalance.setText(formatBalanceAU());
		} else if (getBranch().equalsIgnoreCase(LanguageConfig.malaysiaCode)) {
			textviewbalance.setText(formatBalanceMY());
		}

		if (scr() == Configuration.SCREENLAYOUT_SIZE_SMALL) {

		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {

				if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
					textviewbalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.abalance);
				} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {

					textviewbalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bbalance);
				} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
					if (pixelw()==640) {
						textviewbalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cbalance640);
				} else {
						textviewbalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cbalance);
					}
				} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {

					textviewbalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.dbalance);
					}



		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
				if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
					textviewbalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.albalance);
				} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {

					textviewbalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.blbalance);
				} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {

					textviewbalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.clbalance);
				} else if (dpi() == DisplayMetrics.DENSITY_TV) {

					textviewbalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.tvlbalance);
				}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
				if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
					textviewbalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.axlbalance);
				} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {

					textviewbalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bxlbalance);
				} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {

					textviewbalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cxlbalance);
				}
		}

		relative.addView(textviewbalance, textviewBalance);

		RelativeLayout.LayoutParams textBalance = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textBalance.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		textBalance.addRule(RelativeLayout.LEFT_OF, textviewbalance.getId());
		textBalance.setMargins(0, 0, scaleWidth(2), 0);
		TextView textbalance = new TextView(success);
		textbalance.setId(12);
		textbalance.setTextColor(Color.parseColor(gvDatastore.df));

		if (getLanguage().equalsIgnoreCase("")) {

			if (getBranch().equalsIgnoreCase(LanguageConfig.indonesiaCode)) {
				textbalance.setText(ID.balance);
				textbalance.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.thailandCode)) {
				textbalance.setText(TH.balance);
				textbalance.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.vietnamCode)) {
				textbalance.setText(VN.balance);
				textbalance.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.philippinesCode)) {
				textbalance.setText(PH.balance);
				textbalance.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.myanmarCode)) {
				textbalance.setText(MM.balance);
				textbalance.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.singaporeCode)) {
				textbalance.setText(SG.balance);
				textbalance.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.australiaCode)) {
				textbalance.setText(AU.balance);
				textbalance.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.malaysiaCode)) {
				textbalance.setText(MY.balance);
				textbalance.setTypeface(font(), Typeface.NORMAL);
			}
		} else if(getLanguage().equalsIgnoreCase("EN")){
			textbalance.setText(EN.balance);
			textbalance.setTypeface(font(), Typeface.NORMAL);
		}

		if (scr() == Configuration.SCREENLAYOUT_SIZE_SMALL) {

		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {

				if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
					textbalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.abalance);
				} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {

					textbalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bbalance);
				} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
					if (pixelw()==640) {
						textbalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cbalance640);
				} else {
						textbalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cbalance);
					}
				} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {

					textbalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.dbalance);
					}



		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
				if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
					textbalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.albalance);
				} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {

					textbalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.blbalance);
				} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {

					textbalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.clbalance);
				} else if (dpi() == DisplayMetrics.DENSITY_TV) {

					textbalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.tvlbalance);
				}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
				if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
					textbalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.axlbalance);
				} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {

					textbalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bxlbalance);
				} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {

					textbalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cxlbalance);
				}
		}

		relative.addView(textbalance, textBalance);

		RelativeLayout.LayoutParams textTranscodeS = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// As in the other builders, BELOW refers to id 13, the amount, so the reference stays
		// under the right-hand half of the top line.
		textTranscodeS.addRule(RelativeLayout.BELOW, textviewbalance.getId());
		textTranscodeS.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		TextView texttranscodes = new TextView(success);
		texttranscodes.setId(15);
		texttranscodes.setText(getRefNumber());
		texttranscodes.setTypeface(font(),Typeface.NORMAL);
		texttranscodes.setTextColor(Color.parseColor(gvDatastore.df));

		if (scr() == Configuration.SCREENLAYOUT_SIZE_SMALL) {

		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
				if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
					texttranscodes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.atexttrcode);
				} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {

					texttranscodes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.btexttrcode);
				} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
					if (pixelw() == 640) {
						texttranscodes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.ctexttrcode640);
				} else {
						texttranscodes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.ctexttrcode);
					}
				} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {
						textTranscodeS.setMargins(0, 0, 0, 0);
						texttranscodes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.dtexttrcode);
				}


		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
				if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
					texttranscodes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.altexttrcode);
				} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {

					texttranscodes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bltexttrcode);
				} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {

					texttranscodes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cltexttrcode);
				} else if (dpi() == DisplayMetrics.DENSITY_TV) {

					texttranscodes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.tvltexttrcode);
				}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
				if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
					texttranscodes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.axltexttrcode);
				} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {

					texttranscodes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bxltexttrcode);
				} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {

					texttranscodes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cxltexttrcode);
				}
		}
		relative.addView(texttranscodes, textTranscodeS);

		RelativeLayout.LayoutParams imageQrcode = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imageQrcode.addRule(RelativeLayout.BELOW, texttranscodes.getId());
		imageQrcode.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		ImageView imageqrcode = new ImageView(success);
		imageqrcode.setId(92);
		relative.addView(imageqrcode, imageQrcode);


		RelativeLayout.LayoutParams textExit = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Pinned to the bottom-right, the button no longer depends on the QR image height. The
		// window size set in onCreate decides where the bottom edge falls.
		textExit.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		textExit.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		TextView textexit = new TextView(success);
		textexit.setId(18);
		textexit.setBackgroundColor(Color.parseColor(gvDatastore.tbone));
		textexit.setTextColor(Color.parseColor(gvDatastore.gotitButtontext));
		textexit.setOnTouchListener(new changeColorExit());

		if (getLanguage().equalsIgnoreCase("")) {

			if (getBranch().equalsIgnoreCase(LanguageConfig.indonesiaCode)) {
				textexit.setText(" " + ID.backtomerchant + " ");
				textexit.setTypeface(font(),
						Typeface.BOLD);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.thailandCode)) {
				textexit.setText(" " + TH.backtomerchant + " ");
				textexit.setTypeface(font(),
						Typeface.BOLD);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.vietnamCode)) {

				textexit.setText(" " + VN.backtomerchant + " ");
				textexit.setTypeface(font(),
						Typeface.BOLD);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.philippinesCode)) {
				textexit.setText(" " + PH.backtomerchant + " ");
				textexit.setTypeface(font(),
						Typeface.BOLD);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.myanmarCode)) {
				textexit.setText(" " + MM.backtomerchant + " ");
				textexit.setTypeface(font(),
						Typeface.BOLD);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.singaporeCode)) {
				textexit.setText(" " + SG.backtomerchant + " ");
				textexit.setTypeface(font(),
						Typeface.BOLD);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.australiaCode)) {
				textexit.setText(" " + AU.backtomerchant + " ");
				textexit.setTypeface(font(),
						Typeface.BOLD);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.malaysiaCode)) {
				textexit.setText(" " + MY.backtomerchant + " ");
				textexit.setTypeface(font(),
						Typeface.BOLD);
			}
		} else if(getLanguage().equalsIgnoreCase("EN")){
			textexit.setText(" " + EN.backtomerchant + " ");
			textexit.setTypeface(font(),
				Typeface.BOLD);
		}

		if (scr() == Configuration.SCREENLAYOUT_SIZE_SMALL) {

		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {

				if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
					// The API 11+ portrait button padding matches the API 10 portrait table value
					// for value.
					textexit.setPadding(scaleWidth(8), scaleWidth(1), scaleWidth(8), scaleWidth(1));
					textexit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.abutton);
				} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
					textexit.setPadding(scaleWidth(10), scaleWidth(1), scaleWidth(10), scaleWidth(1));
					textexit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bbutton);
				} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
					if (pixelw() == 640) {
						textexit.setPadding(scaleWidth(8), scaleWidth(1), scaleWidth(8), scaleWidth(1));
						textexit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cbutton640);
					} else {
						textexit.setPadding(scaleWidth(8), scaleWidth(1), scaleWidth(8), scaleWidth(1));
						textexit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cbutton);
					}
				} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {
					textexit.setPadding(scaleWidth(8), scaleWidth(1), scaleWidth(8), scaleWidth(1));
					textexit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.dbutton);
				}

			} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
						textexit.setPadding(scaleWidth(7), scaleWidth(1), scaleWidth(7), scaleWidth(1));
						textexit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.albutton);
					} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
						textexit.setPadding(scaleWidth(7), scaleWidth(1), scaleWidth(7), scaleWidth(1));
						textexit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.blbutton);
					} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
						textexit.setPadding(scaleWidth(7), scaleWidth(1), scaleWidth(7), scaleWidth(1));
						textexit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.clbutton);
					} else if (dpi() == DisplayMetrics.DENSITY_TV) {
						textexit.setPadding(scaleWidth(7), scaleWidth(1), scaleWidth(7), scaleWidth(1));
						textexit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.tvlbutton);
					}
			} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
					if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
						textexit.setPadding(scaleWidth(7), scaleWidth(1), scaleWidth(7), scaleWidth(1));
						textexit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.axlbutton);
					} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
						textexit.setPadding(scaleWidth(7), scaleWidth(1), scaleWidth(7), scaleWidth(1));
						textexit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bxlbutton);
					} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
						// As in the API 10 builder, only the top padding of the XLARGE xhdpi
						// button is derived from the height.
						textexit.setPadding(scaleWidth(7), scaleHeight(1), scaleWidth(7), scaleWidth(1));
						textexit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cxlbutton);
					}
			}


		relative.addView(textexit, textExit);

		imageqrcode.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			    saveScreenshot();
			}
		});


		textexit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					finishWithResult();
			}
		});
		return relative;
	}

	/**
	 * The API 11+ landscape builder uses the layout of SuccessPortrait with every container
	 * dimension scaled from the display height instead of the width.
	 */
	private View SuccessLandscape(GVSuccess success) {
		RelativeLayout relative = new RelativeLayout(success);
		relative.setId(2);
		if (scr() == Configuration.SCREENLAYOUT_SIZE_SMALL) {

		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {

			// Example: 480 pixels of height give 15, 9, 15, 12 pixels of padding on every
			// non-SMALL bucket.
			relative.setPadding(scaleHeight(5), scaleHeight(3),
					scaleHeight(5), scaleHeight(4));
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {

			relative.setPadding(scaleHeight(5), scaleHeight(3),
					scaleHeight(5), scaleHeight(4));
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {

			relative.setPadding(scaleHeight(5), scaleHeight(3),
					scaleHeight(5), scaleHeight(4));
		}

		relative.setBackgroundColor(Color.parseColor(gvDatastore.dbl));

		RelativeLayout.LayoutParams textSuccess = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textSuccess.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		textSuccess.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		textSuccess.setMargins(0, 0, 0, scaleHeight(1));
		TextView textsuccess = new TextView(success);
		textsuccess.setId(6);
		textsuccess.setTextColor(Color.parseColor(gvDatastore.df));
		if (getLanguage().equalsIgnoreCase("")) {

			if (getBranch().equalsIgnoreCase(LanguageConfig.indonesiaCode)) {
				textsuccess.setText(ID.success);
				textsuccess.setTypeface(font(), Typeface.BOLD);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.thailandCode)) {
				textsuccess.setText(TH.success);
				textsuccess.setTypeface(font(), Typeface.BOLD);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.vietnamCode)) {

				textsuccess.setText(VN.success);
				textsuccess.setTypeface(font(), Typeface.BOLD);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.philippinesCode)) {

				textsuccess.setText(PH.success);
				textsuccess.setTypeface(font(), Typeface.BOLD);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.myanmarCode)) {

				textsuccess.setText(MM.success);
				textsuccess.setTypeface(font(), Typeface.BOLD);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.singaporeCode)) {

				textsuccess.setText(SG.success);
				textsuccess.setTypeface(font(), Typeface.BOLD);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.australiaCode)) {

				textsuccess.setText(AU.success);
				textsuccess.setTypeface(font(), Typeface.BOLD);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.malaysiaCode)) {

				textsuccess.setText(MY.success);
				textsuccess.setTypeface(font(), Typeface.BOLD);
			}
		} else if(getLanguage().equalsIgnoreCase("EN")){
				textsuccess.setText(EN.success);
				textsuccess.setTypeface(font(), Typeface.BOLD);
		}

		if (scr() == Configuration.SCREENLAYOUT_SIZE_SMALL) {

		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {

				if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
					textsuccess.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							gvTextsize.atitle);
				} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {

					textsuccess.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							gvTextsize.btitle);
				} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
					// The 640 test reads the width here too, as in every builder.
					if (pixelw() == 640) {
						textsuccess.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
								gvTextsize.ctitle640);
					} else {
						textsuccess.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
								gvTextsize.ctitle);
					}
				} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {

					textsuccess.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							gvTextsize.dtitle);
				}

		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
				if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
					textsuccess.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							gvTextsize.altitle);
				} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {

					textsuccess.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							gvTextsize.bltitle);
				} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {

					textsuccess.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							gvTextsize.cltitle);
				} else if (dpi() == DisplayMetrics.DENSITY_TV) {

					textsuccess.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							gvTextsize.tvltitle);
				}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
				textsuccess.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						gvTextsize.axltitle);
			} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {

				textsuccess.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						gvTextsize.bxltitle);
			} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {

				textsuccess.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						gvTextsize.cxltitle);
			}
		}

		relative.addView(textsuccess, textSuccess);

		RelativeLayout.LayoutParams textviewBalance = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textviewBalance.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		textviewBalance.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		textviewBalance.setMargins(0, 0, 0, scaleHeight(1));
		TextView textviewbalance = new TextView(success);
		textviewbalance.setId(13);
		textviewbalance.setTypeface(font(), Typeface.NORMAL);
		textviewbalance.setTextColor(Color.parseColor(gvDatastore.df));

		if (getBranch().equalsIgnoreCase(LanguageConfig.indonesiaCode)) {
			textviewbalance.setText(formatBalanceID());
		} else if (getBranch().equalsIgnoreCase(LanguageConfig.thailandCode)) {
			textviewbalance.setText(formatBalanceTH());
		} else if (getBranch().equalsIgnoreCase(LanguageConfig.vietnamCode)) {
			textviewbalance.setText(formatBalanceVN());
		} else if (getBranch().equalsIgnoreCase(LanguageConfig.philippinesCode)) {
			textviewbalance.setText(formatBalancePH());
		} else if (getBranch().equalsIgnoreCase(LanguageConfig.myanmarCode)) {
			textviewbalance.setText(formatBalanceMM());
		} else if (getBranch().equalsIgnoreCase(LanguageConfig.singaporeCode)) {
			textviewbalance.setText(formatBalanceSG());
		} else if (getBranch().equalsIgnoreCase(LanguageConfig.australiaCode)) {
			textviewbalance.setText(formatBalanceAU());
		} else if (getBranch().equalsIgnoreCase(LanguageConfig.malaysiaCode)) {
			textviewbalance.setText(formatBalanceMY());
		}

		if (scr() == Configuration.SCREENLAYOUT_SIZE_SMALL) {

		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {

				if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
					textviewbalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.abalance);
				} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {

					textviewbalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bbalance);
				} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
					if (pixelw()==640) {
						textviewbalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cbalance640);
				} else {
						textviewbalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cbalance);
					}
				} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {

					textviewbalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.dbalance);
					}



		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
				if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
					textviewbalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.albalance);
				} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {

					textviewbalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.blbalance);
				} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {

					textviewbalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.clbalance);
				} else if (dpi() == DisplayMetrics.DENSITY_TV) {

					textviewbalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.tvlbalance);
				}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
				if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
					textviewbalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.axlbalance);
				} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {

					textviewbalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bxlbalance);
				} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {

					textviewbalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cxlbalance);
				}
		}

		relative.addView(textviewbalance, textviewBalance);

		RelativeLayout.LayoutParams textBalance = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textBalance.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		textBalance.addRule(RelativeLayout.LEFT_OF, textviewbalance.getId());
		textBalance.setMargins(0, 0, scaleHeight(2), 0);
		TextView textbalance = new TextView(success);
		textbalance.setId(12);
		textbalance.setTextColor(Color.parseColor(gvDatastore.df));

		if (getLanguage().equalsIgnoreCase("")) {

			if (getBranch().equalsIgnoreCase(LanguageConfig.indonesiaCode)) {
				textbalance.setText(ID.balance);
				textbalance.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.thailandCode)) {
				textbalance.setText(TH.balance);
				textbalance.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.vietnamCode)) {
				textbalance.setText(VN.balance);
				textbalance.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.philippinesCode)) {
				textbalance.setText(PH.balance);
				textbalance.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.myanmarCode)) {
				textbalance.setText(MM.balance);
				textbalance.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.singaporeCode)) {
				textbalance.setText(SG.balance);
				textbalance.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.australiaCode)) {
				textbalance.setText(AU.balance);
				textbalance.setTypeface(font(), Typeface.NORMAL);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.malaysiaCode)) {
				textbalance.setText(MY.balance);
				textbalance.setTypeface(font(), Typeface.NORMAL);
			}
		} else if(getLanguage().equalsIgnoreCase("EN")){
			textbalance.setText(EN.balance);
			textbalance.setTypeface(font(), Typeface.NORMAL);
		}

		if (scr() == Configuration.SCREENLAYOUT_SIZE_SMALL) {

		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {

				if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
					textbalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.abalance);
				} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {

					textbalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bbalance);
				} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
					if (pixelw()==640) {
						textbalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cbalance640);
				} else {
						textbalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cbalance);
					}
				} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {

					textbalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.dbalance);
					}



		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
				if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
					textbalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.albalance);
				} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {

					textbalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.blbalance);
				} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {

					textbalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.clbalance);
				} else if (dpi() == DisplayMetrics.DENSITY_TV) {

					textbalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.tvlbalance);
				}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
				if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
					textbalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.axlbalance);
				} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {

					textbalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bxlbalance);
				} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {

					textbalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cxlbalance);
				}
		}

		relative.addView(textbalance, textBalance);



		RelativeLayout.LayoutParams textTranscodeS = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textTranscodeS.addRule(RelativeLayout.BELOW, textviewbalance.getId());
		textTranscodeS.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		TextView texttranscodes = new TextView(success);
		texttranscodes.setId(15);
		texttranscodes.setText(getRefNumber());
		texttranscodes.setTypeface(font(),Typeface.NORMAL);
		texttranscodes.setTextColor(Color.parseColor(gvDatastore.df));

		if (scr() == Configuration.SCREENLAYOUT_SIZE_SMALL) {

		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {

				if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
					texttranscodes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.atexttrcode);
				}
		else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
					texttranscodes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.btexttrcode);
		}
		else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
		if (pixelw()==640) {
							texttranscodes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.ctexttrcode640);
					}
		else {
							texttranscodes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.ctexttrcode);
							}

				} else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {

								texttranscodes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.dtexttrcode);
				}



		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
				if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
					texttranscodes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.altexttrcode);
				} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {

					texttranscodes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bltexttrcode);
				} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {

					texttranscodes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cltexttrcode);
				} else if (dpi() == DisplayMetrics.DENSITY_TV) {

					texttranscodes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.tvltexttrcode);
				}
		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
				if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
					texttranscodes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.axltexttrcode);
				} else if (dpi() == DisplayMetrics.DENSITY_HIGH) {

					texttranscodes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bxltexttrcode);
				} else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {

					texttranscodes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cxltexttrcode);
				}
		}

		relative.addView(texttranscodes, textTranscodeS);

		RelativeLayout.LayoutParams imageQrcode = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imageQrcode.addRule(RelativeLayout.BELOW, texttranscodes.getId());
		imageQrcode.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		ImageView imageqrcode = new ImageView(success);
		imageqrcode.setId(92);
		relative.addView(imageqrcode, imageQrcode);



		RelativeLayout.LayoutParams textExit = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The button is pinned to the bottom-right as in SuccessPortrait, so its place follows the
		// window height and not the QR image.
		textExit.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		textExit.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		TextView textexit = new TextView(success);
		textexit.setId(18);
		textexit.setBackgroundColor(Color.parseColor(gvDatastore.tbone));
		textexit.setTextColor(Color.parseColor(gvDatastore.gotitButtontext));
		// Same pressed-color listener as in every builder, with a new instance for each button.
		textexit.setOnTouchListener(new changeColorExit());

		if (getLanguage().equalsIgnoreCase("")) {

			if (getBranch().equalsIgnoreCase(LanguageConfig.indonesiaCode)) {
				textexit.setText(" " + ID.backtomerchant + " ");
				textexit.setTypeface(font(),
						Typeface.BOLD);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.thailandCode)) {
				textexit.setText(" " + TH.backtomerchant + " ");
				textexit.setTypeface(font(),
						Typeface.BOLD);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.vietnamCode)) {

				textexit.setText(" " + VN.backtomerchant + " ");
				textexit.setTypeface(font(), Typeface.BOLD);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.philippinesCode)) {
				textexit.setText(" " + PH.backtomerchant + " ");
				textexit.setTypeface(font(),
						Typeface.BOLD);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.myanmarCode)) {
				textexit.setText(" " + MM.backtomerchant + " ");
				textexit.setTypeface(font(),
						Typeface.BOLD);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.singaporeCode)) {
				textexit.setText(" " + SG.backtomerchant + " ");
				textexit.setTypeface(font(),
						Typeface.BOLD);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.australiaCode)) {
				textexit.setText(" " + AU.backtomerchant + " ");
				textexit.setTypeface(font(),
						Typeface.BOLD);
			} else if (getBranch().equalsIgnoreCase(LanguageConfig.malaysiaCode)) {
				textexit.setText(" " + MY.backtomerchant + " ");
				textexit.setTypeface(font(),
						Typeface.BOLD);
			}
		} else if(getLanguage().equalsIgnoreCase("EN")){
				textexit.setText(" " + EN.backtomerchant + " ");
				textexit.setTypeface(font(),
					Typeface.BOLD);
		}

		if (scr() == Configuration.SCREENLAYOUT_SIZE_SMALL) {

		} else if (scr() == Configuration.SCREENLAYOUT_SIZE_NORMAL) {

				if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
					// NORMAL landscape buttons use 8 steps on each side for every density, 24
					// pixels at 480 high.
					textexit.setPadding(scaleHeight(8), scaleHeight(1), scaleHeight(8), scaleHeight(1));
					textexit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.abutton);
                }
				else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
                    textexit.setPadding(scaleHeight(8), scaleHeight(1), scaleHeight(8), scaleHeight(1));
                    textexit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bbutton);
                }
				else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
					if (pixelw() == 640) {
						textexit.setPadding(scaleHeight(8), scaleHeight(1), scaleHeight(8), scaleHeight(1));
						textexit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cbutton640);
					}
					else {
						textexit.setPadding(scaleHeight(8), scaleHeight(1), scaleHeight(8), scaleHeight(1));
						textexit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cbutton);
					}
				}
				else if (dpi() == DisplayMetrics.DENSITY_XXHIGH) {
					textexit.setPadding(scaleHeight(8), scaleHeight(1), scaleHeight(8), scaleHeight(1));
					textexit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.dbutton);
				}


		}
		else if (scr() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
				if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
					textexit.setPadding(scaleHeight(7), scaleHeight(1), scaleHeight(7), scaleHeight(1));
					textexit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.albutton);
				}
				else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
					textexit.setPadding(scaleHeight(7), scaleHeight(1), scaleHeight(7), scaleHeight(1));
					textexit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.blbutton);
				}
				else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
					textexit.setPadding(scaleHeight(7), scaleHeight(1), scaleHeight(7), scaleHeight(1));
					textexit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.clbutton);
				} else if (dpi() == DisplayMetrics.DENSITY_TV) {
					textexit.setPadding(scaleHeight(7), scaleHeight(1), scaleHeight(7), scaleHeight(1));
					textexit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.tvlbutton);
				}
		}
		else if (scr() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
				if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
					textexit.setPadding(scaleHeight(7), scaleHeight(1), scaleHeight(7), scaleHeight(1));
					textexit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.axlbutton);
				}
				else if (dpi() == DisplayMetrics.DENSITY_HIGH) {
					textexit.setPadding(scaleHeight(7), scaleHeight(1), scaleHeight(7), scaleHeight(1));
					textexit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.bxlbutton);
				}
				else if (dpi() == DisplayMetrics.DENSITY_XHIGH) {
					textexit.setPadding(scaleHeight(7), scaleHeight(1), scaleHeight(7), scaleHeight(1));
					textexit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gvTextsize.cxlbutton);
				}
		}


		relative.addView(textexit, textExit);

		imageqrcode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				saveScreenshot();

			}


		});


		// The back-to-merchant button finishes with the success result, the same as the back key.
		textexit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					finishWithResult();
			}
		});
		return relative;
	}


		/**
		 * Captures the root view into a file in the external Download folder and reports the
		 * outcome with a toast. Writing depends on folderd.canWrite(), so without write access to
		 * that folder nothing is saved and no message appears.
		 */
		private void saveScreenshot() {

		     // Finds the root by id 2, which every builder assigns.
		     View u = (View) findViewById(2);
		     // With the drawing cache enabled, getDrawingCache renders the root, including its
		     // padding and background color, into a bitmap at the view's pixel size.
		     u.setDrawingCacheEnabled(true);
		     Bitmap b = u.getDrawingCache();

		     // Only the MEDIA_MOUNTED state allows saving. Read-only or absent storage shows the
		     // sdcardna message instead.
		     if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {

		    	 // getExternalStorageDirectory is the root of shared external storage, and the
		    	 // capture goes into its Download subfolder.
		    	 File sdcard_path = Environment.getExternalStorageDirectory();
		         // mkdirs creates Download and any missing parents. It also returns false when the
		         // folder already exists, which is harmless because canWrite below is the test
		         // that decides.
		         File folderd = new File(sdcard_path.getAbsolutePath()+"/Download");
		         folderd.mkdirs();
		         // The file name is the reference number plus .jpg, so every capture of the same
		         // transaction starts from the same name.
		         File file = new File(folderd, getRefNumber()+".jpg");

		         // pick the first free numbered file name
		         while(file.exists()) {

						// gvDatastore.i is a static counter shared across captures and never reset
						// here, so suffixes need not start at 1. Trace for ref R with i = 0: R.jpg
						// exists, so i becomes 1; R(1).jpg is free and is written, and i is raised
						// to 2 after the save. The next capture tries R.jpg, then R(3).jpg.
						gvDatastore.i++;
						file = new File(folderd,getRefNumber()+"("+gvDatastore.i+")"+".jpg");

					}

		         // The file is written only if the chosen name is still absent, the folder is
		         // writable and the name resolves inside the folder. If any test fails the method
		         // returns without a message.
		         if (!file.exists() && folderd.canWrite() && isInFolder(folderd, file)) {

		             try {

		            	 // Append mode opens an empty file here, since the name was just checked
		            	 // to be absent.
		            	 FileOutputStream newFOS = new FileOutputStream(file, true);
		            	 // Bitmap.compress writes PNG and ignores the quality argument for that
		            	 // format, so 100 only matters if the format changes.
		            	 b.compress( Bitmap.CompressFormat.PNG, 100, newFOS);
		            	 newFOS.flush();
		            	 newFOS.close();

		            	 // The savetoast message follows the same LANGUAGE and BRANCH rule as the
		            	 // screen texts.
		            	 if(getLanguage().equalsIgnoreCase("")){
						    if(getBranch().equalsIgnoreCase(LanguageConfig.indonesiaCode)){
						    	showToast(ID.savetoast);
							}	else if(getBranch().equalsIgnoreCase(LanguageConfig.thailandCode)){
								showToast(TH.savetoast);
							}	else if(getBranch().equalsIgnoreCase(LanguageConfig.vietnamCode)){
								showToast(VN.savetoast);
							}	else if(getBranch().equalsIgnoreCase(LanguageConfig.philippinesCode)){
								showToast(PH.savetoast);
							}	else if(getBranch().equalsIgnoreCase(LanguageConfig.myanmarCode)){
								showToast(MM.savetoast);
							}	else if(getBranch().equalsIgnoreCase(LanguageConfig.singaporeCode)){
								showToast(SG.savetoast);
							}	else if(getBranch().equalsIgnoreCase(LanguageConfig.australiaCode)){
								showToast(AU.savetoast);
							}	else if(getBranch().equalsIgnoreCase(LanguageConfig.malaysiaCode)){
								showToast(MY.savetoast);
							}
							} else if(getLanguage().equalsIgnoreCase("EN")){
								showToast(EN.savetoast);
							}

		            	 // The counter is raised after each successful save, so it grows even when
		            	 // no name clash occurred.
		            	 gvDatastore.i++;

		             } catch (IOException e) {
		                 // On IOException the stack trace is printed, no toast appears and the
		                 // counter is not raised.
		                 e.printStackTrace();
		             }

		         }
		     } else {
		    	 	// Reached only when storage is not mounted. Nothing is written, and the
		    	 	// sdcardna message is chosen by the usual LANGUAGE and BRANCH rule.
		    	 	if(getLanguage().equalsIgnoreCase("")){
				    if(getBranch().equalsIgnoreCase(LanguageConfig.indonesiaCode)){
				    	showToast(ID.sdcardna);
					}	else if(getBranch().equalsIgnoreCase(LanguageConfig.thailandCode)){
						showToast(TH.sdcardna);
					}	else if(getBranch().equalsIgnoreCase(LanguageConfig.vietnamCode)){
						showToast(VN.sdcardna);
					}	else if(getBranch().equalsIgnoreCase(LanguageConfig.philippinesCode)){
						showToast(PH.sdcardna);
					}	else if(getBranch().equalsIgnoreCase(LanguageConfig.myanmarCode)){
						showToast(MM.sdcardna);
					}	else if(getBranch().equalsIgnoreCase(LanguageConfig.singaporeCode)){
						showToast(SG.sdcardna);
					}	else if(getBranch().equalsIgnoreCase(LanguageConfig.australiaCode)){
						showToast(AU.sdcardna);
					}	else if(getBranch().equalsIgnoreCase(LanguageConfig.malaysiaCode)){
						showToast(MY.sdcardna);
					}
					} else if(getLanguage().equalsIgnoreCase("EN")){
						showToast(EN.sdcardna);
					}
		     }
		}

		/**
		 * Returns true when file resolves inside folder after symlinks and . or .. segments are
		 * removed. Example: with folder /s/Download, a reference of ../x gives
		 * /s/Download/../x.jpg, whose canonical form /s/x.jpg fails the test, so nothing is
		 * written.
		 */
		private boolean isInFolder(File folder, File file) {
			try {
				// The trailing separator stops a sibling such as /s/Downloads2/x.jpg from matching
				// the prefix /s/Download.
				String base = folder.getCanonicalPath() + File.separator;
				return file.getCanonicalPath().startsWith(base);
			} catch (IOException e) {
				// If either path cannot be resolved, the file is treated as outside the folder and
				// nothing is written.
				return false;
			}
		}

		/**
		 * Encodes the transaction summary as a QR bitmap of sizeQrCode pixels and puts it into
		 * image 92 of the current content view. It must run after setContentView.
		 */
		private void generateQrCode(int sizeQrCode) {
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			// Joins five fields with " - ": date-time, product description, product, formatted
			// balance and reference number. A missing extra, or an unmatched branch where
			// formatBalance returns null, appears as the text null in the encoded string.
			String qrData = getDateTime() + " - " + getProductDescription() + " - " + getProduct() + " - " + formatBalance()+ " - " + getRefNumber();

			int qrCodeDimention = sizeQrCode;

			// The image is looked up in the current content. If the content has no id 92,
			// imageView is null and setImageBitmap throws.
			ImageView imageView = (ImageView) findViewById(92);

			// zxingQrbarcode receives the joined text, a null second argument, "TEXT_TYPE", the
			// QR_CODE format name and the requested dimension in pixels.
			zxingQrbarcode qrCodeEncoder = new zxingQrbarcode(qrData, null,"TEXT_TYPE", BarcodeFormat.QR_CODE.toString(),	qrCodeDimention);

			try {
				// If encoding fails with WriterException, the trace is printed and the image stays
				// empty while the rest of the screen is still shown.
				Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
				imageView.setImageBitmap(bitmap);
			} catch (WriterException e) {
				e.printStackTrace();
			}

		}

		/**
		 * Uses the activity as context, unlike the delayed toast in onCreate, which uses
		 * getBaseContext.
		 */
		private void showToast(String toast) {
			Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
		}

		/**
		 * Builds the result the caller receives and closes the screen. The output keys drop the
		 * trailing s of the input keys: ORDERIDs becomes ORDERID, AMOUNTs becomes AMOUNT and
		 * REFNUMBERs becomes REFNUMBER.
		 */
		private void finishWithResult() {
		    Bundle conData = new Bundle();
		    // STATUS is always SUCCESS, because every path out of this screen goes through this
		    // method.
		    conData.putString("STATUS", "SUCCESS");
		    conData.putString("ORDERID", getOrderId());
		    conData.putString("AMOUNT", getAmount());
		    conData.putString("REFNUMBER", getRefNumber());
		    Intent intent = new Intent();
		    intent.putExtras(conData);
		    // setResult must come before finish for the caller to receive RESULT_OK and these
		    // extras.
		    setResult(RESULT_OK, intent);
		    // finish closes this activity, and the caller that started it for a result then
		    // receives RESULT_OK with the Bundle above.
		    finish();
		}

		/**
		 * Chooses the QR size for portrait and calls generateQrCode. SMALL screens scale by
		 * height, while every other bucket scales by width.
		 */
		private void applyPortraitQrSize() {
			// QR code size depends on the screen size bucket
			int size = getResources().getConfiguration().screenLayout
					& Configuration.SCREENLAYOUT_SIZE_MASK;

			if (size == Configuration.SCREENLAYOUT_SIZE_SMALL) {
				// Example: 320 pixels of height on a SMALL screen give 2 steps and a 170-pixel
				// code.
				generateQrCode(scaleHeight(85));
			} else if (size == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
				// A NORMAL width of exactly 800 gets 5 * 75 = 375 pixels. Other widths use 85
				// steps, e.g. 720 wide gives 340 and 1080 wide gives 510.
				if (pixelw() == 800) {
					generateQrCode(scaleWidth(75));
				} else {
					generateQrCode(scaleWidth(85));
				}
			} else if (size == Configuration.SCREENLAYOUT_SIZE_LARGE) {
				if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
					// LARGE mdpi at exactly 720 wide gets 4 * 75 = 300. Other widths use 85, e.g.
					// 600 wide gives 255.
					if (pixelw() == 720) {
						generateQrCode(scaleWidth(75));
					} else {
						generateQrCode(scaleWidth(85));
					}
				} else if (dpi() == DisplayMetrics.DENSITY_TV) {
					// tvdpi and every other LARGE density both use 70 steps, so 800 wide gives
					// 350.
					generateQrCode(scaleWidth(70));
				} else {
					generateQrCode(scaleWidth(70));
				}
			} else if (size == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
				// On xlarge mdpi, an 800 px width gets a smaller QR code of 5*50 = 250 px, and
				// other widths use the same size as the other xlarge densities.
				if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
					if (pixelw() == 800) {
						generateQrCode(scaleWidth(50));
					} else {
						generateQrCode(scaleWidth(60));
					}
				} else {
					// Non-mdpi XLARGE screens use 60 steps, e.g. 1600 wide gives 10 * 60 = 600.
					generateQrCode(scaleWidth(60));
				}
			}
		}

		/**
		 * The landscape counterpart scales every bucket by height, and its NORMAL and LARGE tests
		 * read pixelh.
		 */
		private void applyLandscapeQrSize() {
			// QR code size depends on the screen size bucket
			int size = getResources().getConfiguration().screenLayout
					& Configuration.SCREENLAYOUT_SIZE_MASK;

			if (size == Configuration.SCREENLAYOUT_SIZE_SMALL) {
				generateQrCode(scaleHeight(85));
			} else if (size == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
				// A height of exactly 800 gives 375, while 720 high gives 4 * 85 = 340.
				if (pixelh() == 800) {
					generateQrCode(scaleHeight(75));
				} else {
					generateQrCode(scaleHeight(85));
				}
			} else if (size == Configuration.SCREENLAYOUT_SIZE_LARGE) {
				if (dpi() == DisplayMetrics.DENSITY_MEDIUM) {
					// Any height of 670 or more gets 75 steps: 720 high gives 300, while 600 high
					// gives 3 * 85 = 255.
					if (pixelh() >= 670) {
						generateQrCode(scaleHeight(75));
					} else {
						generateQrCode(scaleHeight(85));
					}
				} else if (dpi() == DisplayMetrics.DENSITY_TV) {
					generateQrCode(scaleHeight(70));
				} else {
					generateQrCode(scaleHeight(70));
				}
			} else if (size == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
				// XLARGE uses 60 steps for every density and height, with no 800 case, so 800 high
				// gives 300.
				generateQrCode(scaleHeight(60));
			}
		}

		/**
		 * Each formatBalanceXX passes the raw BALANCEs extra to the matching gvTools currency
		 * method, creating a new gvTools per call, and returns its text.
		 */
		private String formatBalanceID()
		  {

		     return new gvTools().CurrencyID(getBalance());
		  }
		  private String formatBalanceTH()
		  {

		     return new gvTools().CurrencyTH(getBalance());
		  }
		  private String formatBalanceVN()
		  {

		     return new gvTools().CurrencyVN(getBalance());
		  }
		  private String formatBalancePH()
		  {

		     return new gvTools().CurrencyPH(getBalance());
		  }
		  private String formatBalanceMM()
		  {

		     return new gvTools().CurrencyMM(getBalance());
		  }
		  private String formatBalanceSG()
		  {

		     return new gvTools().CurrencySG(getBalance());
		  }
		  private String formatBalanceAU()
		  {

		     return new gvTools().CurrencyAU(getBalance());
		  }
		  private String formatBalanceMY()
		  {

		     return new gvTools().CurrencyMY(getBalance());
		  }
		  /**
		   * Picks the branch's formatter for the QR text. The layout builders make the same choice
		   * inline.
		   */
		  private String formatBalance(){
			  // Stays null when BRANCH matches none of the eight codes, and the concatenation in
			  // generateQrCode then shows the text null.
			  String currency = null;
			  if(getBranch().equalsIgnoreCase(LanguageConfig.indonesiaCode)){
					currency = formatBalanceID();
				} else if(getBranch().equalsIgnoreCase(LanguageConfig.thailandCode)){
					currency = formatBalanceTH();
				} else if(getBranch().equalsIgnoreCase(LanguageConfig.vietnamCode)){
					currency = formatBalanceVN();
				} else if(getBranch().equalsIgnoreCase(LanguageConfig.philippinesCode)){
					currency = formatBalancePH();
				} else if(getBranch().equalsIgnoreCase(LanguageConfig.myanmarCode)){
					currency = formatBalanceMM();
				} else if(getBranch().equalsIgnoreCase(LanguageConfig.singaporeCode)){
					currency = formatBalanceSG();
				} else if(getBranch().equalsIgnoreCase(LanguageConfig.australiaCode)){
					currency = formatBalanceAU();
				} else if(getBranch().equalsIgnoreCase(LanguageConfig.malaysiaCode)){
					currency = formatBalanceMY();
				}
			  return currency;
		  }
		// integer division: pixels are taken in whole steps of 160
		private int scaleWidth(int dip) {
			// Recomputed on every call from the current display metrics, so the result follows the
			// width at the moment of the call.
			int scale = 0;
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			getResources().getDisplayMetrics();
			// Math.ceil receives an int product and changes nothing. Example: 1080 pixels wide
			// give 6 steps, so scaleWidth(149) is 894, while 959 pixels give 5 steps and 745.
			scale = (int) Math.ceil(displaymetrics.widthPixels
								/ DisplayMetrics.DENSITY_DEFAULT * dip);
			return scale;
		}

		/**
		 * Height counterpart of scaleWidth: heightPixels / 160, truncated, times the factor.
		 * Example: 800 pixels high give 5, so scaleHeight(60) is 300.
		 */
		private int scaleHeight(int dip) {
			int scale = 0;
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			getResources().getDisplayMetrics();
			scale = (int) Math.ceil(displaymetrics.heightPixels / DisplayMetrics.DENSITY_DEFAULT * dip);
			return scale;
		}
		/**
		 * Loads fonts/font.ttf from the app's assets on each call. Nothing is cached here, so
		 * every text view setup creates a new Typeface.
		 */
		private Typeface font() {
			Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/font.ttf");
			return custom_font;
		}
		/**
		 * Returns the current display width in pixels from the default display. Callers compare it
		 * with exact values such as 640, 720 and 800, so a display one pixel off takes the general
		 * branch.
		 */
		private int pixelw() {
		    DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels;
            return width;
		}
        /**
         * Returns the display height in pixels, for the landscape window and QR tables.
         */
        private int pixelh() {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.heightPixels;
            return width;
        }
		/**
		 * densityDpi is the density bucket value: 160 mdpi, 240 hdpi, 320 xhdpi, 480 xxhdpi, 213
		 * tvdpi. Every caller compares it with ==, so densities between buckets match none of
		 * those branches.
		 */
		public int dpi() {
			int density = getResources().getDisplayMetrics().densityDpi;
		    return density;
		}
		/**
		 * Keeps only the size bits of screenLayout: SMALL 1, NORMAL 2, LARGE 3, XLARGE 4. An
		 * UNDEFINED value of 0 matches no branch, so such a screen gets no padding, text size,
		 * window resize or QR code.
		 */
		public int scr() {
			return Configuration.SCREENLAYOUT_SIZE_MASK & getResources().getConfiguration().screenLayout;
		}

		/**
		 * All extras getters share these preconditions. The launching intent must carry extras, or
		 * getExtras() returns null and the call throws. A missing key returns null, and a value
		 * that is not a String throws ClassCastException at the cast.
		 */
		public String getProductDescription() {
			return (String) getIntent().getExtras().get("PRODUCT_DESCRIPTION");
		}

		public String getProduct() {
			return (String) getIntent().getExtras().get("PRODUCT");
		}

		public String getOrderId() {
			// ORDERIDs, REFNUMBERs, BALANCEs, DATETIMEs and AMOUNTs end in a lowercase s, while
			// PRODUCT, PRODUCT_DESCRIPTION, LANGUAGE and BRANCH do not.
			return (String) getIntent().getExtras().get("ORDERIDs");
		}

		public String getRefNumber() {
			// The reference number is read afresh on every use: for the screen, the QR text, the
			// file name and the result Bundle.
			return (String) getIntent().getExtras().get("REFNUMBERs");
		}

		/**
		 * Returned as the raw string and passed unchanged to the gvTools currency formatters.
		 */
		public String getBalance() {
			return (String) getIntent().getExtras().get("BALANCEs");
		}

		public String getDateTime() {
			return (String) getIntent().getExtras().get("DATETIMEs");
		}

		public String getAmount() {
			return (String) getIntent().getExtras().get("AMOUNTs");
		}
		/**
		 * An empty value defers to BRANCH and "EN" selects EN's fields. Any other value leaves
		 * every localized text unset.
		 */
		public String getLanguage() {
			return (String) getIntent().getExtras().get("LANGUAGE");
		}

		/**
		 * Compared case-insensitively with the eight LanguageConfig codes, and used to choose both
		 * the text class and the currency formatter.
		 */
		public String getBranch() {
			return (String) getIntent().getExtras().get("BRANCH");
		}

		/**
		 * Returns false for every event, so the activity consumes none of the touches that reach
		 * it.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
		    if (event.getAction() == MotionEvent.ACTION_OUTSIDE){
		    }
		    return false;
		}

		/**
		 * Back behaves like the exit button: the result is set and finish is requested, then the
		 * default back handling runs.
		 */
		@Override
		  public void onBackPressed() {
		    // finishWithResult must come first, because the default back handling alone would
		    // close the screen without setting RESULT_OK.
		    finishWithResult();
		    super.onBackPressed();
		    return;
		  	}
}
