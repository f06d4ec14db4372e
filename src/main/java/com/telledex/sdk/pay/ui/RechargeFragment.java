/*
 * Collects a card number, checks that a user name and token are present, sends a recharge request
 * and passes the outcome to the host activity as a result screen. initParams reads the balance
 * from the intent and checks login. If login is missing, it opens the login screen, and
 * onActivityResult reads the name again. A click fills the static p_recharge parameters, shows a
 * loading dialog and calls Api.recharge. OnRechargeStatus then builds a ResultStatus, with temp 3
 * for success or 4 for failure, and calls switchFragment.
 */
package com.telledex.sdk.pay.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telledex.sdk.base.BaseFragment;
import com.telledex.sdk.base.EasySharePreference;
import com.telledex.sdk.base.LogCat;
import com.telledex.sdk.pay.Constants;
import com.telledex.sdk.pay.LePay;
import com.telledex.sdk.pay.R;
import com.telledex.sdk.pay.entity.CallbackIndex;
import com.telledex.sdk.pay.entity.HttpError;
import com.telledex.sdk.pay.entity.Recharge;
import com.telledex.sdk.pay.entity.ResultStatus;
import com.telledex.sdk.pay.network.base.Api;
import com.telledex.sdk.pay.network.base.ApiTask;
import com.telledex.sdk.pay.network.config.NetConfig;
import com.telledex.sdk.pay.network.config.p_recharge;
import com.telledex.sdk.pay.ui.activity.LoginActivity;
import com.telledex.sdk.pay.ui.activity.RechargeActivity;
import com.telledex.sdk.pay.utils.DialogUtil;

public class RechargeFragment extends BaseFragment {

	private Button btnConfirm;
	private EditText etRechareNum;
	private AlertDialog dialog;
	/**
	 * Read from the intent (default 0) and used only as the balance shown on the failure screen.
	 */
	private int balance;
	private EasySharePreference share;
	private String userName;
	
	@Override
	public int getContentViewId() {		
		return R.layout.fragment_recharge;
	}

	
	@Override
	public void init(Bundle savedInstanceState) {

	}

	@Override
	public void initViews() {
		etRechareNum = (EditText) contentView.findViewById(R.id.et_recharge_num);
		btnConfirm = (Button) contentView.findViewById(R.id.btn_confirm);
		
		etRechareNum.requestFocus();
	}

	@Override
	public void initParams() {
		balance = getActivity().getIntent().getIntExtra("INTENT_DATE_RECHARGE_BALANCE", 0);
		
		share  = EasySharePreference.getInstance(getActivity());
		
		// Runs after share is set, because confirmUserInfo reads the user name from it.
		confirmUserInfo();
	}
	
	private void confirmUserInfo() {
		userName = share.getString("pay_user_name", "");
		// A missing name or an empty token is enough to open the login screen.
		if (TextUtils.isEmpty(userName) 
						|| TextUtils.isEmpty(Constants.TV_TOKEN)) {
			forwardLoginPager();
		} else {
			setTitleView();
		}
	}
	
	/**
	 * 请求充值的api
	 */
	private void requestChargeApi() {
		// Api.recharge reads these static fields, so they must all be set before the call;
		// tokenType is sent empty.
		p_recharge.cardNumber.setValue(etRechareNum.getText().toString().trim());
		p_recharge.tokenType.setValue("");
		p_recharge.tv_token.setValue(Constants.TV_TOKEN);
		p_recharge.username.setValue(userName);
		
		
		// When the fragment is detached or the activity is finishing, no dialog is shown and no
		// request is sent.
		if (isAdded() && !getActivity().isFinishing()) {
			// The loading dialog is made once and shown again on later taps.
			if (dialog == null) {
				dialog = DialogUtil.showLoading(getActivity());
			} else {
				dialog.show();
			}
			Api.recharge(getActivity(), new OnRechargeStatus());
		}
	}
	
	
	/**
	 * 给titleView设置用户的昵称
	 */
	private void setTitleView() {
		String ninkName = share.getString("pay_nink_name", null);
		LogCat.e("fq_log", "ninkname" + ninkName);
		((RechargeActivity) getActivity()).titileView.show(getString(R.string.activity_recharge), ninkName);
	}
	
