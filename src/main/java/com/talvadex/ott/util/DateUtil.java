/*
 * Formats a millisecond play position: 3,725,000 ms gives s=3725 and h=1, so "01:02:05", while
 * 125,000 ms gives h=0, so "02:05".
 */
package com.talvadex.ott.util;

public class DateUtil {
	/**
	 * 毫秒转为播放时间：mm:ss，满一小时为hh:mm:ss
	 */
	public static String showTime(int millis) {
		int s = millis / 1000;
		int h = s / 3600;
		if (h > 0)
			return String.format("%02d:%02d:%02d", h, s / 60 % 60, s % 60);
		return String.format("%02d:%02d", s / 60, s % 60);
	}
}
