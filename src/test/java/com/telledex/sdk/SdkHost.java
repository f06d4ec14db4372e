package com.telledex.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.talvadex.ott.Screens;
import com.telledex.sdk.base.EasySharePreference;
import com.telledex.sdk.pay.Constants;
import com.telledex.sdk.pay.LePay;
import com.telledex.sdk.pay.R;
import com.telledex.sdk.pay.appstore.LetvPayment;
import com.telledex.sdk.pay.appstore.StorePay;
import com.telledex.sdk.pay.entity.Account;
import com.telledex.sdk.pay.ui.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.PayServer;

/** The host app's part of the SDK example and the SDK tests: calls StorePay as a host app does. */
public final class SdkHost {
	/** The last Account the SDK handed to the host's callback. */
	public static volatile Account result;

	private SdkHost() {
	}

	/** What the SDK stores in its preferences (SharedPreferences). */
	private static final String[] KEYS = { "pay_login_name", "pay_user_name", "pay_nink_name", "TV_STORE_PWD",
			"IS_REMIND_USERNAME", "pay_come_in_temp", "RECHARGE_COME_IN_TEMP", "ACCOUNT_COME_IN_TEMP", "TV_STORE_SIGNNO" };

	/**
	 * For @Before: starts and empties the pay stand-in, and forgets what the SDK keeps process-wide
	 * (its stored user, the token, the last result), as in a new install. The preferences singleton
	 * is emptied, not closed.
	 */
	public static void reset() {
		// PayServer is started before reset, so reset also works when no test has started it yet.
		PayServer.start();
		PayServer.reset();
		EasySharePreference prefs = EasySharePreference.getInstance(RuntimeEnvironment.getApplication());
		// Only these keys are cleared, so any key the SDK writes that is missing from KEYS carries
		// over between tests.
		for (String key : KEYS) {
			prefs.remove(key);
		}
		// The token is a static field and would otherwise outlive the test.
		Constants.TV_TOKEN = null;
		result = null;
	}

	/** A host app's activity: extra "call" = login|pay|recharge|query; pay reads extras name, productID, price (yuan). */
	public static class HostActivity extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The callback may run on another thread; result is volatile so waits see the write.
			LePay.Callback cb = data -> result = data;
			String call = getIntent().getStringExtra("call");
			if ("pay".equals(call)) {
				StorePay.pay(this, new LetvPayment(extra("name", "小学全科同步课程"), extra("productID", "p-xx"),
						extra("price", "198.00")), cb);
			} else if ("recharge".equals(call)) {
				StorePay.recharge(this, cb);
			} else if ("query".equals(call)) {
				StorePay.query(this, cb);
			} else {
				StorePay.login(this, cb);
			}
		}

		private String extra(String key, String def) {
			String v = getIntent().getStringExtra(key);
			return v == null ? def : v;
		}
	}

	/** Starts HostActivity with the call (extras as key, value pairs) and sets up the SDK screen it opens. */
	public static <A extends Activity> A open(String call, String... extras) {
		return SdkHost.<A>start(call, extras).get();
	}

	/** As open, but hands back the SDK screen's controller, so a test can recreate it as a rotation does. */
	@SuppressWarnings("unchecked")
	public static <A extends Activity> ActivityController<A> start(String call, String... extras) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), HostActivity.class).putExtra("call", call);
		// A trailing key with no value is ignored.
		for (int i = 0; i + 1 < extras.length; i += 2) {
			in.putExtra(extras[i], extras[i + 1]);
		}
		HostActivity host = Robolectric.buildActivity(HostActivity.class, in).setup().get();
		// StorePay starts the SDK screen from the host; Robolectric only records that intent, so
		// the screen is built here. If nothing was started, this is null.
		Intent next = shadowOf(host).getNextStartedActivity();
		try {
			// Loaded through the same loader as HostActivity, so the class matches the one the
			// tests cast to.
			Class<A> cls = (Class<A>) Class.forName(next.getComponent().getClassName(), true,
					HostActivity.class.getClassLoader());
			ActivityController<A> sdk = Robolectric.buildActivity(cls, next).setup();
			Screens.waitFor(() -> true);
			return sdk;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Signs in through the real login screen, as a user does; returns when the screen has closed. */
	public static void signIn(String loginName, String password) {
		result = null;
		final LoginActivity login = open("login");
		((EditText) login.findViewById(R.id.ext_username)).setText(loginName);
		((EditText) login.findViewById(R.id.ext_pwd)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		// Also stops on a visible error, so a refused sign-in fails at once instead of waiting for
		// a close that never comes.
		Screens.waitFor(() -> login.isFinishing()
				|| login.findViewById(R.id.tv_error).getVisibility() == View.VISIBLE);
		// A close without a result counts as a failed sign-in as well.
		if (!login.isFinishing() || result == null) {
			throw new AssertionError("sign-in failed for " + loginName);
		}
	}
}
