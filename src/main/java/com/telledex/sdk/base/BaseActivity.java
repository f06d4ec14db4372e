/*
 * Base activity that logs each lifecycle callback, sets up AQuery image caching, and gives
 * subclasses one hook, initView, called from onCreate. In onCreate it also fetches the shared
 * Alert into toast and registers an ExitBroadCast receiver for a fixed action string, which
 * onDestroy unregisters. closeAll sends that same action, so it reaches the receiver of every
 * BaseActivity not yet destroyed.
 */
package com.telledex.sdk.base;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;
import com.telledex.sdk.pay.broadcast.ExitBroadCast;

/**
 * 基类activity定义通用生命周期方法和功能(子类通过实现initView方法扩展init方法)
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * Subclasses can set this false to silence the lifecycle logging done by showLifeCycleLog.
	 */
	protected boolean islog = true;// 控制生命周期 log 是否显示

	protected FragmentManager fm;
	protected FragmentTransaction ft;
	protected ExitBroadCast exitBroadCast;// 全局退出广播接收器

	private void showLifeCycleLog(String method) {
		if (islog)
			LogCat.i(getClass(), method, "execute");
	}

	public Alert toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Alert keeps one static instance, so only the context from the first call anywhere is
		// kept; passing the application context avoids tying it to this activity.
		toast = Alert.get(getApplicationContext());
		showLifeCycleLog("onCreate");
		BitmapAjaxCallback.setMaxPixelLimit(2000000); // 最大缓存200万像素
		AQUtility.setCacheDir(getCacheDir()); // 磁盘缓存使用应用缓存目录
		// initView runs after the cache setup above, so subclasses can load images there, but
		// before the exit receiver is registered.
		init(savedInstanceState);

		// 通知所有界面退出
		exitBroadCast = new ExitBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.letv.pay.broadcast");// 只有持有相同的action的接受者才能收到此广播
		// Registered on every create and removed in onDestroy; the two must stay paired, or
		// unregisterReceiver throws for a receiver it does not know.
		registerReceiver(exitBroadCast, filter);
	}

	/**
	 * 关闭所有页面
	 */
	public void closeAll() {
		// Delivered to every receiver registered for this action, including this activity's own.
		sendBroadcast(new Intent("com.letv.pay.broadcast"));
	}
	/**
	 * 关闭自己
	 */
	public void closeSelf(){
		this.finish();
	}

	/**
	 * 初始化各则参数
	 * 
	 * @param savedInstanceState
	 */
	private void init(Bundle savedInstanceState) {
		initView(savedInstanceState);

	}

	/**
	 * 扩展init方法
	 * 
	 * @param savedInstanceState
	 */
	protected void initView(Bundle savedInstanceState) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		showLifeCycleLog("onResume");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		showLifeCycleLog("onRestart");

	}

	@Override
	protected void onPause() {
		super.onPause();
		showLifeCycleLog("onPause");

	}

	@Override
	protected void onStop() {
		super.onStop();
		showLifeCycleLog("onStop");
	}

	@Override
	protected void onStart() {
		super.onStart();
		showLifeCycleLog("onStart");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		showLifeCycleLog("onDestroy");
		unregisterReceiver(exitBroadCast);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		showLifeCycleLog("onAttachedToWindow");
	}

	/**
	 * Returns true only when an active network exists and reports connected; with no active
	 * network the null check returns false.
	 */
	public boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null && ni.isConnected())
			return true;
		return false;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Drops the AQuery bitmap memory cache when the system reports low memory.
		BitmapAjaxCallback.clearCache();
	}

}
