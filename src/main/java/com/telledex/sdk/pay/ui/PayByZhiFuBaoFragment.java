/*
 * Offers two payment buttons: a click asks PayActivity.switchFragment for screen 8 (credit card)
 * or 9 (online banking), passing the order given through setCreateOrder.
 */
package com.telledex.sdk.pay.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.telledex.sdk.base.BaseFragment;
import com.telledex.sdk.pay.R;
import com.telledex.sdk.pay.entity.CreateOrder;
import com.telledex.sdk.pay.ui.activity.PayActivity;

/**
 * 选择支付选择 信用卡支付、网银支付
 * 
 */
public class PayByZhiFuBaoFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * 订单信息
	 */
	private CreateOrder createOrder;

	/**
	 * 信用卡支付
	 */
	private Button btnCredit;

	/**
	 * 网银支付
	 */
	private Button btnBank;

	@Override
	public int getContentViewId() {
		return R.layout.fragment_pay_by_zhifubao;
	}

	@Override
	public void init(Bundle savedInstanceState) {

	}

	@Override
	public void initViews() {
		btnCredit = (Button) contentView.findViewById(R.id.btn_card);
		btnBank = (Button) contentView.findViewById(R.id.btn_bank);
	}

	@Override
	public void initParams() {
	}

	@Override
	public void bindEvent() {
		btnBank.setOnClickListener(this);
		btnCredit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One listener serves both buttons and matches the clicked view by identity; the host must
		// be a PayActivity for the cast to succeed.
		PayActivity activity = (PayActivity) getActivity();
		if (v == btnCredit) {
			// 8：信用卡支付
			activity.switchFragment(8, createOrder,
					null);
		} else if (v == btnBank) {
			// 9：网银支付
			activity.switchFragment(9, createOrder,
					null);
		}
	}

	/**
	 * Must be called before a button is clicked, otherwise null is passed on as the order.
	 */
	public void setCreateOrder(CreateOrder createOrder) {
		this.createOrder = createOrder;
	}
}
