/*
 * Inflates a two-item bar into a horizontal row. show then sets the text and a left-hand icon on
 * each of its two text views.
 */
package com.telledex.sdk.pay.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telledex.sdk.pay.R;

public class BottomBarView extends LinearLayout {

	private TextView tvFirst;

	private TextView tvSecond;

	private Context context;

	public BottomBarView(Context context) {
		this(context, null);
	}

	public BottomBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOrientation(HORIZONTAL);

		// Inflating with this as root attaches the layout's views as children, which initView then
		// looks up.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_bottombar, this);

		initView();
	}

	private void initView() {
		tvFirst = (TextView) findViewById(R.id.tv_msg_one);
		tvSecond = (TextView) findViewById(R.id.tv_msg_two);
	}

	/**
	 * set text info of bottom bar
	 * 
	 * @param strOne
	 * @param imgIdOne
	 * @param strTwo
	 * @param imgIdTwo
	 */
	public void show(String strOne, int imgIdOne, String strTwo, int imgIdTwo) {
		// Each image id must be a drawable resource, otherwise getDrawable throws
		// Resources.NotFoundException. The icon is drawn at its intrinsic size left of the text,
		// and the null arguments clear the other three sides.
		tvFirst.setText(strOne);
		Drawable drawable = context.getResources().getDrawable(imgIdOne);
		tvFirst.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

		tvSecond.setText(strTwo);
		Drawable drawables = context.getResources().getDrawable(imgIdTwo);
		tvSecond.setCompoundDrawablesWithIntrinsicBounds(drawables, null, null, null);
	}
}
