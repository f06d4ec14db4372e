/*
 * Plain data holder for a bank-card binding: user name, mobile number, bank name and sign number.
 */
package com.telledex.sdk.pay.entity;

/**
 * 绑定新的银行卡的信息
 * 
 */
public class BandingBankInfo {
	public String username;
	/**
	 * 电话
	 */
	public String mobile;
	/**
	 * 银行名称
	 */
	public String bankName;
	/**
	 * 签约号
	 */
	public String signNo;
}
