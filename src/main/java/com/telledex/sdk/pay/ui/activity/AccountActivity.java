/*
 * Shows the user's account as a row of tabs over one fragment container, with one fragment per
 * tab. initView adds all four tab fragments once and hides all but the account detail.
 * switchFragment then shows the chosen one and loads it if it has not loaded yet; position 4
 * instead opens PayActivity for a consumption. Two intent extras shape the screen: queryIndex is
 * stored in preferences and turns the final back press into a broadcast, and ACCOUNT_FLAG picks
 * the tab selected on start. Static flags in Constants link this screen with the payment screens:
 * isConsumeRecordsRefrush forces a reload on start, and isPayFromAccount is set when a payment
 * starts here and cleared on destroy.
 */
package com.telledex.sdk.pay.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;

import com.telledex.sdk.base.BaseActivity;
import com.telledex.sdk.base.EasySharePreference;
import com.telledex.sdk.pay.Constants;
import com.telledex.sdk.pay.R;
import com.telledex.sdk.pay.adapter.AccountTabAdapter;
import com.telledex.sdk.pay.appstore.LetvPayment;
import com.telledex.sdk.pay.entity.Consumption;
import com.telledex.sdk.pay.entity.CreateOrder;
import com.telledex.sdk.pay.ui.ConsumeRecordFragment;
import com.telledex.sdk.pay.ui.MyAccountDetailFragment;
import com.telledex.sdk.pay.ui.RechargeRecordFragment;
import com.telledex.sdk.pay.ui.UnbindingFragment;
import com.telledex.sdk.pay.ui.widget.TabSelecteView;
import com.telledex.sdk.pay.ui.widget.TitleView;

/**
 * 账户信息
 * 
 */
public class AccountActivity extends BaseActivity {
	public TitleView titleView;
	private TabSelecteView tabSelecteView;
	private LinearLayout relative;
	/**
	 * Given to the layout container in initView so that every ft.add and show or hide call can
	 * address it by this id.
	 */
	private final int ROOTID = 100;

	/**
	 * Tab last chosen through switchFragment; the tab listener reads it to pick which record list
	 * gets focus.
	 */
	private int currentItem;

	private FragmentManager fm;
	private FragmentTransaction ft;
	// 账户明细界面
	private MyAccountDetailFragment accountDetailFragment;
	// 消费记录
	private ConsumeRecordFragment consumeRecordsFragment;
	// 我的充值
	private RechargeRecordFragment rechargeRecordsFragment;
	// 绑定设备管理
	private UnbindingFragment unbindingFragment;
	// Tab标识
	public final static int FLAG_CONSUME_RECORDS = 1;
	/**
	 * These values match the switchFragment positions of the consumption tab (1) and the recharge
	 * tab (2).
	 */
	public final static int FLAG_RECHARGE_RECORDS = 2;

