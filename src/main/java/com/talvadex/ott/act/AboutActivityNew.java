/*
 * Fetches the product catalogue from the mall server when the screen opens, fills a list view with
 * the parsed products, and opens ProductBuyActivity for the product the user taps. getProds starts
 * the request in onCreate, and taskCallBack turns the response text into list. Both the adapter
 * and the click listener read list, so a clicked position is used directly as an index into it.
 */
package com.talvadex.ott.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talvadex.ott.R;
import com.talvadex.ott.adapter.ProductAdapter;
import com.talvadex.ott.util.DialogUtil;
import com.talvadex.ott.util.ReqJsonUtil;
import com.talvadex.ott.vo.PaymentRes;
import com.talvadex.ott.vo.ProductVo;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;

public class AboutActivityNew extends BaseActivity {
	@ViewInject(id = R.id.webView)
	WebView webView;
	@ViewInject(id = R.id.productListView)
	ListView productListView;
	String MAP_URL = "file:///android_asset/about_order.html";
	/**
	 * Shared state: taskCallBack appends parsed products here and the item click listener indexes
	 * into it by list position.
	 */
	List<ProductVo> list = new ArrayList<ProductVo>();
	PaymentRes paymentres;

	FinalDb db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_order);

		getProds();

		productListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				buy(list.get(position));
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key jumps back to MainActivity. CLEAR_TOP drops any activities above it if it
		// is already on the stack, and the key event is still passed to the superclass either way.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	public void buy(ProductVo v) {
		Intent intent = new Intent(this,
				ProductBuyActivity.class);
		intent.putExtra("prod", v);
		startActivity(intent);
	}

	void getProds() {
		showDialog();
		task.get("http://mall.example/product/product!findProduct.do");
	}

	@Override
        public void taskCallBack(String t) {
		canelDialog();
		try {
			// A null or empty response leaves the list and adapter untouched. A malformed one ends
			// in the catch block with an error toast.
			if (!TextUtils.isEmpty(t)) {
				JSONArray ja = new JSONArray(t);
				for (int i = 0; i < ja.length(); i++) {
					String jo = ja.getString(i);
					ProductVo prod = (ProductVo) ReqJsonUtil.changeToObject(jo,
							ProductVo.class);
					list.add(prod);
				}
				ProductAdapter adapter = new ProductAdapter(this, list);
				productListView.setAdapter(adapter);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			DialogUtil.toast(this, getString(R.string.request_data_error));
		}
	}

}
