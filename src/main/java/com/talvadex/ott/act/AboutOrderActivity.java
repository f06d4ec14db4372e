/*
 * Lets the user pick one of three grade buttons, asks the mall server for that grade's product,
 * then routes to a purchase screen based on the payment setting read from ConfigUtils. Each button
 * posts its own fixed grade id. taskCallBack parses the reply into the productVo field and calls
 * play, which reads that field when a dialog button or the no-dialog intent fires. The field is
 * therefore the only link between the request and the purchase screen that is finally opened.
 */
package com.talvadex.ott.act;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.talvadex.ott.R;
import com.talvadex.ott.util.ConfigUtils;
import com.talvadex.ott.util.ReqJsonUtil;
import com.talvadex.ott.vo.ProductVo;

import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;

public class AboutOrderActivity extends BaseActivity {

	@ViewInject(id = R.id.product_xiaoxue_id)
	Button xiaoXueButton;

	@ViewInject(id = R.id.product_chuzhong_id)
	Button chuZhongButton;

	@ViewInject(id = R.id.product_gaozhong_id)
	Button gaoZhongButton;

	/**
	 * Set in taskCallBack and read later by the dialog listeners in play, so it holds the product
	 * from the most recent response.
	 */
	ProductVo productVo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_product);

		xiaoXueButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getProductList("84500042-a0a3-498a-a523-e8a9d010cc2c");
			}
		});

		chuZhongButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getProductList("9700469b-cd66-4c0f-b820-e1b1a145286b");
			}
		});

		gaoZhongButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getProductList("b0173ab0-1e42-4709-8ff6-c24efc1bd4d3");
			}
		});
	}

	public void getProductList(String gradeid) {
		showDialog();
		params.put("gradeid", gradeid);
		task.post(params, "http://mall.example/product/product!findProduct.do");
	}

	public void play() {
		 // Offer the payment methods enabled in the configuration
		 Map<String, Object> result = ConfigUtils.findIsFree(getApplicationContext(),0);
			// If isFree is anything other than "pay", the dialogs are skipped and
			// ProductBuyActivity opens directly. When paying, payType picks the dialog: "all"
			// offers both Alipay and the scan-to-pay screen NewProductBuyActivity, while "alipay"
			// and "wap" each offer one of them. Any other payType shows nothing. Both map entries
			// must be present, because toString is called on each lookup result.
			if("pay".equals(result.get("isFree").toString())){
				if("all".equals(result.get("payType").toString())){
					Dialog alertDialog = new AlertDialog.Builder(AboutOrderActivity.this).setTitle("提示").setMessage("请选择支付方式购买！")
			    			.setPositiveButton("支付宝支付", new DialogInterface.OnClickListener() {
			    				public void onClick(DialogInterface dialog, int which) {
			    					Intent intent = new Intent(AboutOrderActivity.this, ProductBuyActivity.class);
			    					intent.putExtra("prod", productVo);
			    					startActivity(intent);
			    		       }
			    		    }
			    		    ).setNeutralButton("手机扫描支付", new DialogInterface.OnClickListener() {
			    				public void onClick(DialogInterface dialog, int which) {
			    					Intent intent = new Intent(AboutOrderActivity.this, NewProductBuyActivity.class);
			    					intent.putExtra("prod", productVo);
			    					startActivity(intent);
			    				}
			    			}
			    		    ).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					           // Cancel only closes the dialog; no purchase screen is started.
					           public void onClick(DialogInterface dialog, int which) {}
					    }).create();
					    alertDialog.show();
				}else if("alipay".equals(result.get("payType").toString())){
					
					Dialog alertDialog = new AlertDialog.Builder(AboutOrderActivity.this).setTitle("提示").setMessage("支付宝支付方式购买！")
			    			.setNeutralButton("支付宝支付", new DialogInterface.OnClickListener() {
				    				public void onClick(DialogInterface dialog, int which) {
				    					Intent intent = new Intent(AboutOrderActivity.this, ProductBuyActivity.class);
				    					intent.putExtra("prod", productVo);
				    					startActivity(intent);
				    				}
				    			}
				    		    ).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						           public void onClick(DialogInterface dialog, int which) {}
						    }).create();
						    alertDialog.show();
				}else if("wap".equals(result.get("payType").toString())){
					Dialog alertDialog = new AlertDialog.Builder(AboutOrderActivity.this).setTitle("提示").setMessage("手机扫描支付方式购买！")
			    			.setNeutralButton("手机扫描支付", new DialogInterface.OnClickListener() {
			    				public void onClick(DialogInterface dialog, int which) {
			    					Intent intent = new Intent(AboutOrderActivity.this, NewProductBuyActivity.class);
			    					intent.putExtra("prod", productVo);
			    					startActivity(intent);
			    				}
			    			}
			    		    ).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int which) {}
					    }).create();
					    alertDialog.show();
				}
			}else{
				Intent intent = new Intent(this, ProductBuyActivity.class);
		        intent.putExtra("prod", productVo);
		        startActivity(intent);
			}
	}

	@Override
	public void taskCallBack(String t) {
		canelDialog();
		try {
			if (!TextUtils.isEmpty(t)) {
				JSONArray ja = new JSONArray(t);
				// Every element is parsed, but each one overwrites productVo, so with three
				// products only the third is kept. An empty array keeps the previous value, which
				// is null before the first reply, and play still runs.
				for (int i = 0; i < ja.length(); i++) {
					String jo = ja.getString(i);
					productVo = (ProductVo) ReqJsonUtil.changeToObject(jo,
							ProductVo.class);
				}
				play();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
