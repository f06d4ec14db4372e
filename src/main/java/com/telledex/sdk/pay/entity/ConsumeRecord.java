package com.telledex.sdk.pay.entity;

/**
 * 乐点消费记录
 * 
 */
public class ConsumeRecord {

	/**
	 * 消费账号
	 */
	public String rechargeAccount;
	/**
	 * 乐点数量
	 */
	public String rechargeLedian;
	/**
	 * 消费数量
	 */
	public String rechargeNum;
	/**
	 * 消费类型
	 */
	public String rechargeType;
	/**
	 * 消费时间
	 */
	public String rechargeTime;
}
