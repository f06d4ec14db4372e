package com.telledex.sdk.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * share preference 操作封装
 * 
 */
public class EasySharePreference {
	private static EasySharePreference intance = null;
	private SharedPreferences preferences = null;
	private SharedPreferences.Editor editor = null;
	private Context context;

	public EasySharePreference(Context context) {
		this.context = context;
	}

	/**
	 * Not synchronized; the first context passed is kept until close.
	 */
	public static EasySharePreference getInstance(Context context) {
		if (intance == null) {
			intance = new EasySharePreference(context);
			intance.open();
		}
		return intance;
	}

	/**
	 * 打开
	 * 
	 */

	public void open() {
		// 名称为空时,使用默认的SharedPreferences
		if (PreConfig.PRE_NAME == null || PreConfig.PRE_NAME.equals("")) {
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
		} else {
			preferences = context.getSharedPreferences(PreConfig.PRE_NAME,
					Context.MODE_PRIVATE);
		}
	}

	/**
	 * 关闭
	 */
	public void close() {
		intance = null;
		preferences = null;
	}

	/**
	 * 自定义保存String value
	 * 
	 * @param key
	 *            键 见{@link PreConfig}
	 * @param value
	 *            值
	 */
	public void save(String key, String value) {
		// After close all writes are silently dropped.
		if (preferences == null)
			return;
		editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
		LogCat.e("fq_log", "s:" + "======" + key);
	}

	/**
	 * 自定义保存int value
	 * 
	 * @param key
	 *            键 见{@link PreConfig}
	 * @param value
	 *            值
	 */
	public void save(String key, int value) {
		if (preferences == null)
			return;
		editor = preferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * 自定义保存boolean value
	 * 
	 * @param key
	 *            键 见{@link PreConfig}
	 * @param value
	 *            值
	 */
	public void save(String key, boolean value) {
		if (preferences == null)
			return;
		editor = preferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * 自定义保存float value
	 * 
	 * @param key
	 *            键 见{@link PreConfig}
	 * @param value
	 *            值
	 */
	public void save(String key, Float value) {
		if (preferences == null)
			return;
		editor = preferences.edit();
		editor.putFloat(key, value);
		editor.commit();
	}

	/**
	 * 自定义保存long value
	 * 
	 * @param key
	 *            键 见{@link PreConfig}
	 * @param value
	 *            值
	 */
	public void save(String key, long value) {
		if (preferences == null)
			return;
		editor = preferences.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	/**
	 * 根据键移除
	 * 
	 * @param key
	 *            键
	 */
	public void remove(String key) {
		if (preferences == null)
			return;
		editor = preferences.edit();
		editor.remove(key);
		editor.commit();
	}

	/**
	 * 根据key 返回value的String
	 * 
	 * @param key
	 *            键
	 * @param defValue
	 *            默认值
	 * @return
	 */
	public String getString(String key, String defValue) {
		String result = defValue;
		if (preferences == null)
			return result;
		result = preferences.getString(key, defValue);
		return result;
	}

	/**
	 * 根据key 返回value的boolean
	 * 
	 * @param key
	 *            键
	 * @param defValue
	 *            默认值
	 * @return
	 */
	public boolean getBoolean(String key, boolean defValue) {
		boolean result = defValue;
		if (preferences == null)
			return result;
		result = preferences.getBoolean(key, defValue);
		return result;
	}

	/**
	 * 根据key 返回value的int
	 * 
	 * @param key
	 *            键
	 * @param defValue
	 *            默认值
	 * @return
	 */
	public int getIntiger(String key, int defValue) {
		int result = defValue;
		if (preferences == null)
			return result;
		result = preferences.getInt(key, defValue);
		return result;
	}

	/**
	 * 根据key 返回value的long
	 * 
	 * @param key
	 *            键
	 * @param defValue
	 *            默认值
	 * @return
	 */
	public long getLong(String key, long defValue) {
		long result = defValue;
		if (preferences == null)
			return result;
		result = preferences.getLong(key, defValue);
		return result;
	}

	/**
	 * 根据key 返回value的float
	 * 
	 * @param key
	 *            键
	 * @param defValue
	 *            默认值
	 * @return
	 */
	public float getFloat(String key, float defValue) {
		float result = defValue;
		if (preferences == null)
			return result;
		result = preferences.getFloat(key, defValue);
		return result;
	}

	public boolean contains(String key) {
		if (preferences == null)
			return false;
		return preferences.contains(key);
	}

	/**
	 * 重写此方法,当所在对象被垃圾接受器回收时
	 * 
	 * @throws Throwable
	 */
	@Override
	protected void finalize() throws Throwable {
		// Only the shared instance itself clears the shared static instance.
		if (intance == this)
			intance.close();
		super.finalize();
	}
}
