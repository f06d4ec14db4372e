/*
 * Shows one grade's subjects and, for the chosen subject, two grids of topics. On create it reads
 * the grade id, title and two category kinds from the intent, then requests the subject list. When
 * that response (type 6) arrives, it fills the subject grid and requests topics for the first
 * subject. Each topic load posts a main request and a bottom request, and the typed callback fills
 * the matching grid. Picking a topic opens CourseActivity; picking a subject reloads both topic
 * grids through the inherited task and params fields, which each request replaces.
 */
package com.talvadex.ott.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.talvadex.ott.R;
import com.talvadex.ott.adapter.BottomAdapter;
import com.talvadex.ott.util.Constans;
import com.talvadex.ott.util.Logger;
import com.talvadex.ott.util.ReqJsonUtil;
import com.talvadex.ott.util.TaskUtil;
import com.talvadex.ott.vo.GradeRes;
import com.talvadex.ott.vo.GradeVo;
import com.talvadex.ott.vo.ZtRes;
import com.talvadex.ott.vo.ZtVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class GradeActivity extends BaseActivity {
	
	String TAG = GradeActivity.class.getName();
	GridView mainGird; //分类
	GridView bottomGird; //专题
	GridView gradeGrid; //科目
	ZtRes main_res;
	ZtRes bottom_res;
	GradeRes grade_res;
	TextView headTextView;
	/**
	 * Start flag from the intent, 1 when the extra is absent; in this class it is only logged.
	 */
	int SART_ACT;
	String title;
	String gradeid;
	
	/**
	 * Category kinds appended to the config request URL: MAIN feeds the upper grid and BOTTOM the
	 * lower one.
	 */
	String MAIN;
	String BOTTOM;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.d(TAG, "onCreate");
		setContentView(R.layout.activity_grade);
		mainGird=(GridView) findViewById(R.id.main_Gird);
		bottomGird=(GridView) findViewById(R.id.bottom_Gird);
		gradeGrid=(GridView) findViewById(R.id.gradeGrid);
		headTextView=(TextView) findViewById(R.id.headTextView);
		SART_ACT=getIntent().getIntExtra("SART_ACT",1);
		MAIN=getIntent().getStringExtra("MAIN");
		BOTTOM=getIntent().getStringExtra("BOTTOM");
		Logger.d(TAG, "MAIN:"+MAIN+",BOTTOM:"+BOTTOM);
		title=getIntent().getStringExtra("title");
		headTextView.setText(title);
		gradeid=getIntent().getStringExtra("gradeid");
		// Starts the chain: the subject list comes back to taskCallBack as type 6, which then
		// triggers the topic requests.
		findGradeAndSubject(gradeid);
	}
	
	/**
	 * Does nothing; the responses this screen reacts to are handled in the typed overload below.
	 */
	@Override
	public void taskCallBack(String t) {}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key returns to MainActivity, and CLEAR_TOP finishes any activities stacked
		// above an existing MainActivity. The key event is still passed on to the superclass
		// afterwards.
		if(keyCode==KeyEvent.KEYCODE_MENU){
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Posts the subject lookup for a grade as request type 6, the value taskCallBack switches on
	 * to build the subject grid.
	 */
	void findGradeAndSubject(String gradeid){
		Logger.d(TAG, "findGradeAndSubject:gradeid:");
		// A fresh TaskUtil and AjaxParams for each request keep one call's parameters out of the
		// next.
		task=new TaskUtil(this);
		params=new AjaxParams();
		params.put("gradeid", gradeid);
		params.put("type", "subject");
		task.setType(6);
		task.post(params, "http://shop.example/common!findGradeAndSubject.do");
	}
	/**
	 * Loads both topic grids for one subject: the main request here, then the bottom one via
	 * getBottomValue. The category kinds come from the MAIN and BOTTOM fields.
	 */
	void getValue(String main,String bottom,String subjid){
		Logger.d(TAG, "getValue: SART_ACT->"+SART_ACT);
		task=new TaskUtil(this);
		params=new AjaxParams();
		params.put("gradeid", gradeid);
		// The main grid asks for 9 items per page and the bottom grid for 12.
		params.put("pagenum","9");
		params.put("subjectid", subjid);
		task.setType(Constans.REQ_XX_MAIN);
		task.post(params, "http://shop.example/common!findConfig.do?categorykind="+MAIN);
		// Each response type fills only its own grid, so the two requests don't depend on each
		// other.
		getBottomValue(subjid);
	}
	void getBottomValue(String subjid) {
		task=new TaskUtil(this);
		params=new AjaxParams();
		params.put("gradeid", gradeid);
		params.put("pagenum","12");
		params.put("subjectid", subjid);
		task.setType(Constans.REQ_XX_BOTTOM);
		task.post(params, "http://shop.example/common!findConfig.do?categorykind="+BOTTOM);
	}

	/**
	 * Routes a response by the type set before posting. A failed parse or a null result list
	 * leaves that grid unchanged.
	 */
	@Override
	public void taskCallBack(String jsonObject, int type) {
		Logger.d(TAG, "taskCallBack:"+type);
		switch (type) {
		case Constans.REQ_XX_MAIN:
			main_res=(ZtRes)ReqJsonUtil.changeToObject(jsonObject, ZtRes.class);
			if(main_res!=null&&main_res.getResult()!=null){
				mainGird.setAdapter(initGrid(main_res.getResult()));
				// The listener reads main_res at click time, so a click always uses the latest
				// main response, indexed by grid position.
				mainGird.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						Intent it=new Intent(GradeActivity.this,CourseActivity.class);
						it.putExtra("zt_id", main_res.getResult().get(position).getEntityId());
						it.putExtra("zt_title", main_res.getResult().get(position).getTitle());
						startActivity(it);
					}
				});
			}
			break;
		case Constans.REQ_XX_BOTTOM:
			Logger.d(TAG, jsonObject);
			bottom_res=(ZtRes)ReqJsonUtil.changeToObject(jsonObject, ZtRes.class);
			if(bottom_res!=null&&bottom_res.getResult()!=null){
				// Bottom items are drawn by BottomAdapter, not by a SimpleAdapter.
				bottomGird.setAdapter(new BottomAdapter(GradeActivity.this,bottom_res.getResult()));
				bottomGird.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						String id=bottom_res.getResult().get(position).getEntityId();
						String infoid=bottom_res.getResult().get(position).getBaseinfo().getZhztinfoid();
						String title=bottom_res.getResult().get(position).getTitle();
						// Both branches open CourseActivity with the item's entity id and title;
						// infoid only decides which branch runs.
						if(!TextUtils.isEmpty(infoid)){
							Intent it=new Intent(GradeActivity.this,CourseActivity.class);
							it.putExtra("zt_id", bottom_res.getResult().get(position).getEntityId());
							it.putExtra("zt_title", bottom_res.getResult().get(position).getTitle());
							startActivity(it);
						}else{
							Intent it=new Intent(GradeActivity.this,CourseActivity.class);
							it.putExtra("zt_id", id);
							it.putExtra("zt_title", title);
							startActivity(it);
						}
					}
				});
			}
			break;
		// Subject list response. A non-empty list triggers an immediate topic request for its
		// first subject, so the topic grids fill without a click. An empty list still sets an
		// empty subject grid and requests no topics.
		case 6:
			grade_res=(GradeRes)ReqJsonUtil.changeToObject(jsonObject, GradeRes.class);
			if(grade_res!=null&&grade_res.getResult()!=null){
				if(!grade_res.getResult().isEmpty())
					getValue("", "", grade_res.getResult().get(0).getSubjectid());
				gradeGrid.setAdapter(initGradeGrid(grade_res.getResult()));
				gradeGrid.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						// A subject click reloads both topic grids for that subject, reusing the
						// stored gradeid.
						getValue("", "", grade_res.getResult().get(position).getSubjectid());
					}
				});
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds the same single-field adapter as initGrid: one map per item holding the title under
	 * lvw_custom_name, shown with layout lvw_custom3.
	 */
	SimpleAdapter initGrid2(List<ZtVo> list){
		Logger.d(TAG, "initGrid");
		ArrayList<HashMap<String,Object>> items=new ArrayList<HashMap<String,Object>>();
		for(int i=0;i<list.size();i++){
			HashMap<String, Object> map=new HashMap<String,Object>();
			map.put("lvw_custom_name", list.get(i).getTitle());
			items.add(map);
		}
		SimpleAdapter adapter=new SimpleAdapter(this,items,R.layout.lvw_custom3,new String[]{"lvw_custom_name"},new int[]{R.id.lvw_custom_name});
		
		return adapter;
	}
	
	/**
	 * Turns each topic title into a one-key row bound to the lvw_custom_name view. List order is
	 * kept, so a grid position equals the list index that the click listeners look up.
	 */
	SimpleAdapter initGrid(List<ZtVo> list){
		Logger.d(TAG, "initGrid");
		ArrayList<HashMap<String,Object>> items=new ArrayList<HashMap<String,Object>>();
		for(int i=0;i<list.size();i++){
			HashMap<String, Object> map=new HashMap<String,Object>();
			map.put("lvw_custom_name", list.get(i).getTitle());
			items.add(map);
		}
		SimpleAdapter adapter=new SimpleAdapter(this,items,R.layout.lvw_custom3,new String[]{"lvw_custom_name"},new int[]{R.id.lvw_custom_name});
		
		return adapter;
	}
	/**
	 * Same row building as initGrid, but it uses the subject names and layout lvw_custom2.
	 */
	SimpleAdapter initGradeGrid(List<GradeVo> list){
		Logger.d(TAG, "initGradeGrid");
		ArrayList<HashMap<String,Object>> items=new ArrayList<HashMap<String,Object>>();
		for(int i=0;i<list.size();i++){
			HashMap<String, Object> map=new HashMap<String,Object>();
			map.put("lvw_custom_name", list.get(i).getSubjectname());
			items.add(map);
		}
		SimpleAdapter adapter=new SimpleAdapter(this,items,R.layout.lvw_custom2,new String[]{"lvw_custom_name"},new int[]{R.id.lvw_custom_name});
		
		return adapter;
	}
	
}
