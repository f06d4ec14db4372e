/*
 * Holds constant names for SharedPreferences: PRE_NAME is the file EasySharePreference opens, and
 * the rest are key strings for its entries.
 */
package com.telledex.sdk.base;

/**
 * 配置参数表
 * 
 */
public class PreConfig {
	/**
	 * This is non-empty, so EasySharePreference.open uses this named private file rather than the
	 * default preferences.
	 */
	public static final String PRE_NAME = "letv_app_store";// SharedPreferences文件名
	public static final String SCREEN_ID = "screenId";
	public static final String USER_NAME = "userName";
	public static final String PASSWORD = "password";
	public static final String AUTOSAVE = "autosave";
	public static final String APP_ID = "appId";
	public static final String UPLOAD_DATA="UPLOAD_DATA";

}
