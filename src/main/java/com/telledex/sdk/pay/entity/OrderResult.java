/*
 * Account result with the same four fields as AccountCallback: order IDs, their creation time and
 * the isPayByLakala flag.
 */
package com.telledex.sdk.pay.entity;

/**
 * @ClassName: OrderResult
 * @Description: 支付
 */
public class OrderResult implements Account {
	public boolean isPayByLakala;
	public String orderId;
	public String letvOrderId;
	public String orederCreateTime;
}
