package com.telledex.sdk.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.telledex.sdk.pay.R;

/**
 * Description: 记录按日期Tab-adapter, 每项是一个RadioButton.
 */
public class DateTabAdapter extends BaseAdapter {

	private Context context;
	private String[] titles;

	public DateTabAdapter(Context context, String[] titles) {
		this.context = context;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RadioButton radioButton = (RadioButton) LayoutInflater.from(context).inflate(R.layout.item_date_tab, parent, false);
		radioButton.setText(titles[position]);
		return radioButton;
	}
}
