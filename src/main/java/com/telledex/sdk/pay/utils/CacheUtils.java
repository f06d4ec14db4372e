/*
 * Static accessors for the username, app name, login time and balance, all kept in the default
 * SharedPreferences. Each setter writes with commit, which is synchronous. String getters return
 * null when a value is absent, and getBalance returns -1. clearAccount removes the login time and
 * the balance but keeps the username and app name.
 */
package com.telledex.sdk.pay.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 管理缓存数据
 * 
 */
public class CacheUtils {
	
	private static final String KEY_USERNAME = "com.letv.sdk.pay.username";
	
	private static final String KEY_APPNAME = "com.letv.sdk.pay.app_name";
	
	private static final String KEY_LOGIN_TIME = "com.letv.sdk.pay.login_time";
	
	private static final String KEY_BALANCE = "com.letv.sdk.pay.balance";
	
	public static void setUsername(Context context, String username){
		PreferenceManager
		.getDefaultSharedPreferences(context).edit()
		.putString(KEY_USERNAME, username).commit();
	}
	
	public static String getUsername(Context context){
		return PreferenceManager
				.getDefaultSharedPreferences(context).getString(
						KEY_USERNAME, null);
	}
	
	public static String getAppName(Context context) {
		return PreferenceManager
		.getDefaultSharedPreferences(context).getString(KEY_APPNAME, null);
	}
	
	public static void setAppName(Context context, String appName) {
		PreferenceManager
		.getDefaultSharedPreferences(context).edit()
		.putString(KEY_APPNAME, appName).commit();
	}
	
	/**
	 * 清除登录时间和余额
	 */
	public static void clearAccount(Context context) {
		// Removes only the login time here; the balance is removed by the clearBalance call on the
		// next line, so the two keys are written in separate commits.
		PreferenceManager.getDefaultSharedPreferences(context).edit().remove(KEY_LOGIN_TIME).commit();
		clearBalance(context);
	}
	
	/**
	 * 设置登录时间
	 */
	public static void setLoginTime(Context context, String loginTime) {
		PreferenceManager
		.getDefaultSharedPreferences(context).edit()
		.putString(KEY_LOGIN_TIME, loginTime).commit();
	}
	
	/**
	 * 获取登录时间
	 */
	public static String getLoginTime(Context context) {
		return PreferenceManager
		.getDefaultSharedPreferences(context).getString(KEY_LOGIN_TIME, null);
	}
	
	/**
	 * 设置余额
	 */
	public static void setBalance(Context context, int balance) {
		PreferenceManager
		.getDefaultSharedPreferences(context).edit()
		.putInt(KEY_BALANCE, balance).commit();
	}
	
	/**
	 * 获取余额
	 */
	public static int getBalance(Context context) {
		// The -1 default tells an absent balance apart from a stored balance of 0.
		return PreferenceManager
		.getDefaultSharedPreferences(context).getInt(KEY_BALANCE, -1);
	}
	
	/**
	 * 清除余额
	 */
	public static void clearBalance(Context context) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().remove(KEY_BALANCE).commit();
	}
	
}
