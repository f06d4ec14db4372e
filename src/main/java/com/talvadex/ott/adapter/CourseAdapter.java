/*
 * Adapts a list of CmsVideo entries into course rows. Each row loads the small thumbnail URL from
 * the video's extension object through FinalBitmap and shows the video name. It also builds a
 * description from the lb_teach string plus the teacher's name. Items and count come straight from
 * the held list, and a fresh lvw_custom1 row is inflated on each call.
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
import com.talvadex.ott.util.Logger;
import com.talvadex.ott.vo.CmsVideo;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class CourseAdapter extends BaseAdapter {

	String tag = CourseAdapter.class.getName();
	private Context context;
	List<CmsVideo> result;
	private LayoutInflater layoutInflater;
	FinalBitmap fb;

	public CourseAdapter(Context context, List<CmsVideo> result) {
		Logger.d(tag, "CourseAdapter:");
		this.context = context;
		this.result = result;
		layoutInflater = LayoutInflater.from(context);
		// FinalBitmap keeps its cache in the app's cache directory and is shared by all rows of
		// this adapter.
		fb = FinalBitmap.create(context,
				context.getCacheDir().getPath());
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
		View view = layoutInflater.inflate(R.layout.lvw_custom1, null);
		ImageView lvw_custom_img = (ImageView) view
				.findViewById(R.id.lvw_custom_img);
		TextView lvw_custom_name = (TextView) view
				.findViewById(R.id.lvw_custom_name);
		TextView lvw_custom_description = (TextView) view
				.findViewById(R.id.lvw_custom_description);

		CmsVideo vo = result.get(position);
		if (vo != null) {
			try {

				// getCmsVideoExt is read before any view is set, so if it is null the catch leaves
				// the row with neither picture nor name.
				String url = vo.getCmsVideoExt().getSmallUrl();
				Logger.d(tag, "url:" + url);
				fb.display(lvw_custom_img, url);
				lvw_custom_name.setText(vo.getCmsVideoExt()
						.getVideoName());
				// With no teacher only the lb_teach text is shown, instead of that text followed
				// by the teacher's name.
				if (vo.getCmsVideoExt().getTeacher() != null) {
					lvw_custom_description.setText(context
							.getString(R.string.lb_teach)
							+ vo.getCmsVideoExt().getTeacher() .getName());
				} else {
					lvw_custom_description.setText(context
							.getString(R.string.lb_teach));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return view;
	}

}
