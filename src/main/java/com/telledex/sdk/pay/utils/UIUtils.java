package com.telledex.sdk.pay.utils;

import android.app.Dialog;
import android.content.Context;

import com.telledex.sdk.pay.R;

/**
 * 界面工具类
 */
public class UIUtils {

	/**
	 * 显示带进度条的加载对话框, 返回时已显示
	 */
	public static Dialog showLoadingDialog(Context context) {
		Dialog dialog = new Dialog(context, R.style.myLoadingDialogTheme_pay);
		dialog.setContentView(R.layout.loading_process_dialog_color);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}
}
