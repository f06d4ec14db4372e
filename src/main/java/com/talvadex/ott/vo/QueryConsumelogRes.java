/*
 * Holds a list of QueryConsumelogVo records in the field result, with a getter and setter.
 */
package com.talvadex.ott.vo;

import java.util.List;

public class QueryConsumelogRes {

	List<QueryConsumelogVo> result;

	public List<QueryConsumelogVo> getResult() {
		return result;
	}

	public void setResult(List<QueryConsumelogVo> result) {
		this.result = result;
	}
}
