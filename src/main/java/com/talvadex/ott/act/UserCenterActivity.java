/*
 * Shows a user-centre screen with three panels: account info, purchase records and viewing
 * records. Three buttons switch between the panels. Pressing the purchase or viewing button sends
 * a POST with the session through TaskUtil. The response reaches taskCallBack, which parses it,
 * fills the matching list and keeps the parsed object so that clicking an item can open the player
 * or the purchase screen. A response carrying loginError starts a re-login instead, and taskLogin
 * repeats the request named by current_id.
 */
package com.talvadex.ott.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvadex.ott.R;
import com.talvadex.ott.adapter.BuyRecordAdapter;
import com.talvadex.ott.adapter.PlayRecordAdapter;
import com.talvadex.ott.util.Constans;
import com.talvadex.ott.util.ReqJsonUtil;
import com.talvadex.ott.util.TaskUtil;
import com.talvadex.ott.util.Tools;
import com.talvadex.ott.vo.ProductVo;
import com.talvadex.ott.vo.QueryConsumelogRes;
import com.talvadex.ott.vo.QueryConsumelogVo;
import com.talvadex.ott.vo.QueryViewRecordRes;
import com.talvadex.ott.vo.QueryViewRecordVo;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.PreferencesCookieStore;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterActivity extends BaseActivity {

	@ViewInject(id = R.id.userInfoView)
	Button userInfoView;
	@ViewInject(id = R.id.reachageView)
	Button reachageView;
	@ViewInject(id = R.id.playRecordView)
	Button playRecordView;
	@ViewInject(id = R.id.userInfoResView)
	TextView userInfoResView;
	@ViewInject(id = R.id.palyYesRecordView)
	TextView palyYesRecordView;
	@ViewInject(id = R.id.palyNoRecordView)
	TextView palyNoRecordView;
	@ViewInject(id = R.id.playResListView)
	ListView playResListView;
	@ViewInject(id = R.id.buyResListView)
	ListView buyResListView;
	@ViewInject(id = R.id.uinfoResLine)
	LinearLayout uinfoResLine;
	@ViewInject(id = R.id.buyResLine)
	LinearLayout buyResLine;
	@ViewInject(id = R.id.playResLine)
	LinearLayout playResLine;
	@ViewInject(id = R.id.resultTextView)
	TextView resultTextView;
	@ViewInject(id = R.id.webView)
	WebView webView;

	/**
	 * Holds the type constant of the last response handled in taskCallBack. It is set before the
	 * loginError check so that taskLogin knows which request to repeat.
	 */
	int current_id;
	/**
	 * These hold the last parsed viewing-record and purchase-record responses. The item click
	 * handlers index into their result lists, so each must match the list its adapter was built
	 * from.
	 */
	QueryViewRecordRes res;
	QueryConsumelogRes q_res;
	String MAP_URL = "file:///android_asset/about.html";

	/**
	 * Shared handler for the three tab buttons: it makes exactly one panel visible and hides the
	 * other two. The two record tabs also send a fresh request every time they are pressed, so the
	 * lists reload on each press.
	 */
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int id = v.getId();

			switch (id) {
			case R.id.userInfoView:

				uinfoResLine.setVisibility(View.VISIBLE);
				buyResLine.setVisibility(View.GONE);
				playResLine.setVisibility(View.GONE);
				break;

			case R.id.reachageView:

				getBuyRecord();
				uinfoResLine.setVisibility(View.GONE);
				buyResLine.setVisibility(View.VISIBLE);
				playResLine.setVisibility(View.GONE);
				break;

			case R.id.playRecordView:

				getPlayRecord();
				uinfoResLine.setVisibility(View.GONE);
				buyResLine.setVisibility(View.GONE);
				playResLine.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center);
		userInfoView.setOnClickListener(click);
		reachageView.setOnClickListener(click);
		playRecordView.setOnClickListener(click);
		// The greeting is rendered as HTML so that the box number from Tools.getUUID appears in
		// red between the two fixed lines of text.
		userInfoResView.setText(Html
				.fromHtml("尊敬的用户：<br/>您的机顶盒编号为：<font color=\"#FF0000\">"
						+ Tools.getUUID(UserCenterActivity.this)
						+ "</font><br/>欢迎您使用星河互动教育频道。"));

		new PreferencesCookieStore(this);

		playResListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						// position maps straight into res's result list because PlayRecordAdapter
						// was built from that same list. Clicking before any viewing response has
						// arrived would find res still null.
						play(res.getResult().get(position).getVideoExt()
								.getVideoId());
					}
				});

		buyResListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						// A consume-log row is turned into a ProductVo carrying only coin, entity
						// id and name. Deadline, discount and privilege are set to empty strings
						// before the purchase screen is opened.
						QueryConsumelogVo qcv = q_res.getResult().get(position);
						ProductVo v = new ProductVo();
						v.setCoin(qcv.getCoin());
						v.setEntityid(qcv.getEntityId());
						v.setEntityname(qcv.getEntityname());
						v.setDeadline("");
						v.setDiscount("");
						v.setPrivilege("");
						buy(v);
					}
				});

	}

	public void buy(ProductVo v) {
		Intent intent = new Intent(this, ProductBuyActivity.class);
		intent.putExtra("prod", v);
		startActivity(intent);
	}

	public void play(String v) {
		Intent intent = new Intent(this, PlayerActivity.class);
		intent.putExtra("vid", v);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// MENU returns to MainActivity. FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance in the
		// task and closes the activities above it. The key event is still passed to super
		// afterwards.
		case KeyEvent.KEYCODE_MENU:
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		}
		return super.onKeyDown(keyCode, event);

	}

	void getUserinf() {

		task = new TaskUtil(UserCenterActivity.this);
		task.addSession();
		task.post(params, "http://shop.example/user/user!queryUserInfo.do");
		task.setType(Constans.REQ_queryUserInfo);
	}

	void getBuyRecord() {

		// The progress dialog shown here is dismissed at the start of taskCallBack, whatever the
		// response turns out to be.
		showDialog();
		task = new TaskUtil(UserCenterActivity.this);
		task.addSession();
		task.post(params,
				"http://shop.example/user/user!queryConsumelog.do");
		task.setType(Constans.REQ_queryConsumelog);
	}

	void getPlayRecord() {

		showDialog();
		task = new TaskUtil(UserCenterActivity.this);
		task.addSession();
		task.post(params,
				"http://shop.example/user/user!queryViewRecord.do");
		// The type set here uses the same constants that taskCallBack and taskLogin switch on.
		task.setType(Constans.REQ_queryViewRecord);
	}

	// Repeats the last request after a re-login
	@Override
	public void taskLogin(String t) {
		// Only the three known request types are repeated; any other value of current_id does
		// nothing.
		switch (current_id) {
		case Constans.REQ_queryUserInfo:
			getUserinf();
			break;
		case Constans.REQ_queryViewRecord:
			getPlayRecord();
			break;
		case Constans.REQ_queryConsumelog:
			getBuyRecord();
			break;
		}
	}

	@Override
	public void taskCallBack(String jsonObject, int type) {

		canelDialog();
		current_id = type;
		switch (type) {
		case Constans.REQ_queryUserInfo:
			if (jsonObject.equals("null")) {
				palyYesRecordView.setVisibility(View.VISIBLE);
				palyNoRecordView.setVisibility(View.GONE);
			} else {
				palyYesRecordView.setVisibility(View.GONE);
				palyNoRecordView.setVisibility(View.VISIBLE);
				palyNoRecordView.setText(jsonObject);
			}
			break;
		case Constans.REQ_queryViewRecord:

			try {
				JSONObject obj = new JSONObject(jsonObject);
				// A body with a loginError key starts a re-login instead of being parsed. The
				// break leaves the whole switch, so the list keeps its previous adapter and res is
				// unchanged.
				if (obj.has("loginError")) {
					task.loginThead();
					break;
				}
				res = (QueryViewRecordRes) ReqJsonUtil.changeToObject(
						jsonObject, QueryViewRecordRes.class);
				PlayRecordAdapter adapter = new PlayRecordAdapter(
						UserCenterActivity.this, res.getResult());
				playResListView.setAdapter(adapter);

			} catch (JSONException e) {
				// Malformed JSON is only logged, and the views stay as they were.
				e.printStackTrace();
			}
			break;

		case Constans.REQ_queryConsumelog:
			// entityname starts as a lone full-width colon. It stays that way only if no record
			// has openflg "0", and the check after the loop tests exactly that.
			String entityname = "：";
			palyNoRecordView.setText("");
			try {
				JSONObject obj = new JSONObject(jsonObject);
				if (obj.has("loginError")) {
					task.loginThead();
					break;
				}
				q_res = (QueryConsumelogRes) ReqJsonUtil.changeToObject(
						jsonObject, QueryConsumelogRes.class);
				BuyRecordAdapter adapter = new BuyRecordAdapter(
						UserCenterActivity.this, q_res.getResult());
				buyResListView.setAdapter(adapter);
				// Collect the names of products whose open flag is "0"
				for (int j = 0; j < adapter.getCount(); j++) {
					if (q_res.getResult().get(j).getOpenflg().equals("0"))
						entityname += q_res.getResult().get(j).getEntityname()
								+ "；";
				}
				// For example, record A with openflg "0" and record B with "1" give "：A；", so
				// palyNoRecordView shows A as the product in use. If no record has "0",
				// palyYesRecordView is shown instead.
				if (entityname.equals("：")) {
					palyYesRecordView.setVisibility(View.VISIBLE);
					palyNoRecordView.setVisibility(View.GONE);
				} else {
					palyYesRecordView.setVisibility(View.GONE);
					palyNoRecordView.setVisibility(View.VISIBLE);
					palyNoRecordView.setText("你目前正在使用的产品" + entityname);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}
}
