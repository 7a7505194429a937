/*
 * Shows a bank-transfer payment form and sends the payer's transfer details to the platform server
 * as an order. BankPurchaseFragment creates no order of its own. Callers store display strings
 * through its setters, and handleOrder swaps in a BankInfoFragment that copies those strings
 * together with the chosen Goods. BankInfoFragment builds its whole view in code and keeps the
 * picked pay time in one Calendar, which the pickers write and the buy button reads. On buy it
 * posts a map of order, user, game and transfer data and reports the server's answer in a dialog
 * or a toast.
 */
package com.bravalio.platform.android.purchase;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydMid;
import com.bravalio.platform.android.model.Goods;
import com.bravalio.platform.android.utility.ExtraOrderDBManager;
import com.bravalio.platform.android.utility.XinydToastUtil;
import com.bravalio.platform.android.utility.XinydUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment screen for bank transfer. Its ten strings are only held here until handleOrder hands
 * them to the form fragment.
 */
public final class BankPurchaseFragment extends PaymentBaseFragment {
	
	/**
	 * Every field starts as "" rather than null, so a setter that is never called leaves an empty
	 * value. An empty value hides the rows and texts that onCreateView shows only when non-empty.
	 */
	private String email = "";
	private String FBName = "";
	private String bankinfoparam1value = "";
	private String bankinfoparam2value = "";
	private String bankinfoparam3value = "";
	private String bankinfoparam4value = "";
	private String bankinfo1 = "";
	private String bankinfo2 = "";
	private String bankinfo3 = "";
	private String bankinfo4 = "";
	
	/**
	 * The setters only take effect if they run before handleOrder. BankInfoFragment copies the
	 * values when it is built, so later calls do not reach a form already shown.
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	public void setFBName(String fBName) {
		this.FBName = fBName;
	}

	public void setBankinfoparam1value(String bankinfoparam1value) {
		this.bankinfoparam1value = bankinfoparam1value;
	}

	public void setBankinfoparam2value(String bankinfoparam2value) {
		this.bankinfoparam2value = bankinfoparam2value;
	}

	public void setBankinfoparam3value(String bankinfoparam3value) {
		this.bankinfoparam3value = bankinfoparam3value;
	}

	public void setBankinfoparam4value(String bankinfoparam4value) {
		this.bankinfoparam4value = bankinfoparam4value;
	}

	public void setBankinfo1(String bankinfo1) {
		this.bankinfo1 = bankinfo1;
	}

	public void setBankinfo2(String bankinfo2) {
		this.bankinfo2 = bankinfo2;
	}

	public void setBankinfo3(String bankinfo3) {
		this.bankinfo3 = bankinfo3;
	}

	public void setBankinfo4(String bankinfo4) {
		this.bankinfo4 = bankinfo4;
	}

	public BankPurchaseFragment() {
		super();
	}
	
	public BankPurchaseFragment(ArrayList<Goods> goods, String product_type) {
		super(goods, product_type);
	}
	
	/**
	 * Returns an empty result without contacting the server. The real order is created later by
	 * the form's buy button, and handleOrder ignores the result it receives.
	 */
	@Override
	public String createOrder(Goods good) throws IOException {
		return "";
	}
	
