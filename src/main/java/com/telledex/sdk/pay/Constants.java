package com.telledex.sdk.pay;

/**
 * Description: SDK全局状态.
 */
public class Constants {
	/** 登录后的token */
	public static String TV_TOKEN;
	/** 当前支付中的订单号 */
	public static String OREDER_FROM_PAY;
	/** 是否已有当前订单 */
	public static boolean IS_ORDER_CURRENT;
	/** 是否退出支付 */
	public static boolean IS_QUIT_PAY;
	/** 消费记录是否需要刷新 */
	public static boolean isConsumeRecordsRefrush;
	/** 是否从账户页发起支付 */
	public static boolean isPayFromAccount;
	/** 支付方式，-1为未选 */
	public static int typeOfPayment = -1;
}
