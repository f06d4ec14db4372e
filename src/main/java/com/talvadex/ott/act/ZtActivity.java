/*
 * Shows one topic. onCreate reads the topic id from the "zt_id" extra and posts it through the
 * inherited task. taskCallBack handles the type 1 JSON reply: it parses it into FindZhZtinfoRes,
 * fills the list and loads the background picture. Tapping a row opens either another ZtActivity
 * for a nested topic or PlayerActivity for a video, and the menu key returns to MainActivity.
 */
package com.talvadex.ott.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.talvadex.ott.R;
import com.talvadex.ott.util.ReqJsonUtil;
import com.talvadex.ott.vo.FindZhZtinfoRes;
import com.talvadex.ott.vo.InfoVo;
import com.talvadex.ott.vo.ZhZtinfoVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

public class ZtActivity extends  BaseActivity{
	
	@ViewInject(id=R.id.button1)        Button       ztbackbutton; 
	@ViewInject(id=R.id.ztListView)    ListView    ztListView;
	@ViewInject(id=R.id.bgImageView)   ImageView    bgImageView;
	
	/**
	 * Row maps shared by getItems, which fills them, and the click listener, which reads them by
	 * position; each holds the keys grade, url, id and lvw_custom_name.
	 */
	ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String,Object>>();
	String id="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zt);
		// Looked up directly after setContentView so the list view is set before the click
		// listener is attached below.
		ztListView = (ListView) this.findViewById(R.id.ztListView);
		
		// Null when the starting intent has no zt_id extra.
		id = getIntent().getStringExtra("zt_id");
		
		// This only starts the request; rows arrive later in taskCallBack, so items may still be
		// empty when the listener below is attached.
		findZhZtinfo();
		
		try {
			ztListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					// url "2" marks a nested topic, anything else is a playable video
					if("2".equals(items.get(position).get("url"))){
						Intent it = new Intent(ZtActivity.this, ZtActivity.class);
						// The row's sourceid becomes the new activity's zt_id, so that activity
						// runs the same fetch for the nested topic.
						it.putExtra("zt_id", (String) items.get(position).get("id"));
						startActivity(it);
						
					}else {
						Intent it = new Intent(ZtActivity.this, PlayerActivity.class);
						it.putExtra("vid", (String) items.get(position).get("id"));
						it.putExtra("prod", (String) items.get(position).get("grade"));
						startActivity(it);
						
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		ztbackbutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	public void findZhZtinfo() {
		params = new AjaxParams();
		params.put("id", id);

		task.post(params, "http://ott-mall.example/zhzt/zhzt!findZhZtinfo.do");

		// Type 1 is the value taskCallBack matches to recognise this reply.
		task.setType(1);
	}

	@Override
	public void taskCallBack(String jsonObject, int type) {
		if (type == 1) {
			try {
				// A parse error or a missing info or list object throws into the catch below,
				// which only prints the stack trace.
				FindZhZtinfoRes findZhZtinfoRes = (FindZhZtinfoRes) ReqJsonUtil.changeToObject(jsonObject, FindZhZtinfoRes.class);
				getItems(findZhZtinfoRes);
				FinalBitmap fb= FinalBitmap.create(this);
				fb.configLoadingImage(R.drawable.loading3);
				// Decoded background images are capped at 1920x1080.
				fb.configBitmapMaxHeight(1080);
				fb.configBitmapMaxWidth(1920);
				fb.display(bgImageView, findZhZtinfoRes.getInfo().getPicture());
	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			// CLEAR_TOP closes the activities above an existing MainActivity in the task instead
			// of stacking a new one over nested topics.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		// The event still goes to the superclass, so the menu key keeps its default handling as
		// well.
		return super.onKeyDown(keyCode, event);
	}
	
	private ArrayList<HashMap<String, Object>> getItems(FindZhZtinfoRes findZhZtinfoRes){
		List<ZhZtinfoVo> list= findZhZtinfoRes.getList();
		InfoVo infoVo =findZhZtinfoRes.getInfo();
		for(int i=0;i<list.size();i++){
			ZhZtinfoVo v = list.get(i);
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Every row carries the topic-level grade from info, which the click handler passes to
			// PlayerActivity as prod.
			map.put("grade",infoVo.getGrade());
			map.put("url",v.getUrl());
			map.put("id",v.getSourceid());
			// The label is the one-based index, an ideographic comma and the title, e.g. the third
			// item titled X reads "3、X".
			map.put("lvw_custom_name",""+(i+1)+"、"+v.getTitle());
			items.add(map);
		}
		// Only the label key is bound to the row layout; the other keys stay in the map for the
		// click handler.
		SimpleAdapter adapter = new SimpleAdapter(this, items, R.layout.lvw_zt1,
				new String[] { "lvw_custom_name" }, new int[] {
				R.id.lvw_custom_name });
		ztListView.setAdapter(adapter);
		return items;
	}
}
