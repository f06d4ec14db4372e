/*
 * Holds one request's parameters as enum constants, each a key with a mutable value; ID's value is
 * the simple class name "P_CHECKPHONEEXIST", and PhoneNum stays null until setValue.
 */
package com.telledex.sdk.pay.network.config;

/**
 * <b>功能说明：	</b>	手机号码验证
 */
public enum P_CHECKPHONEEXIST implements NetConfig.NetParam {
	
	ID("id", P_CHECKPHONEEXIST.class.getSimpleName()),
	/** 手机号 */
	PhoneNum("phoneNum", null);
	private String key;
	private String value;
	
	private P_CHECKPHONEEXIST(String key, String value){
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
