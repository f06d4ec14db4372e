/*
 * Builds the pay screens' dialogs. show() creates a Dialog with the dialog style, sets a layout
 * and shows it, and each public method then fills that layout's views and wires its buttons.
 * Because the layout is already set, findViewById works on the returned dialog. dismissOnClick
 * makes a button only close the dialog. Listeners passed in by callers are set directly, so those
 * buttons close nothing unless the listener does it.
 */
package com.telledex.sdk.pay.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.telledex.sdk.base.Alert;
import com.telledex.sdk.pay.R;

/**
 * 对话框工具类, 返回的对话框都已显示
 */
public class DialogUtil {

	/** 加载中 */
	public static AlertDialog showLoading(Context context) {
		// showLoading returns an AlertDialog rather than using show(), and its content order
		// differs.
		AlertDialog dialog = new AlertDialog.Builder(context, R.style.dialog).create();
		// A touch outside does not close it; setCancelable is left unchanged, so the back key
		// still closes it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// Set after show() so that dialog_loading replaces the content AlertDialog installs when
		// it is first shown; content set before show() would be overwritten.
		dialog.setContentView(R.layout.dialog_loading);
		return dialog;
	}

	/** 提示信息 + 确定/取消 */
	public static Dialog showConfirmDialog(Context context, String msg, OnClickListener listener) {
		// A null button text keeps the layout's default confirm label.
		return showConfirmDialog(context, msg, null, listener);
	}

	/** 提示信息 + 指定文字的确定按钮/取消 */
	public static Dialog showConfirmDialog(Context context, String msg, String btn, OnClickListener listener) {
		Dialog dialog = show(context, R.layout.dialog_confirm);
		((TextView) dialog.findViewById(R.id.dialog_title)).setText(msg);
		Button confirm = (Button) dialog.findViewById(R.id.confirm);
		if (btn != null) {
			confirm.setText(btn);
		}
		// Confirm does not dismiss the dialog unless the given listener does; cancel only
		// dismisses.
		confirm.setOnClickListener(listener);
		dismissOnClick(dialog, R.id.cancel);
		return dialog;
	}

	/** 提示信息 + 指定文字的重试按钮/退出 */
	public static Dialog showConfirmDialog(Context context, String msg, String btn, OnClickListener retry, OnClickListener exit) {
		// Reuses the error layout and then relabels retry. A null btn is passed to setText and
		// blanks the label.
		Dialog dialog = showErrorMsgDialog(context, msg, retry, exit);
		((Button) dialog.findViewById(R.id.btn_retry)).setText(btn);
		return dialog;
	}

	/** 错误信息 + 重试/退出 */
	public static Dialog showErrorMsgDialog(Context context, String msg, OnClickListener retry, OnClickListener exit) {
		Dialog dialog = show(context, R.layout.dialog_error_msg);
		((TextView) dialog.findViewById(R.id.dialog_title)).setText(msg);
		// Both listeners are set as given. If one is null, that button does nothing on click and
		// the dialog stays open.
		dialog.findViewById(R.id.btn_retry).setOnClickListener(retry);
		dialog.findViewById(R.id.btn_exit).setOnClickListener(exit);
		return dialog;
	}

	/** 解除绑定确认 */
	public static Dialog showUnbindDialog(Context context, OnClickListener listener) {
		Dialog dialog = show(context, R.layout.dialog_unbind_bank);
		dialog.findViewById(R.id.confirm).setOnClickListener(listener);
		dismissOnClick(dialog, R.id.cancel);
		return dialog;
	}

	/** 已绑定银行卡快捷支付确认 */
	public static Dialog showFasePayDialog(Context context, OnClickListener listener) {
		Dialog dialog = show(context, R.layout.dialog_fast_pay_bank);
		dialog.findViewById(R.id.confirm).setOnClickListener(listener);
		dismissOnClick(dialog, R.id.cancel);
		return dialog;
	}

	/** 只有"确定"的提示 */
	public static Dialog showBindingDialog(Context context, String msg) {
		Dialog dialog = show(context, R.layout.dialog_confirm);
		((TextView) dialog.findViewById(R.id.dialog_title)).setText(msg);
		dismissOnClick(dialog, R.id.confirm);
		// Hides cancel, so confirm, which only dismisses, is the only button.
		dialog.findViewById(R.id.cancel).setVisibility(View.GONE);
		return dialog;
	}

	/** 服务协议 */
	public static Dialog showServiceAgreementsDialog(Context context) {
		Dialog dialog = show(context, R.layout.dialog_service_agreement);
		dismissOnClick(dialog, R.id.confirm);
		return dialog;
	}

	public static void showShortToast(Context context, String msg) {
		Alert.get(context).shortToast(msg);
	}

	private static Dialog show(Context context, int layoutId) {
		// Unlike showLoading, the content is set before show().
		Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(layoutId);
		dialog.show();
		return dialog;
	}

	/**
	 * dialog is final so the anonymous listener can capture it.
	 */
	private static void dismissOnClick(final Dialog dialog, int id) {
		dialog.findViewById(id).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
}
