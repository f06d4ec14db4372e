/*
 * Lists the steps a fragment implements: init with the saved state, a content view id, then
 * parameter, view and event setup. The interface itself does not enforce their call order.
 */
package com.telledex.sdk.base;

import android.os.Bundle;

/**
 * Fragment接口定义Fragment代码执行顺序接口
 * 
 */
public interface IFragment {
	public void init(Bundle savedInstanceState);

	public int getContentViewId();

	public void initParams();

	/**
	 * 初始化view
	 */
	public void initViews();

	/**
	 * 给View绑定事件监听器
	 */
	public void bindEvent();

}
