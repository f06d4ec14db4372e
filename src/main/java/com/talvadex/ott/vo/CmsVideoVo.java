/*
 * Plain holder for one video's data: a nested TeacherVo plus five strings, among them videoId,
 * videoName and smallUrl. Each has a getter and setter that store or return the value unchanged.
 */
package com.talvadex.ott.vo;

public class CmsVideoVo {
	/**
	 * The teacher object here and the courseteacher string below are separate fields, so setting
	 * one does not change the other.
	 */
	TeacherVo teacher;
	String shortvideoid;
	String courseteacher;
	String videoName;
	String smallUrl;
	String videoId;

	public TeacherVo getTeacher() {
		return teacher;
	}

	public void setTeacher(TeacherVo teacher) {
		this.teacher = teacher;
	}

	public String getCourseteacher() {
		return courseteacher;
	}

	public void setCourseteacher(String courseteacher) {
		this.courseteacher = courseteacher;
	}

	public String getShortvideoid() {
		return shortvideoid;
	}

	public void setShortvideoid(String shortvideoid) {
		this.shortvideoid = shortvideoid;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getSmallUrl() {
		return smallUrl;
	}

	public void setSmallUrl(String smallUrl) {
		this.smallUrl = smallUrl;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}
}
