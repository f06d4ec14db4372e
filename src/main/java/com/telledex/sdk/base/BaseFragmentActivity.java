/*
 * Builds on BaseTabActivity with a Preferences handle and helpers that swap fragments and start
 * other activities. showAddFragment and showReplaceFragment always use the container R.id.f0, so
 * the subclass layout must contain it; commitReplaceFragment takes any container id.
 */
package com.telledex.sdk.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;

import com.telledex.sdk.pay.R;
import com.telledex.sdk.pay.utils.CommonUtils;
import com.telledex.sdk.pay.utils.Preferences;

public class BaseFragmentActivity extends BaseTabActivity {
	public Preferences mSP;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set after super.onCreate, so mSP is null until this line runs; subclasses should read it
		// only after calling super.onCreate.
		mSP = Preferences.getInstance(getApplicationContext());
	}

	/**
	 * 带动画的替换fragmen方式
	 * 
	 * @param id
	 * @param fragment
	 */
	public void commitReplaceFragment(int id, Fragment fragment) {
		// addToBackStack(null) lets the back key undo the replace and restore the previous
		// fragment.
		getSupportFragmentManager().beginTransaction().replace(id, fragment)
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
				.addToBackStack(null).commit();
	}

	/**
	 * 显示其他页面
	 * 
	 * @param clazz
	 *            新的界面类
	 * @param values
	 *            传递的参数
	 */
	public void showOtherActivity(Class clazz, Bundle values) {
		Intent intent = new Intent(getApplicationContext(), clazz);
		// The whole Bundle sits under the single extra key args, so the target activity must read
		// it back with that key.
		intent.putExtra("args", values);
		startActivity(intent);
	}
	/**
	 * 添加fragment
	 */
	public void showAddFragment(Fragment f) {
		// Added without a back-stack entry, so pressing back does not remove it; calling this
		// twice puts two fragments in the same container.
		getSupportFragmentManager().beginTransaction()
		.add(R.id.f0, f).commit();
	}
	
	/**
	 * 替换fragment
	 * 
	 * @param fragment
	 */
	public void showReplaceFragment(Fragment fragment) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.f0, fragment)
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
				.addToBackStack(null).commit();
	}

	/**
	 * 接口通用获取焦点检测 OnFocusChangeListener
	 * 
	 */
	public class InputCheck implements OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (v instanceof EditText) {
				// 获取输入框的内容
				String text = ((EditText) v).getText().toString();
				CommonUtils commonUtils = new CommonUtils();
			}

		}
	}
}
