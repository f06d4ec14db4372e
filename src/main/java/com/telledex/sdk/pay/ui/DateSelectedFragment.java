/*
 * Shows a DateSelectedView in a dialog without a title, so the user can pick a year and month; the
 * picked pair goes to the listener and the dialog closes. A hint set before the view exists is
 * kept in hintTime and applied in onCreateView. The listener may be null, and then a pick only
 * closes the dialog.
 */
package com.telledex.sdk.pay.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telledex.sdk.pay.R;
import com.telledex.sdk.pay.ui.widget.DateSelectedView;

/**
 * 信用卡有效期(年、月)选择对话框, 内容为 DateSelectedView; 选定后回调并关闭
 */
public class DateSelectedFragment extends DialogFragment {

	private DateSelectedView dateSelectedView;
	private String[] hintTime;
	private OnGetDateTimeListener onGetDateTimeListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The style must be set in onCreate, before the dialog is built, or it does not apply.
		setStyle(STYLE_NO_TITLE, R.style.dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_date_selecte, container, false);
		dateSelectedView = (DateSelectedView) view.findViewById(R.id.view_date_selecte);
		// hintTime is null if setDateSelectHintTime was never called, and it is passed on as is.
		dateSelectedView.setHintTime(hintTime);
		dateSelectedView.setOnGetTimeListener(new DateSelectedView.OnGetTimeListener() {
			@Override
			public void onGetTime(String[] yearMonth) {
				if (onGetDateTimeListener != null) {
					onGetDateTimeListener.onGetDateTime(yearMonth);
				}
				// Called after the listener runs, so the listener is notified while the fragment
				// is still attached.
				dismiss();
			}
		});
		return view;
	}

	/** 显示上次选择的年月作为提示; 视图未创建时在创建时应用 */
	public void setDateSelectHintTime(String[] times) {
		hintTime = times;
		if (dateSelectedView != null) {
			dateSelectedView.setHintTime(times);
		}
	}

	public void setOnGetDateTimeListener(OnGetDateTimeListener onGetDateTimeListener) {
		this.onGetDateTimeListener = onGetDateTimeListener;
	}

	public interface OnGetDateTimeListener {
		void onGetDateTime(String[] yearMonth);
	}
}
