/*
 * Holds a list of ZtVo items in result, with plain accessors.
 */
package com.talvadex.ott.vo;

import java.util.List;

public class ZtRes {

	List<ZtVo> result;

	public List<ZtVo> getResult() {
		return result;
	}

	public void setResult(List<ZtVo> result) {
		this.result = result;
	}
}
