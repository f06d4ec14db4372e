/*
 * Shows a two-pane help screen where five titles from string resources fill the list and clicking
 * a row shows the text at the same index, starting with the first text.
 */
package com.talvadex.ott.act;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvadex.ott.R;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 帮助：左边是帮助条目，右边显示选中条目的说明。
 */
public class HelpActivity extends BaseActivity {
	@ViewInject(id = R.id.helpListView)
	ListView helpListView;
	@ViewInject(id = R.id.helpTextView)
	TextView helpTextView;

	/**
	 * texts is indexed in step with titles in onCreate, so both must keep the same length and
	 * order; a row without a matching text makes the click throw ArrayIndexOutOfBoundsException.
	 */
	String[] texts = { "本频道按年级提供小学、初中、高中的同步课程以及中考、高考专题，订购某一年级的产品后即可观看该年级的全部课程。",
			"在“订购”页选择年级后，用手机扫描二维码或打开页面上的支付网址完成支付，支付完成后点击“确定”回到该年级的课程页面。",
			"在“会员服务”可以查看机顶盒编号、订购记录和观看记录，从观看记录可以直接继续观看。",
			"如需退订，请拨打客服热线办理。",
			"客服电话：400-000-0000。" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The @ViewInject fields are filled during FinalActivity's setContentView, so they are
		// null before this line.
		setContentView(R.layout.activity_help);
		String[] titles = { getString(R.string.cpshuoming), getString(R.string.zfshuoming),
				getString(R.string.huiyuanfuwu), getString(R.string.tuiding), getString(R.string.kefurexian) };
		helpListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		helpTextView.setText(texts[0]);
		helpListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				helpTextView.setText(texts[position]);
			}
		});
	}
}
