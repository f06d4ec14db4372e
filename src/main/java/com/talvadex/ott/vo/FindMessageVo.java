/*
 * Holds four strings with getters only; the fields are package-private, so they are filled by
 * reflection or same-package code.
 */
package com.talvadex.ott.vo;

/**
 * 首页滚动消息：地区、用户、时间、内容。
 */
public class FindMessageVo {
	String area;
	String user;
	String time;
	String content;

	public String getArea() {
		return area;
	}

	public String getUser() {
		return user;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}
}
