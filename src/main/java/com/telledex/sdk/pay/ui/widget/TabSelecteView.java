/*
 * RadioGroup laid out horizontally whose tabs come from a BaseAdapter. Each tab gets a fixed size,
 * a right margin and an id of adapter.hashCode() plus its index. Selections reach
 * OnTabSelectListener as (true, index) in two ways: a newly checked tab through the checked-change
 * listener, and a repeat click on the tab already checked through the click listener.
 * justCheckedId stops one click from being reported twice. D-pad down and up presses are reported
 * as (true, -1) and (false, -1). setCurrentItem checks a tab by index and then moves focus to it.
 */
package com.telledex.sdk.pay.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RadioGroup;

import com.telledex.sdk.pay.R;

public class TabSelecteView extends RadioGroup {
	/**
	 * Applied as the rightMargin of every tab in setAdapter.
	 */
	private int leftMargin;

	public TabSelecteView(Context context) {
		this(context, null);
	}

	public TabSelecteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.s_30);
		setOrientation(RadioGroup.HORIZONTAL);
	}

	public interface OnTabSelectListener {
		public void onTabSelect(boolean isDpadDown,final int index);
	}

	private OnTabSelectListener onTabSelectListener;
	// The tab checked by the current pass (a click checks it before its click listener runs).
	private int justCheckedId = View.NO_ID;

	public void setAdapter(BaseAdapter adapter, int width, int height) {
		// A null or empty adapter returns at once and leaves any existing tabs and listeners as
		// they are.
		final int length = adapter == null ? 0 : adapter.getCount();
		if (adapter == null || length == 0)
			return;
		// A single LayoutParams instance is shared by all tabs.
		LayoutParams params = new LayoutParams(width, height);
		params.rightMargin = leftMargin;
		for (int i = 0; i < length; i++) {
			View view = adapter.getView(i, null, this);
			view.setLayoutParams(params);
			// With an adapter hash of 1000, the tabs get ids 1000, 1001 and so on; later code maps
			// an id back to its index by scanning the children.
			view.setId(adapter.hashCode() + i);
			view.setOnClickListener(new OnRadioButtonClickListener());
			view.setOnKeyListener(new OnRadioButtonKeyListener());
			addView(view);
		}
		// 默认选中第一个
		check(getChildAt(0).getId());
		
		// Installed only after the default check of the first tab, so that initial check is not
		// reported.
		setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				justCheckedId = checkedId;
				// The posted reset runs after the current event has finished, so a later click on
				// the same tab is reported again.
				post(new Runnable() {
					@Override
					public void run() {
						justCheckedId = View.NO_ID;
					}
				});
				if(onTabSelectListener != null) {
					final int length = getChildCount();
					// Linear scan that turns the checked id into a child index.
					for (int i = 0; i < length; i++) {
						// checkedId为RadioButton设置的ID值
						if (getChildAt(i).getId() == checkedId) {
							onTabSelectListener.onTabSelect(true, i);
							break;
						}
					}
				}
			}
		});
	}

	/**
	 * 处理在一次单选的状态来显示设计出来的样式效果
	 */
	public void requestFocusFromChecked() {
		final int length = getChildCount();
		for (int i = 0; i < length; i++) {
			View view = getChildAt(i);
			// Returns -1 when nothing is checked, in which case no tab matches and focus does not
			// move.
			int checkId = getCheckedRadioButtonId();
			if (view.getId() == checkId) {// 如果有一个匹配的那么进行后续的设置
				view.requestFocus();
				// This second call also gives focus when the device is in touch mode.
				view.requestFocusFromTouch();
			}
		}
	}

	public void setOnTabSelectListener(OnTabSelectListener onTabSelectListener) {
		this.onTabSelectListener = onTabSelectListener; 
	}

	public void setCurrentItem(int index) {
		// index must be below the child count. Checking the tab that is already checked fires no
		// checked-change callback, but focus still moves.
		check(getChildAt(index).getId());
		requestFocusFromChecked();
	}

	private class OnRadioButtonClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Only a click on the tab already checked is reported here; a new check, made by this
			// click just before, is reported through onCheckedChanged.
			if (v.getId() == getCheckedRadioButtonId() && v.getId() != justCheckedId) {
				if(onTabSelectListener != null) {
					final int length = getChildCount();
					for (int i = 0; i < length; i++) {
						// checkedId为RadioButton设置的ID值
						if (getChildAt(i).getId() == v.getId()) {
							onTabSelectListener.onTabSelect(true, i);
							break;
						}
					}
				}
			}
		}

	}

	private class OnRadioButtonKeyListener implements OnKeyListener {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {

			int eventType = event.getAction();
			// Only ACTION_DOWN is handled, so each press reports once; posting runs the callback
			// after key dispatch has finished.
			if (eventType == KeyEvent.ACTION_DOWN
					&& keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				if (onTabSelectListener != null) {
					v.post(new Runnable() {
						@Override
						public void run() {
							// Index -1 marks key navigation rather than a tab choice.
							onTabSelectListener.onTabSelect(true, -1);
						}
					});

				}

			}

			if (eventType == KeyEvent.ACTION_DOWN
					&& keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				if (onTabSelectListener != null) {
					v.post(new Runnable() {
						@Override
						public void run() {
							onTabSelectListener.onTabSelect(false, -1);
						}
					});

				}

			}
			// Returning false leaves the key to the default focus handling.
			return false;
		}

	}
}
