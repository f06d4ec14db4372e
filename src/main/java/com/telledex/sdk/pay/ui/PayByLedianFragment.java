/*
 * Runs a balance-payment screen for one order. Each time the fragment starts it loads the user's
 * balance through Api.queryLekaRecharge, then shows the balance and the order's cost at ten units
 * per currency unit. A failed query opens an error dialog that offers a retry or an exit, and
 * closing that dialog before any successful query finishes the activity. Pressing confirm checks
 * the balance and calls Api.pay. The result goes to PayByOtherActivity.switchFragment as a status
 * code, and a status of 1 also notifies the caller's callback through doCallback. Request values
 * are set on the static fields of p_queryLekaRecharge and p_pay before each call.
 */
package com.telledex.sdk.pay.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telledex.sdk.base.BaseFragment;
import com.telledex.sdk.base.EasySharePreference;
import com.telledex.sdk.pay.Constants;
import com.telledex.sdk.pay.LePay;
import com.telledex.sdk.pay.R;
import com.telledex.sdk.pay.entity.AccountCallback;
import com.telledex.sdk.pay.entity.CallbackIndex;
import com.telledex.sdk.pay.entity.CreateOrder;
import com.telledex.sdk.pay.entity.HttpError;
import com.telledex.sdk.pay.entity.OrderResult;
import com.telledex.sdk.pay.entity.QureyLekaRecharge;
import com.telledex.sdk.pay.network.base.Api;
import com.telledex.sdk.pay.network.base.ApiTask;
import com.telledex.sdk.pay.network.config.NetConfig;
import com.telledex.sdk.pay.network.config.p_pay;
import com.telledex.sdk.pay.network.config.p_queryLekaRecharge;
import com.telledex.sdk.pay.ui.activity.PayByOtherActivity;
import com.telledex.sdk.pay.ui.widget.ProductMsgShowView;
import com.telledex.sdk.pay.utils.DialogUtil;

/**
 * 乐点支付
 */
public class PayByLedianFragment extends BaseFragment {

	/**
	 * 等待panel
	 */
	private AlertDialog dialog;

	/**
	 * 支付按钮
	 */
	private Button btnPayConfirm;

	/**
	 * 充值按钮
	 */
	private Button btnRecharge;

	/**
	 * 乐点余额
	 */
	private TextView tvBalance;

	/**
	 * 此次购买花销乐点数
	 */
	private TextView tvLedian;

	/**
	 * 乐点账户信息
	 */
	private QureyLekaRecharge ledianAccount;

	/**
	 * 展示创建订单时候的商品信息
	 */
	private ProductMsgShowView productMsgShowView;

	/**
	 * 创建订单实体对象
	 */
	private CreateOrder productEntity;

	/**
	 * Content container that stays invisible until the balance query answers, so empty values are
	 * never on screen.
	 */
	private LinearLayout linearLayout;

	/**
	 * 弹出错误提示
	 */
	private Dialog errorDialog;

	/**
	 * Read from preferences with an empty default and sent with every query and payment request,
	 * together with tvToken.
	 */
	private String userName;
	private String tvToken;

	/**
	 * Set only when the balance has arrived and an order is present; the error dialog's dismiss
	 * listener reads it to decide whether to finish the activity.
	 */
	private boolean isQueryLedianSuccess;

	EasySharePreference sharePreference;

	@Override
	public int getContentViewId() {
		return R.layout.fragment_pay_by_ledian;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		sharePreference = EasySharePreference
				.getInstance(getActivity());
		userName = sharePreference.getString("pay_user_name", "");
		tvToken = Constants.TV_TOKEN;
	}

	@Override
	public void initViews() {
		productMsgShowView = (ProductMsgShowView) contentView
				.findViewById(R.id.view_product_msg_show);
		linearLayout = (LinearLayout) contentView.findViewById(R.id.linear_content);

		/** 用户余额 */
		tvBalance = (TextView) contentView.findViewById(R.id.tv_user_balance);
		tvLedian = (TextView) contentView.findViewById(R.id.tv_ledian);

		/** 支付按钮 */
		btnPayConfirm = (Button) contentView.findViewById(R.id.btn_pay_confirm);

		/** 充值按钮 */
		btnRecharge = (Button) contentView.findViewById(R.id.btn_recharge);
	}

