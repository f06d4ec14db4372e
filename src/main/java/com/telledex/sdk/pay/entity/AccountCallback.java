/*
 * Plain Account result holding order identifiers, their creation time and the isPayByLakala flag.
 */
package com.telledex.sdk.pay.entity;

public class AccountCallback implements Account {
	public boolean isPayByLakala;
	public String orderId;
	public String letvOrderId;
	public String orederCreateTime;
}
