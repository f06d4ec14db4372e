/*
 * Wraps one list; getResult returns the field itself, null if never filled.
 */
package com.talvadex.ott.vo;

import java.util.List;

/**
 * 专题课程分类列表。
 */
public class ZtCourseKindRes {
	List<KindVo> result;

	public List<KindVo> getResult() {
		return result;
	}
}
