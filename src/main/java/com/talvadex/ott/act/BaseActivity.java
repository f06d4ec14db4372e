package com.talvadex.ott.act;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.talvadex.ott.R;
import com.talvadex.ott.util.TaskUtil;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.http.AjaxParams;

/**
 * Base of the app's screens: a request task and its parameters ready after onCreate, a loading
 * dialog, and the callbacks TaskUtil answers into (subclasses override the ones they use).
 */
public class BaseActivity extends FinalActivity {
	protected TaskUtil task;
	protected AjaxParams params;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// task and params stay null until this runs, so subclasses must call super.onCreate before
		// using them.
		task = new TaskUtil(this);
		params = new AjaxParams();
	}

	public void showDialog() {
		// The dialog is built once and then reused, so the message is set only on first use.
		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setMessage(getString(R.string.request_data));
		}
		dialog.show();
	}

	public void canelDialog() {
		// Does nothing when no dialog was ever shown or it is already hidden.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	// 未设置请求类型时的返回
	public void taskCallBack(String t) {
	}

	// 按请求类型的返回
	public void taskCallBack(String t, int type) {
	}

	// 重新登录后的返回
	public void taskLogin(String session) {
	}
}
