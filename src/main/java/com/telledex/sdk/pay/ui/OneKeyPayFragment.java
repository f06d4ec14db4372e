/*
 * Lists banks for one-key payment in a paged grid and opens BankCardMsgActivity for the chosen
 * bank. getBankInfo records whether debit ("1") or credit cards are wanted, and initParams shows a
 * loading dialog and calls the bank-info API. On success the matching list from BankList fills the
 * adapter and the grid. getBankInfo has to run before the result arrives, and setCreateOrder
 * before a bank is clicked, because the flag and the order are read at those points.
 */
package com.telledex.sdk.pay.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.telledex.sdk.base.BaseFragment;
import com.telledex.sdk.base.LogCat;
import com.telledex.sdk.pay.R;
import com.telledex.sdk.pay.adapter.GridViewImageAdapter;
import com.telledex.sdk.pay.entity.BankList;
import com.telledex.sdk.pay.entity.CreateOrder;
import com.telledex.sdk.pay.entity.HttpError;
import com.telledex.sdk.pay.network.base.Api;
import com.telledex.sdk.pay.network.base.ApiTask;
import com.telledex.sdk.pay.network.config.NetConfig;
import com.telledex.sdk.pay.network.config.p_getBankInfo;
import com.telledex.sdk.pay.ui.activity.BankCardMsgActivity;
import com.telledex.sdk.pay.ui.widget.GridPagerViewPay;
import com.telledex.sdk.pay.utils.DialogUtil;

public class OneKeyPayFragment extends BaseFragment {
	public static final String FLAG_DEBITCARDS = "1";
	public static final String FLAG_CREDITCARDS = "2";
	private GridPagerViewPay gridPagerView; // 自定义控件
	private GridViewImageAdapter adapter;
	private AlertDialog dialog;
	private BankList bankList;
	/**
	 * "1" selects the debit list; any other value, null included, selects the credit list.
	 */
	private String cardFlag;
	private CreateOrder createOrder;
	private TextView tvTemp;

	@Override
	public int getContentViewId() {
		return R.layout.fragment_one_key_pay;
	}

	@Override
	public void init(Bundle savedInstanceState) {
	}

	@Override
	public void initViews() {
		gridPagerView = (GridPagerViewPay) contentView
				.findViewById(R.id.view_gridandflipper);
		tvTemp = (TextView) contentView.findViewById(R.id.tv_temp);
	}

	@Override
	public void initParams() {
		// Posted so that focus is requested after the view has been attached and laid out.
		gridPagerView.post(new Runnable() {

			@Override
			public void run() {
				gridPagerView.requestFocusFromTouch();
			}
		});
		gridPagerView.setVisibility(View.INVISIBLE);
		if (dialog == null)
			dialog = DialogUtil.showLoading(getActivity());
		else
			dialog.show();
		Api.getBankInfo(getActivity(), new OnResultListener());

	}

	public void getBankInfo(String flag) {
		cardFlag = flag;
		// The query's card type is set to "9" whatever flag is passed; the flag only decides which
		// list is shown.
		p_getBankInfo.cardType.setValue("9");
	}

	@Override
	public void bindEvent() {

	}

	private class OnResultListener implements ApiTask.OnApiResult {

		@Override
		public void onSuccess(NetConfig.NetAction action, Object result) {
			if (isAdded()) {
				gridPagerView.setVisibility(View.VISIBLE);
				dialog.cancel();
				LogCat.e("OneKeyPayFragment", "onSuccess");
				if (result != null) {
					if (result instanceof BankList) {
						bankList = (BankList) result;
						int listsize = 0;
						if (FLAG_DEBITCARDS.equals(cardFlag)) {
							adapter = new GridViewImageAdapter(getActivity(),
									bankList.debitCardsList);
							listsize = bankList.debitCardsList.size();
							tvTemp.post(new Runnable() {

								@Override
								public void run() {
									tvTemp.setText(getString(R.string.choose_bank_of_card));
								}
							});
						} else {
							adapter = new GridViewImageAdapter(getActivity(),
									bankList.creditCardsList);
							listsize = bankList.creditCardsList.size();
							tvTemp.post(new Runnable() {

								@Override
								public void run() {
									tvTemp.setText(getString(R.string.choose_credit_of_card));
								}
							});
						}
						// Eight banks per page, with the page count rounded up: 17 banks give
						// (17+7)/8 = 3 pages, and 0 banks give 0 pages.
						int nItemSize = 8;
						int gridNum = (listsize + nItemSize - 1) / nItemSize;

						gridPagerView.setAdapter(adapter, gridNum);

						gridPagerView
								.setOnItemClickListener(new GridPagerViewPay.OnItemClickListener() {

									@Override
									public void onItemClick(View view, int pos,
											Object object) {
										Log.e("log", "gridPagerView____onItemClick");
										Intent intent = new Intent(
												getActivity(),
												BankCardMsgActivity.class);
										String bankName;
										// pos indexes the same list the adapter was built from,
										// because cardFlag selects it the same way.
										if (FLAG_DEBITCARDS.equals(cardFlag)) {
											bankName = bankList.debitCardsList
													.get(pos).bankName;
											// cardFlag is rewritten to one of the two constants, so
											// the next activity always receives "1" or "2".
											cardFlag = FLAG_DEBITCARDS;
										} else {
											bankName = bankList.creditCardsList
													.get(pos).bankName;
											cardFlag = FLAG_CREDITCARDS;
										}
										// With no order set through setCreateOrder, the bank name
										// is not stored and the order extra is null.
										if (createOrder != null)
											createOrder.bankName = bankName;
										intent.putExtra(
												"INTENT_KEY_ONEKEYPAYACTIVITY_TO_BANKCARDMSGACTIVITY",
												createOrder);
										intent.putExtra(
												"INTENT_KEY_ONEKEYPAYACTIVITY_TEMP",
												cardFlag);
										startActivity(intent);

									}
								});
					}
				}
			}

		}

		@Override
		public void onError(NetConfig.NetAction action, HttpError error) {
			LogCat.e("OneKeyPayFragment", "onError");
			// On error only the dialog closes; the grid stays hidden.
			if (isAdded())
				dialog.cancel();
		}
	}

	public void setCreateOrder(CreateOrder createOrder) {
		this.createOrder = createOrder;

	}
}
