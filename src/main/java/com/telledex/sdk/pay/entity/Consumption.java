package com.telledex.sdk.pay.entity;

/**
 * 消费记录 的实体bean
 * 
 */
public class Consumption {
	/**
	 * 订单 ID
	 */
	public String purchaseOrderId="purchaseOrderId";
	/**
	 * 商户的订单 ID
	 */
	public String customerOrderID;
	/**
	 * letvid
	 */
	public String letvOrderID;
	/**
	 * 乐点数
	 */
	public int price;

	/**
	 * 消费订单状态
	 */
	public String status;

	/**
	 * 子订单 name
	 */
	public String productName;

	/**
	 * 创建时间
	 */
	public String createTime;

	/**
	 * 子订单 类型
	 */
	public String type;
}
