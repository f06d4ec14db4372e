/*
 * Date helpers. getDateByTemp formats today, shifted back according to a template constant, as
 * yyyy-MM-dd. formatServerTime reformats a yyyyMMddHHmmss string into a given pattern.
 */
package com.telledex.sdk.pay.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 时间工具类
 * 
 */
@SuppressLint("SimpleDateFormat")
public class DataUtils {

	/**
	 * These four values are the only templates accepted; any other returns null.
	 */
	public static final int DATE_TEMP_CURRENT = 4;
	public static final int DATE_TEMP_DAY = 0;
	public static final int DATE_TEMP_WEEK = 1;
	public static final int DATE_TEMP_MONTH = 2;

	/**
	 * <p>
	 * 天:当前日期-3天 <br/>
	 * 周:当前日期-7天 <br/>
	 * 月:当前月-1 <br/>
	 * 当前:当天
	 * </p>
	 * 
	 * @return 返回模板日期对应的时间串, yyyy-MM-dd
	 */
	public static String getDateByTemp(int temp) {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		switch (temp) {
		case DATE_TEMP_DAY:
			// A lenient Calendar rolls a day of zero or less into the previous month; for example,
			// March 2 minus 3 gives day -1, which becomes February 27 in a non-leap year.
			calendar.set(Calendar.DAY_OF_MONTH,
					calendar.get(Calendar.DAY_OF_MONTH) - 3);
			break;
		case DATE_TEMP_WEEK:
			calendar.set(Calendar.DAY_OF_MONTH,
					calendar.get(Calendar.DAY_OF_MONTH) - 7);
			break;
		case DATE_TEMP_MONTH:
			// add clamps the day, so March 31 becomes February 28 in a non-leap year.
			calendar.add(Calendar.MONTH, -1);
			break;
		case DATE_TEMP_CURRENT:
			// Sets the day to its own value, so the date stays today.
			calendar.set(Calendar.DAY_OF_MONTH,
					calendar.get(Calendar.DATE));
			break;
		default:
			return null;
		}

		return sdf.format(calendar.getTime());

	}

	/**
	 * 服务器时间串(yyyyMMddHHmmss)转为指定格式; 无法解析时原样返回
	 */
	public static String formatServerTime(String time, String pattern) {
		try {
			return new SimpleDateFormat(pattern).format(new SimpleDateFormat("yyyyMMddHHmmss").parse(time));
		} catch (Exception e) {
			// A parse failure, a bad pattern or a null time returns the input unchanged.
			return time;
		}
	}
}
