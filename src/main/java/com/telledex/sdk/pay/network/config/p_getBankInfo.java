/*
 * Holds the bank info request's parameters as key and value constants; ID's value is
 * "p_getBankInfo", and cardType starts null until setValue.
 */
package com.telledex.sdk.pay.network.config;

/**
 * <b>功能说明：	</b>	查询银行卡信息
 */
public enum p_getBankInfo implements NetConfig.NetParam {
	
	ID("id", p_getBankInfo.class.getSimpleName()),
	/** 卡类型 */
	cardType("cardType", null);
	private String key;
	private String value;
	
	private p_getBankInfo(String key, String value){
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
		// values() builds a new array on each call, in declaration order.
		return values();
	}
}
