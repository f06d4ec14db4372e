/*
 * Holds three strings from a payment step: a result value and the two address strings described by
 * the field comments, each with a getter and setter.
 */
package com.talvadex.ott.vo;

public class PayMentVo {
	String result;
	/**
	 * 移动设备支付直接跳转连接地址
	 */
	String wapurl;
	/**
	 * 移动设备支付二维码对应图片地址
	 */
	String wapImgurl;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getWapurl() {
		return wapurl;
	}

	public void setWapurl(String wapurl) {
		this.wapurl = wapurl;
	}

	public String getWapImgurl() {
		return wapImgurl;
	}

	public void setWapImgurl(String wapImgurl) {
		this.wapImgurl = wapImgurl;
	}
}
