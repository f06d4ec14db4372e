/*
 * Inflates a layout holding a RadioGroup and fills it with one radio button per string. Once laid
 * out, the view shrinks itself to the first button's size. Each button's id equals its position,
 * so a checked id is the index into the array passed to show.
 */
package com.telledex.sdk.pay.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.telledex.sdk.pay.R;

public class BolckRadio extends RelativeLayout {

	private RadioGroup rg;
	private Context context;
	/**
	 * Count of buttons added by the last show call.
	 */
	private int length;

	public BolckRadio(Context context) {
		this(context, null);
	}

	public BolckRadio(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_block, this);

		rg = (RadioGroup) findViewById(R.id.rg_block);
		rg.setOnCheckedChangeListener(new OnRadioGPCheckedChangeListener());
	}

	public void show(String[] strs) {

		// Null or empty input adds nothing and queues no resize.
		if (strs != null && strs.length != 0) {
			initView(strs);
		}

	}

	private void initView(String[] strs) {
		length = strs.length;
		for (int i = 0; i < length; i++) {
			RadioButton rButton = (RadioButton) LayoutInflater.from(context).inflate(
					R.layout.radio_btn_category, null);
			rButton.setText(strs[i]);
			// Ids 0 to n-1 map straight back to positions; for example, the third string gets id
			// 2.
			rButton.setId(i);
			rg.addView(rButton);
		}

		// Posted so it runs after layout; before then, the first button's width and height are
		// still 0.
		rg.post(new Runnable() {

			@Override
			public void run() {
				View itemView = rg.getChildAt(0);
				int itemWidth = itemView.getWidth();
				int itemHeight = itemView.getHeight();
				// The whole view is resized to a single button's size, for example 120x40 if the
				// first button is that size. The parent's own params are kept, so any parent works.
				ViewGroup.LayoutParams params = getLayoutParams();
				params.width = itemWidth;
				params.height = itemHeight;
				setLayoutParams(params);
			}
		});
	}

	private class OnRadioGPCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
		}

	}

}
