/*
 * Pages a data set through two GridViews held in a ViewFlipper: the displayed grid shows the
 * current page while the hidden one is tagged with the page index it holds, and each flip swaps
 * their roles and moves pageIndex by one. D-pad keys on either grid pass through one shared key
 * listener. That listener lets the grid move the selection inside a row and, at a row's left or
 * right end, asks OnPageChangePreListener whether to flip. The in-animation listeners record the
 * selection on the grid being left and, when the flip ends, select the matching edge cell in the
 * same row of the new page.
 */
package com.telledex.sdk.pay.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.telledex.sdk.pay.R;

public class GridPagerView extends RelativeLayout implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
	protected Context context;
	ViewFlipper viewFlipper;
	ImageView imgLeft;
	ImageView imgRight;
	GridView gridViewOne;
	GridView gridViewTwo;
	// 列数
	int numColumns = 4;
	// 竖直间距
	int verticalSpacing;

	// 虚标移动的位置坐标
	int oldX = 0, oldY = 0;

	// 当前页码
	int pageIndex;
	// 页码数量
	int pageCount;
	OnItemClickListener onItemClickListener;
	OnPageChangePreListener onPageChangePreListener;
	BaseAdapter adapter;

	public GridPagerView(Context context) {
		this(context, null);
	}

	public GridPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.gridScrollViewpay);
		// getInt defaults to 0 here, so a missing attribute and an explicit 0 both end up as 4
		// columns through the check below; the field initializer's 4 is always overwritten.
		this.numColumns = a.getInt(R.styleable.gridScrollViewpay_numColumnspay, 0);
		this.verticalSpacing = a.getDimensionPixelSize(R.styleable.gridScrollViewpay_verticalSpacingpay, context.getResources().getDimensionPixelSize(R.dimen.s_45));
		if (this.numColumns == 0)
			this.numColumns = 4;
		// Attributes are read and recycled before initViews because initGridView applies
		// numColumns and verticalSpacing to both grids.
		a.recycle();
		initViews();
	}

	private void initViews() {
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with attachToRoot true makes the flipper, arrows and grids children of this
		// layout, which is what lets the findViewById calls below find them.
		mInflater.inflate(R.layout.view_gridscroll, this, true);
		viewFlipper = (ViewFlipper) this.findViewById(R.id.view_flipper);
		viewFlipper.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		imgLeft = (ImageView) this.findViewById(R.id.img_left);
		imgRight = (ImageView) this.findViewById(R.id.img_right);

		gridViewOne = (GridView) this.findViewById(R.id.view_gridview1);
		initGridView(gridViewOne);
		gridViewTwo = (GridView) this.findViewById(R.id.view_gridview2);
		initGridView(gridViewTwo);

		initAnim();
	}

	/**
	 * 得到当前GridView的选中位置
	 * 
	 * @return
	 */
	public int getSelectedItemPosition() {
		return getCurrentGridView().getSelectedItemPosition();
	}

	/**
	 * 设置当前显示的GridView的Adapter
	 * 
	 * @param adapter
	 *            显示数据适配器
	 * @param pageCount
	 *            页数
	 */
	public void setAdapter(BaseAdapter adapter, int pageCount) {
		this.pageCount = pageCount;
		this.adapter = adapter;
		// Only the displayed grid gets the adapter and is tagged with the current pageIndex;
		// pageIndex itself is not reset here.
		final GridView currentGridView = getCurrentGridView();
		currentGridView.setTag(pageIndex);
		GridView nextGridView = getNextGridView();
		// Clearing the hidden grid's tag means any page staged there no longer matches, so the
		// next setAdapter(adapter, isNextPage) installs its own adapter.
		nextGridView.setTag(null);
		currentGridView.setAdapter(adapter);
		imgLeft.setVisibility(View.GONE);
		if (pageCount > 1)
			imgRight.setVisibility(View.GONE);
		else
			imgRight.setVisibility(View.GONE);
		currentGridView.post(new Runnable() {

			@Override
			public void run() {

			}
		});
	}

	/**
	 * 设置下一页的Adapter
	 * 
	 * @param adapter
	 */
	public void setNextAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		GridView nextGridView = getNextGridView();
		nextGridView.setAdapter(adapter);
		// The tag pageIndex + 1 lets a later setAdapter(adapter, true) recognize this grid and
		// flip to it without replacing its adapter.
		nextGridView.setTag(pageIndex + 1);
	}

	/**
	 * 翻页数据源
	 * 
	 * @param adapter
	 *            数据适配器
	 * @param isNextPage
	 *            是否下一页
	 */
	public void setAdapter(BaseAdapter adapter, boolean isNextPage) {
		GridView nextGridView = getNextGridView();
		int targetPageIndex;
		if (isNextPage)
			targetPageIndex = pageIndex + 1;
		else
			targetPageIndex = pageIndex - 1;
		// Tags are Integers set by this class and are compared through their text. Example:
		// pageIndex is 2 and setNextAdapter tagged the hidden grid 3. A forward call targets 3,
		// matches, and flips to the staged page, ignoring the adapter passed in. A backward call
		// targets 1, does not match, and loads the given adapter with tag 1.
		if (nextGridView.getTag() != null && Integer.parseInt(nextGridView.getTag().toString()) == targetPageIndex) {
			if (isNextPage)
				showNext();
			else
				showPrevious();
		} else {
			nextGridView.setAdapter(adapter);
			nextGridView.setTag(targetPageIndex);
			if (isNextPage)
				showNext();
			else
				showPrevious();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		System.out.println("");
	}

	private GridView getCurrentGridView() {
		// When the flipper holds just these two grids, showNext and showPrevious both toggle the
		// displayed index between 0 and 1, so the hidden grid is the other one whichever way the
		// last flip went.
		return viewFlipper.getDisplayedChild() == 0 ? gridViewOne : gridViewTwo;
	}

	private GridView getNextGridView() {
		return viewFlipper.getDisplayedChild() == 0 ? gridViewTwo : gridViewOne;
	}

	/**
	 * * 分页时，上一页和下一页进入位置
	 * 
	 * @param isLeft
	 * @return
	 */
	private int getNextPageDeaultPos(boolean isLeft) {
		// oldPosition is the selection captured on the grid being left. Going to the previous page
		// lands on the last column of the same row: with 4 columns, oldPosition 4 gives row 1 and
		// position 7.
		int row = oldPosition / numColumns, totalPos;
		if (isLeft)
			totalPos = (row + 1) * numColumns - 1;
		else {
			// Going to the next page lands on the first column of the same row, falling back to
			// the first column of the last row when that lies past the laid-out children. Example:
			// 4 columns and oldPosition 11 give 8; with 6 items on the new page, 8 > 5 and
			// ceil(6/4) = 2, so the result is 4.
			totalPos = row * numColumns;
			int childCount = getCurrentGridView().getChildCount();
			if (totalPos > (childCount - 1)) {
				int pages = (int) Math.ceil((double) getCurrentGridView().getCount() / numColumns);
				totalPos = (pages - 1) * numColumns;
			}
		}
		return totalPos;
	}

	// 上一位置
	int oldPosition;
	// 是否正在执行动画
	boolean isBlock;
	OnKeyListener onKeyListener = new OnKeyListener() {

		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean isSuccess = true;
			// Key-up events are never consumed; paging happens only on key-down.
			if (event.getAction() == android.view.KeyEvent.ACTION_UP)
				isSuccess = false;
			else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				boolean isRightPosition = isPositionRight(keyCode);
				// Away from the row edge in the pressed direction, returning false lets the
				// GridView move the selection within the row.
				if (!isRightPosition)
					isSuccess = false;
				else if (!((pageIndex == 0 && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) || (pageIndex == pageCount - 1 && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT))
						&& onPageChangePreListener != null) {
					// At a row edge the key is consumed even when no flip happens (first page
					// going left, last page going right, no listener, or a false answer), so
					// horizontal focus stays in the grid. The flip shows the hidden grid with
					// whatever adapter it holds.
					boolean isPage = onPageChangePreListener.onPageChangePre(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? true : false);
					if (isPage) {
						if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && pageIndex > 0)
							showPrevious();
						else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && pageIndex < pageCount - 1)
							showNext();
					}
				}
			} else
				isSuccess = false;

			return isSuccess;
		}
	};

	/**
	 * 初始化GridView
	 * 
	 * @param gridview
	 */
	private void initGridView(GridView gridview) {
		gridview.setNumColumns(numColumns);
		gridview.setVerticalSpacing(verticalSpacing);
		gridview.setOnItemSelectedListener(this);
		gridview.setOnItemClickListener(this);
		gridview.setOnKeyListener(onKeyListener);
		gridview.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				System.out.println("");
			}
		});
	}

	/**
	 * 判断当前选中item是否是行尾item
	 * 
	 * @param keyCode
	 *            向左还是向右按键
	 * @return true为行尾，否则为false
	 */
	public boolean isPositionRight(int keyCode) {
		GridView curgridView = getCurrentGridView();
		// With no selection this is -1 and the row truncates to 0, so LEFT reports false and UP
		// reports true.
		int currentPos = curgridView.getSelectedItemPosition();
		boolean isRight = false;

		// This counts laid-out child views, not adapter items; rows is the ceiling of that count
		// over numColumns, e.g. 10 children in 4 columns give 3 rows.
		int childCountItem = curgridView.getChildCount();
		int rows;
		if (childCountItem % numColumns == 0)
			rows = childCountItem / numColumns;
		else
			rows = (childCountItem / numColumns) + 1;
		int currentRow = currentPos / numColumns;

		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT: {
			if (currentRow * numColumns == currentPos)
				isRight = true;
			break;
		}
		case KeyEvent.KEYCODE_DPAD_RIGHT: {
			// On a short last row the last child also counts as the right edge: with 4 columns and
			// 10 children, position 9 returns true although its row would end at 11.
			if ((((currentRow + 1) * numColumns) - 1) == currentPos || currentPos == (childCountItem - 1))
				isRight = true;
			break;
		}
		case KeyEvent.KEYCODE_DPAD_UP: {
			if (currentRow == 0)
				isRight = true;
			break;
		}
		case KeyEvent.KEYCODE_DPAD_DOWN: {
			if (currentRow == rows - 1)
				isRight = true;
			break;
		}
		default:
			isRight = true;

		}

		return isRight;
	}

	private void moveFloatView(View itemView, boolean isMove) {

		// Records the item's left and top within its grid in oldX and oldY.
		oldX = itemView.getLeft();
		oldY = itemView.getTop();
	}

	/**
	 * Returns false only when the selection is at the edge for keyCode and the page is the first
	 * (LEFT) or the last (RIGHT); a selection away from the edge returns true.
	 */
	public boolean isDoPage(int keyCode) {
		boolean isPage = true;
		boolean isRightPosition = isPositionRight(keyCode);
		if (isRightPosition) {
			if (pageIndex == 0 && keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
				isPage = false;
			else if (pageIndex == pageCount - 1 && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
				isPage = false;
		}
		return isPage;
	}

	Animation animInPrevious;
	Animation animOutPrevious;
	Animation animInNext;
	Animation animOutNext;

	private void initAnim() {
		animInPrevious = AnimationUtils.loadAnimation(context, R.anim.anim_flipper_left_in);
		animInPrevious.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				isBlock = true;
				// By the time the in-animation starts, the flipper already displays the new grid,
				// so the hidden grid is the one being left and its selection serves as the row
				// reference.
				GridView nextGridView = getNextGridView();
				oldPosition = nextGridView.getSelectedItemPosition();
				viewFlipper.setFocusable(true);
				viewFlipper.requestFocus();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Selects the last column of the remembered row on the new page; isBlock stays
				// true from the start to the end of the in-animation.
				setGridViewSelection(getCurrentGridView(), getNextPageDeaultPos(true));
				isBlock = false;
			}
		});

		animOutPrevious = AnimationUtils.loadAnimation(context, R.anim.anim_flipper_left_out);
		animInNext = AnimationUtils.loadAnimation(context, R.anim.anim_flipper_right_in);
		animInNext.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				isBlock = true;
				GridView nextGridView = getNextGridView();
				oldPosition = nextGridView.getSelectedItemPosition();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				GridView currentGridView = getCurrentGridView();
				setGridViewSelection(currentGridView, getNextPageDeaultPos(false));
				isBlock = false;
			}
		});
		animOutNext = AnimationUtils.loadAnimation(context, R.anim.anim_flipper_right_out);
	}

	/**
	 * Like {@link #showNext()}, but shows the view before the currently visible view.
	 */
	public void showPrevious() {
		viewFlipper.setInAnimation(animInPrevious);
		viewFlipper.setOutAnimation(animOutPrevious);
		viewFlipper.showPrevious();
		// pageIndex changes here without a bounds check; the key listener compares pageIndex with
		// pageCount before calling.
		pageIndex--;
	}

	/**
	 * Flips to the next view.
	 */
	public void showNext() {
		// Focus moves to the flipper before the flip; the previous-page path does this at the
		// start of its in-animation instead.
		viewFlipper.setFocusable(true);
		viewFlipper.requestFocus();
		viewFlipper.setInAnimation(animInNext);
		viewFlipper.setOutAnimation(animOutNext);
		viewFlipper.showNext();
		pageIndex++;

	}

	private void setGridViewSelection(GridView gridView, int pos) {
		// requestFocusFromTouch leaves touch mode, so the selection set between the two focus
		// calls is drawn.
		gridView.requestFocus();
		gridView.setSelection(pos);
		gridView.requestFocusFromTouch();
		// getChildAt takes an index among laid-out children, which equals the adapter position
		// only while the first visible item is position 0; a null child skips the recording.
		View itemView = gridView.getChildAt(pos);
		if (itemView != null)
			moveFloatView(itemView, false);
	}

	/**
	 * 页面变化监听
	 * 
	 * @param onPageChangePreListener
	 *            变化监听事件
	 */
	public void setOnPageChangePreListener(OnPageChangePreListener onPageChangePreListener) {
		this.onPageChangePreListener = onPageChangePreListener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Forwards the click with the adapter item at that position; with no listener set, the
		// click is dropped.
		if (onItemClickListener != null)
			onItemClickListener.onItemClick(view, position, parent.getItemAtPosition(position));

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (view != null)
			moveFloatView(view, true);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	public void setSelection(int pos) {

		GridView gvCurent = getCurrentGridView();
		gvCurent.setSelection(pos);
		gvCurent.requestFocusFromTouch();
	}

	public boolean setSelection(int pos, int keyCode, KeyEvent event) {
		boolean isDispose = true;
		GridView gvCurent = getCurrentGridView();
		// The edge test uses the grid's current selection, not pos.
		boolean isRange = isPositionRight(keyCode);
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			if (isRange) {
				setSelection(pos);
				// At a row edge the selection moves to pos first, then the shared key listener
				// decides whether to flip.
				onKeyListener.onKey(gvCurent, keyCode, event);
			} else {
				int newPos = getSameLineNextPos(keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? true : false, pos);
				setSelection(newPos);
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && !isRange) {
			// UP away from the top row moves a whole row up; UP on the top row falls through to
			// the last branch and is not consumed.
			pos = pos - numColumns;
			gvCurent.setSelection(pos);
			gvCurent.requestFocusFromTouch();
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			if (!isRange) {
				pos = pos + numColumns;
				// Clamped to the last laid-out child: with 4 columns and 10 children, pos 6
				// becomes 10 and is cut to 9.
				if (pos > (getCurrentGridView().getChildCount() - 1))
					pos = getCurrentGridView().getChildCount() - 1;
				gvCurent.setSelection(pos);
				gvCurent.requestFocusFromTouch();
			} else {
				gvCurent.setSelection(pos);
				gvCurent.requestFocusFromTouch();
				// DOWN on the last row reselects pos and reports the key as not handled.
				isDispose = false;
			}
		} else
			isDispose = false;

		return isDispose;
	}

	/**
	 * 同行左或同行右
	 * 
	 * @param isLeft
	 *            是否左
	 * @param oldPos
	 *            当前位置
	 * @return
	 */
	public int getSameLineNextPos(boolean isLeft, int oldPos) {
		int newPos;
		// Clamps only to the row's column range, not to the item count: with 4 columns, 4 going
		// left stays 4 and 7 going right stays 7.
		int curRow = oldPos / numColumns;
		if (isLeft) {
			newPos = oldPos - 1;
			if (newPos < (curRow * numColumns))
				newPos = curRow * numColumns;
		}

		else {
			newPos = oldPos + 1;

			if (newPos > ((curRow + 1) * numColumns) - 1)
				newPos = ((curRow + 1) * numColumns) - 1;
		}
		return newPos;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public interface OnItemClickListener {
		/**
		 * 鼠标选中item单击事件
		 * 
		 * @param view
		 *            item视图
		 * @param position
		 *            item 所在位置
		 * @param model
		 *            item数据模型
		 */
		public void onItemClick(View view, int position, Object model);
	}

	/**
	 * Asked before a key-driven flip, with true for RIGHT; returning false keeps the current page.
	 */
	public interface OnPageChangePreListener {
		/**
		 * item数据分页监听事件
		 * 
		 * @param isNextPage
		 *            是否是下一页
		 * @return true允许分页
		 */
		public boolean onPageChangePre(boolean isNextPage);
	}
}
