/*
 * Holds a single tagName string with a getter and setter.
 */
package com.talvadex.ott.vo;

public class VideoVo {
	String tagName;

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
}
