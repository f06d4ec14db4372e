/*
 * Drives the payment flow in one container. It starts with the payment method list and moves on
 * through switchFragment by position: one-key card payment (0 and 8 credit, 1 and 9 debit),
 * PayByOtherActivity (1 without a change, 2, 3), confirmation pages (5, 6), the result (4) or one
 * step back (7). The LetvPayment and payIndex come from the intent and are exposed to fragments
 * through getPayment and getIndex. Back presses end in releaseAllData, which broadcasts success,
 * broadcasts a reset or finishes, depending on the result and on how the screen was entered.
 */
package com.telledex.sdk.pay.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.telledex.sdk.base.BaseActivity;
import com.telledex.sdk.base.EasySharePreference;
import com.telledex.sdk.base.LogCat;
import com.telledex.sdk.pay.Constants;
import com.telledex.sdk.pay.R;
import com.telledex.sdk.pay.appstore.LetvPayment;
import com.telledex.sdk.pay.entity.CreateOrder;
import com.telledex.sdk.pay.entity.ResultStatus;
import com.telledex.sdk.pay.ui.OneKeyPayFragment;
import com.telledex.sdk.pay.ui.PayConfirmFragment;
import com.telledex.sdk.pay.ui.PaySelectFragment;
import com.telledex.sdk.pay.ui.ResultFragment;
import com.telledex.sdk.pay.ui.widget.TitleView;

public class PayActivity extends BaseActivity {
	public TitleView titleView;
	private LinearLayout linear;
	private PaySelectFragment paySelectFragment;
	private OneKeyPayFragment oneKeyPayFragment;
	// 付款者信息界面
	private PayConfirmFragment payConfirmFragment;
	// 支付结果
	private ResultFragment payResultFragment;
	private int ROOT_ID = 100;
	public boolean isChanged;
	private LetvPayment payment;
	private boolean isReset;
	private boolean isPaySuccess;
	private EasySharePreference sharePreference;
	private long index;

	@Override
	protected void initView(android.os.Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setContentView(R.layout.activity_pay_main);

		titleView = (TitleView) findViewById(R.id.view_title);
		linear = (LinearLayout) findViewById(R.id.fragment_content);
		linear.setId(ROOT_ID);

		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		paySelectFragment = new PaySelectFragment();
		oneKeyPayFragment = new OneKeyPayFragment();

		// The first page itself goes on the back stack, so backing out of it leaves a count of 0.
		// releaseAllData then either broadcasts (when isReset) or finishes.
		ft.add(ROOT_ID, paySelectFragment)
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
				.addToBackStack(null).commit();
		initData();
	}