	@Override
	public void handleOrder(String result, final Goods good) {
		
		// The fragment swap is posted to the activity's UI thread, so handleOrder can be called
		// from any thread.
		Constant.purchaseActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
		
				FragmentManager fm = Constant.purchaseActivity.getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				// The form copies this fragment's current strings now, together with the Goods
				// being bought.
				Fragment fragment = new BankInfoFragment(BankPurchaseFragment.this, good);
				// replace removes whatever fragment sits in that container and adds the form under
				// the tag "Purchase". commit then schedules the change instead of running it at
				// once.
				ft.replace(8193, fragment, "Purchase");
				ft.commit();
				// Clears the inherited flag, since the container now holds the bank form and no
				// longer an inner list.
				isInnerListViewShowing = false;
			}
		});		
	}
	
	/**
	 * A form that shows the transfer details set on the outer fragment and collects the payer's
	 * account suffix, pay time, name and bank. On buy, it sends all of them as a web order. It is
	 * static (the support library adds only static nested fragments), so it keeps copies of them.
	 */
	public static final class BankInfoFragment extends Fragment {
		
		/**
		 * The copied strings and good stay null unless the copying constructor runs. The four
		 * EditText references are set only in onCreateView, and the buy handler reads them.
		 */
		private String email = null;
		private String FBName = null;
		private String bankinfoparam1value = null;
		private String bankinfoparam2value = null;
		private String bankinfoparam3value = null;
		private String bankinfoparam4value = null;
		private String bankinfo1 = null;
		private String bankinfo2 = null;
		private String bankinfo3 = null;
		private String bankinfo4 = null;
		private EditText etCardNo = null;
		private EditText etDate = null;
		private EditText etName = null;
		private EditText etBank = null;
		private Goods good = null;
		/**
		 * Holds the pay time the user picks. The date listener writes year, month and day, the
		 * time listener writes hour and minute, and the buy handler sends its millisecond value.
		 */
		private Calendar calendar = null;
		
		/**
		 * Sets the pay time to the moment of creation. If the user never moves a picker, that
		 * value is what gets sent.
		 */
		public BankInfoFragment() {
			
			this.calendar = Calendar.getInstance();
			this.calendar.setTimeInMillis(System.currentTimeMillis());
		}
		
		/**
		 * Calls the no-argument constructor first so the calendar exists, then copies every
		 * display string from the outer fragment. Private fields of the enclosing class can be
		 * read here directly.
		 */
		public BankInfoFragment(BankPurchaseFragment bank, Goods good) {
			
			this();
			this.good = good;
			this.email = bank.email;
			this.FBName = bank.FBName;
			this.bankinfo1 = bank.bankinfo1;
			this.bankinfo2 = bank.bankinfo2;
			this.bankinfo3 = bank.bankinfo3;
			this.bankinfo4 = bank.bankinfo4;
			this.bankinfoparam1value = bank.bankinfoparam1value;
			this.bankinfoparam2value = bank.bankinfoparam2value;
			this.bankinfoparam3value = bank.bankinfoparam3value;
			this.bankinfoparam4value = bank.bankinfoparam4value;
			
			this.calendar = Calendar.getInstance();
			this.calendar.setTimeInMillis(System.currentTimeMillis());
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                @Nullable Bundle savedInstanceState) {
			
			// Every view uses Constant.purchaseActivity as its context, so that static must hold
			// the live activity before this runs.
			ScrollView sv = new ScrollView(Constant.purchaseActivity);
			sv.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			sv.setBackgroundColor(Color.WHITE);
			sv.setPadding(XinydUtils.dip2px(getActivity(), 5), 0, 0, 0);
			
			LinearLayout linearLayout = new LinearLayout(Constant.purchaseActivity);
			linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.WRAP_CONTENT));
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setGravity(Gravity.CENTER);
			linearLayout.setId(8449);
		
			// Shows bankinfo1 as an optional heading, which is added to the layout only when its
			// text is non-empty.
			TextView tv = new TextView(Constant.purchaseActivity);
			tv.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			tv.setTypeface(Typeface.SANS_SERIF);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(15);
			tv.setText(bankinfo1);
			
			// Each of the next four rows pairs a black label, looked up by key through
			// getBankTips, with a red value taken from the matching bankinfoparam field.
			LinearLayout nameLayout = new LinearLayout(Constant.purchaseActivity);
			nameLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.WRAP_CONTENT));
			TextView nama = new TextView(Constant.purchaseActivity);
			nama.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			nama.setTypeface(Typeface.SANS_SERIF);
			nama.setTextColor(Color.BLACK);
			nama.setTextSize(20);
			nama.setText(XinydUtils.getBankTips("bankinfoparam1"));
			TextView sunqin = new TextView(Constant.purchaseActivity);
			sunqin.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			sunqin.setTypeface(Typeface.SANS_SERIF);
			sunqin.setTextColor(Color.RED);
			sunqin.setTextSize(20);
			sunqin.setText(bankinfoparam1value);
			nameLayout.addView(nama);
			nameLayout.addView(sunqin);
			
			LinearLayout nomorLayout = new LinearLayout(Constant.purchaseActivity);
			nomorLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.WRAP_CONTENT));
			TextView nomor = new TextView(Constant.purchaseActivity);
			nomor.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			nomor.setTypeface(Typeface.SANS_SERIF);
			nomor.setTextColor(Color.BLACK);
			nomor.setTextSize(20);
			nomor.setText(XinydUtils.getBankTips("bankinfoparam2"));
			TextView akun = new TextView(Constant.purchaseActivity);
			akun.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			akun.setTypeface(Typeface.SANS_SERIF);
			akun.setTextColor(Color.RED);
			akun.setTextSize(20);
			akun.setText(bankinfoparam2value);
			nomorLayout.addView(nomor);
			nomorLayout.addView(akun);
			
			LinearLayout bankLayout = new LinearLayout(Constant.purchaseActivity);
			bankLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.WRAP_CONTENT));
			TextView banktv = new TextView(Constant.purchaseActivity);
			banktv.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			banktv.setTypeface(Typeface.SANS_SERIF);
			banktv.setTextColor(Color.BLACK);
			banktv.setTextSize(20);
			banktv.setText(XinydUtils.getBankTips("bankinfoparam3"));
			TextView bankName = new TextView(Constant.purchaseActivity);
			bankName.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			bankName.setTypeface(Typeface.SANS_SERIF);
			bankName.setTextColor(Color.RED);
			bankName.setTextSize(20);
			bankName.setText(bankinfoparam3value);
			bankLayout.addView(banktv);
			bankLayout.addView(bankName);
			
			// This fourth row differs from the other three: it is attached only when its value,
			// bankinfoparam4value, is non-empty.
			LinearLayout cabangLayout = new LinearLayout(Constant.purchaseActivity);
			cabangLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.WRAP_CONTENT));
			TextView cabang = new TextView(Constant.purchaseActivity);
			cabang.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			cabang.setTypeface(Typeface.SANS_SERIF);
			cabang.setTextColor(Color.BLACK);
			cabang.setTextSize(20);
			cabang.setText(XinydUtils.getBankTips("bankinfoparam4"));
			TextView cabangName = new TextView(Constant.purchaseActivity);
			cabangName.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			cabangName.setTypeface(Typeface.SANS_SERIF);
			cabangName.setTextColor(Color.RED);
			cabangName.setTextSize(20);
			cabangName.setText(bankinfoparam4value);
			cabangLayout.addView(cabang);
			cabangLayout.addView(cabangName);
			
			// Holds bankinfo2 as optional text placed between the transfer details and the input
			// rows.
			TextView tv3 = new TextView(Constant.purchaseActivity);
			tv3.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			tv3.setTypeface(Typeface.SANS_SERIF);
			tv3.setTextColor(Color.BLACK);
			tv3.setTextSize(15);
			tv3.setGravity(Gravity.CENTER_VERTICAL);
			tv3.setText(bankinfo2);
			
			LinearLayout cardNo = new LinearLayout(Constant.purchaseActivity);
			cardNo.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.WRAP_CONTENT));
			TextView tvCardNo = new TextView(Constant.purchaseActivity);
			tvCardNo.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			tvCardNo.setTypeface(Typeface.SANS_SERIF);
			tvCardNo.setTextColor(Color.BLACK);
			tvCardNo.setTextSize(15);
			tvCardNo.setText(XinydUtils.getBankTips("bankinput1"));
			// Every input label and field gets a minimum width of 11 ems, so each field starts at
			// the same horizontal position.
			tvCardNo.setMinEms(11);
			etCardNo = new EditText(Constant.purchaseActivity);
			MarginLayoutParams etCardNoLayoutParams = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			etCardNoLayoutParams.setMargins(XinydUtils.dip2px(Constant.purchaseActivity, 5), 0, 0, 0);
			etCardNo.setLayoutParams(etCardNoLayoutParams);
			etCardNo.setSingleLine();
			etCardNo.setHint(XinydUtils.getBankTips("bankinputhint1"));
			etCardNo.setTextSize(15);
			etCardNo.setTextColor(Color.BLACK);
			etCardNo.setTypeface(Typeface.SANS_SERIF);
			// The card number input accepts at most 5 characters. Typing or pasting more is cut
			// off by the filter.
			InputFilter[] filters = { new InputFilter.LengthFilter(5) };
			etCardNo.setFilters(filters);
			etCardNo.setMinEms(11);
			cardNo.addView(tvCardNo);
			cardNo.addView(etCardNo);
			
			LinearLayout date = new LinearLayout(Constant.purchaseActivity);
			date.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.WRAP_CONTENT));
			
			TextView tvDate = new TextView(Constant.purchaseActivity);
			tvDate.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			tvDate.setTypeface(Typeface.SANS_SERIF);
			tvDate.setTextColor(Color.BLACK);
			tvDate.setTextSize(15);
			tvDate.setText(XinydUtils.getBankTips("bankinput2"));
			tvDate.setMinEms(11);
			etDate = new EditText(Constant.purchaseActivity);
			MarginLayoutParams etDateLayoutParams = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			etDateLayoutParams.setMargins(XinydUtils.dip2px(Constant.purchaseActivity, 5), 0, 0, 0);
			etDate.setLayoutParams(etDateLayoutParams);
			etDate.setSingleLine();
			etDate.setHint(XinydUtils.getBankTips("bankinputhint2"));
			// The user cannot type in the date field. Only the picker flow below writes its text.
			etDate.setEnabled(false);
			etDate.setFocusable(false);
			etDate.setTextSize(15);
			etDate.setTextColor(Color.BLACK);
			etDate.setTypeface(Typeface.SANS_SERIF);
			etDate.setMinEms(11);
			Button chooseDate = new Button(Constant.purchaseActivity);
			MarginLayoutParams chooseDateLayoutParams = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			chooseDateLayoutParams.setMargins(XinydUtils.dip2px(Constant.purchaseActivity, 5), 0, 0, 0);
			chooseDate.setLayoutParams(chooseDateLayoutParams);
			chooseDate.setText("\u25BD");
			chooseDate.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					
					// Opens a date dialog set to today. Confirming it opens a time dialog, and
					// confirming that writes the formatted time into etDate.
					DatePicker datePicker = new DatePicker(Constant.purchaseActivity);				
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(System.currentTimeMillis());
					datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), new OnDateChangedListener() {						
						@Override
						public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							
							// DatePicker and Calendar both count months from 0. The value goes in
							// unchanged, and format later shows month 0 as "01". Hour, minute and
							// seconds in the calendar are left as they were.
							calendar.set(year, monthOfYear, dayOfMonth);
						}
					});
					
					Builder builder = new AlertDialog.Builder(Constant.purchaseActivity);
					builder.setView(datePicker).setTitle(XinydUtils.getBankTips("bankselectdate")).
						setPositiveButton(XinydUtils.getWords("ok"), new DialogInterface.OnClickListener() {							
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							// Closes the date dialog before the time dialog is built, so the two
							// are never shown together.
							dialog.dismiss();
							
							Calendar cal = Calendar.getInstance();
							cal.setTimeInMillis(System.currentTimeMillis());
							
							// The time picker starts at the current clock time and uses 24-hour
							// mode. That matches the HH pattern used when the result is formatted.
							TimePicker timePicker = new TimePicker(Constant.purchaseActivity);
							timePicker.setIs24HourView(true);
							timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
							timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
							timePicker.setOnTimeChangedListener(new OnTimeChangedListener() {								
								@Override
								public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
									
									// The calendar changes only when the time changes. Pressing OK
									// without moving the picker keeps the calendar's earlier hour
									// and minute, not the time shown.
									calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
									calendar.set(Calendar.MINUTE, minute);
								}
							});
							
							Builder tbuilder = new AlertDialog.Builder(Constant.purchaseActivity);
							tbuilder.setView(timePicker).setTitle(XinydUtils.getBankTips("bankselecttime")).
								setPositiveButton(XinydUtils.getWords("ok"), new DialogInterface.OnClickListener() {									
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
									// Formats the shared calendar, not the pickers' displayed
									// values. For example, hour 14 and minute 5 show as "14:05"
									// after the date part.
									etDate.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(calendar.getTime()));
								}
							}).show();
						}
					}).show();
					
				}
			});
			date.addView(tvDate);
			date.addView(etDate);
			date.addView(chooseDate);
			
			LinearLayout name = new LinearLayout(Constant.purchaseActivity);
			name.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.WRAP_CONTENT));
			TextView tvName = new TextView(Constant.purchaseActivity);
			tvName.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			tvName.setTypeface(Typeface.SANS_SERIF);
			tvName.setTextColor(Color.BLACK);
			tvName.setTextSize(15);
			tvName.setText(XinydUtils.getBankTips("bankinput3"));
			tvName.setMinEms(11);
			etName = new EditText(Constant.purchaseActivity);
			MarginLayoutParams etNameLayoutParams = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			etNameLayoutParams.setMargins(XinydUtils.dip2px(Constant.purchaseActivity, 5), 0, 0, 0);
			etName.setLayoutParams(etNameLayoutParams);
			etName.setSingleLine();
			etName.setHint(XinydUtils.getBankTips("bankinputhint3"));
			etName.setTextSize(15);
			etName.setTextColor(Color.BLACK);
			etName.setTypeface(Typeface.SANS_SERIF);
			etName.setMinEms(11);
			name.addView(tvName);
			name.addView(etName);
			
			LinearLayout bank = new LinearLayout(Constant.purchaseActivity);
			bank.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.WRAP_CONTENT));
			TextView tvBank = new TextView(Constant.purchaseActivity);
			tvBank.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			tvBank.setTypeface(Typeface.SANS_SERIF);
			tvBank.setTextColor(Color.BLACK);
			tvBank.setTextSize(15);
			tvBank.setText(XinydUtils.getBankTips("bankinput4"));
			tvBank.setMinEms(11);
			etBank = new EditText(Constant.purchaseActivity);
			MarginLayoutParams etBankLayoutParams = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			etBankLayoutParams.setMargins(XinydUtils.dip2px(Constant.purchaseActivity, 5), 0, 0, 0);
			etBank.setLayoutParams(etBankLayoutParams);
			etBank.setSingleLine();
			etBank.setHint(XinydUtils.getBankTips("bankinputhint4"));
			etBank.setTextSize(15);
			etBank.setTextColor(Color.BLACK);
			etBank.setTypeface(Typeface.SANS_SERIF);
			etBank.setMinEms(11);
			bank.addView(tvBank);
			bank.addView(etBank);
			
			TextView tv2 = new TextView(Constant.purchaseActivity);
			tv2.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			tv2.setTypeface(Typeface.SANS_SERIF);
			tv2.setTextColor(Color.BLACK);
			tv2.setTextSize(15);
			tv2.setText(bankinfo3);
			
			TextView tv4 = new TextView(Constant.purchaseActivity);
			tv4.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			tv4.setTypeface(Typeface.SANS_SERIF);
			tv4.setTextColor(Color.RED);
			tv4.setTextSize(15);
			tv4.setText(bankinfo4);
			
			// The buy button sends the order. Its background is built from two drawables found by
			// name.
			Button buy = new Button(Constant.purchaseActivity);	
			buy.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			buy.setGravity(Gravity.CENTER);
			buy.setText(XinydUtils.getBankTips("buy"));
			// StateListDrawable uses the first entry whose states match. A pressed button is also
			// enabled, so the pressed entry must come first, or the selected image would never
			// show.
			StateListDrawable drawable = new StateListDrawable();
			drawable.addState(new int[] {android.R.attr.state_pressed}, 
				Constant.purchaseActivity.getResources().getDrawable(Constant.purchaseActivity.getResources().getIdentifier("purchase_buy_selected", "drawable", Constant.resPackageName)));
			drawable.addState(new int[] {android.R.attr.state_enabled}, 
				Constant.purchaseActivity.getResources().getDrawable(Constant.purchaseActivity.getResources().getIdentifier("purchase_buy", "drawable", Constant.resPackageName)));
			buy.setBackgroundDrawable(drawable);
			buy.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
										
					// The loading dialog is shown before the request and closed after every result
					// handled below.
					final Dialog waitingDialog = XinydUtils.createLoadingDialog(Constant.purchaseActivity, XinydUtils.getWords("loading"));
					waitingDialog.show();
					
					try {						
						Map<String, String> params = new HashMap<String, String>();
						// Order fields come from the current server and user in Constant and from
						// the Goods copied at construction. Numbers are sent as decimal strings.
						params.put("server_id", String.valueOf(Constant.CURRENT_SERVER));
						params.put("uid", Constant.CURRENT_USER.getUserId());
						params.put("pay_amount", String.valueOf(good.getPay_amount()));
						params.put("payment_id", String.valueOf(good.getPayment_id()));
						params.put("product_id", String.valueOf(good.getProduct_id()));
						params.put("currency_name", good.getCurrency_name());
						
						JSONObject game_data = new JSONObject();
						try {
							
							game_data.put("sdk_id", String.valueOf(Constant.channelID));
							// The "extra" key is included only when Constant.purchaseExtra is
							// non-empty. The sdk_id key is always included.
							if (!TextUtils.isEmpty(Constant.purchaseExtra)) {
								
								game_data.put("extra", Constant.purchaseExtra);
							}
							
						} catch (JSONException je) {
							
							je.printStackTrace();
						}
						// game_data and extra_data are sent as JSON text inside single string
						// parameters. A put that fails is printed, and the request still goes out
						// with whatever keys were added.
						params.put("game_data", game_data.toString());
						
						JSONObject extra_data = new JSONObject();
						try {
							
							extra_data.put("channel", Constant.channel);
						} catch (JSONException je) {
							
							je.printStackTrace();
						}
						
						params.put("extra_data", extra_data.toString());
				
						// These are the transfer details the payer entered: card digits, pay time,
						// name and bank.
						JSONObject json = new JSONObject();
						json.put("bank_account", etCardNo.getText().toString());
						// pay_time is sent as epoch milliseconds from the calendar. It is sent
						// even when etDate was never filled, in which case it is the fragment's
						// creation time.
						json.put("pay_time", calendar.getTimeInMillis());
						json.put("name", etName.getText());
						json.put("bank_name", etBank.getText().toString());
						
						params.put("pay_method_data", json.toString());
						
						// The request uses XinydUtils.makeRequest with the platform URL and a
						// method name resolved by XinydMid.mid. A network failure surfaces as
						// IOException, and a reply that is not a JSON object surfaces as
						// JSONException.
						String result = XinydUtils.makeRequest(Constant.platformURL, params, XinydMid.mid("create_order_for_web"));
						JSONObject jo = new JSONObject(result);
						XinydUtils.logE(result);
						
						// getInt throws JSONException when error_code is missing or not numeric.
						// That case ends in the generic failure toast below.
						int error_code = jo.getInt("error_code");
						if (error_code == 0) {										
								
							AlertDialog.Builder builder = new AlertDialog.Builder(Constant.purchaseActivity);
							// The success message joins two tip strings with the stored email and
							// FBName. The dialog's OK button has no listener, so it only closes
							// the dialog.
							builder.setMessage(XinydUtils.getBankTips("bankordersuccesspart1") + email + XinydUtils.getBankTips("bankordersuccesspart2") + FBName).setPositiveButton(XinydUtils.getWords("ok"), null).show();
							// Records the returned order_sn through ExtraOrderDBManager. This runs
							// after the dialog is shown, so a missing order_sn throws
							// JSONException and the failure toast also appears.
							ExtraOrderDBManager.insertExtraOrder(jo.getString("order_sn"));
						} else {
	
							// optString returns "" when error_msg is absent. The generic
							// initial_order_failed text is then used instead.
							String error_msg = jo.optString("error_msg");
							XinydToastUtil.showMessage(Constant.purchaseActivity, !TextUtils.isEmpty(error_msg) ? error_msg : XinydUtils.getWords("initial_order_failed"));
						}										
								
					} catch (IOException e) {
						
						// IOException from the request gets the network error text. Any JSON
						// problem, in parsing or in reading fields, gets the order-failed text.
						XinydToastUtil.showMessage(Constant.purchaseActivity, XinydUtils.getWords("networkError"));	
					} catch (JSONException je) {
						
						XinydToastUtil.showMessage(Constant.purchaseActivity, XinydUtils.getWords("initial_order_failed"));	
					} 
					
					// Reached after a response is handled or after either caught exception, so the
					// loading dialog closes in those cases.
					waitingDialog.dismiss();
				}
			});
			
			// Views are added in display order from here on. Optional texts and the fourth detail
			// row are added only when their text is non-empty. The four input rows and the buy
			// button are always added.
			if (!TextUtils.isEmpty(tv.getText().toString())) {
				
				linearLayout.addView(tv);
			}
			linearLayout.addView(nameLayout);
			linearLayout.addView(nomorLayout);
			linearLayout.addView(bankLayout);
			if (!TextUtils.isEmpty(cabangName.getText().toString())) {
				
				linearLayout.addView(cabangLayout);
			}
			if (!TextUtils.isEmpty(tv3.getText().toString())) {
				
				linearLayout.addView(tv3);
			}
			linearLayout.addView(cardNo);
			linearLayout.addView(date);
			linearLayout.addView(name);
			linearLayout.addView(bank);
			if (!TextUtils.isEmpty(tv2.getText().toString())) {
				
				linearLayout.addView(tv2);
			}
			if (!TextUtils.isEmpty(tv4.getText().toString())) {
				
				linearLayout.addView(tv4);
			}
			linearLayout.addView(buy);
			
			// The ScrollView has the one vertical layout as its only child, so a long form scrolls
			// as a whole.
			sv.addView(linearLayout);
			return sv;
		}
	}
}
