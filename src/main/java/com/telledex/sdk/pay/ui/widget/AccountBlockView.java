/*
 * Builds a horizontal row of focusable titles from a string array, highlights the focused one and
 * reports its index to an OnBlockSelectedListener. onKey and the focus listeners share focusIndex,
 * preFocusIndex and isStoreStatus. When the D-pad leaves the row, the current title is remembered
 * and turned white. The next time any title gains focus, focus is sent back to the remembered
 * block, and that index is highlighted and reported. Clicks only request focus, so selection goes
 * through the focus path.
 */
package com.telledex.sdk.pay.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telledex.sdk.pay.R;

public class AccountBlockView extends LinearLayout implements View.OnKeyListener {
	private Context context;
	private Resources resources;

	private OnBlockSelectedListener onBlockSelectedListener;

	// point position
	private int focusIndex;
	/**
	 * Index remembered when focus leaves the row; the focus listener reads it back while
	 * isStoreStatus is true.
	 */
	private int preFocusIndex;

	/**
	 * Set by onKey when focus leaves the row and cleared by the first focus gain, which restores
	 * preFocusIndex.
	 */
	private boolean isStoreStatus;

	public AccountBlockView(Context context) {
		this(context, null);
	}

	public AccountBlockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		resources = context.getResources();
		setOrientation(HORIZONTAL);
	}

	/**
	 * Adds to the existing children, so calling show twice doubles the row.
	 */
	public void show(String[] accountTitle) {
		initView(accountTitle);
	}

	private void initView(String[] accountTitle) {
		// Needs at least one title: with an empty array, getChildAt(-1) returns null and the step
		// after the loop fails.
		int length = accountTitle.length;
		for (int i = 0; i < length; i++) {
			LinearLayout linear = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.item_account_block, null);

			TextView tvTitle = (TextView) linear.findViewById(R.id.tv_account_block_title);
			tvTitle.setText(accountTitle[i]);
			// Each listener keeps its block's index; for example, the third title reports 2.
			tvTitle.setOnFocusChangeListener(new OnBlockFocusChangedListener(i));
			tvTitle.setOnClickListener(new OnBlockClickListener());
			tvTitle.setOnKeyListener(this);

			addView(linear);
		}

		// keep focus from moving right past the last block
		View lastTitle = ((ViewGroup) getChildAt(length - 1)).getChildAt(0);
		lastTitle.setNextFocusRightId(lastTitle.getId());
		// Asks for focus on the first block so the row starts with a selection; the log line only
		// records success.
		if (getChildAt(0).requestFocusFromTouch()) {
			Log.e("log", "has focus");
		}
	}

	public void setOnBlockSelectedListener(OnBlockSelectedListener onBlockSelectedListener) {
		this.onBlockSelectedListener = onBlockSelectedListener;
	}

	private class OnBlockFocusChangedListener implements OnFocusChangeListener {
		private int position;

		public OnBlockFocusChangedListener(int position) {
			this.position = position;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				// Updated to the gaining title even when the restore branch reports a different
				// index.
				focusIndex = position;
				int currentIndex = 0;
				// Restore case: with three titles, down is pressed on title 1 and focus later
				// arrives on title 0. currentIndex becomes 1, block 1 is asked for focus, and
				// title 1 is highlighted and reported.
				if (isStoreStatus) {
					currentIndex = preFocusIndex;
					isStoreStatus = false;

					ViewGroup vg = (ViewGroup) getChildAt(preFocusIndex);
					vg.requestFocusFromTouch();

				} else {
					currentIndex = position;
				}

				int length = getChildCount();
				// Only currentIndex gets the selected color and a visible image. Every other block
				// gets the normal color and an invisible image that still keeps its space.
				for (int i = 0; i < length; i++) {
					ViewGroup vg = (ViewGroup) getChildAt(i);
					if (vg != null) {
						TextView tv = (TextView) vg.getChildAt(0);
						ImageView iv = (ImageView) vg.getChildAt(1);
						if (i == currentIndex) {
							tv.setTextColor(resources.getColor(R.color.font_color_0175bb));
							iv.setVisibility(View.VISIBLE);
						} else {
							tv.setTextColor(resources.getColor(R.color.font_color_214796));
							iv.setVisibility(View.INVISIBLE);
						}
					}
				}
				if (onBlockSelectedListener != null) {
					onBlockSelectedListener.onBlockSelected(currentIndex);
				}
			}
		}
	}

	private class OnBlockClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Turns a click into a focus request so the focus listener does the selection.
			v.requestFocusFromTouch();
		}
	}


	public interface OnBlockSelectedListener {
		public void onBlockSelected(int position);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Acts on key-down and repeat events only. Returning false lets the normal focus move go
		// ahead after the state is stored.
		if (KeyEvent.ACTION_UP != event.getAction()) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				// remember the last title when leaving it to the right
				View next = v.focusSearch(View.FOCUS_RIGHT);
				// Applies only on the last title, and only when the right search finds a different
				// view, meaning focus really leaves the row.
				if (focusIndex == (getChildCount() - 1) && next != null && next != v) {
					preFocusIndex = focusIndex;
					isStoreStatus = true;

					ViewGroup vg = (ViewGroup) getChildAt(preFocusIndex);
					TextView tv = (TextView) vg.getChildAt(0);
					tv.setTextColor(resources.getColor(R.color.white));
				}
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
				// remember the focused title when leaving the bar
				preFocusIndex = focusIndex;
				isStoreStatus = true;

				ViewGroup vg = (ViewGroup) getChildAt(preFocusIndex);
				TextView tv = (TextView) vg.getChildAt(0);
				tv.setTextColor(resources.getColor(R.color.white));

				break;

			default:
				break;
			}
		}
		return false;
	}
}
