/*
 * Binds consumption records to rows and handles two row actions. The status button reports the
 * record to an OnToPayListener; the delete button fills p_cancelOrder's shared values, calls
 * Api.cancelOrder and, on success, gives the row position to an OnRefrushDataListener. The adapter
 * never changes recordsList itself, so the owner must update the list and refresh. Both listeners
 * are optional and are checked for null at click time.
 */
package com.telledex.sdk.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telledex.sdk.base.Alert;
import com.telledex.sdk.base.EasySharePreference;
import com.telledex.sdk.pay.Constants;
import com.telledex.sdk.pay.R;
import com.telledex.sdk.pay.entity.Consumption;
import com.telledex.sdk.pay.entity.HttpError;
import com.telledex.sdk.pay.network.base.Api;
import com.telledex.sdk.pay.network.base.ApiTask;
import com.telledex.sdk.pay.network.config.NetConfig;
import com.telledex.sdk.pay.network.config.p_cancelOrder;
import com.telledex.sdk.pay.utils.Utils;

import java.util.ArrayList;

/**
 * Description: 消费记录-adapter. 未支付的订单可去支付或删除(取消订单).
 */
public class ConsumeRecordsAdapter extends BaseAdapter {

	/**上下文*/
	private Context context;
	/**消费记录集合*/
	private ArrayList<Consumption> recordsList;
	private OnToPayListener onToPayListener;
	private OnRefrushDataListener onRefrushDataListener;

	public ConsumeRecordsAdapter(Context context, ArrayList<Consumption> recordsList) {
		this.context = context;
		this.recordsList = recordsList;
	}

	@Override
	public int getCount() {
		return recordsList.size();
	}

	@Override
	public Object getItem(int position) {
		return recordsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Rows are recycled: views are looked up once and kept in the tag's ViewHolder, so every
		// field and listener below is set on each call to clear the previous row's state.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_consume_records, null);
			viewHolder.tvId = (TextView) convertView.findViewById(R.id.tv_consume_id);
			viewHolder.tvNum = (TextView) convertView.findViewById(R.id.tv_consume_num);
			viewHolder.tvAppName = (TextView) convertView.findViewById(R.id.tv_consume_appname);
			viewHolder.tvType = (TextView) convertView.findViewById(R.id.tv_consume_type);
			viewHolder.tvAccount = (TextView) convertView.findViewById(R.id.tv_consume_account);
			viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_consume_status);
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_consume_time);
			viewHolder.btnDelete = (TextView) convertView.findViewById(R.id.btn_delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		/**消费记录实体类*/
		final Consumption entity = recordsList.get(position);
		// position + 1 is added before the empty string is appended, so row 0 shows "1", not "01".
		viewHolder.tvId.setText(position + 1 + "");
		viewHolder.tvNum.setText(entity.letvOrderID);
		viewHolder.tvAppName.setText(entity.productName);
		viewHolder.tvType.setText(entity.type);
		// price is in hundredths: 1990 becomes 1990 / 100f = 19.9 and shows "19.9".
		viewHolder.tvAccount.setText(String.valueOf(entity.price / 100f));
		viewHolder.tvTime.setText(Utils.getTimeFormat(entity.createTime));
		// Only the exact text "PAID" counts as paid; any other status, including null, leaves the
		// pay button enabled and delete visible.
		boolean isPaid = "PAID".equals(entity.status);
		viewHolder.tvStatus.setText(isPaid ? "已支付" : context.getString(R.string.consume_list_btn_charge));
		// A disabled view gets no clicks, so paid rows never reach onToPay even though the
		// listener is set.
		viewHolder.tvStatus.setEnabled(!isPaid);
		viewHolder.tvStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onToPayListener != null) {
					onToPayListener.onToPay(entity);
				}
			}
		});
		viewHolder.btnDelete.setText(R.string.consume_list_btn_delete);
		// INVISIBLE rather than GONE keeps the button's space in the row.
		viewHolder.btnDelete.setVisibility(isPaid ? View.INVISIBLE : View.VISIBLE);
		viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelOrder(entity, position);
			}
		});
		return convertView;
	}

	/** 取消订单, 成功后通知刷新 */
	private void cancelOrder(Consumption entity, final int position) {
		// p_cancelOrder constants are shared process-wide, so all three values are set right
		// before the call; the username comes from "pay_user_name" and defaults to "".
		p_cancelOrder.username.setValue(EasySharePreference.getInstance(context).getString("pay_user_name", ""));
		p_cancelOrder.tv_token.setValue(Constants.TV_TOKEN);
		p_cancelOrder.letvOrderID.setValue(entity.letvOrderID);
		Api.cancelOrder(context, new ApiTask.OnApiResult() {
			@Override
			public void onSuccess(NetConfig.NetAction action, Object obj) {
				// Success is only the reply "1"; anything else, including another object type,
				// shows the failure toast.
				if ("1".equals(obj)) {
					if (onRefrushDataListener != null) {
						// position is the row index captured when the row was bound.
						onRefrushDataListener.onRefrushData(position);
					}
				} else {
					Alert.get(context).shortToast("删除失败，请重试！");
				}
			}

			@Override
			public void onError(NetConfig.NetAction action, HttpError httpError) {
				Alert.get(context).shortToast("删除失败，请重试！");
			}
		});
	}

	public void setOnToPayListener(OnToPayListener onToPayListener) {
		this.onToPayListener = onToPayListener;
	}

	public void setOnRefrushDataListener(OnRefrushDataListener onRefrushDataListener) {
		this.onRefrushDataListener = onRefrushDataListener;
	}

	public interface OnToPayListener {
		void onToPay(Consumption consumption);
	}

	public interface OnRefrushDataListener {
		void onRefrushData(int position);
	}

	static class ViewHolder {
		TextView tvId;
		/**订单号*/
		TextView tvNum;
		TextView tvAppName;
		TextView tvType;
		/**金额*/
		TextView tvAccount;
		/**状态, 未支付时为"支付"按钮*/
		TextView tvStatus;
		TextView tvTime;
		TextView btnDelete;
	}
}
