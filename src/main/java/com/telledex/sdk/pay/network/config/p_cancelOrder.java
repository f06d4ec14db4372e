/*
 * Holds the cancel request's parameters; ConsumeRecordsAdapter sets username, tv_token and
 * letvOrderID just before calling Api.cancelOrder, and ID stays "p_cancelOrder".
 */
package com.telledex.sdk.pay.network.config;

/**
 * <b>功能说明：	</b>	取消订单
 */
public enum p_cancelOrder implements NetConfig.NetParam {
	
	ID("id", p_cancelOrder.class.getSimpleName()),
	/** 用户账号 */
	username("username", null),
	/** token */
	tv_token("tv_token", null),
	/** 订单号 */
	letvOrderID("letvOrderID", null);
	private String key;
	private String value;
	
	private p_cancelOrder(String key, String value){
		this.key = key;
		this.value = value;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void setValue(String value) {
		// Values live on the shared constants, so an earlier order id stays until overwritten.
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
