/*
 * Holds two bank lists, one for debit cards and one for credit cards, each starting empty rather
 * than null.
 */
package com.telledex.sdk.pay.entity;

import java.util.ArrayList;

/**
 * 银行列表
 * 
 */
public class BankList {
	public ArrayList<BankDetail> debitCardsList = new ArrayList<BankDetail>();// 储蓄卡列表
	public ArrayList<BankDetail> creditCardsList = new ArrayList<BankDetail>();// 信用卡列表
}
