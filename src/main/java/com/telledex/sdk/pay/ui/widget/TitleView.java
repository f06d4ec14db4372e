/*
 * Title bar inflated from view_title, showing a logo, a function text, an email text and an
 * account button. A click on the button starts AccountActivity with the Context given to the
 * constructor. Callers set the texts with show, swap the logo with setImage, and switch the
 * button's focusable and clickable state or hide it.
 */
package com.telledex.sdk.pay.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telledex.sdk.pay.R;
import com.telledex.sdk.pay.ui.activity.AccountActivity;

public class TitleView extends RelativeLayout {

	private ImageView iv;
	private Button btnAccountButton;
	private TextView tvFunction;
	private TextView tvEmail;
	private Context context;

	public TitleView(Context context) {
		this(context, null);
	}

	public TitleView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_title, this, true);
		// Must run after inflate, because it looks up the inflated children.
		initView();
	}

	private void initView() {
		btnAccountButton = (Button) findViewById(R.id.btn_title_accont);
		tvFunction = (TextView) findViewById(R.id.tv_titel_category_function);
		tvEmail = (TextView) findViewById(R.id.tv_titel_email);
		iv = (ImageView) findViewById(R.id.ic_logo);
		btnAccountButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						AccountActivity.class);
				context.startActivity(intent);
			}
		});
	}

	public void show(String function, String email) {
		tvFunction.setText(function);
		tvEmail.setText(email);
	}

	public void setButtonRequestFocus() {
		// requestFocus returns false when the button cannot take focus, for example after
		// cancelFocusFromButton, so the log line appears only on success.
		if (btnAccountButton.requestFocus()) {
			Log.e("log", "btn request focus");
		}
	}
	
	public void setImage(int imageId){
		iv.setImageResource(imageId);
	}

	/**
	 * Makes the button neither focusable nor clickable; setFocusFromButton turns both back on.
	 */
	public void cancelFocusFromButton() {
		if (btnAccountButton != null) {
			btnAccountButton.setFocusable(false);
			btnAccountButton.setClickable(false);
		}
	}
	
	public void setFocusFromButton() {
		if (btnAccountButton != null) {
			btnAccountButton.setFocusable(true);
			btnAccountButton.setClickable(true);
		}
	}
	

	public void hideAccount() {
		// INVISIBLE keeps the button's space in the layout, unlike GONE.
		btnAccountButton.setVisibility(View.INVISIBLE);
	}
	
	public View getButtonView() {
		return btnAccountButton;
	}
}
