/*
 * Single-field holder; getPayurl returns null when the field was never filled.
 */
package com.talvadex.ott.vo;

/**
 * 播放接口返回：视频播放地址。
 */
public class PlayerRes {
	String payurl;

	public String getPayurl() {
		return payurl;
	}
}
