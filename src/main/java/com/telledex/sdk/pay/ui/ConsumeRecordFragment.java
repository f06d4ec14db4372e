/*
 * Shows consumption records for three date ranges picked on a tab row, and keeps each range's list
 * in recordsMap under its tab index. Picking a tab shows the kept list if there is one; otherwise
 * loadData fills the shared p_queryConsumption parameters and calls Api.queryConsumption with an
 * OnResultStatus tied to that tab. The answer is stored under the tab it was asked for, and is
 * shown only if that tab is still selected. When the list adapter reports a record to refresh,
 * that record is dropped from every kept list by order id and the current tab is loaded again. No
 * request is sent without a stored user name and Constants.TV_TOKEN.
 */
package com.telledex.sdk.pay.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.telledex.sdk.base.Alert;
import com.telledex.sdk.base.BaseFragment;
import com.telledex.sdk.base.EasySharePreference;
import com.telledex.sdk.base.LogCat;
import com.telledex.sdk.pay.Constants;
import com.telledex.sdk.pay.R;
import com.telledex.sdk.pay.adapter.ConsumeRecordsAdapter;
import com.telledex.sdk.pay.adapter.DateTabAdapter;
import com.telledex.sdk.pay.entity.Consumption;
import com.telledex.sdk.pay.entity.HttpError;
import com.telledex.sdk.pay.network.base.Api;
import com.telledex.sdk.pay.network.base.ApiTask;
import com.telledex.sdk.pay.network.config.NetConfig;
import com.telledex.sdk.pay.network.config.p_queryConsumption;
import com.telledex.sdk.pay.ui.activity.AccountActivity;
import com.telledex.sdk.pay.ui.widget.CustomListView;
import com.telledex.sdk.pay.ui.widget.TabSelecteView;
import com.telledex.sdk.pay.utils.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("UseSparseArrays") public class ConsumeRecordFragment extends BaseFragment {

	private CustomListView customListView;
	private TabSelecteView tabSelecteView;
	private ConsumeRecordsAdapter adapter;
	/**
	 * Maps tab index to its record list. A missing key means the tab was never loaded. An empty
	 * list means it was loaded and had no records, so selecting that tab again sends no new
	 * request.
	 */
	private HashMap<Integer, ArrayList<Consumption>> recordsMap = new HashMap<Integer, ArrayList<Consumption>>(4);
	/**
	 * Set only once a request is actually sent, and never reset to false.
	 */
	private boolean isLoaded;
	private AlertDialog dialog;

	private EasySharePreference share;
	private String userName;
	/**
	 * Index of the last selected tab, always 0 or more. Answers compare against it to decide
	 * whether to show their list.
	 */
	private int currentItem;

	@Override
	public int getContentViewId() {
		return R.layout.fragment_consume_records;
	}

	@Override
	public void init(Bundle savedInstanceState) {
	}

	@Override
	public void initViews() {
		customListView = (CustomListView) contentView.findViewById(R.id.view_customlist);
		tabSelecteView = (TabSelecteView) contentView.findViewById(R.id.view_top_tab);
		// The labels come from the query_records_by_date array, and their order is the position
		// used as the key everywhere else in this class.
		DateTabAdapter adapter = new DateTabAdapter(getActivity(), getResources().getStringArray(R.array.query_records_by_date));
		tabSelecteView.setAdapter(adapter,
				getResources().getDimensionPixelSize(R.dimen.s_205) ,
				getResources().getDimensionPixelSize(R.dimen.s_100));
	}

	@Override
	public void initParams() {

	}

	@Override
	public void bindEvent() {
		tabSelecteView.setOnTabSelectListener( new TabSelecteView.OnTabSelectListener() {

			@Override
			public void onTabSelect(boolean isDpadDown, int position) {
				// A negative position means focus left the tabs. Unless that came from a D-pad
				// down press, focus goes back to the host's checked item, which requires the host
				// to be an AccountActivity.
				if(position >= 0){
					currentItem = position;
					// A tab already in recordsMap is shown again from the cache without any
					// network call.
					if(!recordsMap.containsKey(position)){
						loadData(position);
					}else{
						LogCat.e("fq_log", "size -> "+recordsMap.get(position).size());
						ArrayList<Consumption> recordsList = recordsMap.get(position);
						setData(recordsList);
					}
				}else{
					if (!isDpadDown) {
						AccountActivity activity = (AccountActivity) getActivity();
						activity.requestFocusFromChecked();
					}
				}

			}
		});
	}

	public void loadData(int position) {

		share = EasySharePreference.getInstance(getActivity());
		userName = share.getString("pay_user_name", "");

		LogCat.e("log", "username:" + userName);

		// Both the stored user name and the global token must be non-empty. If either is missing,
		// the method returns before isLoaded is set, so isLoaded() keeps reporting false.
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(Constants.TV_TOKEN)) {
			return;
		}
		isLoaded = true;
		// p_queryConsumption holds static parameters, so they must all be set before
		// Api.queryConsumption reads them.
		p_queryConsumption.username.setValue(userName);
		p_queryConsumption.tv_token.setValue(Constants.TV_TOKEN);
		String dayString = null;
		// Maps the tab to the day value sent: tab 0 sends "7", tab 1 sends "30", tab 2 sends "0".
		// Any other position leaves day null.
		switch (position) {
		case 0:
			dayString = "7";
			break;
		case 1:
			dayString = "30";
			break;
		case 2:
			dayString = "0";
			break;
		default:
			break;
		}
		p_queryConsumption.day.setValue(dayString);

		// A single loading dialog is created on first use and shown again on later loads.
		if (dialog == null) {
			dialog = DialogUtil.showLoading(getActivity());
		} else {
			dialog.show();
		}

		// The requested position is captured here, so the answer is cached under that tab even if
		// currentItem changes before it arrives.
		Api.queryConsumption(getActivity(), new OnResultStatus(position));
	}

	/**
	 * Works like loadData(int), but uses currentItem as the tab to query.
	 */
	public void loadData() {

		share = EasySharePreference.getInstance(getActivity());
		userName = share.getString("pay_user_name", "");

		LogCat.e("log", "username:" + userName);

		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(Constants.TV_TOKEN)) {
			return;
		}
		isLoaded = true;
		p_queryConsumption.username.setValue(userName);
		p_queryConsumption.tv_token.setValue(Constants.TV_TOKEN);
		String dayString = null;
		switch (currentItem) {
		case 0:
			dayString = "7";
			break;
		case 1:
			dayString = "30";
			break;
		case 2:
			dayString = "0";
			break;
		default:
			break;
		}
		p_queryConsumption.day.setValue(dayString);

		if (dialog == null) {
			dialog = DialogUtil.showLoading(getActivity());
		} else {
			dialog.show();
		}

		Api.queryConsumption(getActivity(), new OnResultStatus(currentItem));
	}

	public boolean isLoaded() {
		return isLoaded;
	}

	/**
	 * 将焦点切换到选中的Tab标题
	 */
	public void requestFocusFromCheckedItem() {
		tabSelecteView.requestFocusFromChecked();

	}

	/**
	 * Callback for one consumption query. It cancels the loading dialog, caches the result and
	 * refreshes the list.
	 */
	private class OnResultStatus implements ApiTask.OnApiResult {
		// The date tab the query was made for; the user may have moved to another tab by the answer.
		private final int position;

		OnResultStatus(int position) {
			this.position = position;
		}

		@Override
		public void onSuccess(NetConfig.NetAction action, Object obj) {
			// If the fragment is no longer attached, the answer is dropped, nothing is cached, and
			// the dialog stays as it is.
			if (!isAdded()) {
				return;
			}
			dialog.cancel();
			ArrayList<Consumption> recordsList = (ArrayList<Consumption>) obj;
			// A null or empty answer shows a toast and stores an empty list, which marks the tab
			// as loaded.
			if(recordsList == null || recordsList.size() == 0) {
				Alert.get(getActivity()).shortToast("没有找到相应的消费记录。");
				ArrayList<Consumption> emptyList = new ArrayList<Consumption>();
				recordsMap.put(position, emptyList);
				// For example, if tab 0 is requested and the user moves to tab 1 before the answer
				// arrives, tab 0's list is cached but tab 1 stays on screen.
				if (position == currentItem) {
					setData(emptyList);
				}
			}else{
				 recordsMap.put(position, recordsList);
				LogCat.e("log", "recordsList:" + recordsList.size());
				if (position == currentItem) {
					setData(recordsList);
				}
			}
		}

		@Override
		public void onError(NetConfig.NetAction action, HttpError httpError) {
			// Nothing is cached on error, so selecting the same tab again sends a new query.
			if (isAdded()) {
				dialog.cancel();
				Alert.get(getActivity()).shortToast("当前搜索操作失败，请点击搜索条件重试！");
			}
			LogCat.e("log", "========");
		}
	}

	/**
	 * Builds a new adapter on every call and wires both its pay and refresh callbacks before
	 * attaching it to the list view.
	 */
	private void setData(ArrayList<Consumption> recordsList) {
		adapter = new ConsumeRecordsAdapter(getActivity(), recordsList);
		adapter.setOnToPayListener(new ConsumeRecordsAdapter.OnToPayListener() {

			@Override
			public void onToPay(Consumption consumption) {
				LogCat.e("log", "onToPay");
				((AccountActivity) getActivity()).switchFragment(4,consumption);
			}
		});
		adapter.setOnRefrushDataListener(new OnRefrushListViewListener());
		customListView.setAdapter(adapter);
	}

	/**
	 * Called by the adapter for a record that must leave the lists. It removes the record from all
	 * cached tabs, then reloads the current tab.
	 */
	private class OnRefrushListViewListener implements ConsumeRecordsAdapter.OnRefrushDataListener {
		@Override
		public void onRefrushData(int position) {
			// position is the index in the shown list; the other dates' lists hold the record at
			// their own index, so it is found there by its order id.
			String letvOrderID = ((Consumption) adapter.getItem(position)).letvOrderID;
			// Keys 0 to 2 are the three date tabs. Tabs that are missing or empty are skipped.
			for(int i=0;i<3;i++){
				ArrayList<Consumption> recordsList = recordsMap.get(i);
				if(recordsList != null && recordsList.size() != 0){
					LogCat.e("fq_log", "size before:"+recordsMap.get(i).size());
					// Walks backwards so that a removal does not shift the indexes still to be
					// visited. For example, matches at 3 and 1 are removed in that order.
					for (int j = recordsList.size() - 1; j >= 0; j--) {
						if (letvOrderID.equals(recordsList.get(j).letvOrderID)) {
							recordsList.remove(j);
						}
					}
					LogCat.e("fq_log", "size after:"+recordsMap.get(i).size());
				}
			}
			// loadData(int) does not check the cache, so the current tab is always queried again
			// and its entry is replaced when the answer arrives.
			loadData(currentItem);
			tabSelecteView.requestFocusFromChecked();
		}
	}
}
