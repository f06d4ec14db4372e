/*
 * Hosts the login page in a centred, fixed-size frame and acts as the login fragment's listener.
 * The register button's view swaps in a registration fragment, and any other view passed in swaps
 * in password recovery. Each swap goes on the back stack, so back returns to login.
 * showLoginFragment puts the same LoginFragment instance back and focuses its input.
 */
package com.telledex.sdk.pay.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.telledex.sdk.pay.R;
import com.telledex.sdk.pay.ui.FindPwdFragment;
import com.telledex.sdk.pay.ui.LoginFragment;
import com.telledex.sdk.pay.ui.RegisterFragment;

public class LoginActivity extends FragmentActivity implements
		LoginFragment.OnLoginFragHandlerListener {
	private FragmentManager fm;
	private LinearLayout.LayoutParams params;
	FragmentTransaction tran;
	/**
	 * The frame is given this id, and every add or replace below targets it.
	 */
	private int ROOT_ID = 1000;
	FrameLayout frameLayout;
	LoginFragment lf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The login fragment is built here with this activity as its listener, so none is taken
		// back from a saved state: a recreated screen is built as a new one.
		super.onCreate(null);
		setContentView(R.layout.activity_login);
		fm = getSupportFragmentManager();
		// Width and height come from the dimensions s_1460 and s_840; the same params are
		// reapplied before each fragment swap.
		params = new LinearLayout.LayoutParams(getResources()
				.getDimensionPixelSize(R.dimen.s_1460), getResources()
				.getDimensionPixelSize(R.dimen.s_840));
		params.gravity = Gravity.CENTER;
		frameLayout = (FrameLayout) findViewById(R.id.frag_container);
		frameLayout.setLayoutParams(params);
		frameLayout.setId(ROOT_ID);
		lf = new LoginFragment();
		lf.setOnLoginFragHandlerListener(this);
		fm.beginTransaction().add(ROOT_ID, lf).commit();
	}

	public void showLoginFragment() {
		tran = fm.beginTransaction();
		frameLayout.setLayoutParams(params);
		tran.replace(ROOT_ID, lf);
		// Runs before the transaction commits, on the fragment instance kept in lf.
		lf.setEditTextFocus();
		tran.addToBackStack(null);
		tran.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		tran.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onLoginFraHandler(View v) {
		tran = fm.beginTransaction();
		// Only btn_register opens registration; any other view id falls through to password
		// recovery.
		if (R.id.btn_register == v.getId()) {
			frameLayout.setLayoutParams(params);
			tran.replace(ROOT_ID, new RegisterFragment());
		} else {
			frameLayout.setLayoutParams(params);
			tran.replace(ROOT_ID, new FindPwdFragment());
		}
		tran.addToBackStack(null);
		tran.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		tran.commit();
	}
}
