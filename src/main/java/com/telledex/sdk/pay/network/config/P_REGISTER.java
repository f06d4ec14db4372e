/*
 * Holds the registration request's parameters as key and value constants; ID's value is
 * "P_REGISTER", and the other six start null until setValue.
 */
package com.telledex.sdk.pay.network.config;

/**
 * <b>功能说明：	</b>	手机号注册
 */
public enum P_REGISTER implements NetConfig.NetParam {
	
	/**
	 * getValues returns every constant, ID first, in declaration order.
	 */
	ID("id", P_REGISTER.class.getSimpleName()),
	/** 手机号 */
	PhoneNum("phoneNum", null),
	/** 密码 */
	Password("password", null),
	/** 短信验证码 */
	SmsCode("smsCode", null),
	/** 临时用户ID */
	TempUserID("tempUserID", null),
	/** 机型 */
	Model("model", null),
	/** 渠道号 */
	Ccode("ccode", null);
	private String key;
	private String value;
	
	private P_REGISTER(String key, String value){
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
