/*
 * Doubles as the Account passed to LePay.Callback; the server fields have getters, while the
 * client fills pwd, loginName and autoLogin through setters.
 */
package com.telledex.sdk.pay.model;

import com.telledex.sdk.pay.entity.Account;

/**
 * 登录返回(Gson映射: status, errorCode, bean{username, nickname}, tv_token), 也是登录回调的结果
 */
public class LoginModel implements Account {
	/**
	 * Gson maps by field name, so renaming any of these four fields breaks parsing.
	 */
	private String status;
	private String errorCode;
	private Bean bean;
	private String tv_token;
	/** 以下由客户端填写 */
	private String pwd;
	private String loginName;
	private boolean autoLogin;

	/**
	 * Static nested, so Gson can create it without an outer LoginModel instance.
	 */
	public static class Bean {
		private String username;
		private String nickname;

		public String getUsername() {
			return username;
		}

		public String getNickname() {
			return nickname;
		}
	}

	public String getStatus() {
		return status;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public Bean getBean() {
		return bean;
	}

	public String getTv_token() {
		return tv_token;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}
}
