/*
 * Shows a pending order's details and gets a bill number for it, either from the local database or
 * by a server request, then lets the user text that number to a phone and finish. initParams picks
 * between the stored number and payByLakalaApi. OnResultStatus keeps a successful number in
 * lakalaNum and the database. OnSendSmsResultStatus starts a 90-second resend countdown driven by
 * a Timer and MyHandler. Finishing, sending and the error dialog's dismiss logic all depend on
 * lakalaNum holding response "0000". Finishing reports a result to a callback found through an
 * index saved in preferences, then sends the same broadcast as the exit path.
 */
package com.telledex.sdk.pay.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telledex.sdk.base.Alert;
import com.telledex.sdk.base.BaseFragment;
import com.telledex.sdk.base.EasySharePreference;
import com.telledex.sdk.base.LogCat;
import com.telledex.sdk.pay.Constants;
import com.telledex.sdk.pay.LePay;
import com.telledex.sdk.pay.R;
import com.telledex.sdk.pay.db.DBService;
import com.telledex.sdk.pay.entity.AccountCallback;
import com.telledex.sdk.pay.entity.CallbackIndex;
import com.telledex.sdk.pay.entity.CreateOrder;
import com.telledex.sdk.pay.entity.HttpError;
import com.telledex.sdk.pay.entity.LakalaNum;
import com.telledex.sdk.pay.entity.OrderResult;
import com.telledex.sdk.pay.network.base.Api;
import com.telledex.sdk.pay.network.base.ApiTask;
import com.telledex.sdk.pay.network.config.NetConfig;
import com.telledex.sdk.pay.network.config.p_payByLakala;
import com.telledex.sdk.pay.network.config.p_sendLakalaSMS;
import com.telledex.sdk.pay.ui.activity.PayByOtherActivity;
import com.telledex.sdk.pay.ui.widget.ProductMsgShowView;
import com.telledex.sdk.pay.utils.DialogUtil;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 拉卡拉支付Fragment
 */
public class PayByLakalaFragment extends BaseFragment {
	private EasySharePreference share;
	private ProductMsgShowView productMsgShowView;
	private TextView tvOrderId;
	private Button btnSms, btnComplete, btnPre;
	private EditText etPhone;

	private DBService dbService;
	private CreateOrder createOrder;
	private Timer timer;
	/**
	 * Milliseconds already counted down since the last SMS was sent. It is read on the Timer
	 * thread and increased by MyHandler, which is why it is volatile.
	 */
	private volatile int currentTime;
	Dialog confirmDialog;

	private Dialog dialog, errorDialog;
	private LakalaNum lakalaNum;
	/**
	 * Set by RetryClickListener so that the dismiss listener in showError knows the dialog closed
	 * for a retry and stays on the page. That listener clears it again.
	 */
	private boolean isRetry;

	@Override
	public int getContentViewId() {
		return R.layout.fragment_lakala;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		// 获取订单信息
		createOrder = (CreateOrder) getActivity().getIntent().getSerializableExtra("INTENT_KEY_PAYACTIVITY_TO_PAYBYOTHERACTIVITY");
		share = EasySharePreference.getInstance(getActivity());
	}

	@Override
	public void initViews() {
		productMsgShowView = (ProductMsgShowView) contentView.findViewById(R.id.view_product_msg_show);
		tvOrderId = (TextView) contentView.findViewById(R.id.tv_lakala_order_id);
		btnSms = (Button) contentView.findViewById(R.id.btn_send_sms);
		btnComplete = (Button) contentView.findViewById(R.id.btn_pay_complete);
		btnPre = (Button) contentView.findViewById(R.id.btn_pay_pre);
		etPhone = (EditText) contentView.findViewById(R.id.et_phone_num);
		etPhone.requestFocus();

	}

