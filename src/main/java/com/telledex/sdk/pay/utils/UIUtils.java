/*
 * Exposes DialogUtil's loading dialog with a Dialog return type; the dialog is already shown when
 * returned.
 */
package com.telledex.sdk.pay.utils;

import android.app.Dialog;
import android.content.Context;

/**
 * 界面工具类
 */
public class UIUtils {

	/**
	 * 显示加载对话框, 返回时已显示 (同 DialogUtil.showLoading)
	 */
	public static Dialog showLoadingDialog(Context context) {
		return DialogUtil.showLoading(context);
	}
}
