/*
 * Class-based variants use the class's simple name as the tag, e.g. i(Foo.class, "load", "ok")
 * logs "load ok" under tag "Foo".
 */
package com.telledex.sdk.base;

import android.util.Log;

/**
 * 日志工具类: d/e/i 写入 Logcat, out 写入标准输出
 */
public class LogCat {

	public static void d(String tag, String msg) {
		// String.valueOf turns a null message into "null", since Log rejects null messages.
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(Class<?> clazz, String msg, Throwable tr) {
		Log.e(clazz.getSimpleName(), msg, tr);
	}

	public static void i(Class<?> clazz, String method, String msg) {
		Log.i(clazz.getSimpleName(), method + " " + msg);
	}

	public static void out(String msg) {
		System.out.println(msg);
	}

	public static void out(String tag, String msg) {
		System.out.println(tag + ": " + msg);
	}

	public static void out(Class<?> clazz, String tag, String msg) {
		System.out.println(clazz.getSimpleName() + " " + tag + ": " + msg);
	}
}
