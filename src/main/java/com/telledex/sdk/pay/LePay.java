/*
 * Holds only a nested interface, through which callers receive each result as an Account.
 */
package com.telledex.sdk.pay;

import com.telledex.sdk.pay.entity.Account;

/**
 * Description: 对外回调接口.
 */
public class LePay {
	/** 支付、充值、查询、登录的结果回调 */
	public interface Callback {
		void onResult(Account data);
	}
}
