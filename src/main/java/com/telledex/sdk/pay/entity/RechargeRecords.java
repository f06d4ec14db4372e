package com.telledex.sdk.pay.entity;

/**
 * 充值记录
 * 
 * 
 */
public class RechargeRecords {
	/**
	 * 充值账号
	 */
	public String account;
	/**
	 * 子订单号
	 */
	public String orederId;
	/**
	 * 充值状态
	 */
	public String status;
	/**
	 * 充值类型
	 */
	public String type;
	/**
	 * 充值时间
	 */
	public String createTime;
	/**
	 * 商品名字
	 */
	public String appName;
}
