/*
 * Shows a scrollable list of goods, each with a buy button, and starts order creation when one is
 * tapped. The adapter turns the goods list and an optional tip string into rows. A buy click reads
 * the Goods from the button's tag and shows a loading dialog; a worker thread then posts the order
 * form through createOrder and passes the raw response to the subclass's handleOrder. State is
 * shared through Constant: the activity used as Context, language and feature flags, and the
 * global buyButtonSet, which this class clears on construction and fills with type-1 buttons.
 * refreshGoodsList swaps the adapter's data in place.
 */
package com.bravalio.platform.android.purchase;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydMid;
import com.bravalio.platform.android.model.Goods;
import com.bravalio.platform.android.utility.XinydUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PaymentBaseFragment extends Fragment{
	/**
	 * Set true when onCreateView hands out the list layout; WebPurchaseFragment sets it false
	 * after replacing the list with a web page.
	 */
	protected boolean isInnerListViewShowing = false;
	/**
	 * Root view built once in the two-argument constructor and returned by every onCreateView
	 * call; it stays null after the no-arg constructor alone.
	 */
	protected RelativeLayout layout = null;
	protected ListView innerListView = null;
	protected InnerListViewAdapter adapter = null;
	/**
	 * Loading dialog of the latest buy click; each click replaces it, and the worker thread
	 * dismisses whichever dialog the field holds at that moment.
	 */
	protected Dialog waitingDialog = null;
	
	/**
	 * Row views kept in the row's tag so a recycled row skips rebuilding its layout.
	 */
	private class ViewHolder{
		private TextView name = null;
		private TextView detail = null;
		private Button buy = null;
		public ViewHolder(TextView name, TextView detail, Button buy){
			this.name = name;
			this.detail = detail;
			this.buy = buy;
		}
	}
	
	/**
	 * Rows are the goods in order, plus one trailing text row for tips; an empty list instead
	 * gives a single row with a change-payment message. goodsList must not be null, since getCount
	 * and getView read its size.
	 */
	private class InnerListViewAdapter extends BaseAdapter{
        private ArrayList<Goods> goodsList = null;
        private String tips = "";
        
        public InnerListViewAdapter(ArrayList<Goods> goodsList, String tips){
                this.goodsList = goodsList;
                this.tips = tips;
        }
        
        @Override
        public int getCount() {
                // Example: 3 goods with empty tips gives 3 rows; 3 goods with a tip gives 4, with
                // the tip at position 3. An empty list gives 1 row whatever tips holds, and
                // getView then shows the empty-list message, not the tip.
                if(TextUtils.isEmpty(tips) && goodsList.size() != 0){
                        return goodsList.size();
                }else{
                        return goodsList.size() + 1;
                }
        }
        
        @Override
        public Goods getItem(int position) {
                // For an empty list the single row maps to a placeholder Goods instead of indexing
                // into the list.
                if(goodsList == null || goodsList.size() == 0){
                        return new Goods("");
                }
                return goodsList.get(position);
        }
        
        @Override
        public long getItemId(int position) {
                return 0;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder = null;
                // The tip row is a bare TextView with no tag, so when it comes back as convertView
                // it fails this test and a full goods row is built rather than cast from it.
                if(convertView == null || convertView.getTag() == null){
                        RelativeLayout rl = new RelativeLayout(Constant.purchaseActivity);
                        AbsListView.LayoutParams rl_lp = new AbsListView.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        XinydUtils.dip2px(Constant.purchaseActivity, 80f)
                        );
                        rl.setLayoutParams(rl_lp);

                        LinearLayout ll = new LinearLayout(Constant.purchaseActivity);
                        RelativeLayout.LayoutParams rl_ll = new RelativeLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT
                        );
                        rl_ll.setMargins(XinydUtils.dip2px(Constant.purchaseActivity, 10f), 0, 0, 0);
                        // The text column stops left of the view with id 0x5001, which is the buy
                        // button created below, so long names do not run under the button.
                        rl_ll.addRule(RelativeLayout.LEFT_OF, 0x5001);
                        rl_ll.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        ll.setLayoutParams(rl_ll);
                        ll.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        ll.setOrientation(LinearLayout.VERTICAL);
                        
                        TextView name = new TextView(Constant.purchaseActivity);
                        ViewGroup.MarginLayoutParams mlp_name = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        name.setLayoutParams(mlp_name);
                        name.setTextColor(Color.rgb(0xff, 0x87, 0x02));
                        name.setTextSize(25);
                        name.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        
                        TextView detail = new TextView(Constant.purchaseActivity);
                        ViewGroup.MarginLayoutParams mlp_detail = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        mlp_detail.setMargins(XinydUtils.dip2px(Constant.purchaseActivity, 10f), 0, 0, 0);
                        detail.setLayoutParams(mlp_detail);
                        detail.setTextColor(Color.rgb(0x88, 0x88, 0x88));
                        XinydUtils.SetTextViewFromLanguage(Constant.purchaseActivity, detail, new int []{10, 0}, new int []{15, 0});
                        // Detail stays hidden unless showFirstDouble later fills and shows it.
                        detail.setVisibility(View.GONE);
                        
                        ll.addView(name);
                        ll.addView(detail);
                        rl.addView(ll);
                        
                        Button buy = new Button(Constant.purchaseActivity);
                        RelativeLayout.LayoutParams rl_btn = new RelativeLayout.LayoutParams(
                                        XinydUtils.dip2px(Constant.purchaseActivity, 120f),
                                        XinydUtils.dip2px(Constant.purchaseActivity, 45f)
                        );
                        rl_btn.setMargins(0, 0, XinydUtils.dip2px(Constant.purchaseActivity, 10f), 0);
                        rl_btn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        rl_btn.addRule(RelativeLayout.CENTER_VERTICAL);
                        buy.setLayoutParams(rl_btn);
                        buy.setId(0x5001);
                        buy.setSingleLine();
                        // StateListDrawable uses the first state set that matches, so the pressed
                        // image must be added before the enabled one, or a pressed, enabled button
                        // would keep the normal image. Both images are looked up by name in
                        // Constant.resPackageName.
                        StateListDrawable sld = new StateListDrawable();
                        sld.addState(new int[]{
                                        android.R.attr.state_pressed
                        }, Constant.purchaseActivity.getResources().getDrawable(Constant.purchaseActivity.getResources().getIdentifier("purchase_buy_selected", "drawable", Constant.resPackageName))
                        );
                        sld.addState(new int[]{
                                        android.R.attr.state_enabled
                        }, Constant.purchaseActivity.getResources().getDrawable(Constant.purchaseActivity.getResources().getIdentifier("purchase_buy", "drawable", Constant.resPackageName))
                        );
                        buy.setBackgroundDrawable(sld);
                        rl.addView(buy);
                        
                        convertView = rl;
                        viewHolder = new ViewHolder(name, detail, buy);
                        convertView.setTag(viewHolder);
                }
                else{
                        viewHolder = (ViewHolder)convertView.getTag();
                }
                
                // Empty list: the buy button is hidden and the name view carries the message. A
                // recycled row that later shows goods gets the button back through
                // setVisibility(VISIBLE) below.
                if(goodsList.size() == 0){
                        viewHolder.buy.setVisibility(View.GONE);
                        XinydUtils.logE("no goods here");
                        viewHolder.name.setText(XinydUtils.getWords("plzchangeanotherway"));
                        viewHolder.name.setTextSize(15);
                }
                else if(position == goodsList.size()){
                        TextView tip = new TextView(PaymentBaseFragment.this.getActivity());
                        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        tip.setLayoutParams(lp);
                        // Thai gets a larger green tip; every other language gets a small orange
                        // one.
                        switch(Constant.language){
                        case "th_TH":
                                tip.setTextColor(Color.rgb(0, 128, 0));
                                tip.setTextSize(20);
                                break;
                        default:
                                tip.setTextColor(Color.rgb(0xff, 0x87, 0x02));
                                tip.setTextSize(10);
                        }
                        tip.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        tip.setPadding(XinydUtils.dip2px(PaymentBaseFragment.this.getActivity(), 10f), XinydUtils.dip2px(PaymentBaseFragment.this.getActivity(), 10f), 0, XinydUtils.dip2px(PaymentBaseFragment.this.getActivity(), 10f));
                        tip.setText(tips);
                        convertView = tip;
                }
                else{
                        viewHolder.buy.setVisibility(View.VISIBLE);
                        Goods goods = goodsList.get(position);
                        
                        // With the first-double flag on, showFirstDouble fills both name and
                        // detail from the goods; otherwise only the product name is shown.
                        if(Constant.first_double_on){
                                XinydUtils.showFirstDouble(goods, viewHolder.name, viewHolder.detail);
                        }else{
                                viewHolder.name.setText(goods.getProduct_name());
                                viewHolder.detail.setVisibility(View.GONE);
                        }
                        
                        XinydUtils.SetTextViewFromLanguage(Constant.purchaseActivity, viewHolder.name, new int[]{15, 0}, new int[]{25, 0});
                        viewHolder.buy.setText(goods.getDisplay_price());
                        XinydUtils.SetTextViewFromLanguage(Constant.purchaseActivity, viewHolder.buy, new int[]{10, 0}, new int[]{13, 0});
                        // The goods ride on the button tag, so the click handler reads whatever
                        // goods the recycled button shows at click time, not the goods bound when
                        // the listener was made.
                        viewHolder.buy.setTag(goods);
                        viewHolder.buy.setOnClickListener(new View.OnClickListener() {
                                
                                @Override
                                public void onClick(final View v) {
                                        int paymentType = XinydUtils.getPaymentMethodWithPaymentID(((Goods)v.getTag()).getPayment_id()).getPayment_type();
                                        // payment type 1 keeps all buy buttons locked while the order is created
                                        if(paymentType == 1){
                                                XinydUtils.lockBuyButtons();
                                        }
                                        XinydUtils.logE("paymentType:" + paymentType);
                                        
                                        //添加加载框
                                        waitingDialog = XinydUtils.createLoadingDialog(Constant.purchaseActivity, XinydUtils.getWords("loading"));
                                        if(waitingDialog != null && !waitingDialog.isShowing()){
                                                waitingDialog.show();
                                        }
                                        // Order creation does network I/O, so it runs off the UI
                                        // thread. Looper.prepare gives this worker a message queue
                                        // for any Handler-based code in createOrder or
                                        // handleOrder. Looper.loop then blocks serving that queue,
                                        // so the thread lives until its looper quits.
                                        new Thread(){
                                                public void run(){
                                                        Looper.prepare();
                                                        try {
                                                                final String res = createOrder((Goods)v.getTag());
                                                                XinydUtils.SDKLog.writeLogTOFile("PaymentBaseFragment:createOrder  "+res+","+((Goods)v.getTag()).toString(),0);
                                                                // The dismiss is posted to the UI thread, while
                                                                // handleOrder runs here on the worker right after
                                                                // it.
                                                                Constant.purchaseActivity.runOnUiThread(new Runnable() {
                                                                        
                                                                        @Override
                                                                        public void run() {
                                                                                if(waitingDialog != null && waitingDialog.isShowing()){
                                                                                        waitingDialog.dismiss();
                                                                                }
                                                                        }
                                                                });
                                                                handleOrder(res, (Goods)v.getTag());
                                                        } catch (IOException e) {
                                                                XinydUtils.unlockBuyButtons();
                                                                e.printStackTrace();
                                                        }
                                                        Looper.loop();
                                                };
                                        }.start();
                                }
                        });
                        // Only buttons whose payment type is 1 go into the shared
                        // Constant.buyButtonSet; being a HashSet, it holds a recycled button once
                        // even when it is added again.
                        if(XinydUtils.getPaymentMethodWithPaymentID(goods.getPayment_id()).getPayment_type() == 1){
                                if(Constant.buyButtonSet == null){
                                        Constant.buyButtonSet = new HashSet<Button>();
                                }
                                if(Constant.buyButtonSet != null){
                                        Constant.buyButtonSet.add(viewHolder.buy);
                                }
                        }
                }
                return convertView;
        }
}
	
	/**
	 * Empties the shared buy-button set so buttons from an earlier list are dropped;
	 * Constant.buyButtonSet must already be non-null here.
	 */
	public PaymentBaseFragment(){
		super();
		Constant.buyButtonSet.clear();
	}
	
	/**
	 * Builds the whole view tree up front, before the fragment is attached, with
	 * Constant.purchaseActivity as Context; onCreateView only returns it.
	 */
	public PaymentBaseFragment(final ArrayList<Goods> goodsList, final String tips){
		this();
		layout = new RelativeLayout(Constant.purchaseActivity);
                layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                layout.setBackgroundColor(Color.rgb(242, 242, 242));

                innerListView = new ListView(Constant.purchaseActivity);
                innerListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                innerListView.setDivider(new ColorDrawable(Color.rgb(136, 136, 136)));
                innerListView.setDividerHeight(1);
                // A transparent selector and cache hint keep rows from flashing a highlight on tap
                // or showing a dark background while scrolling.
                innerListView.setSelector(new ColorDrawable(Color.argb(0, 0, 0, 0)));
                innerListView.setCacheColorHint(Color.argb(0, 0, 0, 0));

                adapter = new InnerListViewAdapter(goodsList, tips);
                innerListView.setAdapter(adapter);

                layout.addView(innerListView);
	}
	
	/**
	 * Posts the order form for one goods item to Constant.platformURL and returns the raw response
	 * text. It blocks on the network, so callers run it off the UI thread, as the buy click does.
	 */
	public String createOrder(Goods goods) throws IOException{
		final String partnerURL = Constant.platformURL;
		
		HashMap<String, String> post = new HashMap<String, String>();
		// Numeric fields are sent as decimal strings; currency_name comes from the payment method
		// matching the goods' payment id.
		post.put("pay_amount", goods.getPay_amount() +"");
		post.put("uid", Constant.CURRENT_USER.getUserId());
		post.put("game_id", Constant.gameID + "");
		post.put("server_id", Constant.CURRENT_SERVER);
		post.put("payment_id", goods.getPayment_id() + "");
		post.put("product_id", goods.getProduct_id() + "");
		post.put("currency_name", XinydUtils.getPaymentMethodWithPaymentID(goods.getPayment_id()).getCurrency_name());
		JSONObject game_data = new JSONObject();
		try {
			game_data.put("sdk_id", Constant.channelID + "");
			// game_data always carries sdk_id and adds extra only when Constant.purchaseExtra is
			// non-empty, so an empty extra is left out rather than sent as an empty string.
			if(!TextUtils.isEmpty(Constant.purchaseExtra)){
				game_data.put("extra", Constant.purchaseExtra);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		// The nested JSON objects travel as string fields of the flat form.
		post.put("game_data", game_data.toString());
		JSONObject extra_data = new JSONObject();
		try {
			extra_data.put("channel", Constant.channel);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post.put("extra_data", extra_data.toString());
		
		String res = XinydUtils.makeRequest(partnerURL, post, XinydMid.mid("create_order"));
		
		return res;
	}
	
	/**
	 * Called on the buy-click worker thread with the raw createOrder response and the tapped
	 * goods. It is not the UI thread, so any view work there has to be posted to it.
	 */
	public abstract void handleOrder(final String res, final Goods goods);
	
	/**
	 * Swaps the data while keeping the current tips; like any adapter change it belongs on the UI
	 * thread.
	 */
	public void refreshGoodsList(ArrayList<Goods> goodsList){
		adapter.goodsList = goodsList;
		adapter.notifyDataSetChanged();
	}
	
	public void refreshGoodsList(ArrayList<Goods> goodsList, String tips){
		adapter.goodsList = goodsList;
		adapter.tips = tips;
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Posts a full refresh to the UI thread, so it can be called from any thread. It does nothing
	 * unless the first-double flag is on and the purchase activity exists.
	 */
	public void refreshFirstDouble(final ArrayList<Goods> goodsList, final String tips){
		if(!Constant.first_double_on){
			return;
		}
		if(Constant.purchaseActivity == null){
			return;
		}
		Constant.purchaseActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				refreshGoodsList(goodsList, tips);
			}
		});
	}
	
	public boolean isInnerListViewShowing(){
		return isInnerListViewShowing;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
	        @Nullable final Bundle savedInstanceState) {
		// Returns the same prebuilt layout on every call and records that the list is on screen.
		isInnerListViewShowing = true;
		return layout;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
}
