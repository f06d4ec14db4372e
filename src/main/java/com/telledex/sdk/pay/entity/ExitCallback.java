/*
 * Account result with a logout flag, an int temp value, order identifiers and the order creation
 * time.
 */
package com.telledex.sdk.pay.entity;

public class ExitCallback implements Account {
	public boolean isLogout;
	public int temp;
	public String orderId;
	public String letvOrderId;
	public String orederCreateTime;
}
