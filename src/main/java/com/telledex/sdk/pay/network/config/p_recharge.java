/*
 * Holds the parameters of a card recharge request as key/value pairs. ID is preset to this enum's
 * simple name, and the other four constants start null until they are set.
 */
package com.telledex.sdk.pay.network.config;

/**
 * <b>功能说明：	</b>	乐点充值
 */
public enum p_recharge implements NetConfig.NetParam {
	
	ID("id", p_recharge.class.getSimpleName()),
	/** 用户账号 */
	username("username", null),
	/** token */
	tv_token("tv_token", null),
	/** 乐卡卡号 */
	cardNumber("cardNumber", null),
	/** token类型 */
	tokenType("tokenType", null);
	private String key;
	private String value;
	
	private p_recharge(String key, String value){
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
		// values() builds a new array of all five constants on every call, so callers can change
		// the array without affecting the enum.
		return values();
	}
}
