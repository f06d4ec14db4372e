/*
 * Builds the same rows as AccountTabAdapter from the date tab layout, whose root must also be a
 * RadioButton.
 */
package com.telledex.sdk.pay.adapter;

import android.content.Context;

import com.telledex.sdk.pay.R;

/**
 * Description: 记录按日期Tab-adapter, 每项是一个RadioButton.
 */
public class DateTabAdapter extends AccountTabAdapter {

	public DateTabAdapter(Context context, String[] titles) {
		super(context, titles, R.layout.item_date_tab);
	}
}
