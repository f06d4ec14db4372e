/*
 * Holds one request's parameters as key and value constants; ID's value is "p_queryLekaRecharge",
 * and username and tv_token start null until setValue.
 */
package com.telledex.sdk.pay.network.config;

/**
 * <b>功能说明：	</b>	查询乐点账户
 */
public enum p_queryLekaRecharge implements NetConfig.NetParam {
	
	ID("id", p_queryLekaRecharge.class.getSimpleName()),
	/** 用户账号 */
	username("username", null),
	/** token */
	tv_token("tv_token", null);
	private String key;
	private String value;
	
	private p_queryLekaRecharge(String key, String value){
		this.key = key;
		this.value = value;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void setValue(String value) {
		// Values persist on the shared constants until the next setValue.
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
