package com.telledex.sdk.pay.entity;

/**
 * 拉卡拉流水获取结构
 * 
 */
public class LakalaNum {
	/**
	 * 拉卡拉流水
	 */
	public String lakala_bill_no;
	/**
	 * 支付状态是否成功 1表示成功 0表示失败
	 */
	public String response;
	/**
	 * 订单号
	 */
	public String merOrder;
	/**
	 * 支付的金额
	 */
	public String price;
}
