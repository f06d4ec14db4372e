/*
 * Has no state and no methods; its public no-argument constructor is its only member.
 */
package com.telledex.sdk.pay.utils;

/**
 * 通用工具类(输入检查处实例化)
 */
public class CommonUtils {

	public CommonUtils() {
	}
}
