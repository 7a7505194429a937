/*
 * Runs step 2 of a GV payment as a screen built in code. onCreate builds the form from shared
 * gvDatastore state, where step 1 left the requested PIN positions in RESPON1, and from the
 * starting intent's extras. Pay checks the connection and starts the reqSecond task, which calls
 * gvEndec.reqSecond off the UI thread. Its onPostExecute stores the reply in gvDatastore and then
 * either returns the payment fields to the caller or shows the reason in a dialog. Every visible
 * text goes through text(), and every size and colour comes from gvTextsize and gvDatastore.
 */
package com.bellevex.payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bellevex.engine.gvDatastore;
import com.bellevex.engine.gvEndec;
import com.bellevex.engine.gvTextsize;
import com.bellevex.engine.gvTools;
import com.bellevex.language.AU;
import com.bellevex.language.EN;
import com.bellevex.language.ID;
import com.bellevex.language.LanguageConfig;
import com.bellevex.language.MM;
import com.bellevex.language.MY;
import com.bellevex.language.PH;
import com.bellevex.language.SG;
import com.bellevex.language.TH;
import com.bellevex.language.VN;

/**
 * Step 2 of a payment: the GVConnect ID, the two PIN digits step 1 asked for (positions in
 * gvDatastore.RESPON1[3] and [4]) and Pay. It answers GVInitiate (request code 40003) with
 * RESULT_OK and ORDERID, REFNUMBER, BALANCE, DATETIME, AMOUNT, or RESULT_CANCELED with STATUS and
 * ORDERID. A refused payment shows its reason and keeps the form open.
 */
@SuppressWarnings("deprecation")
public class GVConnect extends Activity {
	/**
	 * Filled in by buildLayout; its text is sent as the GVConnect ID as typed, without trimming or
	 * checks.
	 */
	private EditText gvconnectId;
	/**
	 * One field per requested PIN position: pin[n] asks for the digit at RESPON1[3 + n], and the
	 * two texts are joined in index order to form the PIN sent in step 2.
	 */
	private EditText[] pin = new EditText[2];
	/**
	 * The help toggle; its right-hand arrow points down while helpText is hidden and up while it
	 * shows.
	 */
	private TextView help;
	private TextView helpText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// lock holds the orientation GVInitiate pinned: 3 landscape, else portrait.
		setRequestedOrientation(gvDatastore.lock == 3 ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// buildLayout assigns help and helpText, so it has to run before toggleHelp below, which
		// reads both.
		setContentView(buildLayout());
		// The help opens by itself once, until GVInitiate's cancel of this screen clears checkhelpplus.
		if (gvDatastore.checkhelp + gvDatastore.checkhelpplus == 1) {
			toggleHelp();
			// With checkhelp 1 and checkhelpplus 0 the sum is 1 and the help opens; setting
			// checkhelpplus to 1 makes the sum 2, so later creations of this screen leave it
			// closed.
			gvDatastore.checkhelpplus = 1;
		}
	}

	/**
	 * Builds one vertical column inside a ScrollView: title, ID field, the line naming the PIN
	 * positions, the two PIN fields, the help toggle with its hidden text, and Pay. The fixed ids
	 * let Android keep what was typed in each field when the activity is recreated, since views
	 * without an id save no state.
	 */
	private View buildLayout() {
		// Indices follow textSizes: 0 title and ID, 1 PIN fields, 2 sequence line, 3 help toggle,
		// 4 help text, 5 Pay.
		int[] size = textSizes();
		LinearLayout layout = new LinearLayout(this);
		layout.setId(2);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Padding scales with pw; on a 720-pixel-wide screen pw(5) is 720 / 160 * 5 = 20 pixels
		// and pw(3) is 12.
		layout.setPadding(pw(5), pw(3), pw(5), pw(4));
		layout.setBackgroundColor(Color.parseColor(gvDatastore.dbl));
		String login = text(EN.gvconnectlogin, ID.gvconnectlogin, TH.gvconnectlogin, VN.gvconnectlogin, PH.gvconnectlogin,
				MM.gvconnectlogin, SG.gvconnectlogin, AU.gvconnectlogin, MY.gvconnectlogin);
		layout.addView(label(10, login, gvDatastore.fgvconnecttext, size[0], Typeface.BOLD));

		gvconnectId = new EditText(this);
		gvconnectId.setId(3);
		gvconnectId.setSingleLine(true);
		gvconnectId.setHint(text(EN.gvconnectid, ID.gvconnectid, TH.gvconnectid, VN.gvconnectid, PH.gvconnectid,
				MM.gvconnectid, SG.gvconnectid, AU.gvconnectid, MY.gvconnectid));
		gvconnectId.setHintTextColor(Color.parseColor(gvDatastore.fhint));
		gvconnectId.setTextColor(Color.parseColor(gvDatastore.fgvconnect));
		gvconnectId.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size[0]);
		layout.addView(gvconnectId);

