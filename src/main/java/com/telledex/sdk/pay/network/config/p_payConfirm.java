/*
 * Holds the payment confirmation request's parameters as key and value constants; ID's value is
 * "p_payConfirm", and the other four start null until setValue.
 */
package com.telledex.sdk.pay.network.config;

/**
 * <b>功能说明：	</b>	一键支付确认
 */
public enum p_payConfirm implements NetConfig.NetParam {
	
	ID("id", p_payConfirm.class.getSimpleName()),
	/** 用户账号 */
	username("username", null),
	/** token */
	tv_token("tv_token", null),
	/** 订单号 */
	letvOrderID("letvOrderID", null),
	/** 签约号 */
	signNo("signNo", null);
	private String key;
	private String value;
	
	private p_payConfirm(String key, String value){
		this.key = key;
		this.value = value;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void setValue(String value) {
		// Values persist on the shared constants until set again.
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