	@Override
	public void initParams() {

		// Hidden here; OnResultListener.onSuccess makes it visible.
		linearLayout.setVisibility(View.INVISIBLE);

		Intent intent = getActivity().getIntent();
		// The order comes from the launching activity's intent and may be null, in which case no
		// cost is shown and the success flag stays false.
		productEntity = (CreateOrder) intent
				.getSerializableExtra("INTENT_KEY_PAYACTIVITY_TO_PAYBYOTHERACTIVITY");

		((PayByOtherActivity) getActivity()).titileView.show(
				getString(R.string.activity_ledian),
				sharePreference.getString("pay_nink_name",""));

		btnPayConfirm.requestFocus();

	}

	@Override
	public void bindEvent() {
		btnPayConfirm.setOnClickListener(new OnPayConfirmListener());
		btnRecharge.setOnClickListener(new OnRechargeListener());
	}

	/**
	 * A new dialog is built on each call and replaces errorDialog, which the retry and exit
	 * listeners then cancel.
	 */
	private void showErrorDialog() {
		errorDialog = DialogUtil
				.showErrorMsgDialog(getActivity(),
						"网络异常，请检查您的网络链接！",
						new RetryClickListener(), new OnExitClickListener());
		errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Exit cancels the dialog with this listener still attached, so the activity
				// finishes; retry removes the listener first.
				if (!isQueryLedianSuccess) {
					getActivity().finish();
				}
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();

        // These static values are what Api.queryLekaRecharge sends, so they must be set before the
        // call.
        p_queryLekaRecharge.username.setValue(userName);
        p_queryLekaRecharge.tv_token.setValue(tvToken);

		// The loading dialog is created once and reused on later queries and payments.
		if (dialog == null) {
			dialog = DialogUtil.showLoading(getActivity());
		} else {
			dialog.show();
		}
		// Runs on every start, so the balance is reloaded whenever the fragment starts again.
		Api.queryLekaRecharge(getActivity(), new OnResultListener());
	}

	private class OnResultListener implements ApiTask.OnApiResult {

		@Override
		public void onSuccess(NetConfig.NetAction netAction, Object result) {
			// The loading dialog is closed and the content shown before the result is checked, so
			// an error dialog appears over the visible content.
			dialog.cancel();
			linearLayout.setVisibility(View.VISIBLE);
			if(result==null){
				// 变成网络异常
				showErrorDialog();
			}else if (result instanceof QureyLekaRecharge) {
				ledianAccount = (QureyLekaRecharge) result;
				tvBalance.setText(ledianAccount.balance + "乐点");
				if (productEntity != null) {
					productMsgShowView.show(productEntity);
					// 1元=10乐点
					int lebi = (int) (Float.parseFloat(productEntity.price) * 10);
					tvLedian.setText(lebi + "乐点");

					isQueryLedianSuccess = true;
				}
			} else {
				// 变成网络异常
				showErrorDialog();
			}
			
		}

		@Override
		public void onError(NetConfig.NetAction netAction, HttpError error) {
			// The loading dialog is closed and the error dialog offers a retry; the success flag
			// stays false.
			dialog.cancel();
			showErrorDialog();
		}
	}

