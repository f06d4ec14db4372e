/*
 * String constants naming a stored-settings file (PRE_NAME) and the keys of the values kept in it.
 */
package com.telledex.sdk.pay.network.config;

public class PreConfig {
	
	public final static String PRE_NAME = "letv_app_store";
	public final static String USER_NAME = "userName";
	public final static String PASSWORD = "password";
	public final static String APP_ID = "appId";
	public final static String SCREEN_ID = "screenId";
	public final static String AUTOSAVE = "autosave";
	public final static String UPLOAD_DATA = "UPLOAD_DATA";

}
