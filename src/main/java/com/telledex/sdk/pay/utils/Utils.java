/*
 * Static helpers with no shared state: a JSON-object check, device and meta-data lookups, two
 * server-time formats passed to DataUtils, and a phone-number pattern.
 */
package com.telledex.sdk.pay.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Pattern;

/**
 * 工具类: json判断、设备信息、时间格式、手机号校验
 */
public class Utils {

	/** 是否为json对象串 */
	public static boolean isJson(String json) {
		if (TextUtils.isEmpty(json)) {
			return false;
		}
		try {
			// Parses only to test the string. An array string such as "[1]" returns false because
			// JSONObject needs an object.
			new JSONObject(json);
			return true;
		} catch (JSONException e) {
			return false;
		}
	}

	/** 设备型号 */
	public static String getModel(Context context) {
		return Build.MODEL;
	}

	/** 渠道号: 应用 meta-data 中的 tvos_sdk_appkey */
	public static String getCpid(Context context) throws PackageManager.NameNotFoundException {
		// The manifest must declare application meta-data, because metaData is null otherwise.
		// NameNotFoundException from getApplicationInfo goes to the caller.
		return context.getPackageManager().getApplicationInfo(context.getPackageName(),
				PackageManager.GET_META_DATA).metaData.getString("tvos_sdk_appkey");
	}

	/** yyyy-MM-dd HH:mm:ss */
	public static String getTimeFormat(String time) {
		return DataUtils.formatServerTime(time, "yyyy-MM-dd HH:mm:ss");
	}

	/** yyyy-MM-dd */
	public static String getTimeFormatYMD(String time) {
		return DataUtils.formatServerTime(time, "yyyy-MM-dd");
	}

	/** 11位手机号, 13x、15x(154除外)、180、185-189 开头 */
	public static boolean isPhone(String phone) {
		// For example, 13812345678 matches (13, then 8, then eight digits), and 15412345678 fails
		// at the third digit. The pattern is compiled on every call, and a null phone throws
		// NullPointerException from matcher().
		return Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$").matcher(phone).matches();
	}
}
