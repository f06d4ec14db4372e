/*
 * Shows a recharge fragment in a container with a fixed id and swaps it for a result fragment
 * through switchFragment, or back through changeRechargeFragment. When launched with a
 * "chargeIndex" extra, it saves that index to shared preferences. It listens for the pay-success
 * action from initView until onDestroy.
 */
package com.telledex.sdk.pay.ui.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.telledex.sdk.base.BaseActivity;
import com.telledex.sdk.base.EasySharePreference;
import com.telledex.sdk.pay.R;
import com.telledex.sdk.pay.broadcast.PaySuccessBroadCast;
import com.telledex.sdk.pay.entity.ResultStatus;
import com.telledex.sdk.pay.ui.RechargeFragment;
import com.telledex.sdk.pay.ui.ResultFragment;
import com.telledex.sdk.pay.ui.widget.TitleView;

public class RechargeActivity extends BaseActivity {

	/**
	 * Id set on the content layout; every fragment transaction here targets it.
	 */
	private final int ROOT_ID = 1002;
	private LinearLayout linear;
	public TitleView titileView;

	private RechargeFragment rechargeFragment;
	private ResultFragment payResultFragment;

	public long index;
	private PaySuccessBroadCast paySuccessBroadCast;

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		titileView = (TitleView) findViewById(R.id.view_title);
		linear = (LinearLayout) findViewById(R.id.linear_content);
		linear.setId(ROOT_ID);
		fm = this.getSupportFragmentManager();
		// Clears any children the layout inflated, so the container holds only fragments.
		linear.removeAllViews();
		// On a recreate the fragment manager restores the fragments into the layout above, so the
		// first fragment is added only on a fresh start.
		if (savedInstanceState == null) {
			if (rechargeFragment == null) {
				ft = fm.beginTransaction();
				rechargeFragment = new RechargeFragment();
				ft.add(ROOT_ID, rechargeFragment).commit();
			}
		}

		// Runs on every creation, recreates included, so the saved index is rewritten from the
		// same intent.
		saveRechargeIndex();

		// register the broadcast for recharge&payResult
		paySuccessBroadCast = new PaySuccessBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.letv.pay.broadcast.paysuccess");
		registerReceiver(paySuccessBroadCast, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(paySuccessBroadCast);
	}

	private void saveRechargeIndex() {
		Intent intent = getIntent();
		// -1 means the extra is absent, and then nothing is saved; any other value, such as 5,
		// overwrites "RECHARGE_COME_IN_TEMP".
		index = intent.getLongExtra("chargeIndex", -1);
		if (index != -1) {
			EasySharePreference sharePreference = EasySharePreference.getInstance(this);
			sharePreference.save("RECHARGE_COME_IN_TEMP", index);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * The back stack entry lets Back return to the recharge fragment. The status is handed over
	 * right after the scheduled commit, before the fragment runs.
	 */
	public void switchFragment(ResultStatus resultStatus) {
		payResultFragment = new ResultFragment();
		ft = fm.beginTransaction();
		ft.replace(ROOT_ID, payResultFragment).addToBackStack(null).commit();
		payResultFragment.setResultStatus(resultStatus);
	}

	/**
	 * Not added to the back stack, so Back afterwards does not return to the result.
	 */
	public void changeRechargeFragment() {
		ft = fm.beginTransaction();
		ft.replace(ROOT_ID, rechargeFragment).commit();
	}
}
