/*
 * Shows a full-screen light grey panel with a large orange message saying that payment cannot be
 * used until the app is updated; handleOrder does nothing, so no purchase flow starts from here.
 */
package com.bravalio.platform.android.purchase;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.model.Goods;
import com.bravalio.platform.android.utility.XinydUtils;

public class NeedUpdateHintFragment extends PaymentBaseFragment {

	public NeedUpdateHintFragment (){
	}

	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// The view is built in code on Constant.purchaseActivity instead of being inflated, and is
		// stored in the inherited layout field.
		layout = new RelativeLayout(Constant.purchaseActivity);
		ViewGroup.LayoutParams lp =
				new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(lp);
		layout.setBackgroundColor(Color.rgb(242,242,242));

		TextView tv = new TextView(Constant.purchaseActivity);
		ViewGroup.MarginLayoutParams tvParams =
				new ViewGroup.MarginLayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(tvParams);
		tv.setTextColor(Color.rgb(255,135,2));
		tv.setTextSize(25);
		tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tv.setText(XinydUtils.getWords("paymentcannotusebeforeupdate"));

		layout.addView(tv);

		return layout;
	}

	/**
	 * Empty override: an order sent to this fragment is dropped without any reply.
	 */
	public void handleOrder(String content,Goods good){
	}

}
