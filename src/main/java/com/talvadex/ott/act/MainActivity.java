/*
 * Builds the home screen of a TV learning app and keeps it updated from the server. getAd sends
 * six requests: the left list, the right panel, the bottom grid, grades, app text and messages.
 * Each response comes back through taskCallBack, routed by its type constant, and fills left_res,
 * right_res, buttom_res or findMessageRes. The click listeners later look up entries in these
 * fields by position. onResume starts a two-second Timer whose ticks wake the handler, which
 * rotates the right-panel picture and the message ticker; onPause and onDestroy cancel it. Clicked
 * items open PlayerActivity when their kind is "videoid", otherwise ZtActivity or CourseActivity.
 */
package com.talvadex.ott.act;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.talvadex.ott.R;
import com.talvadex.ott.adapter.BottomAdapter;
import com.talvadex.ott.util.Constans;
import com.talvadex.ott.util.ReqJsonUtil;
import com.talvadex.ott.util.TaskUtil;
import com.talvadex.ott.vo.FindMessageRes;
import com.talvadex.ott.vo.FindMessageVo;
import com.talvadex.ott.vo.GradeRes;
import com.talvadex.ott.vo.GradeVo;
import com.talvadex.ott.vo.VideoDetailRes;
import com.talvadex.ott.vo.ZtRes;
import com.talvadex.ott.vo.ZtVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
	@ViewInject(id = R.id.aboutBtn)
	Button   aboutBtn;
	@ViewInject(id = R.id.aboutOrderBtn)
	Button   aboutOrderBtn;
	@ViewInject(id = R.id.bottom_Gird)
	GridView bottom_Gird;

	/**
	 * Bottom-grid response. The grid adapter and the grid click listener both index its result
	 * list by the same position.
	 */
	ZtRes buttom_res;
	@ViewInject(id = R.id.buyRecordTextView01)
	TextView buyRecordTextView01;

	@ViewInject(id = R.id.buyRecordTextView02)
	TextView buyRecordTextView02;
	@ViewInject(id = R.id.buyRecordTextView03)
	TextView buyRecordTextView03;

	@ViewInject(id = R.id.buyRecordTextView04)
	TextView buyRecordTextView04;
	@ViewInject(id = R.id.buyRecordTextView05)
	TextView buyRecordTextView05;
	@ViewInject(id = R.id.chuzhongBtn)
	Button   chuzhongbtn;

	/**
	 * Message response, kept after its five entries have been copied into the ticker lines.
	 */
	FindMessageRes findMessageRes;
	@ViewInject(id = R.id.ftfamliyTextView)
	TextView ftfamliyTextView;
	@ViewInject(id = R.id.gaokaoBtn)
	Button   gaokaobtn;
	@ViewInject(id = R.id.gaozhongBtn)
	Button   gaozhongbtn;

	/**
	 * Grade response. It is written by both the REQ_HOME_HEAD and the REQ_GRADE callbacks, so it
	 * holds whichever arrived last.
	 */
	GradeRes grade_res;
	@ViewInject(id = R.id.guangzhusText)
	TextView guangzhusText;
	@ViewInject(id = R.id.helpBtn)
	Button   helpBtn;
	@ViewInject(id = R.id.kecheng1Text)
	RadioButton kecheng1Text;

	@ViewInject(id = R.id.kecheng2Text)
	RadioButton kecheng2Text;

	@ViewInject(id = R.id.kecheng3Text)
	RadioButton kecheng3Text;

	@ViewInject(id = R.id.kecheng4Text)
	RadioButton kecheng4Text;
	/**
	 * Left-list response. getItems builds the list rows in this result's order, so a row position
	 * is also an index into it.
	 */
	ZtRes       left_res;
	/**
	 * Looked up with findViewById in onCreate rather than injected like the other views.
	 */
	ListView    lvwCustom;
	@ViewInject(id = R.id.rightPic)
	ImageView rightPic;

	@ViewInject(id = R.id.rightRg)
	RadioGroup rightRg;
	/**
	 * Right-panel response, null until its request returns. The handler, initRight and
	 * kecengOnclick read entries 0 to 3 from it.
	 */
	ZtRes      right_res;

	@ViewInject(id = R.id.userCenterBtn)
	Button userCenterBtn;
	@ViewInject(id = R.id.versionText)
	TextView versionText;

	/**
	 * This binding also makes headOnclick the button's click handler; xiaoxuebtn below is bound to
	 * the same view.
	 */
	@ViewInject(id = R.id.xiaoxueBtn, click = "headOnclick")
	Button xiaoxueBtn;
	@ViewInject(id = R.id.xiaoxueBtn)
	Button xiaoxuebtn;
	@ViewInject(id = R.id.zhongkaoBtn)
	Button zhongkaobtn;
	/**
	 * rightTick drives the four-item rotation of the right panel and messageTick drives the five-line message
	 * ticker. Both are written on the timer thread and read in the handler.
	 */
	VideoDetailRes res    = null;
	private int    rightTick   = 0;
	private int    messageTick = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The injected view fields are only touched after the layout has been set here.
		setContentView(R.layout.activity_main);
		kecheng1Text.setFocusable(true);

		aboutBtn.setOnClickListener(listener);
		userCenterBtn.setOnClickListener(listener);
		aboutOrderBtn.setOnClickListener(listener);
		helpBtn.setOnClickListener(listener);

		lvwCustom = (ListView) findViewById(R.id.lvw_simple);
		lvwCustom.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Non-video entries of the left list go straight to CourseActivity, keyed by
				// entity id and title. They never take the ZtActivity path used by the grid and
				// right panel.
				ZtVo ztvo = left_res.getResult().get(position);
				if (ztvo.getKind().equals("videoid")) {
					Intent it = new Intent(MainActivity.this,
							PlayerActivity.class);

					String vid = left_res.getResult().get(position)
							.getEntityId();
					// An entry of kind "videoid" with an empty entity id shows the error dialog
					// instead of starting the player.
					if (!TextUtils.isEmpty(vid)) {
						it.putExtra("vid", vid);
						it.putExtra("prod", ztvo.getEntitygrade());

						startActivity(it);
					} else {
						play_error();
					}

				} else {
					Intent it = new Intent(MainActivity.this,
							CourseActivity.class);

					it.putExtra("zt_id", ztvo.getEntityId());
					it.putExtra("zt_title", ztvo.getTitle());
					startActivity(it);
				}
			}

		});
		bottom_Gird.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				ZtVo ztvo = buttom_res.getResult().get(position);

				if (ztvo.getKind().equals("videoid")) {
					Intent it = new Intent(MainActivity.this,
							PlayerActivity.class);

					String vid = buttom_res.getResult().get(position)
							.getEntityId();

					if (!TextUtils.isEmpty(vid)) {
						it.putExtra("vid", vid);
						it.putExtra("prod", ztvo.getEntitygrade());

						startActivity(it);
					} else {
						play_error();
					}

				} else {

					// A non-empty zhztinfoid in the entry's baseinfo sends the click to
					// ZtActivity, keyed by that id. Otherwise the entity id and title go to
					// CourseActivity.
					if (!TextUtils.isEmpty(ztvo.getBaseinfo()
							.getZhztinfoid())) {

						Intent it = new Intent(MainActivity.this,
								ZtActivity.class);

						it.putExtra("zt_id", ztvo.getBaseinfo()
								.getZhztinfoid());
						startActivity(it);

					} else {
						Intent it = new Intent(MainActivity.this,
								CourseActivity.class);

						it.putExtra("zt_id", ztvo.getEntityId());
						it.putExtra("zt_title", ztvo.getTitle());
						startActivity(it);
					}
				}
			}
		});
		// A change of checked button both shows that item's picture and navigates, through
		// kecengOnclick. The timer's rotation uses setSelected, which leaves the checked state
		// alone, so it never fires this listener.
		rightRg
		        .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			        public void onCheckedChanged(RadioGroup group, int checkedId) {
				        kecengOnclick(checkedId);
			        }
		        });
		// Opens ZtActivity with no extras, whichever item the panel is showing.
		rightPic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(MainActivity.this, ZtActivity.class);
				startActivity(it);
			}
		});

		// Starts every home-screen request. The results are applied later in taskCallBack, so the
		// lists stay empty until then.
		getAd("");
	}

	/**
	 * One-button dialog whose button only closes it; the user stays on this screen.
	 */
	public void play_error() {
		Dialog errorAlert = new AlertDialog.Builder(this).setTitle(
				getString(R.string.paly_error)).setMessage(
				getString(R.string.paly_error_msg)).setPositiveButton(
				getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.cancel();
					}

				}).create();
		errorAlert.show();
	}

	/**
	 * Back does not call the base method, so the activity finishes only when "yes" is chosen; "no"
	 * just dismisses the dialog.
	 */
	public void onBackPressed() {
		Dialog quitAlert = new AlertDialog.Builder(this).setTitle(
				getString(R.string.title_exit)).setMessage(
				getString(R.string.message_exit)).setPositiveButton(
				getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						finish();

					}

				}).setNegativeButton(getString(R.string.no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {

					}
				}).create();
		quitAlert.show();

	}

	/**
	 * Each grade button passes a fixed grade id, a title and the MAIN and BOTTOM category keys
	 * that GradeActivity loads. A view id matching no case still starts GradeActivity, but with no
	 * extras.
	 */
	public void headOnclick(View v) {
		int id = v.getId();
		Intent it = new Intent();
		it.setClass(this, GradeActivity.class);
		switch (id) {

			case R.id.xiaoxueBtn:
				it.putExtra("gradeid", "84500042-a0a3-498a-a523-e8a9d010cc2c");
				it.putExtra("SART_ACT", 1);
				it.putExtra("title", getString(R.string.xiaoxue));
				it.putExtra("MAIN", "CK_ITV_ZT_XX_MAIN");
				it.putExtra("BOTTOM", "CK_ITV_ZT_XX_BOTTOM");
				break;
			case R.id.chuzhongBtn:
				it.putExtra("gradeid", "9700469b-cd66-4c0f-b820-e1b1a145286b");
				it.putExtra("title", getString(R.string.chuzhong));
				it.putExtra("SART_ACT", 1);
				it.putExtra("MAIN", "CK_ITV_ZT_CZ_MAIN");
				it.putExtra("BOTTOM", "CK_ITV_ZT_CZ_BOTTOM");
				break;
			case R.id.gaozhongBtn:
				it.putExtra("gradeid", "b0173ab0-1e42-4709-8ff6-c24efc1bd4d3");
				it.putExtra("title", getString(R.string.gaozhong));
				it.putExtra("SART_ACT", 1);
				it.putExtra("MAIN", "CK_ITV_ZT_GZ_MAIN");
				it.putExtra("BOTTOM", "CK_ITV_ZT_GZ_BOTTOM");
				break;
			case R.id.zhongkaoBtn:
				it.putExtra("gradeid", "fd495ce8-4f27-11e2-9cd6-0edd75db562b");
				it.putExtra("title", getString(R.string.zhongkao));
				it.putExtra("SART_ACT", 1);
				it.putExtra("MAIN", "CK_ITV_ZT_ZK_MAIN");
				it.putExtra("BOTTOM", "CK_ITV_ZT_ZK_BOTTOM");
				break;
			case R.id.gaokaoBtn:
				it.putExtra("gradeid", "031d09bc-4f28-11e2-9cd6-0edd75db562b");
				it.putExtra("title", getString(R.string.gaokao));
				it.putExtra("SART_ACT", 1);
				it.putExtra("MAIN", "CK_ITV_ZT_GK_MAIN");
				it.putExtra("BOTTOM", "CK_ITV_ZT_GK_BOTTOM");
				break;
		}
		startActivity(it);
	}

	/**
	 * Null whenever no timer is running. A cancelled java.util.Timer rejects new tasks, so onPause
	 * and onDestroy clear this to let onTimer build a fresh one.
	 */
	Timer timer = null;

	protected void onResume() {
		super.onResume();
		// A new TaskUtil and login request are made on every resume, before the timer restarts.
		task = new TaskUtil(this);
		task.loginThead();
		onTimer();
	}

	/**
	 * Schedules a fixed-delay task with no initial delay and a 2000 ms period, so the first tick
	 * fires at once with rightTick and messageTick both 1.
	 */
	public void onTimer() {
		try {
			if (timer == null) {
				timer = new Timer();
			}
			if (timer != null) {
				timer.schedule(new TimerTask() {
					public void run() {
						// rightTick runs 1, 2, 3, 4, then 5, which the handler resets to 0. One
						// panel cycle is therefore five ticks, or 10 s, and item 4 stays up for
						// two ticks (4 s).
						rightTick++;
						messageTick++;
						// The message only wakes the handler on the main thread. The handler reads
						// the fields rightTick and messageTick rather than msg.what.
						Message message = new Message();
						message.what = rightTick;
						handler.sendMessage(message);
					}
				}, 0, 2000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This runs on the main thread, where views may be touched. When rightTick passes 4, it is reset to 0
	 * so the next tick shows item 1 again. In that case the right panel is left unchanged for the
	 * tick.
	 */
	private Handler handler = new Handler() {
		// Right-panel pictures are only loaded once right_res holds enough entries, but the
		// matching button is highlighted on every tick either way.
		public void handleMessage(Message msg) {
			if (rightTick > 4) {
				rightTick = 0;
			} else {
				switch (rightTick) {
					case 1:
						// The right_res check guards against ticks that arrive before the
						// right-panel request returns, and against results with fewer than four
						// entries.
						if (right_res != null && right_res.getResult().size() > 0)
							initImage(right_res.getResult().get(0)
							        .getPicture());
						kecheng1Text.setSelected(true);
						kecheng2Text.setSelected(false);
						kecheng3Text.setSelected(false);
						kecheng4Text.setSelected(false);
						break;
					case 2:
						if (right_res != null && right_res.getResult().size() > 1)
							initImage(right_res.getResult().get(1)
							        .getPicture());
						kecheng1Text.setSelected(false);
						kecheng2Text.setSelected(true);
						kecheng3Text.setSelected(false);
						kecheng4Text.setSelected(false);
						break;
					case 3:
						if (right_res != null && right_res.getResult().size() > 2)
							initImage(right_res.getResult().get(2)
							        .getPicture());
						kecheng1Text.setSelected(false);
						kecheng2Text.setSelected(false);
						kecheng3Text.setSelected(true);
						kecheng4Text.setSelected(false);
						break;
					case 4:
						if (right_res != null && right_res.getResult().size() > 3)
							initImage(right_res.getResult().get(3)
							        .getPicture());
						kecheng1Text.setSelected(false);
						kecheng2Text.setSelected(false);
						kecheng3Text.setSelected(false);
						kecheng4Text.setSelected(true);
						break;
				}
			}
			// The ticker shows one message line at a time, keyed to the even values of messageTick. Other
			// values leave the current line visible.
			if (messageTick > 10) {
				messageTick = 0;
			} else {
				switch (messageTick) {
					case 2:
						buyRecordTextView01.setVisibility(View.VISIBLE);
						buyRecordTextView02.setVisibility(View.GONE);
						buyRecordTextView03.setVisibility(View.GONE);
						buyRecordTextView04.setVisibility(View.GONE);
						buyRecordTextView05.setVisibility(View.GONE);
						break;
					case 4:
						buyRecordTextView01.setVisibility(View.GONE);
						buyRecordTextView02.setVisibility(View.VISIBLE);
						buyRecordTextView03.setVisibility(View.GONE);
						buyRecordTextView04.setVisibility(View.GONE);
						buyRecordTextView05.setVisibility(View.GONE);
						break;
					case 6:
						buyRecordTextView01.setVisibility(View.GONE);
						buyRecordTextView02.setVisibility(View.GONE);
						buyRecordTextView03.setVisibility(View.VISIBLE);
						buyRecordTextView04.setVisibility(View.GONE);
						buyRecordTextView05.setVisibility(View.GONE);
						break;
					case 8:
						buyRecordTextView01.setVisibility(View.GONE);
						buyRecordTextView02.setVisibility(View.GONE);
						buyRecordTextView03.setVisibility(View.GONE);
						buyRecordTextView04.setVisibility(View.VISIBLE);
						buyRecordTextView05.setVisibility(View.GONE);
						break;
					case 10:
						buyRecordTextView01.setVisibility(View.GONE);
						buyRecordTextView02.setVisibility(View.GONE);
						buyRecordTextView03.setVisibility(View.GONE);
						buyRecordTextView04.setVisibility(View.GONE);
						buyRecordTextView05.setVisibility(View.VISIBLE);
						break;
				}
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Stops the ticks while the screen is not in front; onResume restarts them with a new Timer.
	 */
	protected void onPause() {
		super.onPause();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Cancels the timer only if onPause has not already cleared it.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Posts the shared params map with type "grade". The REQ_HOME_HEAD type means taskCallBack
	 * stores the result in grade_res and writes nothing to the database.
	 */
	void getGradeRes() {
		task = new TaskUtil(this);
		params.put("type", "grade");
		task
		        .post(params,
		                "http://mall.example/common!findGradeAndSubject.do");
		task.setType(Constans.REQ_HOME_HEAD);
	}

	/***************************************************** 网络数据开始 ************************************************************************** */
	public void getAd(String type) {
		// Each request gets its own TaskUtil, because the task field is overwritten for the next
		// one. The type set on each instance picks the taskCallBack case that receives its
		// response.
		task = new TaskUtil(this);

		/** 讀取左欄列表 **/

		task
		        .get("http://mall.example/common!findConfig.do?categorykind=CK_ITV_NEWSY_AD_01&pagenum=6");
		task.setType(Constans.REQ_HOME_HOT);

		/** 讀取右欄頁面 **/
		task = new TaskUtil(this);
		task.get("http://mall.example/common!findConfig.do?categorykind=CK_ITV_NEWSY_AD_02");
		task.setType(Constans.REQ_HOME_RIGHT);

		/** 讀取底欄頁面 **/
		task = new TaskUtil(this);
		task
		        .get("http://mall.example/common!findConfig.do?categorykind=CK_ITV_NEWSY_AD_03&pagenum=7");
		task.setType(Constans.REQ_HOME_BOTTOM);

		getGradeREsult();
		getAppdate();
		findMessage();

	}

	/**
	 * Grade list request whose response taskCallBack both keeps in grade_res and saves to the
	 * local database.
	 */
	void getGradeREsult() {
		task = new TaskUtil(this);
		task
		        .get("http://mall.example/common!findGradeAndSubject.do?type=grade");
		task.setType(Constans.REQ_GRADE);
	}

	/**
	 * Request for the messages shown in the five-line ticker.
	 */
	void findMessage() {
		task = new TaskUtil(this);
		task
		        .get("http://mall.example/frontpage/front-page!findMessage.do");
		task.setType(Constans.REQ_findMessage);
	}

	/**
	 * Request for the JSON object whose item01 and item02 strings fill two text views.
	 */
	void getAppdate() {
		task = new TaskUtil(this);
		task.get("http://mall.example/frontpage/front-page!appdata.do");
		task.setType(Constans.REQ_appdata);
	}

	/**
	 * Saves each grade whose gradeid is not yet stored, so repeated launches or duplicate ids in
	 * one response add no second row.
	 */
	void createGradeToDb(List<GradeVo> result) {
		FinalDb db = FinalDb.create(this);
		for (int i = 0; i < result.size(); i++) {
			GradeVo gr = result.get(i);
			if (db.findById(gr.getGradeid(), GradeVo.class) == null) {
				db.save(gr);
			}
		}

	}

	/**
	 * t is the response text and type is the constant set on the TaskUtil that made the request.
	 * Every case except appdata and findMessage hands t to ReqJsonUtil for the matching response
	 * class.
	 */
	public void taskCallBack(String t, int type) {
		switch (type) {
			case Constans.REQ_HOME_HEAD:
				grade_res = (GradeRes) ReqJsonUtil.changeToObject(t,
						GradeRes.class);
				break;
			case Constans.REQ_HOME_HOT:
				left_res = (ZtRes) ReqJsonUtil.changeToObject(t,
						ZtRes.class);
				getItems(left_res);
				break;

			case Constans.REQ_HOME_RIGHT:
				right_res = (ZtRes) ReqJsonUtil.changeToObject(t,
						ZtRes.class);
				initRight();
				break;
			case Constans.REQ_HOME_BOTTOM:
				buttom_res = (ZtRes) ReqJsonUtil.changeToObject(t,
						ZtRes.class);
				// The grid adapter and the grid click listener both read buttom_res's list, so
				// grid positions match list indexes.
				bottom_Gird.setAdapter(new BottomAdapter(this, buttom_res
				        .getResult()));
				break;
			case Constans.REQ_GRADE:
				grade_res = (GradeRes) ReqJsonUtil.changeToObject(t,
						GradeRes.class);
				createGradeToDb(grade_res.getResult());
				break;
			case Constans.REQ_appdata:
				// Either key may be absent; a malformed body is only logged and both text views
				// keep their text.
				try {
					JSONObject jo = new JSONObject(t);
					if (jo.has("item01")) {
						guangzhusText.setText(jo.getString("item01"));
					}
					if (jo.has("item02")) {
						ftfamliyTextView.setText(jo.getString("item02"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case Constans.REQ_findMessage:
				findMessageRes = (FindMessageRes) ReqJsonUtil
				        .changeToObject(t, FindMessageRes.class);
				// At most the first five messages are shown, one per ticker line. With fewer
				// entries the remaining lines are left as they are.
				if (findMessageRes != null
				        && findMessageRes.getResult() != null) {
					// Each line is area, user, four spaces, time and content joined together. For
					// example area "A", user "u", time "9:00" and content "x" give "Au    9:00x".
					List<FindMessageVo> res = findMessageRes.getResult();
					if (res.size() > 0)
						buyRecordTextView01.setText(res.get(0).getArea()
						        + res.get(0).getUser() + "    "
						        + res.get(0).getTime() + res.get(0).getContent());
					if (res.size() > 1)
						buyRecordTextView02.setText(res.get(1).getArea()
						        + res.get(1).getUser() + "    "
						        + res.get(1).getTime() + res.get(1).getContent());
					if (res.size() > 2)
						buyRecordTextView03.setText(res.get(2).getArea()
						        + res.get(2).getUser() + "    "
						        + res.get(2).getTime() + res.get(2).getContent());
					if (res.size() > 3)
						buyRecordTextView04.setText(res.get(3).getArea()
						        + res.get(3).getUser() + "    "
						        + res.get(3).getTime() + res.get(3).getContent());
					if (res.size() > 4)
						buyRecordTextView05.setText(res.get(4).getArea()
						        + res.get(4).getUser() + "    "
						        + res.get(4).getTime() + res.get(4).getContent());
				}
				break;
		}

	}

	/**
	 * The same loading4 drawable shows while the picture loads and when it fails. Callers pass
	 * getPicture values straight from the right-panel entries.
	 */
	public void initImage(String url) {
		FinalBitmap fb = FinalBitmap.create(this);
		fb.configLoadingImage(R.drawable.loading4);
		fb.configLoadfailImage(R.drawable.loading4);
		fb.display(rightPic, url);
		rightPic.invalidate();
		rightPic.refreshDrawableState();
	}

	/**
	 * The checked button id maps to right_res entries 0 to 3. If right_res is null or too short,
	 * the exception is caught and printed, and the click does nothing more. Checking the
	 * already-checked button again fires no change event, so it does not reopen the item.
	 */
	void kecengOnclick(int id) {
		try {
			switch (id) {
				case R.id.kecheng1Text:
					initImage(right_res.getResult().get(0).getPicture());
					kecheng1Text.setFocusable(true);
					ZtVo ztvo = right_res.getResult().get(0);
					// The routing matches the bottom grid: "videoid" opens the player or the error
					// dialog, otherwise ZtActivity or CourseActivity as chosen by zhztinfoid.
					if (ztvo.getKind().equals("videoid")) {
						Intent it = new Intent(MainActivity.this,
								PlayerActivity.class);

						String vid = right_res.getResult().get(0)
								.getEntityId();
						if (!TextUtils.isEmpty(vid)) {
							it.putExtra("vid", vid);
							it.putExtra("prod", ztvo.getEntitygrade());

							startActivity(it);
						} else {
							play_error();
						}

					} else {

						if (!TextUtils.isEmpty(ztvo.getBaseinfo()
						        .getZhztinfoid())) {

							Intent it = new Intent(MainActivity.this,
									ZtActivity.class);

							it.putExtra("zt_id", ztvo.getBaseinfo()
							        .getZhztinfoid());
							startActivity(it);

						} else {

							Intent it = new Intent(MainActivity.this,
									CourseActivity.class);

							it.putExtra("zt_id", ztvo.getEntityId());
							it.putExtra("zt_title", ztvo.getTitle());
							startActivity(it);
						}
					}

					break;
				case R.id.kecheng2Text:
					initImage(right_res.getResult().get(1).getPicture());
					kecheng2Text.setFocusable(true);
					ZtVo ztvo2 = right_res.getResult().get(1);
					if (ztvo2.getKind().equals("videoid")) {
						Intent it = new Intent(MainActivity.this,
								PlayerActivity.class);

						String vid = right_res.getResult().get(1)
								.getEntityId();
						if (!TextUtils.isEmpty(vid)) {
							it.putExtra("vid", vid);
							it.putExtra("prod", ztvo2.getEntitygrade());

							startActivity(it);
						} else {
							play_error();
						}

					} else {

						if (!TextUtils.isEmpty(ztvo2.getBaseinfo()
						        .getZhztinfoid())) {

							Intent it = new Intent(MainActivity.this,
									ZtActivity.class);

							it.putExtra("zt_id", ztvo2.getBaseinfo()
							        .getZhztinfoid());
							startActivity(it);

						} else {

							Intent it = new Intent(MainActivity.this,
									CourseActivity.class);

							it.putExtra("zt_id", ztvo2.getEntityId());
							it.putExtra("zt_title", ztvo2.getTitle());
							startActivity(it);
						}
					}
					break;
				case R.id.kecheng3Text:
					initImage(right_res.getResult().get(2).getPicture());
					kecheng3Text.setFocusable(true);
					ZtVo ztvo3 = right_res.getResult().get(2);
					if (ztvo3.getKind().equals("videoid")) {
						Intent it = new Intent(MainActivity.this,
								PlayerActivity.class);

						String vid = right_res.getResult().get(2)
								.getEntityId();
						if (!TextUtils.isEmpty(vid)) {
							it.putExtra("vid", vid);
							it.putExtra("prod", ztvo3.getEntitygrade());

							startActivity(it);
						} else {
							play_error();
						}

					} else {

						if (!TextUtils.isEmpty(ztvo3.getBaseinfo()
						        .getZhztinfoid())) {

							Intent it = new Intent(MainActivity.this,
									ZtActivity.class);

							it.putExtra("zt_id", ztvo3.getBaseinfo()
							        .getZhztinfoid());
							startActivity(it);

						} else {

							Intent it = new Intent(MainActivity.this,
									CourseActivity.class);

							it.putExtra("zt_id", ztvo3.getEntityId());
							it.putExtra("zt_title", ztvo3.getTitle());
							startActivity(it);
						}
					}
					break;
				case R.id.kecheng4Text:
					initImage(right_res.getResult().get(3).getPicture());
					kecheng4Text.setFocusable(true);
					ZtVo ztvo4 = right_res.getResult().get(3);
					if (ztvo4.getKind().equals("videoid")) {
						Intent it = new Intent(MainActivity.this,
								PlayerActivity.class);

						String vid = right_res.getResult().get(3)
								.getEntityId();
						if (!TextUtils.isEmpty(vid)) {
							it.putExtra("vid", vid);
							it.putExtra("prod", ztvo4.getEntitygrade());

							startActivity(it);
						} else {
							play_error();
						}

					} else {
						if (!TextUtils.isEmpty(ztvo4.getBaseinfo()
						        .getZhztinfoid())) {

							Intent it = new Intent(MainActivity.this,
									ZtActivity.class);

							it.putExtra("zt_id", ztvo4.getBaseinfo()
							        .getZhztinfoid());
							startActivity(it);

						} else {

							Intent it = new Intent(MainActivity.this,
									CourseActivity.class);

							it.putExtra("zt_id", ztvo4.getEntityId());
							it.putExtra("zt_title", ztvo4.getTitle());
							startActivity(it);
						}
					}
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the first picture and sets the four button titles in order. With only two entries,
	 * titles 1 and 2 are set, the third lookup throws, and buttons 3 and 4 keep their earlier
	 * text.
	 */
	public void initRight() {
		if (right_res != null && right_res.getResult() != null) {
			try {
				initImage(right_res.getResult().get(0).getPicture());
				kecheng1Text.setText(right_res.getResult().get(0).getTitle());
				kecheng2Text.setText(right_res.getResult().get(1).getTitle());
				kecheng3Text.setText(right_res.getResult().get(2).getTitle());
				kecheng4Text.setText(right_res.getResult().get(3).getTitle());
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Shared handler for the four footer buttons registered in onCreate; each id opens its own
	 * activity.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
				case R.id.userCenterBtn:
					startActivity(new Intent(MainActivity.this,
							UserCenterActivity.class));
					break;
				case R.id.aboutOrderBtn:
					startActivity(new Intent(MainActivity.this,
							AboutOrderActivity.class));
					break;
				case R.id.aboutBtn:
					startActivity(new Intent(MainActivity.this,
							AboutActivity.class));
					break;
				case R.id.helpBtn:
					startActivity(new Intent(MainActivity.this,
							HelpActivity.class));
					break;
			}
		}
	};

	private ArrayList<HashMap<String, Object>> getItems(ZtRes res) {
		ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < 6; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("lvw_custom_name", getString(R.string.textitem1));
			items.add(map);
		}
		items.clear();
		// One row per entry in the response, in response order, with the entry's title bound to
		// the row's lvw_custom_name view.
		for (int i = 0; i < res.getResult().size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("lvw_custom_name", res.getResult().get(i).getTitle());
			items.add(map);
		}

		SimpleAdapter adapter = new SimpleAdapter(this, items,
				R.layout.lvw_custom, new String[] {"lvw_custom_name"},
				new int[] { R.id.lvw_custom_name });
		lvwCustom.setAdapter(adapter);
		return items;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed here and not passed on to the base class; every other key goes
		// to it.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void taskLogin(String t) {

	}

}
