package com.telledex.sdk;

import android.app.Activity;

import com.talvadex.ott.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import stubs.PayServer;

/**
 * The SDK example (README): the pay-server stand-in, then a host activity that calls StorePay
 * (-Dsdk.call=login|pay|recharge|query, default login) and the SDK screen it opens. Prints the texts
 * shown and saves target/screenshots/sdk-<call>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LaunchSdk {
	@Test
	public void start() throws Exception {
		// Any other call needs a signed-in user, so the login screen is the default and the only
		// call run without an account.
		String call = System.getProperty("sdk.call", "login");
		PayServer.start();
		// The account is added and signed in through the real login screen before the SDK screen
		// under test is opened.
		if (!"login".equals(call)) {
			PayServer.addUser("13800138000", "demo123");
			SdkHost.signIn("13800138000", "demo123");
		}
		final Activity sdk = SdkHost.open(call);
		// the screen's server answers arrive on other threads: wait until its texts stay the same for 1 s
		List<String> texts = Screens.texts(Screens.window(sdk));
		// Polls every 100 ms and stops after 10 unchanged reads in a row; any change resets the
		// count, so a screen that keeps changing never ends the loop.
		for (int quiet = 0; quiet < 10; ) {
			Thread.sleep(100);
			Screens.waitFor(() -> true);
			List<String> now = Screens.texts(Screens.window(sdk));
			quiet = now.equals(texts) ? quiet + 1 : 0;
			texts = now;
		}
		for (String text : texts) {
			System.out.println("screen: " + text);
		}
		System.out.println("screenshot: " + Screens.screenshot(Screens.window(sdk), "sdk-" + call).getAbsolutePath());
	}
}