	private class RetryClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The old error dialog is cancelled first, without its dismiss listener, so the screen
			// stays open for the retry; a new one is created if this retry fails too.
			errorDialog.setOnDismissListener(null);
			errorDialog.cancel();
	        p_queryLekaRecharge.username.setValue(userName);
	        p_queryLekaRecharge.tv_token.setValue(tvToken);
			if (dialog == null) {
				dialog = DialogUtil.showLoading(getActivity());
			} else {
				dialog.show();
			}
			Api.queryLekaRecharge(getActivity(), new OnResultListener());
		}
	}

	private class OnExitClickListener implements View.OnClickListener {
		@Override
		public void onClick(android.view.View v) {
			errorDialog.cancel();
			Intent intent = new Intent("com.letv.pay.broadcast");
			getActivity().sendBroadcast(intent);
		}
	}

	/**
	 * 支付按钮点击监听
	 * 
	 */
	private class OnPayConfirmListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// The check is done in float. With a balance of 100, a price of "9.99" needs 99.9 and
			// goes through, while "10.01" needs 100.1 and only shows the toast.
			int balance = ledianAccount.balance;
			float price = 0f;
			if (productEntity != null) {
				// 单价
				price = Float.parseFloat(productEntity.price);
			}

			// 余额以乐点计，1元=10乐点
			if (balance < price * 10) {
				DialogUtil.showShortToast(getActivity(),
						getString(R.string.pay_balance_not_enough_pop));
			} else {
				// Static request values read by Api.pay; the order ID ties the payment to the
				// order that was created.
				p_pay.username.setValue(userName);
				p_pay.tv_token.setValue(tvToken);
				p_pay.letvOrderID.setValue(productEntity.letvOrderID);
				if (dialog == null) {
					dialog = DialogUtil.showLoading(getActivity());
				} else {
					dialog.show();
				}
				Api.pay(getActivity(), new OnPayResultStatus());
				
			}
		}
	}

	/**
	 * 支付结果
	 * 
	 */
	private class OnPayResultStatus implements ApiTask.OnApiResult {

		@Override
		public void onSuccess(NetConfig.NetAction netAction, Object result) {

			if (!isAdded()) { // 判断当前fragement是否被Add到activity,以防出现onSuccess执行时fragement被置换出当前界面，以防getActivity()返回为null,防止程序报空指针错误而异常崩溃
				 return;
			}

			dialog.dismiss();
			// A null result is reported to the activity as status 0, the same as onError.
			if (result == null) {
				PayByOtherActivity activity = (PayByOtherActivity) getActivity();
				activity.switchFragment(0,
						ledianAccount.balance, productEntity);
			} else {
				Log.e("log", "pay onSuccess");

				// 成功时候才会调用的回调接口
				int status = Integer.parseInt(String.valueOf(result));
				// The status is parsed from the result's string form, so an Integer or a numeric
				// String both work. Only 1 triggers doCallback; any other value only switches the
				// screen.
				if (status == 1) {
					PayByOtherActivity activity = (PayByOtherActivity) getActivity();
					activity.switchFragment(status, ledianAccount.balance,
							productEntity);
					// 支付成功。发送回调接口
					doCallback();
				} else {
					PayByOtherActivity activity = (PayByOtherActivity) getActivity();
					activity.switchFragment(status, ledianAccount.balance,
							productEntity);
				}

			}
		}


		@Override
		public void onError(NetConfig.NetAction netAction, HttpError error) {
			if (!isAdded()) { // 判断当前fragement是否被Add到activity,以防出现回调执行时fragement被置换出当前界面，以防getActivity()返回为null,防止程序报空指针错误而异常崩溃
				 return;
			}
			dialog.dismiss();
			PayByOtherActivity activity = (PayByOtherActivity) getActivity();
			// A request error is shown as status 0 with the last known balance.
			activity.switchFragment(0,
					ledianAccount.balance, productEntity);
			Log.e("log", "pay onError");
		}
	}

	/**
	 * The pay-callback index takes precedence over the account index, and -1 means none is stored.
	 * With a pay index of 3 and an account index of 5, only the pay callback runs. Both branches
	 * send the order ID and creation time, and nothing is sent if the lookup returns null.
	 */
	private void doCallback() {
		EasySharePreference sharePreference = EasySharePreference
				.getInstance(getActivity());
		long indexPay = sharePreference.getLong("pay_come_in_temp", -1);
		long indexAccount = sharePreference.getLong("ACCOUNT_COME_IN_TEMP", -1);

		LePay.Callback callback = null;

		if (indexPay != -1) {
			callback = CallbackIndex.getPayCallback(indexPay);

			// 获取客户端订单号，订单创建时间
			OrderResult result = new OrderResult();
			result.letvOrderId = productEntity.letvOrderID;
			result.orederCreateTime = productEntity.createTime;
			result.isPayByLakala = false;
			if (callback != null) {
				callback.onResult(result);
			}

		} else if (indexAccount != -1) {
			callback = CallbackIndex.getQueryCallbacks(indexAccount);

			// 获取客户端订单号，订单创建时间
			AccountCallback result = new AccountCallback();
			result.letvOrderId = productEntity.letvOrderID;
			result.orederCreateTime = productEntity.createTime;
			result.isPayByLakala = false;
			if (callback != null) {
				callback.onResult(result);
			}
		}

	}

	/**
	 * 充值入口
	 * 
	 */
	private class OnRechargeListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The balance from the last successful query is handed to the activity for recharging.
			PayByOtherActivity activity = (PayByOtherActivity) getActivity();
			activity.toRecharge(ledianAccount.balance);
		}
	}
}
