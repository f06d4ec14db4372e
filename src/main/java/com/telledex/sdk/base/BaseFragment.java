/*
 * Runs the IFragment setup steps in one fixed order each time the view is created.
 */
package com.telledex.sdk.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类: 按IFragment定义的顺序执行 init -> 加载布局 -> initViews -> initParams -> bindEvent
 */
public abstract class BaseFragment extends Fragment implements IFragment {

	protected View contentView;
	protected Alert toast;
	protected Activity activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// The Alert comes from the application context, so it does not hold on to the Activity.
		toast = Alert.get(activity.getApplicationContext());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// init runs before inflation and receives the saved state; initViews runs after it, so
		// contentView is already set when subclasses look up views.
		init(savedInstanceState);
		contentView = inflater.inflate(getContentViewId(), container, false);
		initViews();
		initParams();
		bindEvent();
		return contentView;
	}
}
