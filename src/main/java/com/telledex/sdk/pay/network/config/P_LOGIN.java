/*
 * Holds the login request's parameters as key and value constants; ID's value is "P_LOGIN", and
 * the rest start null until setValue.
 */
package com.telledex.sdk.pay.network.config;

/**
 * <b>功能说明：	</b>	用户登录
 */
public enum P_LOGIN implements NetConfig.NetParam {
	
	ID("id", P_LOGIN.class.getSimpleName()),
	/** 登录名 */
	loginname("loginname", null),
	/** 密码 */
	Password("password", null),
	/** 机型 */
	Model("model", null),
	/** 渠道号 */
	Ccode("ccode", null);
	private String key;
	private String value;
	
	private P_LOGIN(String key, String value){
		this.key = key;
		this.value = value;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void setValue(String value) {
		// Each constant exists once per process, so a value set here remains for later requests
		// until set again.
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
