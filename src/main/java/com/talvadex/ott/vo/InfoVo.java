/*
 * Two-string holder with getters only; grade is kept as text, not a number.
 */
package com.talvadex.ott.vo;

/**
 * 专题信息：背景图和所属年级。
 */
public class InfoVo {
	String picture;
	String grade;

	public String getPicture() {
		return picture;
	}

	public String getGrade() {
		return grade;
	}
}
