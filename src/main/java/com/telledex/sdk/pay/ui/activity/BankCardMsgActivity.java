/*
 * Runs the signed bank card flow in one container: the card fragment first, then payment
 * confirmation through changeFragment, then the result through toPayResultStatus. Each later step
 * replaces the previous one and goes on the back stack. fm and ft are inherited from BaseActivity.
 * A PaySuccessBroadCast receiver listens for the paysuccess action from initView until onDestroy.
 * After a successful result, back presses send that action when the payment was started from the
 * account screen.
 */
package com.telledex.sdk.pay.ui.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telledex.sdk.base.BaseActivity;
import com.telledex.sdk.pay.Constants;
import com.telledex.sdk.pay.R;
import com.telledex.sdk.pay.broadcast.PaySuccessBroadCast;
import com.telledex.sdk.pay.entity.CreateOrder;
import com.telledex.sdk.pay.entity.ResultStatus;
import com.telledex.sdk.pay.ui.BankCardMsgFragment;
import com.telledex.sdk.pay.ui.PayConfirmFragment;
import com.telledex.sdk.pay.ui.ResultFragment;
import com.telledex.sdk.pay.ui.widget.TitleView;

/**
 * 签约银行卡信息界面 所在Activity
 * 
 */
public class BankCardMsgActivity extends BaseActivity {
	public TitleView titileView;
	private LinearLayout linear;
	private final int ROOT_ID = 100;
	private BankCardMsgFragment bankCardMsgFragment;// 签约银行卡Fragment
	private PayConfirmFragment payConfirmFragment;// 支付信息确认Fragment
	private ResultFragment payResultFragment;// 支付结果Fragment
	private PaySuccessBroadCast paySuccessBroadCast;// 支付成功 发送的广播接收者
	private boolean isPaySuccess;// 是否是支付成功

	@Override
	protected void initView(android.os.Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setContentView(R.layout.activity_bank_card_msg);
		titileView = (TitleView) findViewById(R.id.view_title);
		linear = (LinearLayout) findViewById(R.id.linear_content);
		// Fragments are added by ROOT_ID, so the container takes that id here.
		linear.setId(ROOT_ID);
		fm = getSupportFragmentManager();
		bankCardMsgFragment = new BankCardMsgFragment();
		payResultFragment = new ResultFragment();
		ft = fm.beginTransaction();
		ft.add(ROOT_ID, bankCardMsgFragment).commit();
		bankCardMsgFragment.setFm(fm);

		paySuccessBroadCast = new PaySuccessBroadCast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.letv.pay.broadcast.paysuccess");
		// Paired with unregisterReceiver in onDestroy; the receiver lives as long as this
		// activity.
		registerReceiver(paySuccessBroadCast, intentFilter);
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(paySuccessBroadCast);
	}

	/**
	 * 切换Fragment 显示支付信息确认界面
	 * 
	 * @param createOrder
	 *            支付需要的信息
	 */
	public void changeFragment(CreateOrder createOrder) {
		payConfirmFragment = new PayConfirmFragment();
		payConfirmFragment.setTemp(payConfirmFragment.TEMP_PAY_CONFIRM);
		payConfirmFragment.setCreateOrder(createOrder);
		ft = fm.beginTransaction();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The RelativeLayout params centre the container at wrap size for the confirmation page,
		// so they only apply while linear's parent is a RelativeLayout.
		linear.setLayoutParams(params);
		ft.replace(ROOT_ID, payConfirmFragment).addToBackStack(null).commit();
	}

	/**
	 * 到支付结果界面
	 */
	public void toPayResultStatus(ResultStatus resultStatus) {
		payResultFragment = new ResultFragment();
		ft = fm.beginTransaction();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		linear.setLayoutParams(params);
		ft.replace(ROOT_ID, payResultFragment).addToBackStack(null).commit();
		// commit only schedules the replace, so the status is handed over before the fragment
		// builds its views.
		payResultFragment.setResultStatus(resultStatus);
		// temp 0 marks success; any other value leaves isPaySuccess unchanged.
		if (resultStatus.temp == 0) {
			isPaySuccess = true;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (isPaySuccess) {
			if (Constants.isPayFromAccount) {
				Intent intent = new Intent("com.letv.pay.broadcast.paysuccess");
				sendBroadcast(intent);
			}
		}
	}
}
