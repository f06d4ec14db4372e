/*
 * Returns a stable device id: ANDROID_ID when the system gives one, otherwise a random UUID kept
 * in the private "device" preferences under "uuid".
 */
package com.talvadex.ott.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public class Tools {
	/**
	 * 机顶盒编号：取ANDROID_ID，取不到时生成一个并保存
	 */
	public static String getUUID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id != null)
			return id;
		SharedPreferences sp = context.getSharedPreferences("device", Context.MODE_PRIVATE);
		id = sp.getString("uuid", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			// commit writes synchronously, so later calls read the same id.
			sp.edit().putString("uuid", id).commit();
		}
		return id;
	}
}
