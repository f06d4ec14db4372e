/*
 * Adapts QueryViewRecordVo viewing records into rows that show the subject name, the video name
 * and the record's creation time. Count and items are read straight from the held list. Every
 * adapter call is logged, and each getView inflates a new item_play row.
 */
package com.talvadex.ott.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvadex.ott.R;
import com.talvadex.ott.util.Logger;
import com.talvadex.ott.vo.QueryViewRecordVo;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class PlayRecordAdapter extends BaseAdapter {

	String tag = PlayRecordAdapter.class.getName();
	private Context context;
	List<QueryViewRecordVo> result;
	private LayoutInflater layoutInflater;
	FinalBitmap fb;

	public PlayRecordAdapter(Context context, List<QueryViewRecordVo> result) {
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
		View view = layoutInflater.inflate(R.layout.item_play, null);
		TextView name_textView = (TextView) view
				.findViewById(R.id.name_textView);
		TextView kemu_textView=(TextView)view.findViewById(R.id.kemu_textView);
		TextView time_textView=(TextView)view.findViewById(R.id.time_textView);
		
		QueryViewRecordVo vo = result.get(position);
		if (vo != null) {
			try {
				
				// A null video ext throws before any text is set; a null subject leaves only the
				// video name filled.
				kemu_textView.setText(vo.getVideoExt().getVideoName());
				name_textView.setText(vo.getVideoExt().getSubject().getName());
				time_textView.setText(vo.getCreatedtime());
					
			}  catch (Exception e) {
				// Failures are only printed, and the row is still returned so the list keeps one
				// view per record.
				e.printStackTrace();
			}
		}

		return view;
	}

}
