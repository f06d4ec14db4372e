/*
 * Holds no fields; its public no-argument constructor lets it be created reflectively.
 */
package com.telledex.sdk.pay.model;

/**
 * 注册返回(Gson映射), 内容不被读取
 */
public class RegisterModel {

	public RegisterModel() {
	}
}
