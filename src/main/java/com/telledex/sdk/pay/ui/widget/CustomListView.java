/*
 * Vertical LinearLayout that creates a view for every adapter item at once and reports clicks with
 * the item's index. setAdapter rebuilds all children along with a map from view to index, and
 * onClick looks the clicked view up in that map.
 */
package com.telledex.sdk.pay.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.HashMap;

public class CustomListView extends LinearLayout implements View.OnClickListener {
	/**
	 * Keys are the item views themselves; only setAdapter fills the map.
	 */
	HashMap<View, Integer> mapPos = new HashMap<View, Integer>();
	BaseAdapter adapter;
	OnItemClickListener onItemClickListener;
	Context context;
	int position;

	public CustomListView(Context context) {
		this(context, null);

	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOrientation(LinearLayout.VERTICAL);
		this.context = context;
	}

	/**
	 * Builds every row with no recycled view and registers no data observer. Changes to the
	 * adapter show only after setAdapter is called again.
	 */
	public void setAdapter(BaseAdapter adapter) {

		this.adapter = adapter;
		removeAllViews();
		mapPos.clear();
		for (int i = 0; i < adapter.getCount(); i++) {
			// After the loop this holds the count minus one.
			this.position = i;
			View itemView = adapter.getView(i, null, this);
			itemView.setTag(position);
			itemView.setOnClickListener(this);
			mapPos.put(itemView, i);
			addView(itemView);
		}

	}

	public void setOnItemClickListener(OnItemClickListener l) {
		onItemClickListener = l;
	}

	public interface OnItemClickListener {
		public void onItemClickListener(View view, int position);
	}

	@Override
	public void onClick(View view) {
		if (onItemClickListener != null) {
			// Only item views get this listener, so the lookup finds an index for each click.
			onItemClickListener.onItemClickListener(view, mapPos.get(view));
		}

	}

}
