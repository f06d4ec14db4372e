/*
 * Holds a list of GradeVo items in the private field result, with a getter and setter.
 */
package com.talvadex.ott.vo;

import java.util.List;

public class GradeRes {

	private List<GradeVo> result;

	public List<GradeVo> getResult() {
		return result;
	}

	public void setResult(List<GradeVo> result) {
		this.result = result;
	}
}
