/*
 * Base activity that hosts a LocalActivityManager, forwards its own lifecycle to it, and shows
 * short toasts with a custom layout. The manager is created in onCreate from the saved state.
 * Resume, pause and stop are passed to it before the superclass call, and destroy after it. The
 * toast view is inflated once in onCreate and reused for every message.
 */
package com.telledex.sdk.base;

import android.app.LocalActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telledex.sdk.pay.R;

/**
 * 通过LocalActivityManager托管子界面的基类,并提供自定义Toast提示
 */

public class BaseTabActivity extends FragmentActivity {
	LocalActivityManager lam;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		lam = new LocalActivityManager(this, false);
		lam.dispatchCreate(savedInstanceState);
		toastView = View.inflate(this, R.layout.common_toast, null);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		lam.dispatchResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		// isFinishing tells the manager whether the hosted child activities are pausing because
		// this one is finishing.
		lam.dispatchPause(isFinishing()); // 要加这一句
		super.onPause();
	}

	@Override
	protected void onStop() {
		lam.dispatchStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		lam.dispatchDestroy(isFinishing());
	}

	private View toastView;

	/**
	 * Puts the text into the shared toastView and shows it in a new Toast. Before onCreate,
	 * toastView is still null; the resulting exception is caught and printed rather than thrown.
	 */
	public void showToast(String msg) {
		try {
			TextView mTextView = (TextView) toastView
					.findViewById(R.id.textView_toast);
			mTextView.setText(msg);
			Toast mToast = new Toast(toastView.getContext());
			mToast.setView(toastView);
			mToast.setDuration(Toast.LENGTH_SHORT);
			mToast.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showToast(int resId) {
		showToast(getString(resId));
	}

	/**
	 * runOnUiThread lets these variants be called from worker threads; when called on the UI
	 * thread they run at once.
	 */
	public void showToastOnThread(final int resId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showToast(resId);
			}
		});
	}

	public void showToastOnThread(final String strMsg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showToast(strMsg);
			}
		});
	}

	public boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null && ni.isConnected())
			return true;
		return false;
	}

}
