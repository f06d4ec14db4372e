/*
 * Account result holding a logout flag, a temp value, the user name, the balance and chargeLedian,
 * all values apart from the flag and temp kept as strings.
 */
package com.telledex.sdk.pay.entity;

public class Recharge implements Account {
	public boolean isLogout;
	public int temp;
	public String username;
	public String balance;
	public String chargeLedian;
}
