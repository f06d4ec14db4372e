/*
 * Shows the scan-to-pay details for the product passed in the "prod" extra. It looks up the
 * product's grade in the local FinalDb, posts that grade id and the value from Tools.getUUID to
 * the server, and displays the returned payment URL. The QR image is loaded only when the user
 * presses getimage. onCreate does the lookup and starts the request, and taskCallBack with type 17
 * parses the reply; the ok button returns to the GradeActivity for the product's grade, while the
 * yes button just closes.
 */
package com.talvadex.ott.act;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvadex.ott.R;
import com.talvadex.ott.util.DialogUtil;
import com.talvadex.ott.util.Logger;
import com.talvadex.ott.util.ReqJsonUtil;
import com.talvadex.ott.util.TaskUtil;
import com.talvadex.ott.util.Tools;
import com.talvadex.ott.vo.GradeVo;
import com.talvadex.ott.vo.PayMentVo;
import com.talvadex.ott.vo.PaymentRes;
import com.talvadex.ott.vo.ProductVo;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class CopyOfNewProductBuyActivity extends BaseActivity {

	@ViewInject(id = R.id.imageview2)
	ImageView qr_codeImageView;

	@ViewInject(id = R.id.ok)
	Button finish;

	@ViewInject(id = R.id.yes)
	Button cancel;
	
	@ViewInject(id = R.id.getimage)
	Button getimage;

	@ViewInject(id = R.id.textView1)
	TextView cpTextView;

	@ViewInject(id = R.id.textView14)
	TextView urlTextView;

	ProductVo prodvo = null;

	String tag = CopyOfNewProductBuyActivity.class.getName();

	FinalDb db;

	int current_id;

	String vid = "";
	String orderid = "";

	PayMentVo res = null;

	String gradeid;

	PaymentRes paymentres;

	private ProgressDialog mProgress = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_product_buy1);
		// The "prod" extra is required, since its entityid is read on the very next line.
		prodvo = (ProductVo) getIntent().getSerializableExtra("prod");
		Logger.d(tag, "getEntityid:" + prodvo.getEntityid());
		db = FinalDb.create(this);
		vid = prodvo.getEntityid();
		// The grade row is looked up using the product's discount value as its id. If none is
		// found, gradeid stays null and the ok button simply closes the screen.
		final GradeVo grade = db.findById(prodvo.getDiscount(), GradeVo.class);
		if (grade != null) {
			gradeid = grade.getGradeid();
			cpTextView.setText("产品名称：" + grade.getGradename());
		}

		getWapUrl();

		// Go back to the grade page that matches the purchased product
		finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (grade == null) {
					finish();
					return;
				}
				String gradename = grade.getGradename();
				// Names are matched exactly: "小学" (primary) and "初中" (junior middle) get their own
				// grade ids and banner keys. Every other name falls through to the "高中" (senior
				// high) branch.
				if (gradename.equals("小学")) {
					Intent it = new Intent();
					it.setClass(CopyOfNewProductBuyActivity.this, GradeActivity.class);
					// 小学年级id
					it.putExtra("gradeid", "84500042-a0a3-498a-a523-e8a9d010cc2c");
					it.putExtra("SART_ACT", 1);
					it.putExtra("title", getString(R.string.xiaoxue));
					it.putExtra("MAIN", "CK_ITV_ZT_XX_MAIN");
					it.putExtra("BOTTOM",
							"CK_ITV_ZT_XX_BOTTOM");
					// CLEAR_TOP removes activities above an existing GradeActivity; finish runs
					// before startActivity, so this screen closes in either case.
					it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					finish();
					startActivity(it);
				} else if (gradename.equals("初中")) {
					Intent it = new Intent();
					it.setClass(CopyOfNewProductBuyActivity.this, GradeActivity.class);
					// 初中年级id
					it.putExtra("gradeid", "9700469b-cd66-4c0f-b820-e1b1a145286b");
					it.putExtra("title", getString(R.string.chuzhong));
					it.putExtra("SART_ACT", 1);
					it.putExtra("MAIN", "CK_ITV_ZT_CZ_MAIN");
					it.putExtra("BOTTOM",
							"CK_ITV_ZT_CZ_BOTTOM");
					it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					finish();
					startActivity(it);
				} else {
					Intent it = new Intent();
					it.setClass(CopyOfNewProductBuyActivity.this, GradeActivity.class);
					// 高中年级id
					it.putExtra("gradeid", "b0173ab0-1e42-4709-8ff6-c24efc1bd4d3");
					it.putExtra("title", getString(R.string.gaozhong));
					it.putExtra("SART_ACT", 1);
					it.putExtra("MAIN", "CK_ITV_ZT_GZ_MAIN");
					it.putExtra("BOTTOM",
							"CK_ITV_ZT_GZ_BOTTOM");
					it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					finish();
					startActivity(it);
				}
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	public void getWapUrl() {
		showDialog();
		Logger.d(tag, "gradeid:" + gradeid);
		Logger.d(tag, "userId:" + Tools.getUUID(this));
		task = new TaskUtil(this);
		task.addSession();
		params.put("gradeid", gradeid);
		params.put("userId", Tools.getUUID(this));
		task.post(params, "http://mall.example/common!findWapUrl.do");
		// Type 17 is the value taskCallBack switches on to route this reply to its handling
		// branch.
		task.setType(17);
	}
	
	
	@Override
	public void taskCallBack(String t, int type) {
		current_id = type;
		Logger.d(tag, type + "," + t);
		canelDialog();
		switch (type) {
		case 17:
			Logger.d(tag, "播放接口返回结果" + t);
			try {
				JSONObject jo_order = new JSONObject(t);
				if (jo_order.has("loginError")) {
					task.loginThead();
					break;
				} else if (jo_order.has("error")) {
					int error = jo_order.getInt("error");
					switch (error) {
					// 10001 means the user id or grade id was empty, as the toast says; any other
					// code is ignored silently.
					case 10001:
						DialogUtil.toast(this, "用户id或者年级id为空");
						break;
					default:
						break;
					}
					break;
				}else if(jo_order.has("result")){
					int error = jo_order.getInt("result");
					switch (error) {
					// Result 0: the whole reply is mapped onto PayMentVo and the URL is shown.
					// getimage is then bound to the image URL captured at this point, so every
					// later press reloads that same image.
					case 0 :
						Logger.d(tag,"OK");
						canelDialog();
						res = (PayMentVo) ReqJsonUtil
								.changeToObject(t,
										PayMentVo.class);
						Logger.d(tag, "wapurl:" + res.getWapurl());
						Logger.d(tag, "wapImgurl:" + res.getWapImgurl());
						Logger.d(tag,"result="+res.getResult());
						urlTextView.setText("支付网址：" + res.getWapurl());
						final String wapImgUrl = res.getWapImgurl();
						// Load the payment QR code on demand
						getimage.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// FinalBitmap shows the loading2 drawable both while loading and
								// on failure. The toast tells the user to press again if the QR
								// code stays blank.
								FinalBitmap fb =FinalBitmap.create(CopyOfNewProductBuyActivity.this);
								fb.configLoadingImage(R.drawable.loading2);
								fb.configLoadfailImage(R.drawable.loading2);
								Logger.d(tag, "start");
								fb.display(qr_codeImageView, wapImgUrl);
						       	Logger.d(tag, "finish");
								Toast.makeText(getApplicationContext(), "如果二维码不显示，请重新点击获取", Toast.LENGTH_SHORT).show();
							}});
						break;
					case 10001:
						DialogUtil.toast(this, "用户id或者年级id为空");
						break;
					default:break;
					}
					break;
				} 
				// Reached only when the reply contains none of loginError, error or result.
				Logger.d(tag, "play");
				canelDialog();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;

		default:
			break;
		}

	}

}
