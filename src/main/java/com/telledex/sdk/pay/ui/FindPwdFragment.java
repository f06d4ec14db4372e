/*
 * Shows the password-recovery layout with its cancel button focused, and pressing cancel pops the
 * activity's support fragment back stack. A host can register an OnLoginFragHandlerListener with
 * setOnButtonClickListener. onClick passes any view it receives to that listener, but only when
 * one is set.
 */
package com.telledex.sdk.pay.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.telledex.sdk.pay.R;

public class FindPwdFragment extends Fragment implements View.OnClickListener {

	OnLoginFragHandlerListener onLoginFragHandlerListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frag_findpwd, null, false);
		Button btnCancle = (Button) rootView.findViewById(R.id.btn_cancel);
		// Focus starts on cancel, so a D-pad user can leave the screen at once.
		btnCancle.requestFocus();
		btnCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		return rootView;
	}

	/**
	 * 设置按钮的点击事件的回调
	 *
	 * @param onLoginFragHandlerListener
	 */
	public void setOnButtonClickListener(OnLoginFragHandlerListener onLoginFragHandlerListener) {
		this.onLoginFragHandlerListener = onLoginFragHandlerListener;
	}

	@Override
	public void onClick(View v) {
		if (onLoginFragHandlerListener != null) {
			onLoginFragHandlerListener.onLoginFraHandler(v);
		}
	}

	//按钮的点击事件的回调接口
	public interface OnLoginFragHandlerListener {
		void onLoginFraHandler(View target);
	}

}
