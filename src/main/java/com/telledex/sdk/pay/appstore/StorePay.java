package com.telledex.sdk.pay.appstore;

import android.content.Context;
import android.content.Intent;

import com.telledex.sdk.base.EasySharePreference;
import com.telledex.sdk.pay.Constants;
import com.telledex.sdk.pay.LePay;
import com.telledex.sdk.pay.entity.CallbackIndex;
import com.telledex.sdk.pay.ui.activity.AccountActivity;
import com.telledex.sdk.pay.ui.activity.LoginActivity;
import com.telledex.sdk.pay.ui.activity.PayActivity;
import com.telledex.sdk.pay.ui.activity.RechargeActivity;

/**
 * Description: 第三方接口.
 */
public class StorePay {
	/**支付实体类key*/
	public static final String KEY_PAYMENT = "com.telledex.sdk.pay.key_payment";
	/**成功*/
	public static final int SUCCESS = 1000;
	/**失败*/
	public static final int FAIL = 2000;
	
	/**
	 * 功能描述:  支付入口,call
	 * @param context Context
	 * @param payment LetvPayment
	 * @param callback Callback
	 * @return void
	 */
	public static void pay(Context context, LetvPayment payment, LePay.Callback callback){
		// The timestamp is the key that ties the activity back to its callback. Two calls in the
		// same millisecond get the same index.
		long payIndex = System.currentTimeMillis();
		// The callback is registered before the activity starts, so it is present when the
		// activity reads the index.
		CallbackIndex.putPayCallbacks(payIndex, callback);
		Intent intent = new Intent(context, PayActivity.class);
		// LetvPayment must be Serializable or Parcelable to go into the intent.
		intent.putExtra(KEY_PAYMENT, payment);
		// This key must match the name PayActivity reads.
		intent.putExtra("payIndex", payIndex);
		// context should be an Activity. Android requires FLAG_ACTIVITY_NEW_TASK from other
		// contexts, and it is not set here.
		context.startActivity(intent);
	}
	
	/**
	 * 功能描述: 充值，call.
	 * @param context Context
	 * @param callback Callback
	 * @return void
	 */
	public static void recharge(Context context, LePay.Callback callback){
		long chargeIndex = System.currentTimeMillis();
		CallbackIndex.putRechargeCallbacks(chargeIndex, callback);
		Intent intent = new Intent(context, RechargeActivity.class);
		// This key must match the name RechargeActivity reads.
		intent.putExtra("chargeIndex", chargeIndex);
		context.startActivity(intent);
	}
	
	/**
	 * 功能描述: 查询，call.
	 * @param context Context
	 * @param callback Callback
	 * @return void
	 */
	public static void query(Context context, LePay.Callback callback){
		long queryIndex = System.currentTimeMillis();
		CallbackIndex.putQueryCallbacks(queryIndex, callback);
		Intent intent = new Intent(context, AccountActivity.class);
		// This key must match the name AccountActivity reads.
		intent.putExtra("queryIndex", queryIndex);
		context.startActivity(intent);
	}
	
	/**
	 * 功能描述: 登录，call .
	 * @param context Context
	 * @param callback Callback
	 * @return void
	 */
	public static void login(Context context, LePay.Callback callback){
		long loginIndex = System.currentTimeMillis();
		CallbackIndex.putLoginCallbacks(loginIndex, callback);
		Intent intent = new Intent(context, LoginActivity.class);
		// The key here is "login", not "loginIndex", and LoginActivity must read this exact name.
		intent.putExtra("login", loginIndex);
		context.startActivity(intent);
	}
	
	/**
	 * 功能描述: 设置用户信息，sdk内部使用.
	 * @param context Context
	 * @param userName userName
	 * @param token token
	 * @param pwd pwd
	 * @param ninkName	nick
	 * @param loginName 登录用户名
	 * @return void
	 */
	public static void setUserInfo(Context context, String userName, String token, String pwd, String ninkName, String loginName){
		// The names and pwd are stored in preferences. ExitBroadCast and PaySuccessBroadCast clear
		// these same keys.
		EasySharePreference easyShare = EasySharePreference.getInstance(context);
		easyShare.save("pay_login_name", loginName);
		easyShare.save("pay_user_name", userName);
		easyShare.save("pay_nink_name", ninkName);
		easyShare.save("TV_STORE_PWD", pwd);
		// The token lives only in memory, so it is lost when the process ends.
		Constants.TV_TOKEN = token;
	}
}
