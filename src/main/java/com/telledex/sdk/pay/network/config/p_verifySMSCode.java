/*
 * Holds the parameters for checking an SMS code: phone number, code and temporary user id. Each is
 * a key whose value is set at runtime, and ID holds this enum's simple name from the start.
 */
package com.telledex.sdk.pay.network.config;

/**
 * <b>功能说明：	</b>	短信验证
 */
public enum p_verifySMSCode implements NetConfig.NetParam {
	
	ID("id", p_verifySMSCode.class.getSimpleName()),
	/** 手机号 */
	phoneNum("phoneNum", null),
	/** 短信验证码 */
	smsCode("smsCode", null),
	/** 临时用户ID */
	tempUserID("tempUserID", null);
	private String key;
	private String value;
	
	private p_verifySMSCode(String key, String value){
		this.key = key;
		this.value = value;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void setValue(String value) {
		// Replaces the value held by the single shared constant, and the earlier value is lost.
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
