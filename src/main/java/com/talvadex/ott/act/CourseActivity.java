/*
 * Shows the course kinds of one topic and the courses of the selected kind, using two requests
 * that are chained through taskCallBack. onCreate asks for the kinds of the topic given by the
 * "zt_id" extra. The type 1 reply fills the kind list and loads the courses of the first kind. A
 * type 2 reply fills the course list, and picking a course opens DetailActivity with its video id.
 */
package com.talvadex.ott.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.talvadex.ott.R;
import com.talvadex.ott.adapter.CourseAdapter;
import com.talvadex.ott.util.Logger;
import com.talvadex.ott.util.ReqJsonUtil;
import com.talvadex.ott.vo.CmsVideo;
import com.talvadex.ott.vo.CmsVideoRes;
import com.talvadex.ott.vo.KindVo;
import com.talvadex.ott.vo.ZtCourseKindRes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CourseActivity extends BaseActivity {
    ListView ztTypeListView, ztCourseListView;
    /**
     * Taken from the launching intent: zt_id is reused by every request, and zt_title is only
     * shown in the header.
     */
    String zt_id, zt_title;
    String tag = CourseActivity.class.getName();
    TextView headTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course);
        ztTypeListView = (ListView) findViewById(R.id.ztTypeListView);
        ztCourseListView = (ListView) findViewById(R.id.ztCourseListView);
        headTextView = (TextView) findViewById(R.id.headTextView);
        zt_id = getIntent().getStringExtra("zt_id");
        zt_title = getIntent().getStringExtra("zt_title");
        headTextView.setText(zt_title);
        // Loads the first page of kinds; the course list stays empty until that reply arrives.
        zhuantiType(zt_id, "1");
    }

    /**
     * Puts the topic id and page into the inherited params map and posts to the kind endpoint;
     * type 1 is the case in which taskCallBack parses a ZtCourseKindRes.
     */
    public void zhuantiType(String ztid, String pageNo) {
        Logger.d(tag, "zhuantiType:" + ztid);
        params.put("ztid", ztid);
        params.put("pageNo", pageNo);
        // 请求后台
        task.setType(1);
        task.post(params, "http://mall.example/course/course!findZtCourseKind.do");
    }

    /**
     * Same pattern under type 2, with the kind id added; both methods write into one params map,
     * so ztid and pageNo are overwritten on each call.
     */
    public void zhuantiCourseList(String ztid, String kindid, String pageNo) {
        params.put("ztid", ztid);
        params.put("kindid", kindid);
        params.put("pageNo", pageNo);
        // 请求后台
        task.setType(2);
        task.post(params, "http://mall.example/course/course!findZtCourse.do");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu brings MainActivity forward with CLEAR_TOP and then still lets super handle the
        // key.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void taskCallBack(String jsonObject, int typeid) {
        Logger.d(tag, "type:" + typeid + ",jsonObject:" + jsonObject);
        switch (typeid) {
            case 1:
                // Declared final so the click listener below can read the kind list when a row is
                // picked.
                final ZtCourseKindRes ztKindRes = (ZtCourseKindRes) ReqJsonUtil.changeToObject(jsonObject, ZtCourseKindRes.class);
                if (ztKindRes != null && ztKindRes.getResult() != null) {
                    //首次加载第一个的课程列表
                    if (!ztKindRes.getResult().isEmpty()) {
                        // An empty kind list gives an empty left list and sends no course request.
                        zhuantiCourseList(zt_id, ztKindRes.getResult().get(0).getZtcoursekindid(), "1");
                    }
                    // Rows are built in list order, so a clicked position indexes the same KindVo;
                    // position 2, for example, loads page 1 of the courses of getResult().get(2).
                    ztTypeListView.setAdapter(initList(ztKindRes.getResult()));
                    ztTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                            zhuantiCourseList(zt_id, ztKindRes.getResult().get(position).getZtcoursekindid(), "1");
                        }
                    });
                }
                break;
            case 2:
                // A null reply or result leaves the previous course list and its click listener in
                // place.
                final CmsVideoRes res = (CmsVideoRes) ReqJsonUtil.changeToObject(jsonObject, CmsVideoRes.class);
                if (res != null && res.getResult() != null) {
                    CourseAdapter adapter = new CourseAdapter(this, res.getResult());
                    ztCourseListView.setAdapter(adapter);
                    ztCourseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                            // Looks up the clicked video by position in the same result list the
                            // adapter was built from, and passes its id as the "videoid" extra
                            // that DetailActivity reads.
                            String vid = res.getResult().get(position).getCmsVideoExt().getVideoId();
                            Intent it = new Intent(CourseActivity.this, DetailActivity.class);
                            it.putExtra("videoid", vid);
                            startActivity(it);
                        }
                    });
                }
                break;
        }

    }


    /**
     * Builds one map per kind holding only its name under lvw_custom_name, which the adapter binds
     * to the TextView of the same id in lvw_custom; two kinds give two rows.
     */
    SimpleAdapter initList(List<KindVo> list) {
        Logger.d(tag, "initGrid");
        ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < list.size(); i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("lvw_custom_name", list.get(i).getKindname());
            items.add(map);
        }
        // 将该ArrayList视图源关联
        // 构建数组适配器
        SimpleAdapter adapter = new SimpleAdapter(this, // 当前界面的context对象
                items, // 与adapter关联的视图源
                R.layout.lvw_custom, // 显示数据的list布局
                new String[]{"lvw_custom_name"}, // 要显示的数据
                new int[]{R.id.lvw_custom_name});// 要显示的数据对应显示的布局id
        return adapter;
    }

    /**
     * Same mapping for videos, taking each name from getCmsVideoExt and using the lvw_custom1 row
     * layout; the course list above is filled by CourseAdapter instead.
     */
    SimpleAdapter initZtcourseList(List<CmsVideo> list) {
        Logger.d(tag, "initGrid");
        ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < list.size(); i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("lvw_custom_name", list.get(i).getCmsVideoExt().getVideoName());
            items.add(map);
        }
        // 将该ArrayList视图源关联
        // 构建数组适配器
        SimpleAdapter adapter = new SimpleAdapter(this, // 当前界面的context对象
                items, // 与adapter关联的视图源
                R.layout.lvw_custom1, // 显示数据的list布局
                new String[]{"lvw_custom_name"}, // 要显示的数据
                new int[]{R.id.lvw_custom_name});// 要显示的数据对应显示的布局id
        return adapter;
    }


}
