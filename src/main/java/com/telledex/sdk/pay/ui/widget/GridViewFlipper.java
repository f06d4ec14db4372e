/*
 * A vertically paged grid of BankDetail items: bankList is split into pages of PGAE_SIZE items,
 * and refresh binds only the current page with a new GridViewImageAdapter on whichever of the two
 * GridViews the ViewFlipper shows. D-pad up on the top row and down on the bottom row (using
 * COL_NUMS columns) flip pages, move pageIndex, notify OnPageChangeListener and restore focus; on
 * the first or last page the key is consumed without flipping. setAdapter must run first to set
 * bankList, pageCount and click handling, and an OnPageChangeListener must be set before any flip
 * because showPre and showNext call it directly.
 */
package com.telledex.sdk.pay.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.telledex.sdk.pay.R;
import com.telledex.sdk.pay.adapter.GridViewImageAdapter;
import com.telledex.sdk.pay.entity.BankDetail;

import java.util.ArrayList;

public class GridViewFlipper extends LinearLayout implements AdapterView.OnItemSelectedListener, View.OnKeyListener,
		View.OnFocusChangeListener {

	// 每页大小
	private final int PGAE_SIZE = 8;
	private final int COL_NUMS = 4;

	private OnPageChangeListener onPageChangeListener;
	private OnGridViewItemClickListener onGridViewItemClickListener;

	private ArrayList<BankDetail> bankList;
	private int pageIndex = 0;

	private int pageCount;

	Context context;

	/**
	 * Selection carried across a flip; onKey copies its local position here before flipping.
	 */
	int focusedPos = 0;

	public GridViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(com.telledex.sdk.pay.R.layout.view_gridviewflipper, this, true);
		setGravity(Gravity.CENTER);

		initViews();
	}

	public GridViewFlipper(Context context) {
		this(context, null);
	}

	ViewFlipper flipper;
	GridView gridViewOne;
	GridView gridViewTwo;

	private void initViews() {
		flipper = (ViewFlipper) findViewById(R.id.flipper);
		gridViewOne = (GridView) findViewById(R.id.gridviewOne);
		gridViewOne.setOnItemSelectedListener(this);
		gridViewOne.setOnFocusChangeListener(this);

		gridViewOne.setOnKeyListener(this);
		gridViewTwo = (GridView) findViewById(R.id.gridviewTwo);
		gridViewTwo.setOnItemSelectedListener(this);
		gridViewTwo.setOnKeyListener(this);
		gridViewTwo.setOnFocusChangeListener(this);
	}

	public void showPre() {

		// pageIndex is changed before refresh because refresh binds the data for pageIndex to the
		// grid now shown.
		pageIndex--;

		flipper.setInAnimation(context, R.anim.anim_flipper_up_in);
		flipper.setOutAnimation(context, R.anim.anim_flipper_up_out);
		flipper.showPrevious();
		refresh();
		GridView gridView = (GridView) flipper.getCurrentView();
		onPageChangeListener.onPageChange(gridView, pageIndex, pageCount);
		// The column is kept on the new page but clamped to its last shown child.
		if (gridView.getChildCount() - 1 < focusedPos) {
			focusedPos = gridView.getChildCount() - 1;
		}
		gridView.requestFocusFromTouch();
		gridView.setSelection(focusedPos);

	}

	/** 让当前页第一个获取焦点 */

	public void setViewRequestFocus(int position) {
		// Posted so it runs after layout, when child 0 exists; it focuses the first item of the
		// shown page if there is one.
		final GridView gridView = (GridView) flipper.getCurrentView();

		if (gridView != null) {
			gridView.post(new Runnable() {

				@Override
				public void run() {

					View v = gridView.getChildAt(0);
					if (v != null) {
						if (v.requestFocusFromTouch()) {
							Log.e("log", "银行卡 第一个 获得焦点");
						}
					}

				}

			});
		}
	}

	public void showNext() {

		pageIndex++;

		// The position is saved before the flip, while the current view is still the page being
		// left.
		focusedPos = ((GridView) flipper.getCurrentView()).getSelectedItemPosition();

		flipper.setInAnimation(context, R.anim.anim_flipper_down_in);
		flipper.setOutAnimation(context, R.anim.anim_flipper_down_out);
		flipper.showNext();
		refresh();
		onPageChangeListener.onPageChange((GridView) flipper.getCurrentView(), pageIndex, pageCount);

		// The clamp runs after layout of the new page; the selection itself is set to position 0
		// below.
		flipper.post(new Runnable() {

			@Override
			public void run() {
				GridView gridView = (GridView) flipper.getCurrentView();
				if (gridView.getChildCount() - 1 < focusedPos) {
					focusedPos = gridView.getChildCount() - 1;
				}
			}

		});

		final GridView gridView = (GridView) flipper.getCurrentView();

		gridView.requestFocusFromTouch();
		gridView.setSelection(0);
	}

	private ArrayList<BankDetail> getPageDataByPageIndex(int pageIndex) {
		// Example with 10 items: page 1 starts at 8, its end of 15 is clamped to 9, giving two
		// items. An empty list or a page past the end gives an empty result.
		int startIndex = pageIndex * PGAE_SIZE;
		int endIndex = startIndex + PGAE_SIZE - 1;
		if (bankList.size() - 1 < endIndex) {
			endIndex = bankList.size() - 1;
		}

		ArrayList<BankDetail> subBankList = new ArrayList<BankDetail>();
		for (int i = startIndex; i <= endIndex; i++) {
			subBankList.add(bankList.get(i));
		}
		return subBankList;
	}

	public void setAdapter(ArrayList<BankDetail> bankList, int nextId) {
		this.bankList = bankList;
		pageIndex = 0;
		// Rounds up: 10 items make 2 pages, 16 make 2 and 0 make 0.
		pageCount = (bankList.size() % PGAE_SIZE) == 0 ? (bankList.size() / PGAE_SIZE) : (bankList.size() / PGAE_SIZE + 1);

		GridViewImageAdapter gridViewImageAdapter = new GridViewImageAdapter(context, getPageDataByPageIndex(pageIndex));
		final GridView gridView = (GridView) flipper.getCurrentView();
		// The click listener goes to both grids: refresh swaps adapters only, and every other page
		// is shown in the other grid.
		gridView.setAdapter(gridViewImageAdapter);
		gridView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, final View view, final int position, long arg3) {
				Log.e("log", "onItemClick");
				if (onGridViewItemClickListener != null) {
					onGridViewItemClickListener.onGridViewItemClick(view, position);
				}
			}

		});
		// Both grids share the listener so clicks work on whichever grid the flipper shows.
		gridViewOne.setOnItemClickListener(gridView.getOnItemClickListener());
		gridViewTwo.setOnItemClickListener(gridView.getOnItemClickListener());
		// Pressing left from either grid moves focus to the view with nextId.
		gridViewOne.setNextFocusLeftId(nextId);
		gridViewTwo.setNextFocusLeftId(nextId);
	}

	private void refresh() {
		GridView gridView = (GridView) flipper.getCurrentView();
		GridViewImageAdapter gridViewImageAdapter = new GridViewImageAdapter(context, getPageDataByPageIndex(pageIndex));
		gridView.setAdapter(gridViewImageAdapter);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		boolean isUsed = false;

		// Only key-down is handled; key-up and Enter/center are never consumed, so the grid's own
		// handling still runs.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			isUsed = false;
		} else {
			GridView gridView = (GridView) v;
			int focusedPos = gridView.getSelectedItemPosition();
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER: {

				Log.e("log", "onKey");
				break;
			}
			case KeyEvent.KEYCODE_DPAD_UP: {

				// Positions below COL_NUMS are the top row; on the first page the key is consumed
				// so focus stays in the grid.
				if (focusedPos < COL_NUMS && pageIndex == 0) {
					isUsed = true;

				} else {
					if (focusedPos < COL_NUMS && pageIndex > 0) {
						this.focusedPos = focusedPos;
						showPre();
						isUsed = true;
					}

				}

				break;
			}

			case KeyEvent.KEYCODE_DPAD_DOWN: {

				// Rows are counted 1-based: with 6 children currentRows is 2, and position 5 gives
				// (5+1)/4+1 = 2, so it is on the bottom row and a down press flips if another page
				// exists.
				int currentRows;
				int count = gridView.getChildCount();
				if (count % COL_NUMS == 0) {
					currentRows = (count / COL_NUMS);
				} else {
					currentRows = (count / COL_NUMS) + 1;
				}

				int currentRow;
				if ((focusedPos + 1) % COL_NUMS == 0) {
					currentRow = (focusedPos + 1) / COL_NUMS;
				} else {
					currentRow = (focusedPos + 1) / COL_NUMS + 1;
				}
				boolean inCurrentLevel = (currentRows == currentRow);
				if (inCurrentLevel && pageIndex < pageCount - 1) {// 当前在最后一行
					this.focusedPos = focusedPos;
					showNext();
					isUsed = true;
				} else if (inCurrentLevel && pageIndex == pageCount - 1) {
					isUsed = true;
				}
				break;
			}

			}
		}
		return isUsed;
	}

	public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
		this.onPageChangeListener = onPageChangeListener;
	}

	public void setOnGridViewItemClickListener(OnGridViewItemClickListener onGridViewItemClickListener) {
		this.onGridViewItemClickListener = onGridViewItemClickListener;
	}

	public interface OnPageChangeListener {
		public void onPageChange(GridView gridView, int pageIndex, int pageCount);
	}

	public interface OnGridViewItemClickListener {
		public void onGridViewItemClick(View view, int pos);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}
}
