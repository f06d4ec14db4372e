/*
 * Bean holding a user's signing details, including the sign number, bank, payment-account IDs,
 * mobile number and the sign and modify dates. The twelve private String fields are read and
 * written only through plain getters and setters.
 */
package com.telledex.sdk.pay.entity;

/**
 * 获取用户签约下的信息实体类
 *
 */


public class GetUserSignInfo {

	/**
	 * Every field is a String, the two dates included, so this class applies no format, parsing or
	 * range check to any value.
	 */
	private String responseNo;//接口响应ID
	private String signNo;//签约号
	private String bankName; //银行名称
	private String alipayUserID; //(用户支付宝ID)
	private String status;//（状态）
	private String userLogonID; //支付宝标识ID（手机号或邮箱号）
	private String mobile; //手机号
	/**
	 * Kept apart from signNo. Setting one of the two never changes the other.
	 */
	private String userSignNo; //签约编号
	private String modifyDate; //修改日期
	private String signDate;//签约日期
	
	private String userAccountNo; //外部用户ID
	private String userPayType; //(支付方式ID)
	
	/**
	 * Each accessor only reads or writes its own field, with no null check, trimming or
	 * conversion. A null passed to a setter comes back as null from the getter.
	 */
	public String getResponseNo() {
		return responseNo;
	}
	public void setResponseNo(String responseNo) {
		this.responseNo = responseNo;
	}
	public String getSignNo() {
		return signNo;
	}
	public void setSignNo(String signNo) {
		this.signNo = signNo;
	}
	public String getBankName() {
		return bankName;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	public String getAlipayUserID() {
		return alipayUserID;
	}
	public void setAlipayUserID(String alipayUserID) {
		this.alipayUserID = alipayUserID;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getUserLogonID() {
		return userLogonID;
	}
	public void setUserLogonID(String userLogonID) {
		this.userLogonID = userLogonID;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getUserSignNo() {
		return userSignNo;
	}
	public void setUserSignNo(String userSignNo) {
		this.userSignNo = userSignNo;
	}
	public String getModifyDate() {
		return modifyDate;
	}
	public void setModifyDate(String modifyDate) {
		this.modifyDate = modifyDate;
	}
	public String getSignDate() {
		return signDate;
	}
	public void setSignDate(String signDate) {
		this.signDate = signDate;
	}
	public String getUserAccountNo() {
		return userAccountNo;
	}
	public void setUserAccountNo(String userAccountNo) {
		this.userAccountNo = userAccountNo;
	}
	public String getUserPayType() {
		return userPayType;
	}
	public void setUserPayType(String userPayType) {
		this.userPayType = userPayType;
	}
	
	
}
