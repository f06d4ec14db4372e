/*
 * Adapts ProductVo entries into product rows showing grade name, product name, price and service.
 * The grade name comes from the local FinalDb GradeVo table, looked up by the product's discount
 * value. A row shows it only when a matching record is stored there. Count and items come from the
 * held list, and each getView inflates a new item_product row.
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
import com.talvadex.ott.vo.GradeVo;
import com.talvadex.ott.vo.ProductVo;

import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;

public class ProductAdapter extends BaseAdapter {

	String tag = ProductAdapter.class.getName();
	private Context context;
	List<ProductVo> result;
	private LayoutInflater layoutInflater;
	FinalBitmap fb;
	FinalDb db;
	public ProductAdapter(Context context, List<ProductVo> result) {
		Logger.d(tag, "CourseAdapter:");
		this.context = context;
		this.result = result;
		// One FinalDb handle per adapter is reused by every getView lookup.
		db=FinalDb.create(context);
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
		View view = layoutInflater.inflate(R.layout.item_product, null);
		Button caozuoBtn=(Button) view
				.findViewById(R.id.caozuoBtn);
		TextView nj_textView = (TextView) view
				.findViewById(R.id.nj_textView);
		//  产品名称
		TextView cp_textView=(TextView)view.findViewById(R.id.cp_textView);
		//  费用
		TextView fy_textView = (TextView) view.findViewById(R.id.fy_textView);
		//  服务
		TextView fw_textView=(TextView)view.findViewById(R.id.fw_textView);
		
		caozuoBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		ProductVo vo = result.get(position);
		if (vo != null) {
			try {
				
				// The lookup key is getDiscount; with no matching record nj_textView keeps its
				// layout default.
				GradeVo grade=db.findById(vo.getDiscount(), GradeVo.class);
				if(grade!=null){
					nj_textView.setText(grade.getGradename());
				}
				cp_textView.setText(vo.getEntityname());
				// The price renders as the coin value followed by 元 (yuan), e.g. 30 becomes "30元".
				fy_textView.setText(""+vo.getCoin()+"元");
				// The service column reads 无 (none) for every product.
				fw_textView.setText("无");
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
        

		return view;
	}

}
