/*
 * A payment method with an empty order handler; it keeps the base class's order creation.
 */
package com.bravalio.platform.android.purchase;

import com.bravalio.platform.android.model.Goods;

public class CodapayPurchaseFragment extends PaymentBaseFragment {

	@Override
	public void handleOrder(String res, Goods good) {
		
	}


}