	@Override
	public void initParams() {
		// 数据库操作类
		dbService = new DBService(getActivity());
		/**
		 * 显示应用信息
		 */
		productMsgShowView.show(createOrder);
		// 设置titile
		((PayByOtherActivity) getActivity()).titileView.show(getString(R.string.activity_lakala),
				share.getString("pay_nink_name", null));

		// 先查本地数据库，没有则生成拉卡拉订单号
		String lakalaOrder = dbService.queryLetvOrderId(createOrder.letvOrderID);
		// An empty result means no bill number is stored for this order, so one is requested.
		// Otherwise a LakalaNum is built locally with response "0000", so the rest of the fragment
		// treats the stored number like a fresh successful one.
		if (TextUtils.isEmpty(lakalaOrder)) {
			payByLakalaApi();
		} else {
			lakalaNum = new LakalaNum();
			lakalaNum.lakala_bill_no = lakalaOrder;
			lakalaNum.response = "0000";
			tvOrderId.setText(lakalaOrder);
		}

	}

	/**
	 * Sets the request parameters as static members of p_payByLakala before starting the call, so
	 * they must be filled first. The result arrives in OnResultStatus, which closes the loading
	 * dialog.
	 */
	private void payByLakalaApi() {
		// The loading dialog is built on first use and only shown again afterwards.
		if (dialog == null) {
			dialog = DialogUtil.showLoading(getActivity());
		} else {
			dialog.show();
		}
		p_payByLakala.username.setValue(share.getString("pay_user_name", null));
		p_payByLakala.tv_token.setValue(Constants.TV_TOKEN);
		p_payByLakala.letvOrderID.setValue(createOrder.letvOrderID);
		Api.payByLakala(getActivity(), new OnResultStatus());
	}

	@Override
	public void bindEvent() {
		// Each button gets its own listener instance, and onClick tells the buttons apart by
		// comparing the view's identity.
		btnComplete.setOnClickListener(new OnBtnClickListener());
		btnPre.setOnClickListener(new OnBtnClickListener());
		btnSms.setOnClickListener(new OnBtnClickListener());
	}

