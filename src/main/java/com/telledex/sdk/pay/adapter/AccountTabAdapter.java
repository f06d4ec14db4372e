/*
 * Adapts a title array to list rows: each row is a freshly inflated RadioButton showing one title,
 * the item is the title and the id is its position.
 */
package com.telledex.sdk.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.telledex.sdk.pay.R;

/**
 * Description: 账户页Tab-adapter, 每项是一个RadioButton.
 */
public class AccountTabAdapter extends BaseAdapter {

	private Context context;
	private String[] titles;
	private int layout;

	public AccountTabAdapter(Context context, String[] titles) {
		this(context, titles, R.layout.item_account_tab);
	}

	/**
	 * Protected so subclasses such as DateTabAdapter can choose the row layout; that layout's root
	 * must be a RadioButton or getView throws ClassCastException.
	 */
	protected AccountTabAdapter(Context context, String[] titles, int layout) {
		this.context = context;
		this.titles = titles;
		this.layout = layout;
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
		// convertView is ignored, so each call inflates a new button.
		RadioButton radioButton = (RadioButton) LayoutInflater.from(context).inflate(layout, parent, false);
		radioButton.setText(titles[position]);
		return radioButton;
	}
}
