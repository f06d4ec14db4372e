/*
 * Getters only over five fields; videoLength is text, so arithmetic on it needs parsing, and
 * teacher is a nested TeacherVo that may be null.
 */
package com.talvadex.ott.vo;

/**
 * 视频详情：名称、时长、老师、简介和图片。
 */
public class VideoDetailRes {
	String videoName;
	String videoLength;
	TeacherVo teacher;
	String remark;
	String smallUrl;

	public String getVideoName() {
		return videoName;
	}

	public String getVideoLength() {
		return videoLength;
	}

	public TeacherVo getTeacher() {
		return teacher;
	}

	public String getRemark() {
		return remark;
	}

	public String getSmallUrl() {
		return smallUrl;
	}
}
