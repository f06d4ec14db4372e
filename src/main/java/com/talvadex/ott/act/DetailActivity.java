/*
 * Shows the details of one video: onCreate posts the id from the "videoid" extra to the detail
 * endpoint, and the single-argument taskCallBack fills the text views and loads the small image
 * from the parsed VideoDetailRes.
 */
package com.talvadex.ott.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvadex.ott.R;
import com.talvadex.ott.util.Logger;
import com.talvadex.ott.util.ReqJsonUtil;
import com.talvadex.ott.vo.VideoDetailRes;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

public class DetailActivity extends BaseActivity {
    String videoid;
    String tag = DetailActivity.class.getName();
    @ViewInject(id = R.id.teacherName)
    TextView teacherName;
    @ViewInject(id = R.id.videoImg)
    ImageView videoImg;
    @ViewInject(id = R.id.courseName)
    TextView courseName;
    @ViewInject(id = R.id.kcName)
    TextView kcName;
    @ViewInject(id = R.id.biaoqianText)
    TextView biaoqianText;
    @ViewInject(id = R.id.shichangText)
    TextView shichangText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        videoid = getIntent().getStringExtra("videoid");
        getDetail(videoid);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu finishes this screen and starts a new MainActivity without CLEAR_TOP, then passes
        // the key to super.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            finish();
            startActivity(new Intent(this, MainActivity.class));
        }
        return super.onKeyDown(keyCode, event);
    }

    public void getDetail(String videoid) {
        // Unlike the other screens, no type is set here; the reply is taken by the one-argument
        // taskCallBack.
        params.put("videoid", videoid);
        task.post(params, "http://mall.example/course/course!videoDetail.do");
    }

    @Override
    public void taskCallBack(String jsonObject) {
        VideoDetailRes vo = (VideoDetailRes) ReqJsonUtil.changeToObject(jsonObject, VideoDetailRes.class);
        Logger.d(tag, "taskCallBack：" + jsonObject);
        // A null parse leaves every view unchanged; a missing teacher leaves only the teacher name
        // blank.
        if (vo != null) {
            try {
                Logger.d(tag, vo.getVideoName() + vo.getVideoLength());
                kcName.setText(vo.getVideoName());
                if (vo.getTeacher() != null) {
                    Logger.d(tag, "taskCallBack：" + vo.getTeacher().getName());
                    teacherName.setText(vo.getTeacher().getName());
                }
                shichangText.setText(vo.getVideoLength());
                courseName.setText(vo.getRemark());
                // Loads the small image from its URL and shows pic1 if loading fails; any
                // exception is printed, and views set before it keep their values.
                FinalBitmap fb = FinalBitmap.create(this);
                fb.configLoadfailImage(R.drawable.pic1);
                fb.display(videoImg, vo.getSmallUrl());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
