/*
 * Horizontal tab strip that inflates a block layout holding a RadioGroup and fills it from a
 * string array or from an adapter's views. show builds one radio button per label and gives each
 * an id equal to its index. setAdapter adds the adapter's views as they come. Both methods clear
 * the group first. Any check in the group goes through onCheckedChanged to an optional
 * OnTabChoosedListener. Focus gained on adapter items loads the flip animations the first time it
 * happens.
 */
package com.telledex.sdk.pay.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.telledex.sdk.pay.R;

public class TabBarView extends RelativeLayout implements View.OnFocusChangeListener,RadioGroup.OnCheckedChangeListener{

	Context mContext;
	RadioGroup mRadioGroup;
	boolean isFirst = false;


	/**
	 * Loaded together by initAnim on the first focus gain; they stay null until then.
	 */
	Animation animInPrevious, animOutPrevious,animInNext,animOutNext;

	int oldX, oldY;

	OnTabChoosedListener onTabChoosedListener;

	public TabBarView(Context context) {
		this(context, null);
	}

	public TabBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the block becomes a child of this view and findViewById on the
		// next line can find the group.
		inflater.inflate(R.layout.view_block, this, true);
		mRadioGroup = (RadioGroup) findViewById(R.id.rg_block);
		// Registered once here, so checks from both show and setAdapter reach onCheckedChanged.
		mRadioGroup.setOnCheckedChangeListener(this);
	}

	public void show(String[] strs) {

		// Clearing first makes each call replace the tabs instead of appending to them.
		mRadioGroup.removeAllViews();
		int count = strs.length;

		for (int i = 0; i < count; i++) {

			// With a null parent, the root layout attributes of the inflated button are not
			// applied, so the group's default layout params are used.
			RadioButton rButton  = (RadioButton) LayoutInflater.from(mContext).inflate(R.layout.radio_btn_category, null);
			rButton.setText(strs[i]);
			// The id equals the index, so the third label gets id 2, and onCheckedChanged can map
			// a checked id back to its child with getChildAt.
			rButton.setId(i);
			mRadioGroup.addView(rButton);
		}

		mRadioGroup.post(new Runnable() {

			@Override
			public void run() {
			}

		});
	}

	public void setAdapter(BaseAdapter adapter) {

		mRadioGroup.removeAllViews();
		int count = adapter.getCount();

		for (int i = 0; i < count; i++) {

			View itemView = adapter.getView(i,null, mRadioGroup);
			// Only adapter items get the focus listener; buttons built by show do not.
			itemView.setOnFocusChangeListener(this);
			mRadioGroup.addView(itemView);
		}

		mRadioGroup.post(new Runnable() {

			@Override
			public void run() {
			}

		});
	}

	private void moveFloatView(final View itemView) {
		if (itemView != null) {
			// animInNext serves as the marker that initAnim has already run.
			if (animInNext == null) {
				initAnim();
			}

		}
	}

	private void initAnim() {
		animInPrevious = AnimationUtils.loadAnimation(mContext,
				R.anim.anim_flipper_left_in);
		animInPrevious.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		animOutPrevious = AnimationUtils.loadAnimation(mContext,
				R.anim.anim_flipper_left_out);
		animInNext = AnimationUtils.loadAnimation(mContext,
				R.anim.anim_flipper_right_in);
		animInNext.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		animOutNext= AnimationUtils.loadAnimation(mContext,
				R.anim.anim_flipper_right_out);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			moveFloatView(v);
		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	public void setOnTabChoosedListener(OnTabChoosedListener onTabChoosedListener) {
		this.onTabChoosedListener = onTabChoosedListener;
	}

	public interface OnTabChoosedListener{
		public void onTabChoosed(View checkedView,int position);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (onTabChoosedListener != null) {
			// checkedId is used both as the child index and as the position. For example, checking
			// the label at index 1 built by show gives id 1, child 1 and position 1.
			onTabChoosedListener.onTabChoosed(group.getChildAt(checkedId),checkedId);
		}
	}

}
