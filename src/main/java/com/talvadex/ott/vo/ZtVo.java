/*
 * Getters only over six fields; the test on kind compares text, as in "videoid".equals(getKind()),
 * so a null kind takes the other branch, and baseinfo is a nested BaseinfoVo.
 */
package com.talvadex.ott.vo;

/**
 * 栏目条目：kind为"videoid"时entityId是视频id，否则是专题id。
 */
public class ZtVo {
	String title;
	String picture;
	String kind;
	String entityId;
	String entitygrade;
	BaseinfoVo baseinfo;

	public String getTitle() {
		return title;
	}

	public String getPicture() {
		return picture;
	}

	public String getKind() {
		return kind;
	}

	public String getEntityId() {
		return entityId;
	}

	public String getEntitygrade() {
		return entitygrade;
	}

	public BaseinfoVo getBaseinfo() {
		return baseinfo;
	}
}
