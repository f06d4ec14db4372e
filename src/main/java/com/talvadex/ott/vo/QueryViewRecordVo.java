/*
 * Models a record as nested objects, from the record to VideoExt to Subject; any level may be
 * null, so reading the subject name needs a null check at every step.
 */
package com.talvadex.ott.vo;

/**
 * 一条观看记录：观看时间和所看视频（含科目）。
 */
public class QueryViewRecordVo {
	String createdtime;
	VideoExt videoExt;

	public String getCreatedtime() {
		return createdtime;
	}

	public VideoExt getVideoExt() {
		return videoExt;
	}

	public static class VideoExt {
		String videoId;
		String videoName;
		Subject subject;

		public String getVideoId() {
			return videoId;
		}

		public String getVideoName() {
			return videoName;
		}

		public Subject getSubject() {
			return subject;
		}
	}

	public static class Subject {
		String name;

		public String getName() {
			return name;
		}
	}
}
