/*
 * Lists the parameters of the order-creation request as enum constants, each a fixed key plus a
 * mutable value. The constants are shared, so values set for one order stay until overwritten. ID
 * starts with this enum's simple name, and productType starts as APP while the others start null.
 */
package com.telledex.sdk.pay.network.config;

/**
 * <b>功能说明：	</b>	创建订单
 */
public enum p_createOrder implements NetConfig.NetParam {
	
	ID("id", p_createOrder.class.getSimpleName()),
	// 用户账号
	username("username", null),
	// token
	tv_token("tv_token", null),
	productType("productType", "APP"),
	productID("productID", null),
	productDesc("productDesc", null),
	productName("productName", null),
	ccode("ccode", null),
	model("model", null),
	salerType("salerType", null),
	// 价格
	price("price", null),
	// 订单号
	letvOrderID("letvOrderID", null), 
	// 包名
	packageName("packageName", null), 
	// 版本号
	versionCode("versionCode", null)
	;
	private String key;
	private String value;
	
	private p_createOrder(String key, String value){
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
