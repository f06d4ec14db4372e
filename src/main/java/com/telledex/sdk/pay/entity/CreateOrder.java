package com.telledex.sdk.pay.entity;

import java.io.Serializable;

/**
 * 
 * @ClassName: CreateOrder
 * @Description: 创建订单后返回的ledianDialog需要展示的内容
 */

public class CreateOrder implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Step index for this order: 1 means the pay step, 2 means the pay-plus-recharge step.
	 */
	public long index;// 1 哪一部点支付 2 哪一步点支付充值

	/**
	 * Zero means no recharge is needed; any other value is the remaining amount.
	 */
	public int balance;// 0 不充值充值 非0 剩余金额

	/**
	 * 商品名称
	 */
	public String productName;
	/**
	 * 商品价格
	 */
	public String price;
	/**
	 * 乐点订单号
	 */
	public String letvOrderID;
	/**
	 * 商户的订单Id
	 */
	public String customerOrderID;

	public String purchaseOrderID;

	public String productType;

	public String createTime;

	public boolean isChanged;

	/**
	 * userName手机号更改标识 true 可更改 false不能 默认为false 不可更改
	 */
	public boolean userSign;
	
	/**
	 * 用户名
	 */
	public String username;
	/**
	 * 绑定的银行名称
	 */
	public String bankName;
	/**
	 * 签约号
	 */
	public String signNo;
	/**
	 * 用户绑定银行的预留手机号码
	 */
	public String mobile;
}
