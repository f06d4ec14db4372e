package com.telledex.sdk.pay.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.telledex.sdk.base.Alert;
import com.telledex.sdk.base.BaseFragment;
import com.telledex.sdk.base.EasySharePreference;
import com.telledex.sdk.base.LogCat;
import com.telledex.sdk.pay.Constants;
import com.telledex.sdk.pay.R;
import com.telledex.sdk.pay.adapter.DateTabAdapter;
import com.telledex.sdk.pay.adapter.RechargeRecordsAdapter;
import com.telledex.sdk.pay.entity.HttpError;
import com.telledex.sdk.pay.entity.LedianAccount;
import com.telledex.sdk.pay.network.base.Api;
import com.telledex.sdk.pay.network.base.ApiTask;
import com.telledex.sdk.pay.network.config.NetConfig;
import com.telledex.sdk.pay.network.config.p_queryRechargeHistory;
import com.telledex.sdk.pay.ui.activity.AccountActivity;
import com.telledex.sdk.pay.ui.widget.TabSelecteView;
import com.telledex.sdk.pay.utils.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class RechargeRecordFragment extends BaseFragment {
	private ListView listView;
	private TabSelecteView tabSelecteView;
	
	private AlertDialog dialog;
	
	private boolean isLoaded;
	
	RechargeRecordsAdapter adapter;
	/**
	 * Key 为Adapter的数组的下标，value为对应位置的充值记录
	 */
	private HashMap<Integer, ArrayList<LedianAccount>> recordsMap = new HashMap<Integer, ArrayList<LedianAccount>>(4);
	private int currentItem;
	private EasySharePreference share;
	private String userName;
	
	@Override
	public int getContentViewId() {
		return R.layout.fragment_recharge_records;
	}
	

	@Override
	public void init(Bundle savedInstanceState) {

	}

	@Override
	public void initViews() {
		listView = (ListView) contentView.findViewById(R.id.list_recharge_records);
		tabSelecteView = (TabSelecteView) contentView.findViewById(R.id.view_top_tab);
		DateTabAdapter adapter = new DateTabAdapter(getActivity(), getResources().getStringArray(R.array.query_records_by_date));
		tabSelecteView.setAdapter(adapter, getResources().getDimensionPixelSize(R.dimen.s_205), getResources().getDimensionPixelSize(R.dimen.s_100));
		
	}

	
	
	@Override
	public void initParams() {
		share = EasySharePreference.getInstance(getActivity());
	}
	
	/**
	 * position 0 asks for 7 days, 1 for 30 days, and 2 or any other value sends a null day.
	 */
	public void loadData(int position) {
		userName = share.getString("pay_user_name", "");
		LogCat.e("log", "username:" + userName);
		// Without a user name and token nothing is requested and isLoaded stays unchanged.
		if (TextUtils.isEmpty(userName)
						|| TextUtils.isEmpty(Constants.TV_TOKEN)) {
			return;
		}
		// isLoaded is set before the request goes out, so it stays true even if the query later
		// fails.
		isLoaded = true;
		// The tab asked for is the one shown, also when the account screen asks for it.
		currentItem = position;
		
		p_queryRechargeHistory.username.setValue(userName);
		p_queryRechargeHistory.tv_token.setValue(Constants.TV_TOKEN);
		String dayString = null;
		switch (position) {
		case 0:
			dayString = "7";
			break;
			
		case 1:
			dayString = "30";
			break;
			
		case 2:
			dayString = null;
			break;
		default:
			break;
		}
		p_queryRechargeHistory.day.setValue(dayString);
		if (dialog == null) {
			dialog = DialogUtil.showLoading(getActivity());
		} else {
			dialog.show();
		}
		Api.queryRechargeHistory(getActivity(), new OnResultStatus(position));
	}
	
	public boolean isLoaded() {
		return isLoaded;
	}

	public void setIsLoaded(boolean isLoaded) {
		this.isLoaded = isLoaded;
	}
	
	public void setCurrentCheckedItem(int postion) {
		tabSelecteView.setCurrentItem(postion);
	}
	
	@Override
	public void bindEvent() {
		tabSelecteView.setOnTabSelectListener(new TabSelecteView.OnTabSelectListener() {
			
			@Override
			public void onTabSelect(boolean isDpadDown, int postion) {
				if (postion >= 0) {
					currentItem = postion;
					if (recordsMap.containsKey(postion)) {
						ArrayList<LedianAccount> recordList = recordsMap.get(postion);
						// A tab may be cached by an answer that came while another tab was shown,
						// before any list was shown, so setData makes the adapter when there is none.
						setData(recordList);
					} else {
						loadData(postion);
					}
				} else if (!isDpadDown) {
					AccountActivity activity = (AccountActivity) getActivity();
					activity.requestFocusFromChecked();
				}
				
			}
		});
	}
	
	public void requestFocusFromCheckedItem() {
		tabSelecteView.requestFocusFromChecked();

	}
	
	/**
	 * The argument is ignored; every call empties the whole cache.
	 */
	public void isClearData(boolean isClear) {
		if (recordsMap != null) {
			recordsMap.clear();
		}
	}
	
	/**
	 * 显示充值记录
	 * @param recordList
	 */
	private void setData(ArrayList<LedianAccount> recordList) {
		if (adapter == null) {
			adapter = new RechargeRecordsAdapter(getActivity(), recordList);
			listView.setAdapter(adapter);
		} else {
			adapter.setData(recordList);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 查询充值记录的回调
	 */
	private class OnResultStatus implements ApiTask.OnApiResult {
		// The date tab the query was made for; the user may have moved to another tab by the answer.
		private final int position;

		OnResultStatus(int position) {
			this.position = position;
		}

		@Override
		public void onSuccess(NetConfig.NetAction action, Object obj) {
			if (isAdded()) {
				dialog.cancel();
				if (obj != null) {
					ArrayList<LedianAccount> recordList;
					// A String result means no records; an empty list is cached so that tab is not
					// queried again.
					if (obj instanceof String) {
						Alert.get(getActivity()).shortToast("没有找到相应的充值记录。");
						recordList = new ArrayList<LedianAccount>();
					} else {
						recordList = (ArrayList<LedianAccount>) obj;
					}
					// The result is stored under the tab it was asked for, and shown only while that
					// tab is still the selected one.
					recordsMap.put(position, recordList);
					if (position == currentItem) {
						setData(recordList);
					}
				}
			}
		}

		@Override
		public void onError(NetConfig.NetAction action, HttpError httpError) {
			if (isAdded()) {
				dialog.cancel();
			}
		}
		
	}

}
