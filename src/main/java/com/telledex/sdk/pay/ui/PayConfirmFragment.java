/*
 * Runs the confirmation step of a quick bank-card payment inside a host activity. The host sets
 * the starting mode with setTemp and the order with setCreateOrder before initParams runs. After
 * that, temp moves between agreement, plain confirm and SMS-code entry as buttons are pressed and
 * server replies arrive. Confirm first checks that the user has a signed card, then sends the
 * pay-confirm request. Both confirm requests share OnResultStatus, which passes a ResultStatus to
 * the host and, on success, fires the callback registered under an index kept in shared
 * preferences.
 */
package com.telledex.sdk.pay.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telledex.sdk.base.Alert;
import com.telledex.sdk.base.BaseFragment;
import com.telledex.sdk.base.EasySharePreference;
import com.telledex.sdk.base.LogCat;
import com.telledex.sdk.pay.Constants;
import com.telledex.sdk.pay.LePay;
import com.telledex.sdk.pay.R;
import com.telledex.sdk.pay.entity.AccountCallback;
import com.telledex.sdk.pay.entity.CallbackIndex;
import com.telledex.sdk.pay.entity.CreateOrder;
import com.telledex.sdk.pay.entity.GetUserSignInfo;
import com.telledex.sdk.pay.entity.HttpError;
import com.telledex.sdk.pay.entity.OrderResult;
import com.telledex.sdk.pay.entity.ResultStatus;
import com.telledex.sdk.pay.network.base.Api;
import com.telledex.sdk.pay.network.base.ApiTask;
import com.telledex.sdk.pay.network.config.NetConfig;
import com.telledex.sdk.pay.network.config.p_extraPayConfirm;
import com.telledex.sdk.pay.network.config.p_getUserSignInfo;
import com.telledex.sdk.pay.network.config.p_payConfirm;
import com.telledex.sdk.pay.ui.activity.BankCardMsgActivity;
import com.telledex.sdk.pay.ui.activity.PayActivity;
import com.telledex.sdk.pay.utils.DialogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class PayConfirmFragment extends BaseFragment {
	/**
	 * Mode values stored in temp. initParams picks the layout from them, and the left button's
	 * action depends on them.
	 */
	public static int TEMP_PAY_CONFIRM = 10001;
	public static int TEMP_CONTRACT = 10002;
	public static int TEMP_EXTRA_PAY_CONFIRM = 10003;

	private AlertDialog dialog;
	private Button btnRight;
	private Button btnLeft;
	private Button btnResendSms;
	private TextView tvNote;
	/**
	 * Current mode, one of the TEMP_ values. Requests and layout switches rewrite it, and any
	 * other value is handled as SMS-code entry.
	 */
	private int temp;

	private CreateOrder createOrder;
	private EasySharePreference sharePreference;

	private EditText etSign;

	private TextView tvPhone;

	private RelativeLayout reLayout;

	/**
	 * Milliseconds elapsed in the resend countdown. The timer thread reads it and MyHandler
	 * increments it, hence volatile.
	 */
	private volatile int currentTime;

	private Timer timer;

	private LinearLayout linear;

	/**
	 * True while a resend request is in flight, so OnResultStatus treats the reply as an SMS
	 * resend rather than a payment result. It is cleared when that reply arrives.
	 */
	private boolean isResend;

	@Override
	public int getContentViewId() {
		return R.layout.fragment_pay_confirm;
	}

	@Override
	public void init(Bundle savedInstanceState) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void initViews() {
		linear = (LinearLayout) contentView.findViewById(R.id.linear);
		tvNote = (TextView) contentView.findViewById(R.id.tv_note3);
		tvPhone = (TextView) contentView
				.findViewById(R.id.tv_user_phone_num);
		btnLeft = (Button) contentView.findViewById(R.id.confirm);
		btnRight = (Button) contentView.findViewById(R.id.cancel);
		btnResendSms = (Button) contentView.findViewById(R.id.btn_resendsms);
		reLayout = (RelativeLayout) contentView
				.findViewById(R.id.relative_sms);
		etSign = (EditText) contentView.findViewById(R.id.et_recharge_num);
	}

	@Override
	public void initParams() {
		// Without an order nothing is set up and sharePreference stays null, so the request
		// methods that read it depend on setCreateOrder having been called first.
		if (createOrder != null) {
			sharePreference = EasySharePreference
					.getInstance(getActivity());
			btnLeft.requestFocus();
			// Any temp other than TEMP_CONTRACT or TEMP_PAY_CONFIRM, including the default 0,
			// opens the SMS-code layout.
			if (temp == TEMP_CONTRACT) {
				contract();
			} else if (temp == TEMP_PAY_CONFIRM) {
				payConfirm();
			} else {
				extraPayConfirm();
			}
			tvPhone.setText(createOrder.mobile);
		}
	}

	@Override
	public void bindEvent() {
		btnRight.setOnClickListener(new OnBtnClickListener());
		btnResendSms.setOnClickListener(new OnBtnClickListener());
		btnLeft.setOnClickListener(new OnBtnClickListener());
	}

	public void setTemp(int temp) {
		this.temp = temp;
	}

	public void setCreateOrder(CreateOrder createOrder) {
		this.createOrder = createOrder;
	}

	private void setPayConfirm() {
		payConfirm();
		temp = TEMP_PAY_CONFIRM;
	}

	private void contract() {
		btnLeft.setText(getString(R.string.pay_confirm_btn_confirm));
		// Posted so it runs after btnLeft is laid out, since getWidth returns 0 before layout. It
		// matches the cancel button's width to the confirm button's.
		btnLeft.post(new Runnable() {
			@Override
			public void run() {
				btnRight.setWidth(btnLeft.getWidth());
			}
		});
	}

	private void payConfirm() {
		temp = TEMP_PAY_CONFIRM;
		btnLeft.setText(getString(R.string.btn_pay_confirm));
		tvNote.setText(getString(R.string.tv_pay_confirm_note));
		linear.setVisibility(View.VISIBLE);
		reLayout.setVisibility(View.GONE);
		btnLeft.post(new Runnable() {
			@Override
			public void run() {
				btnRight.setWidth(btnLeft.getWidth());
			}
		});
	}

	private void extraPayConfirm() {
		temp = TEMP_EXTRA_PAY_CONFIRM;
		btnLeft.setText(getString(R.string.btn_pay_confirm));
		tvNote.setText(getString(R.string.tv_pay_confirm_note));
		// Shows reLayout without changing linear's visibility, unlike showExtraPayLayout.
		reLayout.setVisibility(View.VISIBLE);
		btnLeft.post(new Runnable() {
			@Override
			public void run() {
				btnRight.setWidth(btnLeft.getWidth());
			}
		});
	}

	private class OnBtnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == btnLeft) {
				// The left button moves the flow forward. Agreement goes to the confirm layout,
				// confirm checks signing, and SMS mode submits the typed code, which must be
				// non-empty.
				if (temp == TEMP_CONTRACT) {
					setPayConfirm();
				} else if (temp == TEMP_PAY_CONFIRM) {
					requestGetUserSignInfoApi();
				} else {
					String sign = etSign.getText().toString();
					if (TextUtils.isEmpty(sign)) {
						Alert.get(getActivity()).shortToast("请输入验证码");
					} else {
						requestExtraPayConfirmApi(sign);
					}
				}
			} else if (v == btnRight) {
				// Cancel in SMS mode returns to the confirm layout instead of leaving the screen.
				if (reLayout.getVisibility() == View.VISIBLE) {
					payConfirm();
				} else {
					getActivity().onBackPressed();
				}
			} else if (v == btnResendSms) {
				// Resending repeats the pay-confirm request. The flag makes its reply only restart
				// the countdown.
				isResend = true;
				requestPayConfirmApi();
			}
		}
	};

	/**
	 * 判断该用户是否签约过，是则发起支付确认.
	 */
	private void requestGetUserSignInfoApi() {
		dialog = DialogUtil.showLoading(getActivity());
		// Request parameters are static fields written just before the call. Username defaults to
		// null here but to an empty string in the other requests.
		p_getUserSignInfo.username.setValue(EasySharePreference
				.getInstance(getActivity()).getString(
						"pay_user_name", null));
		p_getUserSignInfo.tv_token.setValue(Constants.TV_TOKEN);
		Api.getUserSignInfo(getActivity(), new ApiTask.OnApiResult() {
			@Override
			public void onSuccess(NetConfig.NetAction action, Object response) {
				if (isAdded()) {
					if (dialog != null) {
						dialog.cancel();
					}
					if (response == null) {// 网络异常
						Alert.get(getActivity()).shortToast("网络访问失败，请检查网络！");
					} else {
						if (response instanceof GetUserSignInfo) {
							GetUserSignInfo entity = (GetUserSignInfo) response;
							// A signed card is recognised only by a non-empty bank name in the
							// reply.
							if (TextUtils.isEmpty(entity.getBankName())) {
								// 未签约
								Alert.get(getActivity()).shortToast(
										"您的银行卡未签约，请先签约！");
							} else {// 已签约
								requestPayConfirmApi();
							}
						}
					}
				}
			}

			@Override
			public void onError(NetConfig.NetAction action, HttpError error) {
				if (dialog != null) {
					dialog.cancel();
				}
				// Any HTTP error is reported with the same unsigned-card message as an empty bank
				// name.
				Alert.get(getActivity()).shortToast("您的银行卡未签约，请先签约！");
			}
		});
	}

	/**
	 * 快捷支付二次确认接口
	 */
	private void requestPayConfirmApi() {
		// A resend starts while the SMS layout is shown, so temp stays TEMP_EXTRA_PAY_CONFIRM and the
		// confirm button still submits the entered code.
		if (!isResend) {
			temp = TEMP_PAY_CONFIRM;
		}
		p_payConfirm.letvOrderID.setValue(createOrder.letvOrderID);
		p_payConfirm.signNo.setValue(createOrder.signNo);
		p_payConfirm.tv_token.setValue(Constants.TV_TOKEN);
		p_payConfirm.username.setValue(sharePreference.getString(
				"pay_user_name", ""));

		// A new loading dialog opens only when none is showing, so repeated calls do not stack
		// dialogs.
		if (dialog == null || !dialog.isShowing()) {
			dialog = DialogUtil.showLoading(getActivity());
		}

		Api.payConfirm(getActivity(), new OnResultStatus());
	}

	private class OnResultStatus implements ApiTask.OnApiResult {
		@Override
		public void onSuccess(NetConfig.NetAction action, Object response) {
			if (isAdded()) {
				dialog.cancel();
				// A null response only closes the loading dialog. No message or result is shown.
				if (response != null) {
					if (isResend) {
						Alert.get(getActivity()).shortToast("短信验证码已经重新发送，请查收！");
						resendSMS();
						isResend = false;
					} else {
						// The reply is compared through its string form, so an Integer 2 counts as
						// success just like the string "2".
						String status = String.valueOf(response);
						if ("1".equals(status) || "2".equals(status)) {// 成功
							ResultStatus resultStatus = new ResultStatus();
							// temp 0 marks success here, while doError uses 1.
							resultStatus.temp = 0;
							resultStatus.appName = createOrder.productName;
							resultStatus.pay = createOrder.price;
							resultStatus.index = createOrder.index;

							LogCat.e("log", "OnPayFastResultStatus onSuccess");

							if (getActivity() instanceof PayActivity) {
								PayActivity activity = (PayActivity) getActivity();
								if (activity != null) {
									// PayActivity receives index 4 with the status. Other hosts
									// are cast to BankCardMsgActivity and receive it through
									// toPayResultStatus.
									activity.switchFragment(
											4,
											null, resultStatus);
								}
							} else {
								BankCardMsgActivity activity = (BankCardMsgActivity) getActivity();
								if (activity != null) {
									activity.toPayResultStatus(resultStatus);
								}
							}

							// The host is updated before the caller's callback is fired.
							doCallback();

						} else if ("3".equals(status)) {// 填写验证码
							// The countdown starts at once, so the resend button is locked while
							// the code field appears.
							resendSMS();
							showExtraPayLayout();
						} else {// 失败
							doError();
						}
					}
				}
			}
		}

		@Override
		public void onError(NetConfig.NetAction action, HttpError error) {
			// A failed resend only shows a toast and leaves the code field in place. A failed
			// payment goes to the failure result.
			if (isAdded()) {
				dialog.cancel();
				if (isResend) {
					Alert.get(getActivity()).shortToast("短信验证码发送失败，请重试！");
					isResend = false;
				} else {
					doError();
				}
			}
		}
	}

	/**
	 * 二次确认验证码验证
	 * 
	 * @param sign
	 */
	private void requestExtraPayConfirmApi(String sign) {
		// The reply goes to the same OnResultStatus: status 1 or 2 succeeds, 3 restarts the
		// countdown, and anything else fails.
		temp = TEMP_EXTRA_PAY_CONFIRM;
		p_extraPayConfirm.username.setValue(sharePreference.getString(
				"pay_user_name", ""));
		p_extraPayConfirm.tv_token.setValue(Constants.TV_TOKEN);
		p_extraPayConfirm.letvOrderID.setValue(createOrder.letvOrderID);
		p_extraPayConfirm.ackNo.setValue(sign);
		Api.extraPayConfirm(getActivity(), new OnResultStatus());
		if (dialog == null || !dialog.isShowing()) {
			dialog = DialogUtil.showLoading(getActivity());
		}
	}

	private void showExtraPayLayout() {
		// This hides linear and shows the code-entry layout. payConfirm shows linear and hides
		// reLayout again.
		temp = TEMP_EXTRA_PAY_CONFIRM;
		linear.setVisibility(View.GONE);
		reLayout.setVisibility(View.VISIBLE);
		tvNote.setText("您的支付金额大于50元，需要验证您收到的短信验证码！");
	}

	/**
	 * Builds a failure ResultStatus with an empty reason and routes it to the host the same way as
	 * the success path. No caller callback is fired on failure.
	 */
	private void doError() {
		ResultStatus resultStatus = new ResultStatus();
		resultStatus.temp = 1;
		resultStatus.reason = "";
		resultStatus.index = createOrder.index;

		if (getActivity() instanceof PayActivity) {
			PayActivity activity = (PayActivity) getActivity();
			if (activity != null) {
				activity.switchFragment(
						4, null,
						resultStatus);
			}
		} else {
			BankCardMsgActivity activity = (BankCardMsgActivity) getActivity();
			if (activity != null) {
				activity.toPayResultStatus(resultStatus);
			}
		}
	}

	private void resendSMS() {
		// Cancelling the previous timer keeps two countdowns from running together. currentTime is
		// reset to 0 before the first tick.
		currentTime = 0;
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		final MyHandler myHandler = new MyHandler();
		// Fires at once and then every 1000 ms on the Timer's own thread. MyHandler is created
		// here, so its messages run on the looper of the thread that called resendSMS.
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				
				// Stops ticking once the fragment is detached, so no further messages reach its
				// views.
				if (!isAdded()) {
					timer.cancel();
					return;
				}
				
				// The resend button stays unclickable for the whole countdown: MyHandler sets it on
				// each arg1 == 1 message, and it becomes clickable again only when the arg1 == 2
				// message is handled.
				
				LogCat.e("fq_log", "resendSMS");
				// Ticks that see 0, 1000, … 89000 show 90 down to 1 seconds. The tick that sees
				// 90000 sends the final message and stops the timer, about 90 seconds after the
				// start. Only MyHandler advances currentTime, so each tick depends on the previous
				// message having been handled.
				if (currentTime < 90000) {
					Message message = new Message();
					message.arg1 = 1;
					LogCat.e("fq_log", "resendSMS-->>");
					myHandler.sendMessage(message);
				} else {
					LogCat.e("fq_log", "resendSMS--||");
					Message message = new Message();
					message.arg1 = 2;
					myHandler.sendMessage(message);
					timer.cancel();
				}
			}
		},0,1000);
	}
	
	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.arg1 == 1) {
				btnResendSms.setClickable(false);
				// Remaining seconds are (90000 - currentTime) / 1000, computed before currentTime
				// is advanced for the next tick.
				btnResendSms.setText("重新发送 （"
						+ String.valueOf((90000 - currentTime) / 1000) + "）");
				currentTime += 1000;
			} else if (msg.arg1 == 2) {
				btnResendSms.setClickable(true);
				btnResendSms.setText("重新发送");
			}
		};
	}

	private void doCallback() {

		// This local shadows the sharePreference field but reads the same preferences.
		EasySharePreference sharePreference = EasySharePreference
				.getInstance(getActivity());
		long indexPay = sharePreference.getLong(
				"pay_come_in_temp", -1);
		long indexAccount = sharePreference.getLong(
				"ACCOUNT_COME_IN_TEMP", -1);

		LePay.Callback callback = null;
		// The pay index wins when both keys are set. With neither set, both read -1 and no
		// callback is fired.
		if (indexPay != -1) {
			callback = CallbackIndex.getPayCallback(indexPay);
			OrderResult orderResult = new OrderResult();
			orderResult.letvOrderId = createOrder.letvOrderID;
			orderResult.orederCreateTime = createOrder.createTime;
			orderResult.isPayByLakala = false;
			// An index with no registered callback is skipped without any message.
			if (callback != null) {
				callback.onResult(orderResult);
			}
		} else if (indexAccount != -1) {
			callback = CallbackIndex.getQueryCallbacks(indexAccount);
			AccountCallback accountCallback = new AccountCallback();
			accountCallback.letvOrderId = createOrder.letvOrderID;
			accountCallback.orederCreateTime = createOrder.createTime;
			accountCallback.isPayByLakala = false;
			if (callback != null) {
				callback.onResult(accountCallback);
			}
		}
	}
}
