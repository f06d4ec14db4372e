/*
 * Adapts a list of ZtVo topic entries. Each row shows the topic title and its picture, which
 * FinalBitmap loads at the fixed bottom-image size. Positions index directly into the list given
 * to the constructor. The adapter holds that list by reference, so changes to it show up on the
 * next redraw.
 */
package com.talvadex.ott.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvadex.ott.R;
import com.talvadex.ott.util.Constans;
import com.talvadex.ott.util.Logger;
import com.talvadex.ott.vo.ZtVo;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class BottomAdapter extends BaseAdapter {

	String TAG = BottomAdapter.class.getName();
	String tag = BottomAdapter.class.getName();
	Context context;
	List<ZtVo> result;
	private LayoutInflater layoutInflater;
	FinalBitmap fb;

	public BottomAdapter(Context context, List<ZtVo> result) {
		this.context = context;
		this.result = result;
		layoutInflater = LayoutInflater.from(context);
		// One FinalBitmap, caching into the given directory, is shared by every row of this
		// adapter.
		fb = FinalBitmap.create(context,"/data/data/com.talvadex.ott/cache");
	}

	@Override
	public int getCount() {
		return result.size();
	}

	@Override
	public Object getItem(int position) {
		return result.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is not reused.
		View view = layoutInflater.inflate(R.layout.item_tuijian_bottom, null);
		ImageView zt_img = (ImageView) view.findViewById(R.id.ztImage);
		TextView zt_name = (TextView) view.findViewById(R.id.ztName);
		
		ZtVo vo = result.get(position);
		// A null entry yields an empty row rather than an exception, and errors while filling a
		// row are only printed.
		if(vo!=null){
			try {
				zt_name.setText(vo.getTitle());
				fb.configLoadingImage(R.drawable.loading2);
				fb.configLoadfailImage(R.drawable.loading2);
				fb.display(zt_img, vo.getPicture(),Constans.BOTTOM_IMG_WIDTH,Constans.BOTTOM_IMG_HEIGHT);
				
				Logger.d(TAG, vo.getPicture());
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return view;
	}
}
