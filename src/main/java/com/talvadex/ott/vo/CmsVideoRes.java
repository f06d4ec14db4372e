/*
 * Holds a list of CmsVideo items in the field result, with a plain getter and setter.
 */
package com.talvadex.ott.vo;

import java.util.List;

public class CmsVideoRes {

	List<CmsVideo> result;

	public List<CmsVideo> getResult() {
		return result;
	}

	public void setResult(List<CmsVideo> result) {
		this.result = result;
	}
}
