/*
 * Shows the signed-in pay user's account (login name, nickname, balance, last recharge and last
 * consumption dates), fetched through the recharge-query API. Setup reads the user name from
 * shared preferences and the token from Constants. requestRechargeApi then either fills the query
 * parameters and calls the API, or opens LoginActivity when either value is empty;
 * onActivityResult re-reads both values and queries again. OnResultListener closes the loading
 * dialog, reveals the content and fills the fields, and a failure opens an error dialog whose
 * retry button repeats the query. The isToRecharge flag makes onStart refresh the balance after
 * the charge button has been used.
 */
package com.telledex.sdk.pay.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telledex.sdk.base.Alert;
import com.telledex.sdk.base.BaseFragment;
import com.telledex.sdk.base.EasySharePreference;
import com.telledex.sdk.base.LogCat;
import com.telledex.sdk.pay.Constants;
import com.telledex.sdk.pay.R;
import com.telledex.sdk.pay.entity.CreateOrder;
import com.telledex.sdk.pay.entity.HttpError;
import com.telledex.sdk.pay.entity.QureyLekaRecharge;
import com.telledex.sdk.pay.network.base.Api;
import com.telledex.sdk.pay.network.base.ApiTask;
import com.telledex.sdk.pay.network.config.NetConfig;
import com.telledex.sdk.pay.network.config.p_queryLekaRecharge;
import com.telledex.sdk.pay.ui.activity.AccountActivity;
import com.telledex.sdk.pay.ui.activity.LoginActivity;
import com.telledex.sdk.pay.utils.DialogUtil;
import com.telledex.sdk.pay.utils.Utils;

public class MyAccountDetailFragment extends BaseFragment {

	private TextView tvAccountNum;
	private TextView tvNinkName;
	private TextView tvAccountBalance;
	private TextView tvChargeTime;
	private TextView tvConsumeTime;
	private Button btnCharge;
	private Button btnQuit;
	private EasySharePreference share;
	private String userName;
	private String tvToken;
	/**
	 * Loading dialog created on first use and reused with show() afterwards; every request path
	 * shows it and both result callbacks dismiss it.
	 */
	private AlertDialog dialog;
	/**
	 * Set by the charge button and consumed in onStart, so the balance is queried again once when
	 * the fragment is next started.
	 */
	private boolean isToRecharge;
	private RelativeLayout reLayout;
	/**
	 * Set true on the first result of the expected type, whatever its status, and read through
	 * isLoaded().
	 */
	private boolean isLoaded;
	/**
	 * Recreated on each successful query and handed to the recharge screen; its balance is filled
	 * only when the status is "00".
	 */
	private CreateOrder createOrder;
	private String loginName;
	private Dialog errorDialog;
	/**
	 * Set by the retry button so the error dialog's dismiss handler, which runs when retry
	 * dismisses it, skips the exit path; the handler then clears it.
	 */
	private boolean isRetry;

	@Override
	public int getContentViewId() {
		return R.layout.fragment_my_account;
	}

	@Override
	public void init(Bundle savedInstanceState) {
	}

	@Override
	public void initViews() {
		tvAccountNum = (TextView) contentView
				.findViewById(R.id.tv_account_num);
		tvNinkName = (TextView) contentView
				.findViewById(R.id.tv_account_nink);
		tvAccountBalance = (TextView) contentView
				.findViewById(R.id.tv_account_balance);
		tvChargeTime = (TextView) contentView
				.findViewById(R.id.tv_account_charge_time);
		tvConsumeTime = (TextView) contentView
				.findViewById(R.id.tv_account_consume_time);
		btnCharge = (Button) contentView.findViewById(R.id.btn_charge);
		btnQuit = (Button) contentView.findViewById(R.id.btn_quit);
		reLayout = (RelativeLayout) contentView
				.findViewById(R.id.relative_content);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Clearing the flag first means a later onStart without another charge click does not
		// query again.
		if (isToRecharge) {
			isToRecharge = false;
			requestRechargeApi();
		}
	}

