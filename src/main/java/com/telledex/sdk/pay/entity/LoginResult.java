/*
 * Plain Account holder for three login values: userid, token and username.
 */
package com.telledex.sdk.pay.entity;

/**
 * @ClassName: LoginResult
 * @Description: 登录入账户后返回的数据结构
 */

public class LoginResult implements Account {
	public String userid;
	public String token;
	public String username;
}
