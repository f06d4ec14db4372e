/*
 * Shows the pay result layout and fills its title bar with two fixed strings; it holds no other
 * logic.
 */
package com.telledex.sdk.pay.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.telledex.sdk.pay.R;
import com.telledex.sdk.pay.ui.widget.TitleView;

public class TestActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_pay_result);
		
		TitleView view = (TitleView) findViewById(R.id.view_title);
		view.show("支付中心", "demo_user");
	}
}
