/*
 * Lists the parameters of the bank-card binding request as enum constants, each a fixed key plus a
 * mutable value. Because the constants are shared, a caller sets each value before sending, and
 * values stay until they are overwritten. ID starts out holding this enum's own simple name.
 */
package com.telledex.sdk.pay.network.config;

/**
 * <b>功能说明：	</b>	绑定银行卡
 */
public enum p_banding implements NetConfig.NetParam {
	
	ID("id", p_banding.class.getSimpleName()),
	mobile("mobile", null),
	/** 姓名 */
	realName("realName", null),
	/** 身份证 */
	idCard("idCard", null),
	/** 卡类型：1为储蓄卡，其他为信用卡 */
	cardType("cardType", null),
	/** 信用卡有效期月份 */
	expireMonth("expireMonth", null),  
	/** 信用卡有效期年份 */
	expireYear("expireYear", null), 
	/** 银行名称 */
	bankName("bankName", null),
	/** 用户名称 */
	username("username", null),
	/** token */
	tv_token("tv_token", null),
	/** 银行卡号 */
	bankCard("bankCard", null)
	;
	private String key;
	private String value;
	
	private p_banding(String key, String value){
		this.key = key;
		this.value = value;
	}

	@Override
	public String getKey() {
		return key;
	}


	@Override
	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public NetConfig.NetParam[] getValues() {
		return values();
	}
}
