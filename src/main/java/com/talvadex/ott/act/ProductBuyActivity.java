/*
 * Shows one product handed over by the caller and starts payment for it. onCreate reads the
 * serialized ProductVo and fills four labels, and buy sends its name, id and coin to StorePay.pay
 * with a PayCalback.
 */
package com.talvadex.ott.act;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvadex.ott.R;
import com.talvadex.ott.vo.ProductVo;
import com.telledex.sdk.pay.appstore.LetvPayment;
import com.telledex.sdk.pay.appstore.StorePay;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 产品订购：显示产品，点击订购后通过支付SDK付款，结果交给PayCalback。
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
	/**
	 * afinal binds the click by name to a method buy taking a View, so renaming buy or changing
	 * its parameter breaks the binding.
	 */
	@ViewInject(id = R.id.buyBtn, click = "buy")
	Button buyBtn;

	ProductVo prod;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_buy);
		// The starting Intent must carry the product under "prod"; without it prod is null and the
		// next line throws.
		prod = (ProductVo) getIntent().getSerializableExtra("prod");
		cpTextView.setText("产品名称：" + prod.getEntityname());
		prodTextView.setText("价格：" + prod.getCoin() + "元");
		yxqTextView.setText("有效期：" + prod.getDeadline());
		fwTextView.setText("服务：" + prod.getPrivilege());
	}

	public void buy(View v) {
		StorePay.pay(this, new LetvPayment(prod.getEntityname(), prod.getEntityid(), prod.getCoin()), new PayCalback());
	}
}
