/*
 * Shows the about screen: once BaseActivity's onCreate has prepared its request helpers, the fixed
 * layout is set and nothing else runs.
 */
package com.talvadex.ott.act;

import android.os.Bundle;

import com.talvadex.ott.R;

/**
 * 关于：布局中的说明文字。
 */
public class AboutActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
	}
}
