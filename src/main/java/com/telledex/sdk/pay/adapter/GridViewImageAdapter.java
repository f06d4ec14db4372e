/*
 * Shows one bank per grid cell. getView reuses the recycled cell when one is given, sets the logo
 * view's content description to the bank name and loads bankLogo into it with AQuery.
 */
package com.telledex.sdk.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.telledex.sdk.pay.R;
import com.telledex.sdk.pay.entity.BankDetail;

import java.util.ArrayList;

/**
 * Description: 银行列表-adapter, 显示银行logo.
 */
public class GridViewImageAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<BankDetail> bankList;

	public GridViewImageAdapter(Context context, ArrayList<BankDetail> bankList) {
		this.context = context;
		this.bankList = bankList;
	}

	@Override
	public int getCount() {
		return bankList.size();
	}

	@Override
	public BankDetail getItem(int position) {
		return bankList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with the parent for layout params but not attached, since an adapter must
			// return the view unattached.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_onekeypay, parent, false);
		}
		BankDetail entity = bankList.get(position);
		View ivBank = convertView.findViewById(R.id.iv_bank);
		ivBank.setContentDescription(entity.bankName);
		// AQuery fetches the image from the bankLogo URL in the background and sets it on ivBank
		// when it arrives.
		new AQuery(convertView).id(ivBank).image(entity.bankLogo);
		return convertView;
	}
}
