/*
 * Receives a payment SDK result, casts it to OrderResult, and logs its order id, creation time and
 * pay-channel flag. Nothing else is done with the result.
 */
package com.talvadex.ott.act;

import com.talvadex.ott.util.Logger;
import com.telledex.sdk.pay.LePay;
import com.telledex.sdk.pay.entity.Account;
import com.telledex.sdk.pay.entity.OrderResult;

public class PayCalback implements LePay.Callback {
	String tag=PayCalback.class.getName();

	@Override
	public void onResult(Account data) {
		OrderResult orderResult = (OrderResult) data;
		boolean isPayByLakala = orderResult.isPayByLakala;
		Logger.d(tag, "letvOrderId:" + orderResult.letvOrderId);
		Logger.d(tag, "orederCreateTime:" + orderResult.orederCreateTime);
		Logger.d(tag, "isPayByLakala:" + orderResult.isPayByLakala);
	}

}