		// "Input pin sequence to 2 and 5"
		String sequence = text(EN.sequence, ID.sequence, TH.sequence, VN.sequence, PH.sequence,
				MM.sequence, SG.sequence, AU.sequence, MY.sequence);
		String and = text(EN.and, ID.and, TH.and, VN.and, PH.and,
				MM.and, SG.and, AU.and, MY.and);
		// Names the two positions step 1 asked for; with RESPON1[3] "2" and RESPON1[4] "5" it
		// reads like the example above.
		layout.addView(label(9, sequence + " " + gvDatastore.RESPON1[3] + " " + and + " " + gvDatastore.RESPON1[4],
				gvDatastore.fpintextactive, size[2], Typeface.NORMAL));
		LinearLayout digits = new LinearLayout(this);
		for (int n = 0; n < pin.length; n++) {
			pin[n] = new EditText(this);
			pin[n].setId(4 + n);
			pin[n].setEms(2);
			// A numeric keypad, with the typed digits masked.
			pin[n].setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
			pin[n].setFilters(new InputFilter[] { new InputFilter.LengthFilter(gvDatastore.maxLength) });
			// The hint shows the position this field asks for, so the first field carries
			// RESPON1[3].
			pin[n].setHint(gvDatastore.RESPON1[3 + n]);
			pin[n].setHintTextColor(Color.parseColor(gvDatastore.fhintpin));
			pin[n].setTextColor(Color.parseColor(gvDatastore.fpintextactive));
			pin[n].setTextSize(TypedValue.COMPLEX_UNIT_DIP, size[1]);
			digits.addView(pin[n]);
		}
		layout.addView(digits);

