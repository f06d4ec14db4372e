/*
 * Gathers the network settings: contracts for a status, an endpoint and a request parameter, the
 * list of endpoints, and the error codes. NetAction pairs each endpoint's full URL with whether it
 * is sent as GET. Parameter enums such as p_banding implement NetParam and hold the values a
 * request sends. ErrorInfo keeps negative codes for network, parsing, unknown and timeout
 * failures, and positive codes for account errors.
 */
package com.telledex.sdk.pay.network.config;

/**
 * 网络请求配置信息
 */
public class NetConfig {


	public static interface NetStatus {
		public int getErrorCode();
		public String getErrorDesc();
	}

	public static interface Action {
		public String getUrl();
		public boolean isGet();
	}


	/**
	 * Implementations are enum constants and therefore shared: setValue changes the value every
	 * later reader sees. getValues returns all constants of the implementing enum, so every
	 * parameter of one request can be walked.
	 */
	public static interface NetParam {
		public String getKey();
		public String getValue();
		public void setValue(String value);
		public NetParam[] getValues();
	}

	private static final String URL_HTTPS = "https://api.tvpay.example/tvstore-tv-service/api/tvservice/";

	private static final String URL_HTTP = "http://api.tvpay.example/tvstore-tv-service/api/tvservice/";
	
	/** 登录 */
	private static final String URL_AUTH = URL_HTTPS + "auth/";
	/** 用户中心 */
	private static final String URL_UC = URL_HTTPS + "usercenter/";
	/** 支付中心 */
	private static final String URL_PAY = URL_HTTPS + "paycenter/";
	/** 一键支付 */
	private static final String URL_AO = URL_HTTPS + "alipayOne/";

	/**
	 * Each URL is one of the base paths above plus a method name. For example, LOGIN resolves to
	 * the auth/ base followed by login and is not sent as GET, while GENSMSCODE goes to the
	 * usercenter/ base as GET.
	 */
	public enum NetAction implements Action {
		
		/*
		 * ********************************************************************************** 
		 * Login Module ----------------------------------------------------------
		 */
		/** 用户登录 */
		LOGIN(false, URL_AUTH + "login"),
		/** 获取短信验证码 */
		GENSMSCODE(true, URL_UC + "generateSMSCode"),
		/** 注册 */
		REGISTER(false, URL_AUTH + "registerWithMobile"),
		/** 手机号码验证 */
		CHECKPHONEEXIST(true, URL_UC + "checkPhoneExist"),
		
		/*
		 * ********************************************************************************** 
		 * Pay Module ----------------------------------------------------------
		 */
		/** 用户支付 */
		pay(false, URL_PAY + "pay"),
		/** 乐点充值 */
		recharge(true, URL_PAY + "recharge"),
		/** 乐点充值记录查询 */
		queryRechargeHistory(true, URL_PAY + "queryRechargeHistory"),
		/** 查询乐点账户 */
		queryLedianAccount(true, URL_PAY + "queryLedianAccount"),
		/** 拉卡拉支付 */
		payByLakala(false, URL_PAY + "payByLakala"),
		/** 获取短信验证码 */ 
		sendLakalaSMS(true, URL_PAY + "sendLakalaSMS"),
		/** 生成的订单 */ 
		createOrder(false, URL_PAY + "createOrder"),
		/** 取消订单 */ 
		cancelOrder(false, URL_PAY + "cancelOrder"),
		/** 查询消费记录 */ 
		queryConsumption(true, URL_PAY + "queryConsumption"),
		/** 查询银行卡信息 */ 
		getBankInfo(true, URL_AO + "getBankInfo"),
		/** 绑定银行卡 */ 
		banding(false, URL_AO + "banding"),
		/** 解除绑定 */ 
		releaseBanding(false, URL_AO + "releaseBanding"),
		/** 一键支付 */ 
		payConfirm(false, URL_AO + "payConfirm"),
		/** 一键支付 */ 
		extraPayConfirm(true, URL_AO + "extraPayConfirm"),
		/** 短信验证 */ 
		verifySMSCode(true, URL_UC + "verifySMSCode"),
		/** 获取用户一键支付信息 */ 
		getUserSignInfo(true, URL_AO + "getUserSignInfo"),
		/** token验证 */ 
		verifyToken(true, URL_AUTH + "verifyToken");
		
		private String url;
		private boolean isGet;
		/**
		 * The GET flag is the first argument and the URL the second, the reverse of the field
		 * order.
		 */
		private NetAction(boolean isGet, String url){
			this.url = url;
			this.isGet = isGet;
		}
		
		@Override
		public String getUrl() {
			return url;
		}

		@Override
		public boolean isGet() {
			return isGet;
		}
		
	}
	
	/**
	 * Codes are unique across constants, so a code maps back to exactly one description.
	 */
	public static enum ErrorInfo implements NetStatus {
		
		NETWORK(-100, "网络错误"),
		PARSE_EPT(-200, "解析异常"),
		UNKNOWN(-300, "未知错误"),
		TIMEOUT(-400, "请求超时"),
		/** 用户名已经存在 */
		ACCOUNT_EXIST(1402, "用户名已经存在"),
		/** 无效的用户名或者密码 */
		INAVAID_NAME_OR_PASS(2401, "无效的用户名或者密码");
		private int code;
		private String description;
		
		private ErrorInfo(int code, String description){
			this.code = code;
			this.description = description;
		}
		
		@Override
		public int getErrorCode() {
			return code;
		}

		@Override
		public String getErrorDesc() {
			return description;
		}
		
	}

}
