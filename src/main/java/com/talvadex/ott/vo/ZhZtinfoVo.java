/*
 * url is text, so the kind test compares strings, as in "2".equals(getUrl()), which is false for
 * null.
 */
package com.talvadex.ott.vo;

/**
 * 专题下的条目：url为"2"时sourceid是子专题id，否则是视频id。
 */
public class ZhZtinfoVo {
	String url;
	String sourceid;
	String title;

	public String getUrl() {
		return url;
	}

	public String getSourceid() {
		return sourceid;
	}

	public String getTitle() {
		return title;
	}
}
