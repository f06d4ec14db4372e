/*
 * Holds one request's parameters as constants pairing a key with a value; ID starts as
 * "P_GENSMSCODE", and the other three start null and must be set before sending.
 */
package com.telledex.sdk.pay.network.config;

/**
 * <b>功能说明：	</b>	获取短信验证码
 */
public enum P_GENSMSCODE implements NetConfig.NetParam {
	
	ID("id", P_GENSMSCODE.class.getSimpleName()),
	/** 手机号 */
	PhoneNum("phoneNum", null),
	/** 机型 */
	Model("model", null),
	/** 渠道号 */
	Ccode("ccode", null);
	private String key;
	private String value;
	
	private P_GENSMSCODE(String key, String value){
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
