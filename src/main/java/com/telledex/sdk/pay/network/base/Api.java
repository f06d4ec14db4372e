/*
 * Starts one ApiTask per request, each task tied to a single NetConfig action and run on the
 * shared pool. Every method has the same shape: it builds a new task from the caller's Context and
 * OnApiResult and executes it at once. Results arrive later on the main thread through
 * OnApiResult, and the action passed to the callback tells the caller which request finished. The
 * methods return nothing and set no request data themselves. AsyncTask requires these execute
 * calls to come from the main thread.
 */
package com.telledex.sdk.pay.network.base;

import android.content.Context;

import com.telledex.sdk.pay.network.config.NetConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求接口
 * 
 */
public class Api {
	/** One 10-thread pool shared by every call, instead of the AsyncTask executor. */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(10);

	/**
	 * Request parameters are read by RequestParser from the action, not passed here.
	 */
	public static void pay(Context context, ApiTask.OnApiResult resultCallback) {
		// A fresh task is built on each call because an AsyncTask instance can run only once. With
		// the fixed pool, at most ten requests run together and the rest wait in the pool's queue.
		new ApiTask(context, NetConfig.NetAction.pay, resultCallback).executeOnExecutor(EXECUTOR);
	}
	
	public static void recharge(Context context, ApiTask.OnApiResult resultCallback) {
		new ApiTask(context, NetConfig.NetAction.recharge, resultCallback)
				.executeOnExecutor(EXECUTOR);
	}
	
	/**
	 * 查询充值记录
	 *
	 * @param context
	 * @param resultCallback
	 */
	public static void queryRechargeHistory(Context context, ApiTask.OnApiResult resultCallback) {
		new ApiTask(context, NetConfig.NetAction.queryRechargeHistory, resultCallback)
				.executeOnExecutor(EXECUTOR);
	}
	


	/**
	 * The method name differs from the action it runs: this call uses
	 * NetAction.queryLedianAccount.
	 */
	public static void queryLekaRecharge(Context context,
			ApiTask.OnApiResult resultCallback) {
		new ApiTask(context, NetConfig.NetAction.queryLedianAccount, resultCallback)
				.executeOnExecutor(EXECUTOR);
	}

	/**
	 * payByLakala, createOrder and cancelOrder differ only in the action they pass. The task keeps
	 * the Context so it can skip its callbacks when that Context is a finishing Activity.
	 */
	public static void payByLakala(Context context,
			ApiTask.OnApiResult resultCallback) {
		new ApiTask(context, NetConfig.NetAction.payByLakala, resultCallback)
				.executeOnExecutor(EXECUTOR);

	}

	public static void createOrder(Context context,
			ApiTask.OnApiResult resultCallback) {
		new ApiTask(context, NetConfig.NetAction.createOrder, resultCallback)
				.executeOnExecutor(EXECUTOR);

	}
	
	public static void cancelOrder(Context context,
			ApiTask.OnApiResult resultCallback) {
		new ApiTask(context, NetConfig.NetAction.cancelOrder, resultCallback)
				.executeOnExecutor(EXECUTOR);

	}
	
	public static void queryConsumption(Context context,
			ApiTask.OnApiResult resultCallback) {
		new ApiTask(context, NetConfig.NetAction.queryConsumption, resultCallback)
				.executeOnExecutor(EXECUTOR);
	}
	
	public static void getBankInfo(Context context,
			ApiTask.OnApiResult resultCallback) {
		new ApiTask(context, NetConfig.NetAction.getBankInfo, resultCallback)
				.executeOnExecutor(EXECUTOR);
	}
	
	public static void banding(Context context,
			ApiTask.OnApiResult resultCallback) {
		new ApiTask(context, NetConfig.NetAction.banding, resultCallback)
				.executeOnExecutor(EXECUTOR);
	}
	
	public static void sendLakalaSMS(Context context,
			ApiTask.OnApiResult resultCallback) {
		new ApiTask(context, NetConfig.NetAction.sendLakalaSMS, resultCallback)
				.executeOnExecutor(EXECUTOR);
	}
	
	public static void releaseBanding(Context context,
			ApiTask.OnApiResult resultCallback) {
		new ApiTask(context, NetConfig.NetAction.releaseBanding, resultCallback)
				.executeOnExecutor(EXECUTOR);
	}
	/**
	 * payConfirm and extraPayConfirm use separate actions, so one listener can tell their results
	 * apart by the action argument.
	 */
	public static void payConfirm(Context context, ApiTask.OnApiResult resultCallback) {
		new ApiTask(context, NetConfig.NetAction.payConfirm, resultCallback)
				.executeOnExecutor(EXECUTOR);
	}
	public static void extraPayConfirm(Context context,
			ApiTask.OnApiResult resultCallback) {
		new ApiTask(context, NetConfig.NetAction.extraPayConfirm, resultCallback)
				.executeOnExecutor(EXECUTOR);
	}

	/**
	 * 登录请求
	 * 
	 * @param context
	 * @param resultCallback
	 */
	public static void login(Context context,
			ApiTask.OnApiResult resultCallback) {
		// Login, SMS code, register, phone check and SMS verify share the same pool as the payment
		// calls, so they wait in the queue whenever ten requests are already running.
		new ApiTask(context, NetConfig.NetAction.LOGIN, resultCallback).executeOnExecutor(EXECUTOR);
	}

	/**
	 * 获取手机验证码
	 * 
	 * @param context
	 * @param resultCallback
	 */
	public static void genSMScode(Context context,
			ApiTask.OnApiResult resultCallback) {
		new ApiTask(context, NetConfig.NetAction.GENSMSCODE, resultCallback)
				.executeOnExecutor(EXECUTOR);
	}

	/**
	 * 注册
	 * 
	 * @param context
	 * @param resultCallback
	 */
	public static void register(Context context,
			ApiTask.OnApiResult resultCallback) {
		new ApiTask(context, NetConfig.NetAction.REGISTER, resultCallback)
				.executeOnExecutor(EXECUTOR);
	}
	
	
	public static void checkPhoneExist(Context context,
			ApiTask.OnApiResult resultCallback) {
		new ApiTask(context, NetConfig.NetAction.CHECKPHONEEXIST, resultCallback)
				.executeOnExecutor(EXECUTOR);
	}
	
	
	public static void verifySMSCode(Context context,
			ApiTask.OnApiResult resultCallback) {
		new ApiTask(context, NetConfig.NetAction.verifySMSCode, resultCallback)
				.executeOnExecutor(EXECUTOR);
	}
	
	
	
	
	public static void getUserSignInfo(Context context,
			ApiTask.OnApiResult resultCallback) {
		new ApiTask(context, NetConfig.NetAction.getUserSignInfo, resultCallback)
				.executeOnExecutor(EXECUTOR);
	}
	
	/**
	 * Like every method here, it returns before the request starts. The outcome comes only through
	 * resultCallback, and a null callback means no result is delivered.
	 */
	public static void verifyToken(Context context, ApiTask.OnApiResult resultCallback) {
		new ApiTask(context, NetConfig.NetAction.verifyToken, resultCallback)
				.executeOnExecutor(EXECUTOR);
	}
}
