package com.telledex.sdk.pay.entity;

import java.io.Serializable;

/**
 * 
 * @ClassName: ResultStatus
 * @Description: 支付结果
 */
public class ResultStatus implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 支付返回状态
	 */
	public String pay;
	/**
	 * 1 支付 2 充值
	 */
	public String reason;
	/**
	 * 1 退出提示popwindow 2 需要再次重新请求支付接口
	 */
	public int temp;
	/**
	 * 账户id
	 */
	public String username;
	/**
	 * 账户乐点
	 */
	public String balance;

	/**
	 * 充值多少
	 */
	public String chargeLedian;
	/**
	 * Order identifiers and the callback index used to find the matching stored callback.
	 */
	public String orderId;
	public String letvOrderId;
	public String appName;
	public long index;
	public String orederCreateTime;
}
