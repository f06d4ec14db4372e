package com.talvadex.ott.act;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvadex.ott.R;
import com.talvadex.ott.util.Constans;
import com.talvadex.ott.util.DialogUtil;
import com.talvadex.ott.util.TaskUtil;
import com.talvadex.ott.vo.ProductVo;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品订购：显示产品，点击订购后向服务器下单，已支付的订单再确认开通。
 */
public class ProductBuyActivity extends BaseActivity {
	@ViewInject(id = R.id.cpTextView)
	TextView cpTextView;
	@ViewInject(id = R.id.prodTextView)
	TextView prodTextView;
	@ViewInject(id = R.id.yxqTextView)
	TextView yxqTextView;
	@ViewInject(id = R.id.fwTextView)
	TextView fwTextView;
	@ViewInject(id = R.id.buyBtn, click = "buy")
	Button buyBtn;

	ProductVo prod;
	String orderid;
	int current_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_buy);
		prod = (ProductVo) getIntent().getSerializableExtra("prod");
		cpTextView.setText("产品名称：" + prod.getEntityname());
		prodTextView.setText("价格：" + prod.getCoin() + "元");
		yxqTextView.setText("有效期：" + prod.getDeadline());
		fwTextView.setText("服务：" + prod.getPrivilege());
	}

	public void buy(View v) {
		showDialog();
		task = new TaskUtil(this);
		task.addSession();
		params.put("entityid", prod.getEntityid());
		task.post(params, Constans.buyProduct);
		task.setType(Constans.REQ_buyProduct);
	}

	void afterOrderPaid() {
		showDialog();
		task = new TaskUtil(this);
		task.addSession();
		params.put("orderid", orderid);
		task.post(params, Constans.afterOrderPaid);
		task.setType(Constans.REQ_afterOrderPaid);
	}

	// 重新登录后重发上次的请求
	@Override
	public void taskLogin(String t) {
		if (current_id == Constans.REQ_afterOrderPaid)
			afterOrderPaid();
		else
			buy(null);
	}

	@Override
	public void taskCallBack(String t, int type) {
		canelDialog();
		current_id = type;
		try {
			JSONObject jo = new JSONObject(t);
			if (jo.has("loginError")) {
				task.loginThead();
			} else if (type == Constans.REQ_buyProduct && jo.optInt("result", -1) == 0) {
				// 订单已支付，确认开通
				orderid = jo.getString("orderid");
				afterOrderPaid();
			} else {
				DialogUtil.toast(this, jo.optString("msg", getString(R.string.request_data_error)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			DialogUtil.toast(this, getString(R.string.request_data_error));
		}
	}
}
