/*
 * Read-only holder of a grade and subject pair; afinal's @Id makes gradeid the table key, so each
 * stored row needs a distinct gradeid.
 */
package com.talvadex.ott.vo;

import net.tsz.afinal.annotation.sqlite.Id;

/**
 * 年级（或年级下的科目）；本地库以gradeid为主键保存。
 */
public class GradeVo {
	@Id
	String gradeid;
	String gradename;
	String subjectid;
	String subjectname;

	public String getGradeid() {
		return gradeid;
	}

	public String getGradename() {
		return gradename;
	}

	public String getSubjectid() {
		return subjectid;
	}

	public String getSubjectname() {
		return subjectname;
	}
}