	private class OnBtnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			if (view == btnComplete) {
				// Finishing is allowed only once a successful bill number exists. The user must
				// also confirm in a dialog before doFinish runs.
				if (lakalaNum != null && "0000".equals(lakalaNum.response)) {
					confirmDialog = DialogUtil.showConfirmDialog(getActivity(), "您确定已经记住拉卡拉账单号或已将账单号发送到手机？", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							doFinish();
							confirmDialog.cancel();
						}
					});
				} else {
					Alert.get(getActivity()).shortToast("请先获取拉卡拉订单号");
				}
			} else if (view == btnPre) {
				getActivity().onBackPressed();
			} else if (view == btnSms) {
				if (checkPhoneNum()) {
					sendSMSApi();
				}
			}
		}

	}

	/**
	 * Two indices are read from preferences, where -1 means not set, and the pay index takes
	 * precedence over the account index. The result carries the order id and creation time and is
	 * flagged isPayByLakala. If the looked-up callback is null the method returns early and no
	 * broadcast is sent. If neither index is set, no callback runs but the broadcast still goes
	 * out.
	 */
	private void doFinish() {

		EasySharePreference sharePreference = EasySharePreference.getInstance(getActivity());
		long indexPay = sharePreference.getLong("pay_come_in_temp", -1);
		long indexAccount = sharePreference.getLong("ACCOUNT_COME_IN_TEMP", -1);
		if (indexPay != -1) {
			LePay.Callback callback = CallbackIndex.getPayCallback(indexPay);
			OrderResult orderResult = new OrderResult();
			orderResult.letvOrderId = createOrder.letvOrderID;
			orderResult.orederCreateTime = createOrder.createTime;
			/**
			 * 标示为拉卡拉支付
			 */
			orderResult.isPayByLakala = true;
			if (callback == null)
				return;
			callback.onResult(orderResult);
		} else if (indexAccount != -1) {
			LePay.Callback callback = CallbackIndex.getQueryCallbacks(indexAccount);
			AccountCallback accountCallback = new AccountCallback();
			accountCallback.letvOrderId = createOrder.letvOrderID;
			accountCallback.orederCreateTime = createOrder.createTime;
			/**
			 * 标示为拉卡拉支付
			 */
			accountCallback.isPayByLakala = true;
			if (callback == null)
				return;
			callback.onResult(accountCallback);
		}

		// This is the same broadcast that OnExitClickListener sends.
		Intent intent = new Intent("com.letv.pay.broadcast");
		getActivity().sendBroadcast(intent);

	}

	/**
	 * 检查手机号码是否符合规则
	 */
	private boolean checkPhoneNum() {
		String phone = etPhone.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			Alert.get(getActivity()).shortToast("请输入手机号码！");
			return false;
		} else {
			// Requires exactly 11 digits: 13 with any digit, or 15 with any digit except 4, or 18
			// with 0 or 5 to 9, followed by eight digits. Inside the class, \D and the comma
			// exclude every non-digit. For example, "13812345678" passes and "15412345678" fails.
			Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
			Matcher m = p.matcher(phone);
			if (!m.matches()) {
				Alert.get(getActivity()).shortToast("请输入正确的手机号！");
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * 发送短信
	 */
	private void sendSMSApi() {
		// Without a successful bill number there is nothing to text, so only a toast is shown.
		if (lakalaNum != null && "0000".equals(lakalaNum.response)) {
			p_sendLakalaSMS.lakalaBill.setValue(lakalaNum.lakala_bill_no);
			p_sendLakalaSMS.mobile.setValue(etPhone.getText().toString());
			p_sendLakalaSMS.tv_token.setValue(Constants.TV_TOKEN);
			// The price string is in yuan and is sent in fen: "12.50" becomes 1250. Any fraction of
			// a fen is dropped.
			String price = String.valueOf(new BigDecimal(createOrder.price).movePointRight(2).intValue());
			LogCat.e("fq_log", "price" + price);
			p_sendLakalaSMS.price.setValue(price);
			if (dialog == null) {
				dialog = DialogUtil.showLoading(getActivity());
			} else {
				dialog.show();
			}
			Api.sendLakalaSMS(getActivity(), new OnSendSmsResultStatus());
		} else {
			Alert.get(getActivity()).shortToast("请先获取拉卡拉订单号");
		}

	}

	/**
	 * 重新发送
	 */
	private void resendSMS() {
		// Restarts the countdown and cancels any earlier timer so that two timers never tick at
		// once. The task runs at once and then every 1000 ms. While currentTime is below 90000 it
		// sends arg1 1. After that it sends arg1 2 and cancels itself.
		currentTime = 0;
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		final MyHandler myHandler = new MyHandler();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// PayByLakalaFragment此时可能已经从Activity中分离，不再新建Message
				if (!isAdded()) {
					timer.cancel();
				} else {
					LogCat.e("fq_log", "resendSMS");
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
			}
		}, 0, 1000);
	}

	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// arg1 1 is a countdown tick and arg1 2 ends the countdown. On a tick with currentTime
			// at 15000, the button shows (90000 - 15000) / 1000 = 75 and then currentTime becomes
			// 16000. Because currentTime grows only here, the timer's 90000 check follows the
			// ticks that have been handled.
			if (msg.arg1 == 1) {
				// 更新UI
				btnSms.setClickable(false);
				btnSms.setText("重新发送 （" + String.valueOf((90000 - currentTime) / 1000) + "）");
				currentTime += 1000;
			} else if (msg.arg1 == 2) {
				btnSms.setClickable(true);
				btnSms.setText("发送到手机");
			}
		}
	}

	/**
	 * 显示错误信息
	 */
	private void showError(String error) {
		// The first call builds the dialog with retry code 0, meaning fetch the bill number again,
		// and attaches the dismiss listener. Later calls only show the existing dialog again.
		if (errorDialog == null) {
			errorDialog = DialogUtil.showErrorMsgDialog(getActivity(), error, new RetryClickListener(0),
					new OnExitClickListener());
			errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Stay on this page if the dialog is closing because of Retry or a valid bill
					// number exists. Otherwise, without a bill, leaving the page is the only way
					// forward.
					if (isRetry || (lakalaNum != null && "0000".equals(lakalaNum.response))) {
						isRetry = false;
					} else if (PayByLakalaFragment.this.isAdded()) {
						PayByOtherActivity activity = (PayByOtherActivity) getActivity();
						activity.onBackPressed();
					}
				}
			});
		} else {
			errorDialog.show();
		}
	}

	/**
	 * 错误框点击重试按钮
	 * 
	 * @actionCode 0:错误框显示在lakalaNum生成页面，1：错误框显示在手机输入界面
	 */
	private class RetryClickListener implements View.OnClickListener {
		private int actionCode;

		public RetryClickListener(int actionCode) {
			this.actionCode = actionCode;
		}

		@Override
		public void onClick(View v) {
			// isRetry must be set before cancelling, because cancelling triggers the dismiss
			// listener, which reads it.
			isRetry = true;
			if (errorDialog != null && errorDialog.isShowing()) {
				errorDialog.cancel();
			}
			// Code 0 repeats the bill-number request and code 1 resends the SMS. Any other code
			// only closes the dialog.
			switch (actionCode) {
			case 0:
				payByLakalaApi();
				break;
			case 1:
				sendSMSApi();
				break;
			}
			errorDialog.cancel();

		}
	}

	/**
	 * 获取订单号
	 */
	private class OnResultStatus implements ApiTask.OnApiResult {
		@Override
		public void onSuccess(NetConfig.NetAction action, Object obj) {
			// A response can arrive after the fragment has left its activity. In that case nothing
			// is touched.
			if (isAdded()) {
				if (dialog != null) {
					dialog.cancel();
				}
				// A null result, or a LakalaNum whose response is not "0000", shows an error. Any
				// other non-null type is ignored.
				if (obj == null) {
					showError("拉卡拉订单创建失败");
				} else if (obj instanceof LakalaNum) {
					lakalaNum = (LakalaNum) obj;
					if ("0000".equals(lakalaNum.response)) {
						tvOrderId.setText(lakalaNum.lakala_bill_no);
						// Storing the number lets initParams reuse it the next time this order is
						// opened. A failed insert is only logged, and the number stays shown and
						// usable for this session.
						if (!dbService.insertLakalaOrder(createOrder.letvOrderID, lakalaNum.lakala_bill_no)) {
							LogCat.e("fq_log", "数据库插入失败");
						}
					} else {
						showError("拉卡拉订单创建失败");
					}
				}
			}
		}

		@Override
		public void onError(NetConfig.NetAction action, HttpError httpError) {
			if (isAdded()) {
				if (dialog != null) {
					dialog.dismiss();
				}
				showError("生成拉卡拉订单失败");
			}
		}
	}

	/**
	 * 发送短信结果
	 */
	private class OnSendSmsResultStatus implements ApiTask.OnApiResult {
		@Override
		public void onSuccess(NetConfig.NetAction action, Object obj) {
			if (isAdded()) {
				if (dialog != null) {
					dialog.dismiss();
				}
				if (obj == null) {
					// SMS failures build a new error dialog with retry code 1 and replace
					// errorDialog with it. The dismiss listener from showError is not attached to
					// this dialog.
					errorDialog = DialogUtil.showErrorMsgDialog(getActivity(), "短信发送失败，请重试！",
							new RetryClickListener(1), new OnExitClickListener());
				} else if (obj instanceof String) {
					// The server's answer arrives as a String, and only "true" counts as sent.
					// That starts the resend countdown.
					if ("true".equals(obj)) {
						resendSMS();
						Alert.get(getActivity()).shortToast("短信已发送到您的手机，请确认查收！");
					} else {
						errorDialog = DialogUtil.showErrorMsgDialog(getActivity(), "短信发送失败，请重试！",
								new RetryClickListener(1), new OnExitClickListener());
					}
				}
			}
		}

		@Override
		public void onError(NetConfig.NetAction action, HttpError httpError) {
			if (isAdded()) {
				if (dialog != null) {
					dialog.dismiss();
				}
				errorDialog = DialogUtil.showErrorMsgDialog(getActivity(), "短信发送失败，请重试！",
						new RetryClickListener(1), new OnExitClickListener());
			}
		}
	}

	private class OnExitClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Exiting closes both dialogs and sends the broadcast. Unlike doFinish, it never
			// invokes a result callback.
			if (errorDialog != null) {
				errorDialog.cancel();
			}
			if (dialog != null) {
				dialog.cancel();
			}
			Intent intent = new Intent("com.letv.pay.broadcast");
			getActivity().sendBroadcast(intent);
		}
	}
}