		String helpLabel = text(EN.help, ID.help, TH.help, VN.help, PH.help,
				MM.help, SG.help, AU.help, MY.help);
		help = label(6, helpLabel, gvDatastore.texthelpb, size[3], Typeface.BOLD);
		// Starts with the down arrow because helpText starts hidden.
		help.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow(gvDatastore.arrowDown), null);
		help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleHelp();
			}
		});
		layout.addView(help);
		String howto = text(EN.howto, ID.howto, TH.howto, VN.howto, PH.howto,
				MM.howto, SG.howto, AU.howto, MY.howto);
		String about = text(EN.aboutgvconnectid, ID.aboutgvconnectid, TH.aboutgvconnectid, VN.aboutgvconnectid, PH.aboutgvconnectid,
				MM.aboutgvconnectid, SG.aboutgvconnectid, AU.aboutgvconnectid, MY.aboutgvconnectid);
		helpText = label(7, howto + "\n" + about, gvDatastore.texthelp, size[4], Typeface.NORMAL);
		helpText.setBackgroundColor(Color.parseColor(gvDatastore.tbone));
		helpText.setVisibility(View.GONE);
		layout.addView(helpText);

		String payLabel = text(EN.pay, ID.pay, TH.pay, VN.pay, PH.pay,
				MM.pay, SG.pay, AU.pay, MY.pay);
		final TextView pay = label(8, " " + payLabel + " ", gvDatastore.purchaseButtontext, size[5], Typeface.BOLD);
		pay.setBackgroundColor(Color.parseColor(gvDatastore.purchaseButton));
		// Only recolours Pay while it is pressed; returning false leaves the event unconsumed, so
		// the click listener below still fires.
		pay.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					pay.setTextColor(Color.parseColor(gvDatastore.tbpress));
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					pay.setTextColor(Color.parseColor(gvDatastore.tbrealess));
				}
				return false;
			}
		});
		pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a connection no task starts; the form stays as it is and a dialog
				// explains why.
				if (new gvTools().isOnline(GVConnect.this)) {
					// Field texts go as typed: digits 3 and 8 become "38", and an empty field
					// simply shortens the PIN.
					new reqSecond().execute(gvconnectId.getText().toString(), pin[0].getText().toString() + pin[1].getText().toString());
				} else {
					String check = text(EN.checkinternet, ID.checkinternet, TH.checkinternet, VN.checkinternet, PH.checkinternet,
							MM.checkinternet, SG.checkinternet, AU.checkinternet, MY.checkinternet);
					String noInternet = text(EN.infoalertnointernet, ID.infoalertnointernet, TH.infoalertnointernet, VN.infoalertnointernet, PH.infoalertnointernet,
							MM.infoalertnointernet, SG.infoalertnointernet, AU.infoalertnointernet, MY.infoalertnointernet);
					showDialog(check + "\n" + noInternet);
				}
			}
		});
		layout.addView(pay);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(layout);
		return scroll;
	}

	private TextView label(int id, String text, String color, int size, int style) {
		TextView label = new TextView(this);
		label.setId(id);
		label.setText(text);
		label.setTextColor(Color.parseColor(color));
		label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
		label.setTypeface(font(), style);
		return label;
	}

	private void toggleHelp() {
		// The new state comes from the current visibility, so each call flips it: hidden becomes
		// visible with the up arrow, and visible becomes hidden with the down arrow.
		boolean open = helpText.getVisibility() != View.VISIBLE;
		helpText.setVisibility(open ? View.VISIBLE : View.GONE);
		help.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow(open ? gvDatastore.arrowUp : gvDatastore.arrowDown), null);
	}

	private Drawable arrow(String png) {
		// The arrow images are held in gvDatastore as Base64 text of image bytes and are decoded
		// again on every call.
		byte[] bytes = Base64.decode(png, Base64.DEFAULT);
		return new BitmapDrawable(getResources(), BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
	}

	/**
	 * Sends step 2 (GVConnect ID, PIN digits) off the UI thread behind a progress dialog that
	 * cannot be dismissed.
	 */
	private class reqSecond extends AsyncTask<String, Void, String[]> {
		/**
		 * Each Pay click creates a new task and so a new dialog, tied to this activity.
		 */
		private ProgressDialog progressDialog = new ProgressDialog(GVConnect.this);

		@Override
		protected void onPreExecute() {
			progressDialog.setMessage(text(EN.loading, ID.loading, TH.loading, VN.loading, PH.loading,
					MM.loading, SG.loading, AU.loading, MY.loading));
			// Not cancelable, so the player cannot dismiss it and act on the form while the
			// request runs; onPostExecute is the only place it is dismissed.
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);
			progressDialog.show();
		}

		@Override
		protected String[] doInBackground(String... idAndPin) {
			// Merchant ID, amount, order ID and merchant key come from the intent that started
			// this screen, and the step value comes from gvDatastore.
			return new gvEndec(GVConnect.this).reqSecond(extra("MERCHANT_ID"), extra("AMOUNT"), extra("ORDER_ID"),
					idAndPin[0], idAndPin[1], extra("MERCHANT_KEY"), gvDatastore.step2);
		}

		@Override
		protected void onPostExecute(String[] reply) {
			// Dismissed before branching, so it closes on every outcome, including a failed
			// connection.
			progressDialog.dismiss();
			gvDatastore.RESPON2 = reply;
			// reply[1] always exists: gvEndec returns either a split line of more than one field
			// or {step, "7"}.
			String code = reply[1];
			// The payment counts as made only when the code matches STATUS ignoring case and the
			// reply has the seven fields read below; a shorter reply with that code falls through
			// to the last branch.
			if (code.equalsIgnoreCase(gvEndec.STATUS) && reply.length > 6) {
				gvDatastore.ORDERID = reply[2];
				gvDatastore.REFNUMBER = reply[3];
				gvDatastore.BALANCE = reply[4];
				gvDatastore.DATETIME = reply[5];
				gvDatastore.AMOUNT = reply[6];
				Intent data = new Intent();
				data.putExtra("ORDERID", gvDatastore.ORDERID);
				data.putExtra("REFNUMBER", gvDatastore.REFNUMBER);
				data.putExtra("BALANCE", gvDatastore.BALANCE);
				data.putExtra("DATETIME", gvDatastore.DATETIME);
				data.putExtra("AMOUNT", gvDatastore.AMOUNT);
				// The fields go back to the caller in the result intent, and finish returns
				// control to it.
				setResult(RESULT_OK, data);
				finish();
			} else if (code.equals(gvDatastore.res2equal4) && reply.length > 4) {
				// The balance in reply[4] is formatted for BRANCH and kept in FBALANCE before it
				// is shown.
				gvDatastore.FBALANCE = currency(reply[4]);
				String reason = text(EN.equal2Result4english, ID.equal2Result4english, TH.equal2Result4english, VN.equal2Result4english, PH.equal2Result4english,
						MM.equal2Result4english, SG.equal2Result4english, AU.equal2Result4english, MY.equal2Result4english);
				String balance = text(EN.insufficientbalance, ID.insufficientbalance, TH.insufficientbalance, VN.insufficientbalance, PH.insufficientbalance,
						MM.insufficientbalance, SG.insufficientbalance, AU.insufficientbalance, MY.insufficientbalance);
				String suggestions = text(EN.insufficientbalancesuggestions, ID.insufficientbalancesuggestions, TH.insufficientbalancesuggestions, VN.insufficientbalancesuggestions, PH.insufficientbalancesuggestions,
						MM.insufficientbalancesuggestions, SG.insufficientbalancesuggestions, AU.insufficientbalancesuggestions, MY.insufficientbalancesuggestions);
				// The screen stays open after this dialog, so the player can try again.
				showDialog(reason + "\n" + balance + " " + gvDatastore.FBALANCE + "\n" + suggestions);
			} else {
				// 2 wrong ID or PIN, 3 ID inactive, 5 order id used, 6 transaction id used, 7 connection problems
				String reason = "";
				String advice = text(EN.infoalertinvalid, ID.infoalertinvalid, TH.infoalertinvalid, VN.infoalertinvalid, PH.infoalertinvalid,
						MM.infoalertinvalid, SG.infoalertinvalid, AU.infoalertinvalid, MY.infoalertinvalid);
				if (code.equals(gvDatastore.res2equal2)) {
					reason = text(EN.equal2Result2english, ID.equal2Result2english, TH.equal2Result2english, VN.equal2Result2english, PH.equal2Result2english,
							MM.equal2Result2english, SG.equal2Result2english, AU.equal2Result2english, MY.equal2Result2english);
				} else if (code.equals(gvDatastore.res2equal3)) {
					reason = text(EN.equal2Result3english, ID.equal2Result3english, TH.equal2Result3english, VN.equal2Result3english, PH.equal2Result3english,
							MM.equal2Result3english, SG.equal2Result3english, AU.equal2Result3english, MY.equal2Result3english);
				} else if (code.equals(gvDatastore.res2equal5)) {
					reason = text(EN.equal2Result5english, ID.equal2Result5english, TH.equal2Result5english, VN.equal2Result5english, PH.equal2Result5english,
							MM.equal2Result5english, SG.equal2Result5english, AU.equal2Result5english, MY.equal2Result5english);
				} else if (code.equals(gvDatastore.res2equal6)) {
					reason = text(EN.equal2Result6english, ID.equal2Result6english, TH.equal2Result6english, VN.equal2Result6english, PH.equal2Result6english,
							MM.equal2Result6english, SG.equal2Result6english, AU.equal2Result6english, MY.equal2Result6english);
				} else if (code.equals(gvDatastore.res2equal7)) {
					reason = text(EN.equal2Result7english, ID.equal2Result7english, TH.equal2Result7english, VN.equal2Result7english, PH.equal2Result7english,
							MM.equal2Result7english, SG.equal2Result7english, AU.equal2Result7english, MY.equal2Result7english);
					// Only this case replaces the default advice, using its second variant.
					advice = text(EN.infoalertinvalidb, ID.infoalertinvalidb, TH.infoalertinvalidb, VN.infoalertinvalidb, PH.infoalertinvalidb,
							MM.infoalertinvalidb, SG.infoalertinvalidb, AU.infoalertinvalidb, MY.infoalertinvalidb);
				}
				showDialog(reason + "\n" + advice);
			}
		}
	}

	private void showDialog(String message) {
		AlertDialog alert = new AlertDialog.Builder(this).setMessage(message).create();
		alert.show();
		// AlertDialog creates its views in show, so the message view can only be looked up after
		// that call.
		TextView bm = (TextView) alert.findViewById(android.R.id.message);
		bm.setTypeface(font(), Typeface.NORMAL);
		bm.setBackgroundColor(Color.parseColor(gvDatastore.adb));
		bm.setTextColor(Color.parseColor(gvDatastore.df));
	}

	@Override
	public void onBackPressed() {
		// Back reports a cancel with STATUS "CANCELED" and the order ID from the starting intent;
		// super.onBackPressed then finishes the screen.
		Intent data = new Intent();
		data.putExtra("STATUS", "CANCELED");
		data.putExtra("ORDERID", extra("ORDER_ID"));
		setResult(RESULT_CANCELED, data);
		super.onBackPressed();
	}

	/**
	 * Of a text's copies in the language classes, the English one when LANGUAGE is "EN", or the one
	 * of BRANCH when LANGUAGE is empty. Anything else gives "", as the sibling screens leave such
	 * labels empty.
	 */
	private String text(String en, String id, String th, String vn, String ph, String mm, String sg, String au, String my) {
		// Both extras are read from the intent on each call, so a missing one is null here.
		String language = extra("LANGUAGE");
		String branch = extra("BRANCH");
		// A null LANGUAGE fails this test and the English test too, so it gives "". With LANGUAGE
		// "" and a BRANCH equal to thailandCode ignoring case, the Thai copy comes back; a branch
		// that matches no code also ends at "".
		if ("".equals(language)) {
			if (LanguageConfig.indonesiaCode.equalsIgnoreCase(branch)) {
				return id;
			} else if (LanguageConfig.thailandCode.equalsIgnoreCase(branch)) {
				return th;
			} else if (LanguageConfig.vietnamCode.equalsIgnoreCase(branch)) {
				return vn;
			} else if (LanguageConfig.philippinesCode.equalsIgnoreCase(branch)) {
				return ph;
			} else if (LanguageConfig.myanmarCode.equalsIgnoreCase(branch)) {
				return mm;
			} else if (LanguageConfig.singaporeCode.equalsIgnoreCase(branch)) {
				return sg;
			} else if (LanguageConfig.australiaCode.equalsIgnoreCase(branch)) {
				return au;
			} else if (LanguageConfig.malaysiaCode.equalsIgnoreCase(branch)) {
				return my;
			}
		} else if (LanguageConfig.gen.equalsIgnoreCase(language)) {
			return en;
		}
		return "";
	}

	/** An amount in BRANCH's format (gvTools.CurrencyID, CurrencyTH...); another branch keeps it as it is. */
	private String currency(String amount) {
		// A missing BRANCH matches no code, since equalsIgnoreCase(null) is false, and the amount
		// comes back unchanged.
		String branch = extra("BRANCH");
		gvTools tools = new gvTools();
		if (LanguageConfig.indonesiaCode.equalsIgnoreCase(branch)) {
			return tools.CurrencyID(amount);
		} else if (LanguageConfig.thailandCode.equalsIgnoreCase(branch)) {
			return tools.CurrencyTH(amount);
		} else if (LanguageConfig.vietnamCode.equalsIgnoreCase(branch)) {
			return tools.CurrencyVN(amount);
		} else if (LanguageConfig.philippinesCode.equalsIgnoreCase(branch)) {
			return tools.CurrencyPH(amount);
		} else if (LanguageConfig.myanmarCode.equalsIgnoreCase(branch)) {
			return tools.CurrencyMM(amount);
		} else if (LanguageConfig.singaporeCode.equalsIgnoreCase(branch)) {
			return tools.CurrencySG(amount);
		} else if (LanguageConfig.australiaCode.equalsIgnoreCase(branch)) {
			return tools.CurrencyAU(amount);
		} else if (LanguageConfig.malaysiaCode.equalsIgnoreCase(branch)) {
			return tools.CurrencyMY(amount);
		}
		return amount;
	}

	/**
	 * {txtgvconnect, txtpin, sequence, texthelp1, texthelp2, textbutton} of the gvTextsize group
	 * for the screen size; groups without a sequence size use their PIN size.
	 */
	private int[] textSizes() {
		// The mask keeps only the size bits; normal and undefined sizes both use the last group.
		int screen = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		if (screen == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			return new int[] { gvTextsize.axltxtgvconnect, gvTextsize.axltxtpin, gvTextsize.axlsequence, gvTextsize.axltexthelp1, gvTextsize.axltexthelp2, gvTextsize.axltextbutton };
		} else if (screen == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			return new int[] { gvTextsize.altxtgvconnect, gvTextsize.altxtpin, gvTextsize.altxtpin, gvTextsize.altexthelp1, gvTextsize.altexthelp2, gvTextsize.altextbutton };
		} else if (screen == Configuration.SCREENLAYOUT_SIZE_SMALL) {
			return new int[] { gvTextsize.satxtgvconnect, gvTextsize.satxtpin, gvTextsize.satxtpin, gvTextsize.satexthelp1, gvTextsize.satexthelp2, gvTextsize.satextbutton };
		}
		return new int[] { gvTextsize.atxtgvconnect, gvTextsize.atxtpin, gvTextsize.atxtpin, gvTextsize.atexthelp1, gvTextsize.atexthelp2, gvTextsize.atextbutton };
	}

	/** As in the sibling screens: the screen width in whole 160-pixel steps, times n. */
	private int pw(int n) {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Dividing first drops the remainder: 1080 pixels give 6, so pw(5) is 30, and any width
		// under 160 gives 0.
		return metrics.widthPixels / 160 * n;
	}

	private Typeface font() {
		// A new Typeface is made from the asset on each call, so every label and dialog loads the
		// font again.
		return Typeface.createFromAsset(getAssets(), "fonts/font.ttf");
	}

	private String extra(String name) {
		// null when the starting intent lacks the extra.
		return getIntent().getStringExtra(name);
	}
}
