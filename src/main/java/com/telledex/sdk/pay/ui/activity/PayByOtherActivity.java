/*
 * Hosts one of two payment fragments, chosen by an int extra of the launch intent, and later swaps
 * in a result fragment through switchFragment. The order from the launch intent is kept in
 * createOrder and feeds both toRecharge and the result details. A receiver for the pay-success
 * action is registered while the view is built and removed in onDestroy. onBackPressed sends that
 * same action after a status-1 result when Constants.isPayFromAccount is set.
 */
package com.telledex.sdk.pay.ui.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;

import com.telledex.sdk.base.BaseActivity;
import com.telledex.sdk.pay.Constants;
import com.telledex.sdk.pay.R;
import com.telledex.sdk.pay.broadcast.PaySuccessBroadCast;
import com.telledex.sdk.pay.entity.CreateOrder;
import com.telledex.sdk.pay.entity.ResultStatus;
import com.telledex.sdk.pay.ui.PayByLakalaFragment;
import com.telledex.sdk.pay.ui.PayByLedianFragment;
import com.telledex.sdk.pay.ui.ResultFragment;
import com.telledex.sdk.pay.ui.widget.TitleView;

//ledian or lakala
@SuppressWarnings("unused")
public class PayByOtherActivity extends BaseActivity{
	/**
	 * Values of the "INTENT_KEY_LEDIAN_OR_LAKALA" extra; initData treats anything other than
	 * KEY_LEDIAN as KEY_LAKALA.
	 */
	public static final int KEY_LEDIAN = 0;
	public static final int KEY_LAKALA = 1;
	
	/**
	 * Id given to the content layout so fragment transactions can target it as their container.
	 */
	private int ROOT_ID = 100;
	private LinearLayout linear;
	/**
	 * Set by switchFragment to the last status it handled (0 or 1); onBackPressed checks for 1.
	 */
	private int payFlag;
	public TitleView titileView;
	private PayByLedianFragment payByLedianFragment;
	private PayByLakalaFragment payByLakalaFragment;
	private ResultFragment payResultFragment;
	private CreateOrder createOrder;
	private PaySuccessBroadCast paySuccessBroadCast;
	
	private FragmentManager fm;
	
	@Override
	protected void initView(android.os.Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setContentView(R.layout.activity_pay_by_ledian);
		// Views must be found and the container id set before initData adds a fragment to that id.
		initView();
		initData();
	}

	private void initView() {
		titileView = (TitleView) findViewById(R.id.view_title);
		fm = getSupportFragmentManager();
		linear = (LinearLayout) findViewById(R.id.fragment_content);
		// Must run before any transaction names ROOT_ID, otherwise the container is not found.
		linear.setId(ROOT_ID);
		// get the payByLedianFragment or payByLakalaFragment
		payByLedianFragment = new PayByLedianFragment();
		payByLakalaFragment = new PayByLakalaFragment();
		// pay correct broadcast
		paySuccessBroadCast = new PaySuccessBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.letv.pay.broadcast.paysuccess");
		registerReceiver(paySuccessBroadCast, filter);
	}
	
	private void initData() {
		Intent intent = this.getIntent();
		if (intent != null) {
			// get the switch fragment instruction
			FragmentTransaction ft = fm.beginTransaction();
			// A missing extra defaults to the Ledian fragment; for example, 1 and 7 both pick
			// Lakala.
			int ledianOrLakala = intent.getIntExtra("INTENT_KEY_LEDIAN_OR_LAKALA", KEY_LEDIAN);
			createOrder = (CreateOrder) intent.getSerializableExtra("INTENT_KEY_PAYACTIVITY_TO_PAYBYOTHERACTIVITY");
			// On a recreate the fragment manager has restored the payment fragment, so one is added
			// only when the container holds none.
			if (fm.findFragmentById(ROOT_ID) == null) {
				if (ledianOrLakala == KEY_LEDIAN) {
					ft.add(ROOT_ID, payByLedianFragment);
				} else {
					ft.add(ROOT_ID, payByLakalaFragment);
				}
			}
			// When nothing was added, the commit carries an empty transaction and changes nothing.
			ft.commit();
		}
	}
	
	/**
	 * Needs createOrder from the launch intent. The balance is written onto the order before it is
	 * sent, so later result details see the same value. Request code 101 identifies the reply in
	 * onActivityResult.
	 */
	public void toRecharge(int balance){
		Intent intent = new Intent(this, RechargeActivity.class);
		createOrder.balance = balance;
		intent.putExtra("INTENT_DATE_RECHARGE_BALANCE", createOrder.balance);
		startActivityForResult(intent, 101);
	}
	
	/**
	 * Replaces the payment fragment with a new result fragment on the back stack, so Back returns
	 * to the payment screen. Status 0 builds a balance result with temp 1. Status 1 builds a
	 * product and price result from entity with temp 0. Any other status leaves the ResultStatus
	 * at its defaults. The status is set after commit, which only schedules the transaction, so
	 * the fragment holds it before it runs.
	 */
	public ResultFragment switchFragment(int status, int balance, CreateOrder entity) {
		payResultFragment = new ResultFragment();
		ft = fm.beginTransaction();
		ft.replace(ROOT_ID, payResultFragment).addToBackStack(null).commit();
		ResultStatus resultStatus = new ResultStatus();
		switch (status) {
		case 0:
			payFlag = 0;
			resultStatus.temp = 1;
			resultStatus.reason = "";
			resultStatus.balance = String.valueOf(balance);
			// The order index comes from createOrder, not entity, in both branches.
			resultStatus.index = createOrder.index;
			break;
		case 1:
			payFlag = 1;
			resultStatus.temp = 0;
			resultStatus.appName = entity.productName;
			resultStatus.pay = entity.price;
			resultStatus.index = createOrder.index;
			resultStatus.letvOrderId = createOrder.letvOrderID;
			break;
		}
		payResultFragment.setResultStatus(resultStatus);
		return payResultFragment;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(paySuccessBroadCast);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super has already run at this point, so the broadcast is sent while the activity may be
		// finishing.
		if (payFlag == 1 && Constants.isPayFromAccount) {
			Intent intent = new Intent("com.letv.pay.broadcast.paysuccess");
			sendBroadcast(intent);
		}
	}

}
