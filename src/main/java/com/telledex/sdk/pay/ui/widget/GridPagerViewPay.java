/*
 * A two-page horizontal grid pager: a ViewFlipper holds two GridViews that swap roles as current
 * and next page, so every page is shown in one of the same two grids. Callers bind pages through
 * setAdapter and setNextAdapter, and each grid is tagged with the page index it holds so a
 * preloaded page is not rebound. D-pad left/right keys go through onKeyListener and
 * isPositionRight; only when the selection sits on the grid edge in the key's direction is
 * OnPageChangePreListener asked, and a true answer flips the page. showNext and showPrevious move
 * pageIndex by one, and the flip animations' listeners then place the selection in the same row of
 * the new page.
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

/**
 * 左右翻页
 */
public class GridPagerViewPay extends RelativeLayout implements AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener {

	ViewFlipper viewFlipper;
	GridView gridViewOne;
	GridView gridViewTwo;

	/**
	 * Columns per row, used as the divisor in all row and column arithmetic; the constructor reads
	 * it from the layout attribute.
	 */
	int numColumns = 4;

	int verticalSpacing;

	/**
	 * Number of pages the caller reports; together with pageIndex it decides whether left/right at
	 * an edge may flip.
	 */
	int pageCount;
	int pageIndex;
	BaseAdapter adapter;
	/**
	 * True from the start to the end of the previous/next "in" animations.
	 */
	boolean isBlock;
	int[] itemBtnArray;
	Animation animInPrevious;
	Animation animOutPrevious;

	Animation animInNext;
	Animation animOutNext;
	OnItemClickListener onItemClickListener;

	public GridPagerViewPay(Context context) {
		this(context, null);
	}

	protected Context context;

	public GridPagerViewPay(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.gridScrollViewpay);

		numColumns = typedArray.getInt(R.styleable.gridScrollViewpay_numColumnspay, 0);

		verticalSpacing = typedArray.getDimensionPixelSize(R.styleable.gridScrollViewpay_verticalSpacingpay,
				context.getResources().getDimensionPixelSize(R.dimen.s_45));

		// An absent attribute reads as 0, so this fallback keeps numColumns nonzero for the
		// divisions below.
		if (numColumns == 0) {
			numColumns = 4;
		}
		typedArray.recycle();

