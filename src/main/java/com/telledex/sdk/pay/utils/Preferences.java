/*
 * Lazy singleton over EasySharePreference. The first getInstance creates the instance with that
 * call's context and calls open(); later calls return the same instance and ignore their context.
 */
package com.telledex.sdk.pay.utils;

import android.content.Context;

import com.telledex.sdk.base.EasySharePreference;

/**
 * 调用方使用的名称; 存取全部由 EasySharePreference 完成(同一个文件)
 */
public class Preferences extends EasySharePreference {
	private static Preferences instance;

	private Preferences(Context context) {
		super(context);
	}

	public static Preferences getInstance(Context context) {
		if (instance == null) {
			instance = new Preferences(context);
			instance.open();
		}
		return instance;
	}
}
