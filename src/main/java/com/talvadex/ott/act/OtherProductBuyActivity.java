/*
 * QR payment page for a grade id and video id passed in the intent, which hands off to the player.
 * It labels the product from the grade id and requests the pay URL for that grade as type 17. On
 * result 0 it shows the URL and sets the get-image button to load the QR image. The OK button
 * closes this page and opens PlayerActivity with the same video and grade ids; the other button
 * just closes.
 */
package com.talvadex.ott.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvadex.ott.R;
import com.talvadex.ott.util.DialogUtil;
import com.talvadex.ott.util.ReqJsonUtil;
import com.talvadex.ott.util.TaskUtil;
import com.talvadex.ott.util.Tools;
import com.talvadex.ott.vo.PayMentVo;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二维码页面
 */
public class OtherProductBuyActivity extends BaseActivity {
	@ViewInject(id = R.id.yes)
	Button cancel;
	@ViewInject(id = R.id.textView1)
	TextView cpTextView;
	/**
	 * Holds the type of the last response received; it is only written in this class.
	 */
	int current_id;
	@ViewInject(id = R.id.getimage)
	Button getimage;
	@ViewInject(id = R.id.ok)
	Button finish;
	@ViewInject(id = R.id.imageview2)
	ImageView qr_codeImageView;
	@ViewInject(id = R.id.textView14)
	TextView urlTextView;

	String videoid = "";
	String gradeid = "";
	PayMentVo res = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_product_buy2);
		// The prod extra must be present, since equals is called on it just below.
		gradeid = getIntent().getStringExtra("prod");
		videoid = getIntent().getStringExtra("vid");
		// Four fixed grade ids each pick a product label; any other id gets the last label.
		if (gradeid.equals("84500042-a0a3-498a-a523-e8a9d010cc2c")) {
			cpTextView.setText("产品名称：小学");
		} else if (gradeid.equals("9700469b-cd66-4c0f-b820-e1b1a145286b")) {
			cpTextView.setText("产品名称：初中");
		} else if (gradeid.equals("b0173ab0-1e42-4709-8ff6-c24efc1bd4d3")) {
			cpTextView.setText("产品名称：高中");
		} else if (gradeid.equals("fd495ce8-4f27-11e2-9cd6-0edd75db562b")) {
			cpTextView.setText("产品名称：中考");
		} else {
			cpTextView.setText("产品名称：高考");
		}
		getWapUrl();

		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		finish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishes first so that Back from the player doesn't return to this payment page.
				finish();
				Intent it = new Intent(OtherProductBuyActivity.this,
						PlayerActivity.class);
				it.putExtra("vid", videoid);
				it.putExtra("prod", gradeid);
				startActivity(it);
			}
		});
	}

	/**
	 * Same request as NewProductBuyActivity.getWapUrl: the grade id and device user id are posted
	 * with the session, and the response is handled as type 17.
	 */
	private void getWapUrl() {
		showDialog();
		task = new TaskUtil(OtherProductBuyActivity.this);
		task.addSession();
		params.put("gradeid", gradeid);
		params.put("userId", Tools.getUUID(OtherProductBuyActivity.this));
		task.post(params, "http://shop.example/common!findWapUrl.do");
		task.setType(17);
	}

	@Override
	public void taskCallBack(String t, int type) {
		current_id = type;
		canelDialog();
		switch (type) {
		case 17:
			JSONObject jo_order;
			try {
				jo_order = new JSONObject(t);
				// loginError takes priority, then error, then result. Only a result of 0 shows the
				// URL and enables the image.
				if (jo_order.has("loginError")) {
					task.loginThead();
				} else if (jo_order.has("error")) {
					int error = jo_order.getInt("error");
					switch (error) {
					case 10001:
						DialogUtil.toast(this, "用户id或者年级id为空");
						break;

					default:
						break;
					}
				} else if (jo_order.has("result")) {
					int error = jo_order.getInt("result");
					switch (error) {
					case 0:
						canelDialog();
						res = (PayMentVo) ReqJsonUtil.changeToObject(t,
								PayMentVo.class);
						urlTextView.setText("支付网址：" + res.getWapurl());
						final String wapImgurl1 = res.getWapImgurl();
						// Unlike NewProductBuyActivity, the QR image loads only when this button
						// is pressed. Each press creates a new FinalBitmap and reloads it, with
						// loading2 shown while loading and on failure.
						getimage.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								FinalBitmap fb = FinalBitmap
										.create(OtherProductBuyActivity.this);
								fb.configLoadingImage(R.drawable.loading2);
								fb.configLoadfailImage(R.drawable.loading2);
								fb.display(qr_codeImageView, wapImgurl1);
								Toast.makeText(getApplicationContext(),
										"如果二维码不显示，请重新点击获取", Toast.LENGTH_SHORT).show();
							}
						});
						break;
					case 10001:
						DialogUtil.toast(this, "用户id或者年级id为空");
						break;

					default:
						break;
					}
				} else {
					canelDialog();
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