		initViews();
	}

	/**
	 * Selection of the page being left, captured when a flip animation starts and read by
	 * getNextPageDeaultPos to stay on the same row.
	 */
	int oldPosition;

	/**
	 * 检查下一页选中第几行的第几个
	 * 
	 * @param isLeftDownDefault
	 *            true表示向左翻页，选中同一行最后一个；反之选中同一行第一个
	 */
	private int getNextPageDeaultPos(boolean isLeftDownDefault) {
		// Example with 4 columns and oldPosition 6: row is 1, so going back picks 4*2-1 = 7 and
		// going forward picks 1*4 = 4.
		int row = oldPosition / numColumns; // 0, 1, 2, ...
		int defaultPos = 0;
		if (isLeftDownDefault) {
			// 同一行最右一个
			defaultPos = numColumns * (row + 1) - 1;
		} else {
			// 同一行最左一个
			defaultPos = row * numColumns;
			// If the new page is shorter than the old row, the selection falls to the first cell
			// of its last row: 5 items in 4 columns gives totalRows 2 and position 4.
			if (defaultPos > getCurrentGridView().getChildCount() - 1) {
				int totalRows = (int) Math.ceil((double) getCurrentGridView().getCount() / numColumns);
				defaultPos = numColumns * (totalRows - 1); // 左下角
			}
		}

		return defaultPos;
	}

	private void initViews() {

		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(com.telledex.sdk.pay.R.layout.view_gridscroll_pay, this, true);

		viewFlipper = (ViewFlipper) findViewById(R.id.view_flipper);
		viewFlipper.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

			}
		});

		imgLeft = (ImageView) findViewById(R.id.img_left);
		imgRight = (ImageView) findViewById(R.id.img_right);

		gridViewOne = (GridView) findViewById(R.id.view_gridview1);
		initGridView(gridViewOne);

		gridViewTwo = (GridView) findViewById(R.id.view_gridview2);
		initGridView(gridViewTwo);

		initAnim();
	}

	/**
	 * Reads the selection of whichever grid is currently displayed.
	 */
	public int getSelectedItemPosition() {
		return getCurrentGridView().getSelectedItemPosition();
	}

	public void setAdapter(final BaseAdapter adapter, int pageCount) {
		this.pageCount = pageCount;
		this.adapter = adapter;

		final GridView currentGridView = getCurrentGridView();

		// Tagging the shown grid with its page and clearing the hidden grid's tag stops the paging
		// setAdapter from treating an old page in the hidden grid as already loaded.
		currentGridView.setTag(pageIndex);
		getNextGridView().setTag(null);

		currentGridView.setAdapter(adapter);

		imgLeft.setVisibility(View.GONE);
		if (pageCount > 1) {
			imgRight.setVisibility(View.GONE);
		} else {
			imgRight.setVisibility(View.GONE);
		}

		// Focus is requested in a posted runnable, so it runs after the grid has taken the new
		// adapter.
		currentGridView.post(new Runnable() {

			@Override
			public void run() {
				currentGridView.requestFocusFromTouch();
			}
		});

	}

	/**
	 * Preloads the hidden grid with page pageIndex + 1; a later setAdapter(adapter, true) finds
	 * the matching tag and flips without rebinding.
	 */
	public void setNextAdapter(BaseAdapter nextAdapter) {
		this.adapter = nextAdapter;
		GridView nextGridView = getNextGridView();
		nextGridView.setAdapter(nextAdapter);
		nextGridView.setTag(pageIndex + 1);
	}

	/**
	 * 切换上一页或者下一页
	 * 
	 * @param adapter
	 * @param isNextPage
	 *            true是下一页，反之前一页
	 */
	public void setAdapter(BaseAdapter adapter, boolean isNextPage) {

		GridView nextGridView = getNextGridView();

		int targetPageIndex;
		if (isNextPage) {
			targetPageIndex = pageIndex + 1;
		} else {
			targetPageIndex = pageIndex - 1;
		}
		// The page is reused only when the tag equals the target index. setNextAdapter and this
		// branch both tag the grid with the page it is loaded for.
		if (nextGridView.getTag() != null && Integer.parseInt(nextGridView.getTag().toString()) == targetPageIndex) {

		} else {
			nextGridView.setAdapter(adapter);
			nextGridView.setTag(targetPageIndex);
		}

		// showNext or showPrevious changes pageIndex by one, which keeps the tag test above in
		// step with later calls.
		if (isNextPage) {
			showNext();
		} else {
			showPrevious();
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		System.out.println("");
	}

	/**
	 * Displayed child 0 maps to gridViewOne and any other index to gridViewTwo; getNextGridView
	 * returns the opposite grid.
	 */
	private GridView getCurrentGridView() {
		return viewFlipper.getDisplayedChild() == 0 ? gridViewOne : gridViewTwo;
	}

	private GridView getNextGridView() {
		return viewFlipper.getDisplayedChild() == 0 ? gridViewTwo : gridViewOne;
	}

	/**
	 * Both grids get the same columns, spacing and listeners, so key and selection handling do not
	 * depend on which grid is shown.
	 */
	private void initGridView(GridView gv) {
		gv.setNumColumns(numColumns);
		gv.setVerticalSpacing(verticalSpacing);
		gv.setOnItemSelectedListener(this);
		gv.setOnItemClickListener(this);
		gv.setOnKeyListener(onKeyListener);
		gv.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				System.out.println("");
			}
		});

	}

	ImageView imgLeft;
	ImageView imgRight;
	int oldX = 0;
	int oldY = 0;

	/**
	 * Records the view's left and top in oldX and oldY.
	 */
	private void moveFloatView(View v, boolean isAnimation) {
		oldX = v.getLeft();
		oldY = v.getTop();
	}

	/**
	 * Returns false only when the selection is on the edge and the key is left on the first page
	 * or right on the last page; otherwise it returns true.
	 */
	public boolean isDoPage(int keyCode) {
		boolean isDoPage = true;
		boolean isInRight = isPositionRight(keyCode);
		if (isInRight) {
			if (pageIndex == 0 && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				isDoPage = false;
			} else if (pageIndex == pageCount - 1 && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				isDoPage = false;
			}
		}

		return isDoPage;
	}

	/**
	 * Only key-down is handled. A left/right press on the edge is always consumed, so the GridView
	 * cannot move focus out even when no flip happens. If no pre-change listener is set, or it
	 * returns false, the press is still consumed but no flip happens. A press away from the edge,
	 * or any other key, is left to the GridView.
	 */
	android.view.View.OnKeyListener onKeyListener = new android.view.View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean isUsed = true;
			if (event.getAction() == KeyEvent.ACTION_UP) {
				isUsed = false;
				return isUsed;
			}

			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT: {
				boolean isInRight = isPositionRight(keyCode);
				if (isInRight) {
					// 如果已经是第一页或者最后一页没有机会翻页
					if (pageIndex == 0 && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
					} else if (pageIndex == pageCount - 1 && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {

					} else {
						if (onPageChangePreListener != null) {
							boolean isRight = (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? true : false);
							boolean isNext = onPageChangePreListener.onPageChangePre(isRight);
							if (isNext) {
								if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && pageIndex > 0) {
									showPrevious();
								} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && pageIndex < pageCount - 1) {
									showNext();
								}
							}
						}
					}
				} else {
					isUsed = false;
				}
				break;
			}
			default: {
				isUsed = false;
				break;
			}
			}

			return isUsed;
		}
	};

	/**
	 * Row count is the rounded-up quotient of shown children by columns. Example with 4 columns
	 * and 6 children: rows is 2; right is on the edge at position 3 (end of row 0) or 5 (last
	 * child); left at 0 or 4; up in row 0; down in row 1. Any other key counts as being on the
	 * edge.
	 */
	public boolean isPositionRight(int keyCode) {
		boolean isPositionRight;
		GridView currentGridView = getCurrentGridView();
		int selectedItemPosition = currentGridView.getSelectedItemPosition();
		int childCount = currentGridView.getChildCount();
		int rows;
		if (childCount % numColumns == 0) {
			rows = childCount / numColumns;
		} else {
			rows = childCount / numColumns + 1;
		}
		int row = selectedItemPosition / numColumns;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_RIGHT: {
			// 在最后一列或最后一个
			boolean inLastColEnd = ((row + 1) * numColumns - 1 == selectedItemPosition);
			boolean inEnd = (selectedItemPosition == childCount - 1);
			isPositionRight = inLastColEnd || inEnd;
			break;
		}
		case KeyEvent.KEYCODE_DPAD_LEFT: {
			// 当前在第一列
			boolean inFirstCol = (numColumns * row == selectedItemPosition);
			isPositionRight = inFirstCol;
			break;
		}
		case KeyEvent.KEYCODE_DPAD_UP: {
			if (row == 0) {
				isPositionRight = true;
			} else {
				isPositionRight = false;
			}
			break;
		}
		case KeyEvent.KEYCODE_DPAD_DOWN: {
			if (row == rows - 1) {
				isPositionRight = true;
			} else {
				isPositionRight = false;
			}
			break;
		}
		default:
			isPositionRight = true;
			break;
		}

		return isPositionRight;
	}

	/**
	 * 初始化动画
	 */

	private void initAnim() {

		animInPrevious = AnimationUtils.loadAnimation(context, R.anim.anim_flipper_left_in);
		// By the time the animation starts the flipper has already switched, so the "next" grid is
		// the page being left and its selection is saved in oldPosition.
		animInPrevious.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				isBlock = true;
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
				GridView currentGridView = getCurrentGridView();
				// Going back lands on the last column of the saved row.
				setGridViewSelection(currentGridView, getNextPageDeaultPos(true));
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

				GridView newGridView = getCurrentGridView();

				// Going forward lands on the first column of the saved row, or of the last row if
				// the new page is shorter.
				setGridViewSelection(newGridView, getNextPageDeaultPos(false));
				isBlock = false;

			}
		});
		animOutNext = AnimationUtils.loadAnimation(context, R.anim.anim_flipper_right_out);
	}

	/**
	 * No bounds check is done here; onKeyListener checks pageIndex > 0 before calling.
	 */
	public void showPrevious() {
		viewFlipper.setInAnimation(animInPrevious);
		viewFlipper.setOutAnimation(animOutPrevious);
		viewFlipper.showPrevious();
		pageIndex--;
	}

	public void showNext() {

		viewFlipper.setFocusable(true);
		viewFlipper.requestFocus();
		viewFlipper.setInAnimation(animInNext);
		viewFlipper.setOutAnimation(animOutNext);
		viewFlipper.showNext();
		pageIndex++;
	}

	/**
	 * Focus is requested both before and after setSelection.
	 */
	private void setGridViewSelection(GridView gv, final int selectedItem) {
		gv.requestFocus();
		gv.setSelection(selectedItem);
		gv.requestFocusFromTouch();

		// getChildAt indexes shown children. It is null when the position is off screen, and then
		// the cursor is not moved.
		View childView = gv.getChildAt(selectedItem);
		if (childView != null)
			moveFloatView(childView, false);
	}

	/**
	 * Asked before a key-driven flip; the flip happens only if it returns true.
	 */
	OnPageChangePreListener onPageChangePreListener;

	/**
	 * 翻页前监听
	 * 
	 * @param onPageChangePreListener
	 */
	public void setOnPageChangePreListener(OnPageChangePreListener onPageChangePreListener) {
		this.onPageChangePreListener = onPageChangePreListener;
	}

	public interface OnPageChangePreListener {
		/**
		 * The argument is true for the right key; returning true allows the flip.
		 */
		public boolean onPageChangePre(boolean isNext);
	}

	public interface OnItemClickListener {
		public void onItemClick(View view, int position, Object object);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * Forwards the click with the item the adapter returns for that position.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

		if (onItemClickListener != null) {
			onItemClickListener.onItemClick(view, position, adapterView.getItemAtPosition(position));
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, final View view, int position, long id) {
		// A selection can arrive with a null view, so the position is recorded only when a view
		// exists.
		if (view != null) {
			moveFloatView(view, true);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {

	}

	/**
	 * Selects the position in the displayed grid and takes focus in touch mode so the selection is
	 * kept.
	 */
	public void setSelection(int positon) {
		GridView gvCurent = getCurrentGridView();
		gvCurent.setSelection(positon);
		gvCurent.requestFocusFromTouch();
	}

	/**
	 * 
	 * @param positon
	 * @param keyCode
	 * @param event
	 */
	public boolean setSelection(int positon, int keyCode, KeyEvent event) {
		// Moves the selection for a key the caller handles itself. Returns true when the move was
		// handled, and false on the top row for up, on the bottom row for down, and for any other
		// key.
		boolean isUsed = true;
		GridView gvCurent = getCurrentGridView();

		boolean isPositionRight = isPositionRight(keyCode);
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			if (isPositionRight) {
				// 如果是在边缘那么换页
				setSelection(positon);
				// Reuses the grid's key handling to decide and run the flip; its return value is
				// not used, so this branch reports true.
				onKeyListener.onKey(gvCurent, keyCode, event);
			} else {
				int nextPositon = getSameLineNextPos((keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? true : false), positon);
				setSelection(nextPositon);
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			// 向上移动一行
			if (!isPositionRight) {
				int nextPositon = positon - numColumns;
				gvCurent.setSelection(nextPositon);
				gvCurent.requestFocusFromTouch();
			} else {
				isUsed = false;
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			if (!isPositionRight) {
				// 向下移动一行
				int nextPositon = positon + numColumns;
				// The row below is clamped to the last shown child: 6 children, 4 columns,
				// position 3 gives 7, clamped to 5.
				if (nextPositon > getCurrentGridView().getChildCount() - 1) {
					nextPositon = getCurrentGridView().getChildCount() - 1;
				}
				gvCurent.setSelection(nextPositon);
				gvCurent.requestFocusFromTouch();

			} else {
				gvCurent.setSelection(positon);
				gvCurent.requestFocusFromTouch();
				isUsed = false;
			}

		} else {
			isUsed = false;
		}
		return isUsed;
	}

	/**
	 * 获取同一行中左右移动一格的位置
	 * 
	 * @param isLeft
	 *            true表示向左
	 * @param currentPosition
	 * @return
	 */
	public int getSameLineNextPos(boolean isLeft, int currentPosition) {

		// Keeps the move within the row: with 4 columns, left from 4 stays at 4 and right from 7
		// stays at 7. The result is not checked against the item count.
		int nextPos;

		int row = currentPosition / numColumns; // 0, 1, 2, ...
		if (isLeft) {
			nextPos = currentPosition - 1;
			if (nextPos < numColumns * row) {
				nextPos = row * numColumns;
			}
		} else {
			nextPos = currentPosition + 1;
			if (nextPos > numColumns * (row + 1) - 1) {
				nextPos = numColumns * (row + 1) - 1;
			}
		}

		return nextPos;
	}

}
