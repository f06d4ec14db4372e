package com.telledex.sdk.pay.entity;

/**
 * 银行信息
 * 
 */
public class BankDetail {
	/**
	 * 银行名称
	 */
	public String bankName;
	/**
	 * 银行logo的url
	 */
	public String bankLogo;
}
