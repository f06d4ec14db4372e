/*
 * Lays out one focusable text tab per title in a horizontal row and reports the tab that gains
 * focus as the selected index. The key listener and the per-tab focus listeners share focusIndex,
 * preFocusIndex and isStoreStatus. When focus leaves the row by up, by down, or by right from the
 * last tab, the current tab is remembered. The next time any tab gains focus, the remembered tab
 * is refocused and selected instead. Selection is shown only by text color.
 */
package com.telledex.sdk.pay.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telledex.sdk.pay.R;

/**
 * @描述 充值记录--通过日期查看
 */
public class RecordsSeletedByDateView extends LinearLayout implements View.OnKeyListener {
    private Context context;
    private Resources resources;
    // 默认焦点为0
    private int focusIndex = 0;
    /**
     * Set when focus leaves the row. It tells the next focus gain to return to preFocusIndex
     * instead of selecting the tab that received focus.
     */
    private boolean isStoreStatus = false;
    /**
     * Index of the tab that was selected when focus left the row.
     */
    private int preFocusIndex;
    private OnDateSelectedListener onDateSelectedListener;
    private OnGetNextFocusDownViewListener onGetNextFocusDownViewListener;

    public RecordsSeletedByDateView(Context context) {
        this(context, null);
    }

    public RecordsSeletedByDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.resources = context.getResources();
        this.setOrientation(LinearLayout.HORIZONTAL);
    }

    public void show(String[] accountTitle) {
        initView(accountTitle);
    }

    private void initView(String[] accountTitle) {
        // accountTitle needs at least one entry, because the last child is looked up after the
        // loop.
        int count = accountTitle.length;
        for (int i = 0; i < count; i++) {
            TextView tvTitle = (TextView) LayoutInflater.from(context).inflate(R.layout.item_records_select_by_date, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.rightMargin = resources.getDimensionPixelSize(R.dimen.s_50);
            tvTitle.setLayoutParams(layoutParams);
            tvTitle.setText(accountTitle[i]);
            // Each tab gets its own focus listener holding its position, so a focus change maps
            // straight to an index.
            tvTitle.setOnFocusChangeListener(new OnDateFocusChangedListener(i));
            tvTitle.setOnClickListener(new OnDateClickListener());
            tvTitle.setOnKeyListener(this);
            this.addView(tvTitle);
        }
        this.getChildAt(count - 1).setNextFocusRightId(this.getChildAt(count - 1).getId());
    }

    public void setOnDateSelectedListener(OnDateSelectedListener onDateSelectedListener) {
        this.onDateSelectedListener = onDateSelectedListener;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acts on key-down and repeat events only. It always returns false, so the framework still
        // moves focus as usual.
        if (KeyEvent.ACTION_UP != event.getAction()) {
            // 左右是默认移动的
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                // Before focus leaves by up or down, the current tab is remembered and its text is
                // turned white, marking the selection kept while focus is elsewhere.
                preFocusIndex = focusIndex;
                isStoreStatus = true;
                if (onGetNextFocusDownViewListener != null) {
                    // Only the up key notifies the parent listener, passing the tab view.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        onGetNextFocusDownViewListener.onGetNextFocusDownView(v);
                    }
                }
                TextView tab = (TextView) this.getChildAt(preFocusIndex);
                tab.setTextColor(resources.getColor(R.color.white));

            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // Right on the last tab is handled like up or down when focus leaves it; right on any
                // other tab simply moves to the next one.
                View next = v.focusSearch(View.FOCUS_RIGHT);
                // Applies only on the last tab, and only when a different view lies to the right,
                // which means right will take focus out of the row. For example, with three tabs
                // this needs focusIndex 2.
                if (focusIndex == this.getChildCount() - 1 && next != null && next != v) {
                    preFocusIndex = focusIndex;
                    isStoreStatus = true;
                    TextView tab = (TextView) this.getChildAt(preFocusIndex);
                    tab.setTextColor(resources.getColor(R.color.white));
                }
            }
        }
        return false;
    }

    private class OnDateFocusChangedListener implements OnFocusChangeListener {
        private int position;

        public OnDateFocusChangedListener(int position) {
            this.position = position;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // focusIndex always follows the tab that actually gained focus, even when the
                // selection is redirected below.
                focusIndex = position;
                int index;
                // When focus returns to the row, the remembered tab becomes the selection and gets
                // focus. For example, leaving from tab 2 and coming back onto tab 0 refocuses and
                // selects tab 2. isStoreStatus is cleared first, so the focus change this triggers
                // is handled as a plain selection.
                if (isStoreStatus) {
                    index = preFocusIndex;
                    isStoreStatus = false;
                    View view = RecordsSeletedByDateView.this.getChildAt(preFocusIndex);
                    view.requestFocusFromTouch();
                } else {
                    index = position;
                }
                int count = RecordsSeletedByDateView.this.getChildCount();
                // Highlights only the selected tab and gives every other tab the normal color,
                // including a tab turned white when focus left.
                for (int i = 0; i < count; i++) {
                    TextView tab = (TextView) RecordsSeletedByDateView.this.getChildAt(i);
                    if (tab != null) {
                        if (i == index) {
                            tab.setTextColor(resources.getColor(R.color.font_color_647d96));
                        } else {
                            tab.setTextColor(resources.getColor(R.color.font_color_32465a));
                        }
                    }
                }
                if (onDateSelectedListener != null) {
                    onDateSelectedListener.onDateSelected(index);
                }
            }
        }
    }

    private class OnDateClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // A click moves focus to the tab, so touch selection goes through the same focus
            // listener as the d-pad.
            v.requestFocusFromTouch();
        }
    }

    public interface OnDateSelectedListener {
        public void onDateSelected(int index);
    }

    public void setOnGetNextFocusDownViewListener(OnGetNextFocusDownViewListener onGetNextFocusDownViewListener) {
        this.onGetNextFocusDownViewListener = onGetNextFocusDownViewListener;
    }

    // child-->parent
    public interface OnGetNextFocusDownViewListener {
        public void onGetNextFocusDownView(View view);
    }
}
