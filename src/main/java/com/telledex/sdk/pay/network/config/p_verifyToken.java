/*
 * Holds the token-check parameters, which are only the ID constant with this enum's simple name as
 * its value. getValues therefore returns a one-element array.
 */
package com.telledex.sdk.pay.network.config;

/**
 * <b>功能说明：	</b>	token验证
 */
public enum p_verifyToken implements NetConfig.NetParam {
	
	ID("id", p_verifyToken.class.getSimpleName());
	private String key;
	private String value;
	
	private p_verifyToken(String key, String value){
		this.key = key;
		this.value = value;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void setValue(String value) {
		// Can replace ID's preset name as well.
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
