/*
 * Holds, as static constants with no behavior, the server endpoints the client calls and the
 * integer request codes that tell their responses apart. It also holds activity start codes, a
 * bottom-image size pair and the string keys of content columns.
 */
package com.talvadex.ott.util;

public class Constans {
	public final static String CHECKCODE_URL = "http://api.sample-school.example/common/common!checkcode.do";
	public final static String HOME_PIC_URL = "http://api.sample-school.example/common/common!queryHomePic.do";
	public final static String queryUserInfo = "http://api.sample-school.example/user/user!queryUserInfo.do";
	public final static String saveViewRecord = "http://api.sample-school.example/course/course!saveViewRecord.do";
	public final static String buyProduct = "http://api.sample-school.example/user/user!buyProduct.do";
	public final static String afterOrderPaid = "http://api.sample-school.example/user/user!afterOrderPaid.do";
	public final static String queryViewRecord = "http://api.sample-school.example/user/user!queryViewRecord.do";
	public final static String queryConsumelog = "http://api.sample-school.example/user/user!queryConsumelog.do";

	public final static String findProduct = "http://api.sample-school.example/product/product!findProduct.do";
	public final static String findGradeAndSubject = "http://api.sample-school.example/product/product!findGradeAndSubject.do";
	public final static String appdata_url = "http://api.sample-school.example/frontpage/front-page!appdata.do";

	/**
	 * The fixed query selects grades only; findGradeAndSubject_URL below is the same path with no
	 * query.
	 */
	public final static String GRADE_URL = "http://api.sample-school.example/common!findGradeAndSubject.do?type=grade";
	/**
	 * Every full endpoint here repeats this base address as text instead of being built from it,
	 * so moving hosts means editing each string.
	 */
	public final static String HOST = "http://api.sample-school.example";
	public final static int BOTTOM_IMG_WIDTH = 260;
	public final static int BOTTOM_IMG_HEIGHT = 154;
	// 点播线程类型
	public final static int REQ_HOME_HOT = 1;
	/**
	 * A code like these, set through TaskUtil.setType, comes back to the activity with the
	 * response text. Because a type of 0 makes onSuccess call the one-argument taskCallBack, every
	 * code here is nonzero; the lowest is 1.
	 */
	public final static int REQ_HOME_BOTTOM = 2;
	public final static int REQ_HOME_RIGHT = 3;
	public final static int REQ_HOME_HEAD = 4;
	public final static int REQ_XX_BOTTOM = 5;
	public final static int REQ_XX_MAIN = 4;
	public final static int REQ_LOGIN = 6;
	public final static int REQ_PLAY = 7;
	public final static int REQ_saveViewRecord = 8;
	public final static int REQ_queryUserInfo = 9;
	public final static int REQ_afterOrderPaid = 10;
	public final static int REQ_queryViewRecord = 11;
	public final static int REQ_buyProduct = 12;
	public final static int REQ_GRADE = 13;
	public final static int REQ_appdata = 14;
	public final static int REQ_queryConsumelog = 15;
	public final static int REQ_findMessage = 16;
	public final static int REQ_findWapUrl = 17;
	/**
	 * The play-check, video-detail and product codes sit apart at 100, 101 and 1200, outside the
	 * run from 1 to 17.
	 */
	public final static int REQ_ISPLAY = 100;
	public final static int REQ_VIDEODETAIL = 101;
	public final static int REQ_findProduct = 1200;

	/**
	 * Start codes share the values 1 to 3 with request codes, so a value's meaning depends on
	 * which set it is read against.
	 */
	public final static int START_ACT_XX = 1;
	public final static int START_ACT_CZ = 2;
	public final static int START_ACT_GZ = 3;

	public final static String playVideo_url = "http://api.sample-school.example/course/course!playVideo.do";

	public final static String isPlayVideo_url = "http://api.sample-school.example/course/course!isPlayVideo.do";

	public final static String videoDetail_url = "http://api.sample-school.example/course/course!videoDetail.do";

	/**
	 * TaskUtil.login posts the device id and type text here, and the JSESSIONID cookie of its
	 * reply becomes the stored session.
	 */
	public final static String authority_URL = "http://api.sample-school.example/authority/authority!authority.do";

	public final static String findGradeAndSubject_URL = "http://api.sample-school.example/common!findGradeAndSubject.do";

	/**
	 * Ends with an empty categorykind parameter, so a category value must be appended before
	 * requesting it.
	 */
	public final static String findConfig_URL = "http://api.sample-school.example/common!findConfig.do?categorykind=";

	public final static String findZtCourse_url = "http://api.sample-school.example/course/course!findZtCourse.do";
	public final static String findZtCourseKind_url = "http://api.sample-school.example/course/course!findZtCourseKind.do";

	public final static String findMessage_url = "http://api.sample-school.example/frontpage/front-page!findMessage.do";

	public final static String findMessage = "http://api.sample-school.example/frontpage/front-page!findMessage.do";

	public final static String findWapUrl = "http://api.sample-school.example/common!findWapUrl.do";

	public final static String findZhZtinfo = "http://api.sample-school.example/zhzt/zhzt!findZhZtinfo.do";

	public final static String appdata = "http://api.sample-school.example/frontpage/front-page!appdata.do ";

	// /////////////////////////////各种栏目///////////////////////////////////
	// 主题： 成长 挂科 学习 增科
	public final static String CK_ITV_ZT_CZ_MAIN = "CK_ITV_ZT_CZ_MAIN";
	/**
	 * Each column key's value is the same text as its constant name.
	 */
	public final static String CK_ITV_ZT_GK_MAIN = "CK_ITV_ZT_GK_MAIN";
	public final static String CK_ITV_ZT_XX_MAIN = "CK_ITV_ZT_XX_MAIN";
	public final static String CK_ITV_ZT_ZK_MAIN = "CK_ITV_ZT_ZK_MAIN";

	public final static String CK_ITV_ZT_CZ_BOTTOM = "CK_ITV_ZT_CZ_BOTTOM";
	public final static String CK_ITV_ZT_GK_BOTTOM = "CK_ITV_ZT_GK_BOTTOM";
	public final static String CK_ITV_ZT_XX_BOTTOM = "CK_ITV_ZT_XX_BOTTOM";
	public final static String CK_ITV_ZT_ZK_BOTTOM = "CK_ITV_ZT_ZK_BOTTOM";

	public final static String CK_ITV_ZT_GZ_MAIN = "CK_ITV_ZT_GZ_MAIN";// 挂帅
	public final static String CK_ITV_ZT_GZ_BOTTOM = "CK_ITV_ZT_GZ_BOTTOM"; // 挂帅底部

	/**
	 * Three numbered ad slots for the news page, keyed the same way as the columns above.
	 */
	public final static String CK_ITV_NEWSY_AD_01 = "CK_ITV_NEWSY_AD_01"; // 新闻动态
	public final static String CK_ITV_NEWSY_AD_02 = "CK_ITV_NEWSY_AD_02"; // 头条政策
	public final static String CK_ITV_NEWSY_AD_03 = "CK_ITV_NEWSY_AD_03"; // 行业动态

}
