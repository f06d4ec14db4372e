/*
 * Holds a list of FindMessageVo items in the private field result, with a getter and setter.
 */
package com.talvadex.ott.vo;

import java.util.List;

public class FindMessageRes {
	
	private List<FindMessageVo> result;

	public List<FindMessageVo> getResult() {
		return result;
	}

	public void setResult(List<FindMessageVo> result) {
		this.result = result;
	}

}
