/*
 * Holds a single string id, read and written through one getter and one setter.
 */
package com.talvadex.ott.vo;

public class BaseinfoVo {

	private String zhztinfoid;// 专题id

	public String getZhztinfoid() {
		return zhztinfoid;
	}

	public void setZhztinfoid(String zhztinfoid) {
		this.zhztinfoid = zhztinfoid;
	}

}