	private boolean isToRecharge;// 是否是充值界面
	// 是否带有queryIndex进入, 返回时发送广播
	private boolean isReset;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The tabs' fragments live in the fields below and are shown and hidden by them, so none is
		// taken back from a saved state: a recreated screen is built as a new one.
		super.onCreate(null);
	}

	@Override
	protected void initView(android.os.Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setContentView(R.layout.activity_account);
		initView();
		Intent intent = getIntent();
		EasySharePreference easySharePreference = EasySharePreference
				.getInstance(this);
		// -1 is the "absent" marker; any other value is kept under ACCOUNT_COME_IN_TEMP and sets
		// isReset.
		long queryIndex = intent.getLongExtra("queryIndex", -1);
		if (queryIndex != -1) {
			isReset = true;
			easySharePreference.save("ACCOUNT_COME_IN_TEMP", queryIndex);
		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Read after super.onBackPressed has popped, so 0 means nothing was left to pop. With
		// isReset a broadcast goes out instead of finishing; otherwise the activity finishes
		// unless it already is finishing.
		int count = getSupportFragmentManager().getBackStackEntryCount();
		if (count == 0) {
			if (isReset) {
				Intent intent = new Intent("com.letv.pay.broadcast");
				sendBroadcast(intent);
			} else {
				if (!isFinishing()) {
					finish();
				}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The local shadows the field currentItem, which only switchFragment sets; 0 or no extra
		// leaves the default tab.
		final int currentItem = getIntent().getIntExtra("ACCOUNT_FLAG", 0);
		if (currentItem > 0) {
			// Posted through titleView so the tab change runs later on the main thread, not inside
			// onStart itself.
			titleView.post(new Runnable() {

				@Override
				public void run() {
					tabSelecteView.setCurrentItem(currentItem);
				}
			});
		}
		// After a consumption change, the consumption list reloads at once. The detail and
		// recharge fragments are marked unloaded, so switchFragment reloads each the next time its
		// tab is chosen.
		if (Constants.isConsumeRecordsRefrush) {
			consumeRecordsFragment.loadData();
			Constants.isConsumeRecordsRefrush = false;
			accountDetailFragment.setIsLoaded(false);
			rechargeRecordsFragment.setIsLoaded(false);
		}
	}

	private void initView() {
		titleView = (TitleView) findViewById(R.id.view_title);
		titleView.hideAccount();
		titleView.setImage(R.drawable.logo_usercenter);
		titleView.show(getString(R.string.activity_account), null);
		relative = (LinearLayout) findViewById(R.id.relative_fragment);
		// The container's id is replaced by ROOTID, which is what the transactions below add into.
		relative.setId(ROOTID);
		tabSelecteView = (TabSelecteView) findViewById(R.id.view_tab);
		AccountTabAdapter adapter = new AccountTabAdapter(this,
				getResources().getStringArray(R.array.query_records_block));
		tabSelecteView.setAdapter(adapter,
				getResources().getDimensionPixelSize(R.dimen.s_205),
				getResources().getDimensionPixelSize(R.dimen.s_100));
		tabSelecteView
				.setOnTabSelectListener(new TabSelecteView.OnTabSelectListener() {
					@Override
					public void onTabSelect(boolean isDpadDown, int position) {
						// -1 means no new tab was picked. A D-pad down then moves focus into the
						// list of the consumption tab (1) or the recharge tab (2); the other tabs
						// ignore it.
						if (position != -1) {
							switchFragment(position, null);
						} else {
							if (isDpadDown) {
								if (currentItem == 1) {
									consumeRecordsFragment
											.requestFocusFromCheckedItem();
								} else if (currentItem == 2) {
									rechargeRecordsFragment
											.requestFocusFromCheckedItem();
								}
							}
						}
					}
				});
		fm = getSupportFragmentManager();
		// A single transaction adds all four fragments and hides three, leaving the account detail
		// as the visible first tab. Later switches only show and hide these same instances.
		ft = fm.beginTransaction();
		accountDetailFragment = new MyAccountDetailFragment();
		consumeRecordsFragment = new ConsumeRecordFragment();
		rechargeRecordsFragment = new RechargeRecordFragment();
		unbindingFragment = new UnbindingFragment();
		ft.add(ROOTID, accountDetailFragment);
		ft.add(ROOTID, consumeRecordsFragment);
		ft.add(ROOTID, rechargeRecordsFragment);
		ft.add(ROOTID, unbindingFragment);
		// 隐藏除主界面之外的Fragment
		ft.hide(unbindingFragment);
		ft.hide(consumeRecordsFragment);
		ft.hide(rechargeRecordsFragment).commit();
	}

	public void requestFocusFromChecked() {
		tabSelecteView.requestFocusFromChecked();
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Constants.isPayFromAccount = false;
	}

	/**
	 * 充值界面
	 */
	public void toRecharge(CreateOrder createOrder) {
		// Consumed by the next switch to tab 2, which then clears the recharge list, reloads page
		// 0, checks its first item and resets this flag.
		isToRecharge = true;
		Intent intent = new Intent(this, RechargeActivity.class);
		intent.putExtra("INTENT_DATE_RECHARGE_BALANCE",createOrder.balance);
		startActivity(intent);
	}

	/**
	 * 处理Fragment
	 */
	public void switchFragment(int position, Consumption consumption) {
		// A new transaction each call. Each tab case shows one fragment, hides the other three and
		// commits.
		FragmentTransaction ft = fm.beginTransaction();
		switch (position) {
		case 0:
			currentItem = 0;
			ft.show(accountDetailFragment);
			ft.hide(consumeRecordsFragment);
			ft.hide(unbindingFragment);
			ft.hide(rechargeRecordsFragment).commit();
			if (!accountDetailFragment.isLoaded()) {
				accountDetailFragment.requestRechargeApi();
			}

			break;
		case 1:
			currentItem = 1;
			ft.hide(accountDetailFragment);
			ft.hide(unbindingFragment);
			ft.hide(rechargeRecordsFragment);
			ft.show(consumeRecordsFragment).commit();
			// The empty branch means page 0 loads only when nothing is loaded yet; focus moves
			// into the list either way.
			if (consumeRecordsFragment.isLoaded())
				;
			else
				consumeRecordsFragment.loadData(0);
			consumeRecordsFragment.requestFocusFromCheckedItem();
			break;
		case 2:
			currentItem = 2;
			// 与我的充值界面显示
			ft.show(rechargeRecordsFragment);
			ft.hide(accountDetailFragment);
			ft.hide(unbindingFragment);
			ft.hide(consumeRecordsFragment).commit();
			if (isToRecharge) {
				rechargeRecordsFragment.isClearData(isToRecharge);
				isToRecharge = false;
				rechargeRecordsFragment.loadData(0);
				rechargeRecordsFragment.setCurrentCheckedItem(0);
				// Leaving here skips the focus request below, since the list was just cleared and
				// reloaded.
				break;
			}
			if (!rechargeRecordsFragment.isLoaded())
				rechargeRecordsFragment.loadData(0);
			rechargeRecordsFragment.requestFocusFromCheckedItem();
			break;
		case 3:
			currentItem = 3;
			// 解绑设备界面
			ft.show(unbindingFragment);
			ft.hide(accountDetailFragment);
			ft.hide(rechargeRecordsFragment);
			ft.hide(consumeRecordsFragment).commit();
			if (!unbindingFragment.isLoaded())
				unbindingFragment.loadData();
			break;
		case 4:
			Intent intent = new Intent(this, PayActivity.class);
			// A null consumption makes this case do nothing.
			if (consumption != null) {
				// The price is divided by 100 for display, e.g. 1999 gives "19.99".
				LetvPayment thirdPayment = new LetvPayment(
						consumption.productName,
						consumption.customerOrderID,
						String.valueOf(consumption.price / 100f));
				thirdPayment.setLetvOrderID(consumption.letvOrderID);
				thirdPayment.setProductType(consumption.type);
				intent.putExtra("com.telledex.sdk.pay.key_payment", thirdPayment);
				startActivity(intent);
				// Set after launching the payment so that PayActivity and BankCardMsgActivity, on
				// a successful payment, send the paysuccess broadcast; onDestroy here clears it.
				Constants.isPayFromAccount = true;
			}
			break;
		default:
			break;
		}
	}

}
