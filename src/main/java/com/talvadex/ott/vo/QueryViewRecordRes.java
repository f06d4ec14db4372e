/*
 * Holds a list of QueryViewRecordVo records in the field result, with a getter and setter.
 */
package com.talvadex.ott.vo;

import java.util.List;

public class QueryViewRecordRes {

	List<QueryViewRecordVo> result;

	public List<QueryViewRecordVo> getResult() {
		return result;
	}

	public void setResult(List<QueryViewRecordVo> result) {
		this.result = result;
	}
}
