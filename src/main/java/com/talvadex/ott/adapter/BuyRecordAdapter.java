/*
 * Adapts a list of QueryConsumelogVo purchase records. Each row shows the item name, coin amount
 * and creation time as given, plus a status label and an action button whose text comes from a
 * two-way branch. Count and items are read straight from the held list, a fresh item_buy row is
 * inflated on each getView, and each adapter call is logged under the class name.
 */
package com.talvadex.ott.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.talvadex.ott.R;
import com.talvadex.ott.util.Logger;
import com.talvadex.ott.vo.QueryConsumelogVo;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class BuyRecordAdapter extends BaseAdapter {

	String tag = BuyRecordAdapter.class.getName();
	private Context context;
	List<QueryConsumelogVo> result;
	private LayoutInflater layoutInflater;
	FinalBitmap fb;

	public BuyRecordAdapter(Context context, List<QueryConsumelogVo> result) {
		Logger.d(tag, "CourseAdapter:");
		this.context = context;
		this.result = result;
		layoutInflater = LayoutInflater.from(context);
		fb = FinalBitmap.create(context,
				context.getCacheDir().getPath());
	}

	@Override
	public int getCount() {
		Logger.d(tag, "getCount:");
		return result.size();
	}

	@Override
	public Object getItem(int position) {
		Logger.d(tag, "getItem:");
		return result.get(position);
	}

	@Override
	public long getItemId(int position) {
		Logger.d(tag, "getItemId:");
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Logger.d(tag, "getView:");
		View view = layoutInflater.inflate(R.layout.item_buy, null);
		TextView name_textView = (TextView) view
				.findViewById(R.id.prodName_textView);
		TextView price_textView=(TextView)view.findViewById(R.id.price_textView);
		TextView time_textView=(TextView)view.findViewById(R.id.time_textView);
		TextView gq_textView = (TextView) view
				.findViewById(R.id.gq_textView);
		Button caozuo_Btn = (Button) view
				.findViewById(R.id.caozuo_Btn);
		// A null record leaves the freshly inflated row with its layout defaults.
		QueryConsumelogVo vo = result.get(position);
		if (vo != null) {
			try {
				name_textView.setText(vo.getEntityname());
				price_textView.setText(vo.getCoin());
				time_textView.setText(vo.getCreatedtime());
				// The first branch shows "正在使用" (in use) with a blank button; otherwise the row
				// reads "未过期" (not expired) and the button reads "续费" (renew).
				if(vo.equals("1")){
					gq_textView.setText("正在使用");
					caozuo_Btn.setText("");
				}else {
					gq_textView.setText("未过期");
					caozuo_Btn.setText("续费");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return view;
	}
}
