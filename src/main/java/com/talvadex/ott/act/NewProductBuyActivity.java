/*
 * Shows the payment page for a product passed in the intent, then moves on to the grade screen. It
 * looks up the product's grade record in the local FinalDb store and requests the pay URL and QR
 * image for that grade. When the type-17 response succeeds, it fills the URL text and the image.
 * The confirm button opens GradeActivity with category kinds chosen from the grade name; cancel
 * just closes the page.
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
import com.talvadex.ott.vo.GradeVo;
import com.talvadex.ott.vo.PayMentVo;
import com.talvadex.ott.vo.ProductVo;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class NewProductBuyActivity extends BaseActivity {

	ProductVo productVo = null;
	PayMentVo payMentVo = null;
	@ViewInject(id = R.id.wap_product_id)
	TextView wapGradeTextView;
	@ViewInject(id = R.id.wap_dialog_id)
	TextView wapUrlTextView;
	@ViewInject(id = R.id.wap_pic_id)
	ImageView wapPicImageView;
	@ViewInject(id = R.id.product_button_success)
	Button paySuccessButton;
	@ViewInject(id = R.id.product_button_cancel)
	Button payCancelButton;
	@ViewInject(id = R.id.find_wap_url_id)
	Button findwapUrlButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wap_product_buy);
		productVo = (ProductVo) getIntent().getSerializableExtra("prod");
		FinalDb db = FinalDb.create(this);
		
		// The product's discount value is used as the primary key of a locally stored GradeVo.
		// That record must exist, since its id is used right away and its name is read by the
		// confirm button.
		final GradeVo grade = db.findById(productVo.getDiscount(), GradeVo.class);
		getWapUrl(grade.getGradeid());
		wapGradeTextView.setText("  "+productVo.getEntityname());
		paySuccessButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String gradename = grade.getGradename();
				// The grade name picks the title string and the MAIN/BOTTOM category kinds
				// GradeActivity will query. Two names have their own pairs, and every other name
				// falls to the GZ pair.
				if (gradename.equals("小学")) {
					Intent it = new Intent();
					it.setClass(NewProductBuyActivity.this, GradeActivity.class);
					it.putExtra("gradeid", grade.getGradeid());
					it.putExtra("SART_ACT", 1);
					it.putExtra("title", getString(R.string.xiaoxue));
					it.putExtra("MAIN", "CK_ITV_ZT_XX_MAIN");
					it.putExtra("BOTTOM", "CK_ITV_ZT_XX_BOTTOM");
					// This screen finishes before starting GradeActivity, so Back from the grade
					// screen doesn't return here. CLEAR_TOP also removes activities above an
					// existing GradeActivity.
					it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					NewProductBuyActivity.this.finish();
					NewProductBuyActivity.this.startActivity(it);
				} else if (gradename.equals("初中")) {
					Intent it = new Intent();
					it.setClass(NewProductBuyActivity.this, GradeActivity.class);
					it.putExtra("gradeid", grade.getGradeid());
					it.putExtra("title", getString(R.string.chuzhong));
					it.putExtra("SART_ACT", 1);
					it.putExtra("MAIN", "CK_ITV_ZT_CZ_MAIN");
					it.putExtra("BOTTOM", "CK_ITV_ZT_CZ_BOTTOM");
					it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					NewProductBuyActivity.this.finish();
					NewProductBuyActivity.this.startActivity(it);
				} else {
					Intent it = new Intent();
					it.setClass(NewProductBuyActivity.this, GradeActivity.class);
					it.putExtra("gradeid", grade.getGradeid());
					it.putExtra("title", getString(R.string.gaozhong));
					it.putExtra("SART_ACT", 1);
					it.putExtra("MAIN", "CK_ITV_ZT_GZ_MAIN");
					it.putExtra("BOTTOM", "CK_ITV_ZT_GZ_BOTTOM");
					it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					NewProductBuyActivity.this.finish();
					NewProductBuyActivity.this.startActivity(it);
				}
			}
		});
		payCancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
	}

	/**
	 * Shows the progress dialog, then posts the grade id and the device user id with the session
	 * attached. Type 17 is the case taskCallBack handles.
	 */
	public void getWapUrl(String gradeid) {
		showDialog();
		task = new TaskUtil(NewProductBuyActivity.this);
		task.addSession();
		params.put("gradeid", gradeid);
		params.put("userId", Tools.getUUID(NewProductBuyActivity.this));
		task.post(params, "http://shop.example/common!findWapUrl.do");
		task.setType(17);
	}

	@Override
	public void taskCallBack(String t, int type) {
		// The dialog is closed for every response, whatever its content.
		canelDialog();
		switch (type) {
		case 17:
			JSONObject jo_order;
			try {
				jo_order = new JSONObject(t);
				// Keys are checked in order. loginError triggers a re-login through the task; an
				// error code or a non-zero result only toasts for 10001. Only result 0 fills the
				// page.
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
						// The whole response is parsed again as a PayMentVo to read the pay URL
						// and the image URL.
						payMentVo = (PayMentVo) ReqJsonUtil.changeToObject(t,
								PayMentVo.class);
						wapUrlTextView.setText(payMentVo.getWapurl());
						final String wapImgurl1=payMentVo.getWapImgurl();
						// The QR image loads at once, and the button can load it again if the
						// first attempt showed nothing.
						findWapImage(wapImgurl1);
						findwapUrlButton.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								findWapImage(wapImgurl1);
								Toast.makeText(getApplicationContext(), "如果二维码不显示，请重新点击获取", Toast.LENGTH_SHORT).show();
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
	/**
	 * Loads the image at the given URL into wapPicImageView, showing loading2 while it loads and
	 * if loading fails.
	 */
	public void findWapImage(String wapImage){
		FinalBitmap fb = FinalBitmap.create(NewProductBuyActivity.this);
		fb.configLoadingImage(R.drawable.loading2);
		fb.configLoadfailImage(R.drawable.loading2);
		fb.display(wapPicImageView, wapImage);
	}
}