	/**
	 * 显示登录界面
	 */
	private void forwardLoginPager() {
		Intent intents = new Intent(getActivity(), LoginActivity.class);
		// onActivityResult does not check request code 100, so any returning result reads the
		// login state again.
		startActivityForResult(intents, 100);
	}
	
	@Override
	public void bindEvent() {
		btnConfirm.setOnClickListener(new OnRechargeListener());
	}
	
	/**
	 * 当充值成功提醒用户
	 */
	private void showSuccessMsg(Object obj) {
		
		if (obj != null && obj instanceof Recharge) {
			Recharge entity = (Recharge) obj;
			RechargeActivity activity = (RechargeActivity) getActivity();
			ResultStatus resultStatus = new ResultStatus();
			// temp 3 marks the success screen; pay and chargeLedian both take the charged amount,
			// and index links the result to its registered callback.
			resultStatus.temp = 3;
			resultStatus.balance = entity.balance;
			resultStatus.pay = entity.chargeLedian;
			resultStatus.username = EasySharePreference.getInstance(getActivity()).getString("pay_nink_name", null);
			resultStatus.chargeLedian = entity.chargeLedian;
			resultStatus.index = activity.index;
			
			activity.switchFragment(resultStatus);
			
			LePay.Callback callback = CallbackIndex.getRechargeCallback(activity.index);
			
			// Set after switchFragment, so the result screen is built first; the external callback
			// then gets the entity with temp 1000.
			entity.temp = 1000;
			
			if (callback != null) {
				callback.onResult(entity);
			}
		}
	}
	
	private void showErrorMsg(HttpError httpError) {
		if (isAdded() && !getActivity().isFinishing()) {
			// Relies on dialog having been made in requestChargeApi, which always runs before any
			// answer arrives.
			dialog.cancel();
			RechargeActivity activity = (RechargeActivity) getActivity();
			ResultStatus resultStatus = new ResultStatus();
			resultStatus.temp = 4;
			resultStatus.balance = String.valueOf(balance);
			// Only code "1004" carries its message into reason; other codes, such as "10000" from
			// onSuccess, leave reason unset.
			if ("1004".equals(httpError.errorCode)) {
				resultStatus.reason = httpError.message;
			}

			resultStatus.index = activity.index;
			
			activity.switchFragment(resultStatus);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Read again because the login screen may have just stored a name.
		userName = share.getString("pay_user_name", "");
		if (TextUtils.isEmpty(userName)) {
			if (isAdded()) {
				// If there is still no name after login, the activity sends this broadcast action.
				getActivity().sendBroadcast(new Intent("com.letv.pay.broadcast"));
			}
		} else {
			String ninkName = share.getString("pay_nink_name", null);
			((RechargeActivity) getActivity()).titileView.show(getString(R.string.activity_recharge), ninkName);
		}
	}
	
	
	private class OnRechargeListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			String cardNum = etRechareNum.getText().toString().trim();
			LogCat.e("fq_log","cardNum length:" + cardNum.length());
			// Input that is empty or only whitespace shows a hint toast, and no request is sent.
			if (TextUtils.isEmpty(cardNum)) {
				DialogUtil.showShortToast(getActivity(), getString(R.string.hint_card_number));
				return;
			} else {
				requestChargeApi();
			}
			
		}
	}
	
	private class OnRechargeStatus implements ApiTask.OnApiResult {

		@Override
		public void onSuccess(NetConfig.NetAction action, Object obj) {
			LogCat.e("OnRechargeStatus", "onSuccess");
			if (isAdded()) {
				// Closed here because showSuccessMsg does not close the dialog itself.
				dialog.cancel();
				if (obj != null 
								&& obj instanceof Recharge) {
					showSuccessMsg(obj);
				} else {
					// A payload that is null or not a Recharge is treated as a failure with code
					// "10000".
					HttpError httpError = new HttpError();
					httpError.errorCode = "10000";
					showErrorMsg(httpError);
				}
			}
		}

		@Override
		public void onError(NetConfig.NetAction action, HttpError httpError) {
			LogCat.e("OnRechargeStatus", "onError");
			if (isAdded()) {
				// Clears the entry; showErrorMsg closes the dialog.
				etRechareNum.setText(null);
				showErrorMsg(httpError);
			}
		}
		
	}
	
}
