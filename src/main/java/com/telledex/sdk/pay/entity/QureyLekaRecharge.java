package com.telledex.sdk.pay.entity;

/**
 * Ledian account status; status is "0" when inactive and "1" when active.
 */
public class QureyLekaRecharge {
	/**
	 * :乐点数
	 */
	public int balance;
	/**
	 * 账户id
	 */
	public String username;
	/**
	 * 账户状态 0 失效 1 生效
	 */
	public String status;
	/**
	 * 最后一次消费时间
	 */
	public String lastConsumptionTime;
	/**
	 * 最后一次充值时间
	 */
	public String lastRechargeTime;
}