	public void setIsLoaded(boolean isLoaded) {
		this.isLoaded = isLoaded;
	}

	public boolean isLoaded() {
		return isLoaded;
	}

	@Override
	public void initParams() {
		if (dialog == null)
			dialog = DialogUtil.showLoading(getActivity());
		else
			dialog.show();
		// The content stays hidden until a success callback makes it visible, so only the spinner
		// shows while the request runs.
		reLayout.setVisibility(View.INVISIBLE);
		share = EasySharePreference.getInstance(getActivity());
		userName = share.getString("pay_user_name", "");
		tvToken = Constants.TV_TOKEN;
		LogCat.e("log", "MyAccountDetailFrag_____username:"
				+ userName);
		LogCat.e("log", "MyAccountDetailFrag_____token:"
				+ (TextUtils.isEmpty(tvToken) ? "empty" : "present"));
		requestRechargeApi();
	}

	public void requestRechargeApi() {
		// The query needs both values; if either is empty the user is sent to log in with request
		// code 100, and the query resumes in onActivityResult.
		if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(tvToken)) {
			// The query parameters live on p_queryLekaRecharge and are set before
			// Api.queryLekaRecharge is called.
			p_queryLekaRecharge.username.setValue(userName);
			p_queryLekaRecharge.tv_token.setValue(tvToken);
			if (dialog == null) {
				dialog = DialogUtil.showLoading(getActivity());
			} else {
				dialog.show();
			}
			// Account name and nickname come from preferences, so they appear before the network
			// result.
			tvAccountNum.setText(share.getString("pay_login_name", ""));
			tvNinkName.setText(share.getString("pay_nink_name", ""));
			Api.queryLekaRecharge(getActivity(), new OnResultListener());

		} else {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivityForResult(intent, 100);

		}
	}

	@Override
	public void bindEvent() {
		btnCharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isToRecharge = true;
				((AccountActivity) getActivity()).toRecharge(createOrder);
			}
		});
		btnQuit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Skips the broadcasts once the fragment is detached, when getActivity() would
				// return null.
				if (isAdded()) {
					Intent intent = new Intent(
							"com.letv.pay.broadcast.logout");
					getActivity().sendBroadcast(intent);
					getActivity().sendBroadcast(
							new Intent("com.letv.pay.broadcast"));
				}

			}
		});

		btnCharge.setOnKeyListener(new OnBtnNextUpFocusListener());
		btnQuit.setOnKeyListener(new OnBtnNextUpFocusListener());

	}

	/**
	 * Lets D-pad UP on either button hand focus back to AccountActivity through
	 * requestFocusFromChecked; returning false leaves the key to normal handling as well.
	 */
	private class OnBtnNextUpFocusListener implements View.OnKeyListener {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Reacts to events other than ACTION_UP, such as ACTION_DOWN, so a press fires before
			// release and not again on release.
			if (event.getAction() != KeyEvent.ACTION_UP) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
					((AccountActivity) getActivity())
							.requestFocusFromChecked();
				}
			}
			return false;
		}

	}

	public void requestRecharge() {
		btnCharge.requestFocus();
	}

	private class OnResultListener implements ApiTask.OnApiResult {

		@Override
		public void onSuccess(NetConfig.NetAction action, Object result) {
			// Ignores the result if the fragment was detached while the request was in flight.
			if (isAdded()) {
				dialog.dismiss();
				reLayout.setVisibility(View.VISIBLE);
				// A null result leaves the layout visible with only the preference-based fields
				// filled.
				if (result != null) {
					if (result instanceof QureyLekaRecharge) {
						QureyLekaRecharge querLekaRecharge = (QureyLekaRecharge) result;
						createOrder = new CreateOrder();
						isLoaded = true;
						// Status "00" means success: a balance of 12 shows as "12 乐点" and becomes
						// createOrder.balance. Any other status shows zero and a toast, and leaves
						// createOrder.balance unset.
						if ("00".equals(querLekaRecharge.status)) {
							// 查询成功
							tvAccountBalance.setText(querLekaRecharge.balance
									+ " 乐点");
							// Dates are formatted only when present; otherwise the views keep
							// their earlier text.
							if (!TextUtils
									.isEmpty(querLekaRecharge.lastRechargeTime)) {
								tvChargeTime
										.setText(Utils
												.getTimeFormatYMD(querLekaRecharge.lastRechargeTime));
							}
							if (!TextUtils
									.isEmpty(querLekaRecharge.lastConsumptionTime)) {
								tvConsumeTime
										.setText(Utils
												.getTimeFormatYMD(querLekaRecharge.lastConsumptionTime));
							}
							createOrder.balance = querLekaRecharge.balance;
						} else {
							tvAccountBalance.setText("0 乐点");
							Alert.get(getActivity())
									.shortToast("账户没有余额");

						}

					} else {
						// A result of an unexpected type is handled as a failure.
						showErrorDialog();
					}
				}
			}
		}

		@Override
		public void onError(NetConfig.NetAction action, HttpError error) {
			if (isAdded()) {
				dialog.dismiss();
				showErrorDialog();
			}
		}
	}

	private void showErrorDialog() {
		errorDialog = DialogUtil.showErrorMsgDialog(getActivity(),
				"用户账户信息获取失败，请重试！", new OnRetryClickListener(),
				new OnQuitClickListener());
		errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Dismissal without retry (quit, or back) leaves the screen. If the preference
				// ACCOUNT_COME_IN_TEMP holds any value other than -1, the shared pay broadcast is
				// sent; otherwise the activity finishes.
				if (!isRetry) {
					long index = EasySharePreference.getInstance(getActivity())
							.getLong("ACCOUNT_COME_IN_TEMP", -1);
					if (index != -1) {
						LogCat.e("fq_log", "errorDialog 清空资源");
						Intent intent = new Intent(
								"com.letv.pay.broadcast");
						getActivity().sendBroadcast(intent);
					} else {
						getActivity().finish();
					}
				} else {
					isRetry = false;
				}

			}
		});
	}

	private class OnRetryClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			// Set before dismiss() so the dismiss listener sees it and keeps the screen open.
			isRetry = true;
			if (dialog == null) {
				dialog = DialogUtil.showLoading(getActivity());
			} else {
				dialog.show();
			}
			errorDialog.dismiss();
			// Reuses the query parameters set by the previous request.
			Api.queryLekaRecharge(getActivity(), new OnResultListener());

		}

	}

	private class OnQuitClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent("com.letv.pay.broadcast");
			getActivity().sendBroadcast(intent);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Runs for any request and result code; the values are re-read because login may have
		// stored new ones.
		userName = share.getString("pay_user_name", "");
		tvToken = Constants.TV_TOKEN;
		loginName = share.getString("pay_login_name", "");

		if(!TextUtils.isEmpty(userName)&&!TextUtils.isEmpty(tvToken)){
			tvAccountNum.setText(loginName);
			tvNinkName.setText(share.getString("pay_nink_name", ""));

			p_queryLekaRecharge.username.setValue(userName);
			p_queryLekaRecharge.tv_token.setValue(tvToken);
			if (dialog == null) {
				dialog = DialogUtil.showLoading(getActivity());
			} else {
				dialog.show();
			}
			Api.queryLekaRecharge(getActivity(), new OnResultListener());
		}else{
			// Credentials are still missing after login, so the user is asked to log in again and
			// the shared pay broadcast is sent.
			Alert.get(getActivity()).shortToast("请重新登录！");
			getActivity().sendBroadcast(
					new Intent("com.letv.pay.broadcast"));
		}

	}
}
