/*
 * Holds the parameters for sending the payment SMS: bill, mobile, token and price, plus ID, which
 * is preset to this enum's simple name.
 */
package com.telledex.sdk.pay.network.config;

/**
 * <b>功能说明：	</b>	拉卡拉支付发送短信
 */
public enum p_sendLakalaSMS implements NetConfig.NetParam {
	
	/**
	 * Only ID has a value when the enum loads. The other four stay null until setValue is called
	 * on them, and a value set once stays for later requests.
	 */
	ID("id", p_sendLakalaSMS.class.getSimpleName()),
	/** 拉卡拉账单号 */
	lakalaBill("lakalaBill", null),
	/** 手机号 */
	mobile("mobile", null),
	/** token */
	tv_token("tv_token", null),
	/** 价格(分) */
	price("price", null);
	private String key;
	private String value;
	
	private p_sendLakalaSMS(String key, String value){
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
