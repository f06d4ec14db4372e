/*
 * Date picker made of two SetTimeView pickers, for year and month, plus a confirm button.
 * Completing either picker, or pressing confirm, writes both current values into timeData as year
 * then month. That array is then passed to the OnGetTimeListener.
 */
package com.telledex.sdk.pay.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.telledex.sdk.pay.R;

public class DateSelectedView extends LinearLayout {

	private SetTimeView setTimeViewYear;
	private SetTimeView setTimeViewMonth;
	private Button btnConfirm;
	/**
	 * One shared array, reused on every callback; a listener that keeps it sees later overwrites.
	 */
	private String[] timeData;

	private OnGetTimeListener onGetTimeListener;

	public DateSelectedView(Context context) {
		this(context, null);
	}

	public DateSelectedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		timeData = new String[2];

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.dialog_datepicker, this);

		initView();

	}

	private void initView() {
		setTimeViewYear = (SetTimeView) findViewById(R.id.view_settime_year);
		// The hour and minute styles select the year and month modes of SetTimeView.
		setTimeViewYear.show(SetTimeView.TIME_STYLE_HOUR);

		setTimeViewMonth = (SetTimeView) findViewById(R.id.view_settime_month);
		setTimeViewMonth.show(SetTimeView.TIME_STYLE_MINUTE);

		// The other picker's value is read at this moment, so the pair holds both current
		// selections.
		setTimeViewYear.setOnCompleteSelectTimeListener(new SetTimeView.OnCompleteSelectTimeListener() {

			@Override
			public void onCompleteSelectTime(String time) {
				timeData[0] = time;
				timeData[1] = setTimeViewMonth.getStringTime();
				// Requires setOnGetTimeListener to have been called before the first selection.
				onGetTimeListener.onGetTime(timeData);

				Log.e("log", "time:" + setTimeViewYear.getIntTime() + ":" + setTimeViewMonth.getIntTime());
			}
		});

		setTimeViewMonth.setOnCompleteSelectTimeListener(new SetTimeView.OnCompleteSelectTimeListener() {

			@Override
			public void onCompleteSelectTime(String time) {
				timeData[1] = time;
				timeData[0] = setTimeViewYear.getStringTime();

				onGetTimeListener.onGetTime(timeData);

				Log.e("log", "time:" + setTimeViewYear.getIntTime() + ":" + setTimeViewMonth.getIntTime());
			}
		});

		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		// Confirm reads both pickers' current values rather than a completion value.
		btnConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				timeData[0] = setTimeViewYear.getStringTime();
				timeData[1] = setTimeViewMonth.getStringTime();

				onGetTimeListener.onGetTime(timeData);
			}
		});

	}

	/**
	 * get hint the date before this
	 * 
	 * @param times year and month shown as hint
	 */
	public void setHintTime(String[] times) {
		// times needs at least two entries, with the year first and the month second.
		if (times != null) {
			setTimeViewYear.setHint(times[0]);
			setTimeViewMonth.setHint(times[1]);
		}
	}

	public void setOnGetTimeListener(OnGetTimeListener onGetTimeListener) {
		this.onGetTimeListener = onGetTimeListener;
	}

	public interface OnGetTimeListener {
		public void onGetTime(String[] yearMonth);
	}
}
