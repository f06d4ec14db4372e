package com.telledex.sdk.pay.entity;

/**
 * @ClassName: LedianAccount
 * @Description: 乐点账户信息
 */
public class LedianAccount {
	/**
	 * 账户id
	 */
	public String ledianAccountID = "ledianAccountID";
	/**
	 * 账户乐点
	 */
	public String point;
	/**
	 * 充值金额
	 */
	public String money;
	/**
	 * 创建时间
	 */
	public String chargetime;
	
	/**
	 * Charge type and order id of this charge record.
	 */
	public String chargetype;
	
	public String orderid;
}
