/*
 * Binds a list of LedianAccount recharge records to list rows, one row per record, and reuses
 * inflated rows through a ViewHolder kept in each row's tag. getCount, getItem and getView all
 * read whichever list the adapter currently holds, and setData only replaces that reference.
 */
package com.telledex.sdk.pay.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telledex.sdk.pay.R;
import com.telledex.sdk.pay.entity.LedianAccount;

import java.util.ArrayList;

/**
 * Description: 充值记录-adapter.
 */
public class RechargeRecordsAdapter extends BaseAdapter{
	
	/**上下文*/
	private Context context;
	/**充值记录集合*/
	private ArrayList<LedianAccount> recordsList;

	public RechargeRecordsAdapter(Context context,ArrayList<LedianAccount> recordsList) {
		this.context = context;
		this.recordsList = recordsList;
	}
	
	@Override
	public int getCount() {
		return recordsList.size();
	}
	
	/**设置新的数据*/
	public void setData(ArrayList<LedianAccount> recordsList) {
		this.recordsList =recordsList;
	}

	@Override
	public Object getItem(int position) {
		return recordsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position, so it changes whenever the list is replaced or
		// reordered.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated only when no recycled view is passed in; the holder is stored as
		// the tag so that recycled rows skip the six findViewById lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_recharge_records,null);
			viewHolder.tvId=(TextView) convertView.findViewById(R.id.tv_recharge_id);
			viewHolder.tvRechargeNum=(TextView) convertView.findViewById(R.id.tv_recharge_num);
			viewHolder.tvRechargeType=(TextView) convertView.findViewById(R.id.tv_recharge_type);
			viewHolder.tvAccount=(TextView) convertView.findViewById(R.id.tv_recharge_account);
			viewHolder.tvLedian=(TextView) convertView.findViewById(R.id.tv_recharge_ledian);
			viewHolder.tvTime=(TextView) convertView.findViewById(R.id.tv_recharge_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		/**充值记录实体类*/
		LedianAccount entity = recordsList.get(position);
		// Shows a 1-based serial number: position 0 displays "1".
		viewHolder.tvId.setText(position + 1 + "");
		viewHolder.tvRechargeNum.setText(entity.orderid);
		viewHolder.tvRechargeType.setText("乐卡");
		int money = 0;
		if (!TextUtils.isEmpty(entity.money)) {
			// An empty or null money field shows 0; otherwise the value is divided by 100 with
			// integer division, so "1999" displays 19 and the remainder is dropped.
			money = Integer.parseInt(entity.money) / 100;
		}
		viewHolder.tvAccount.setText(String.valueOf(money));
		viewHolder.tvLedian.setText(entity.point);
		StringBuffer sbTime = new StringBuffer();
		// chargetime must hold at least six characters; it is split after the fourth and the
		// sixth, so "12345678" displays "1234-56-78".
		sbTime.append(entity.chargetime.substring(0, 4));
		sbTime.append("-");
		sbTime.append(entity.chargetime.substring(4, 6));
		sbTime.append("-");
		sbTime.append(entity.chargetime.substring(6, entity.chargetime.length()));
		viewHolder.tvTime.setText(sbTime);
		return convertView;
	}
	
	/**
	 * Caches the six TextViews of one inflated row so that getView can refill them directly.
	 */
	static class ViewHolder{
		/**id*/
		TextView tvId;
		/**充值号码*/
		TextView tvRechargeNum;
		/**充值类型*/
		TextView tvRechargeType;
		/**充值账户*/
		TextView tvAccount;
		/**获得乐点*/
		TextView tvLedian;
		/**充值时间*/
		TextView tvTime;
	}
}