	// 接收Intent传入的数据
	protected void initData() {
		sharePreference = EasySharePreference.getInstance(this);
		payment = (LetvPayment) getIntent().getSerializableExtra(
				"com.telledex.sdk.pay.key_payment");
		// -1 means no payIndex extra; any other value is stored under pay_come_in_temp and sets
		// isReset.
		index = getIntent().getLongExtra("payIndex", -1);
		if (index != -1) {
			isReset = true;
			sharePreference.save("pay_come_in_temp", index);
		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		releaseAllData();
		LogCat.e("fq", "onBackPressed");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// While this flag is set, every start of this screen sends the general pay broadcast.
		if (Constants.IS_QUIT_PAY) {
			Intent intent = new Intent("com.letv.pay.broadcast");
			sendBroadcast(intent);
		}
	}

	private void releaseAllData() {
		// After a success only the paysuccess broadcast is sent, and only for payments started
		// from the account screen; the activity does not finish here.
		if (isPaySuccess) {
			if(Constants.isPayFromAccount) {
				Intent intent = new Intent("com.letv.pay.broadcast.paysuccess");
				sendBroadcast(intent);
			}
		} else {
			int count = getSupportFragmentManager().getBackStackEntryCount();
			if (count == 0) {
				if (isReset) {
					LogCat.e("fq_log", "释放所有资源 count："+count);
					Intent intent = new Intent("com.letv.pay.broadcast");
					sendBroadcast(intent);
					payment = null;
				} else {
					finish();
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed while the method list is visible and isChanged is set: the flag is
		// cleared and the list restores its view instead of leaving.
		if (KeyEvent.KEYCODE_BACK == keyCode && isChanged
				&& paySelectFragment.isVisible()) {
			isChanged = false;
			paySelectFragment.changeBackView();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Fragment管理,包含页面跳转和Activity跳转
	 * 
	 * @param position
	 *            跳转的位置
	 * @param entity
	 *            支付信息数据
	 * @param status
	 *            支付成功或失败的标识
	 */
	public void switchFragment(int position, CreateOrder entity,
			ResultStatus status) {
		FragmentTransaction ft = fm.beginTransaction();
		Intent intent = null;
		switch (position) {
		case 0:
			// Positions 0 and 1 read entity.isChanged, so entity must be non-null for them. With
			// isChanged false, position 0 does nothing.
			if (entity.isChanged) {
				ft.replace(ROOT_ID, oneKeyPayFragment).addToBackStack(null)
						.commit();
				// The single oneKeyPayFragment instance is reused; the card type and order are set
				// on it each time it is shown.
				oneKeyPayFragment.getBankInfo(OneKeyPayFragment.FLAG_CREDITCARDS);
				oneKeyPayFragment.setCreateOrder(entity);
				// typeOfPayment records the card kind chosen: 1 for credit, 2 for debit.
				Constants.typeOfPayment = 1;
			}
			break;
		case 1:
			if (entity.isChanged) {
				ft.replace(ROOT_ID, oneKeyPayFragment).addToBackStack(null)
						.commit();
				oneKeyPayFragment.getBankInfo(OneKeyPayFragment.FLAG_DEBITCARDS);
				oneKeyPayFragment.setCreateOrder(entity);
				Constants.typeOfPayment = 2;
			} else {
				intent = new Intent(this, PayByOtherActivity.class);
				intent.putExtra("INTENT_KEY_LEDIAN_OR_LAKALA", PayByOtherActivity.KEY_LEDIAN);
				intent.putExtra(
						"INTENT_KEY_PAYACTIVITY_TO_PAYBYOTHERACTIVITY",
						entity);
			}
			break;
		case 2:
			intent = new Intent(this, PayByOtherActivity.class);
			intent.putExtra("INTENT_KEY_LEDIAN_OR_LAKALA", PayByOtherActivity.KEY_LAKALA);
			intent.putExtra(
					"INTENT_KEY_PAYACTIVITY_TO_PAYBYOTHERACTIVITY",
					entity);
			break;
		case 3:
			intent = new Intent(this, PayByOtherActivity.class);
			intent.putExtra("INTENT_KEY_LEDIAN_OR_LAKALA", PayByOtherActivity.KEY_LAKALA);
			intent.putExtra(
					"INTENT_KEY_PAYACTIVITY_TO_PAYBYOTHERACTIVITY",
					entity);
			break;
		case 4:
			payResultFragment = new ResultFragment();
			ft = fm.beginTransaction();
			ft.replace(ROOT_ID, payResultFragment).addToBackStack(null)
					.commit();
			payResultFragment.setResultStatus(status);
			// temp 0 marks success, so a later back press sends paysuccess instead of finishing.
			if (status.temp == 0) {
				isPaySuccess = true;
			}
			break;
		case 5:
			payConfirmFragment = new PayConfirmFragment();
			payConfirmFragment
					.setTemp(payConfirmFragment.TEMP_EXTRA_PAY_CONFIRM);
			payConfirmFragment.setCreateOrder(entity);
			ft = fm.beginTransaction();
			ft.replace(ROOT_ID, payConfirmFragment).addToBackStack(null)
					.commit();
			break;
		case 6:
			payConfirmFragment = new PayConfirmFragment();
			payConfirmFragment.setTemp(payConfirmFragment.TEMP_PAY_CONFIRM);
			payConfirmFragment.setCreateOrder(entity);
			ft = fm.beginTransaction();
			ft.replace(ROOT_ID, payConfirmFragment).addToBackStack(null)
					.commit();
			break;
		case 7:
			if (paySelectFragment != null) {
				// Pops the top back-stack entry.
				fm.popBackStack();
			}
			break;
		case 8:
			ft.replace(ROOT_ID, oneKeyPayFragment).addToBackStack(null)
					.commit();
			oneKeyPayFragment.getBankInfo(OneKeyPayFragment.FLAG_CREDITCARDS);
			oneKeyPayFragment.setCreateOrder(entity);
			Constants.typeOfPayment = 1;
			break;
		case 9:
			ft.replace(ROOT_ID, oneKeyPayFragment).addToBackStack(null)
					.commit();
			oneKeyPayFragment.getBankInfo(OneKeyPayFragment.FLAG_DEBITCARDS);
			oneKeyPayFragment.setCreateOrder(entity);
			Constants.typeOfPayment = 2;
			break;
		}
		// Only positions 1 (without a change), 2 and 3 set an intent; the other positions stay
		// inside this activity.
		if (intent != null) {
			startActivity(intent);
		}
	}

	/**
	 * 获取支付信息Payment
	 */
	public LetvPayment getPayment() {
		return payment;
	}

	/**
	 * The payIndex extra, or -1 when it was absent.
	 */
	public long getIndex() {
		return index;
	}

}
