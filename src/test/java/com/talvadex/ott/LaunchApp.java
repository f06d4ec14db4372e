/*
 * Starts the school server helper and the home screen under Robolectric with native graphics, then
 * waits for the text and list panels to fill. It prints every text on screen and the path of a
 * screenshot it saves. It has no assertions of its own.
 */
package com.talvadex.ott;

import android.widget.ListView;
import android.widget.TextView;

import com.talvadex.ott.act.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.SchoolServer;

/**
 * The start command (README): the stand-ins, then MainActivity under Robolectric. Waits until the
 * server's answers are on screen, prints the texts shown and saves target/screenshots/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LaunchApp {
	@Test
	public void start() throws Exception {
		SchoolServer.start();
		final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		Screens.waitFor(() -> ((TextView) home.findViewById(R.id.kecheng4Text)).getText().length() > 0
				&& ((ListView) home.findViewById(R.id.lvw_simple)).getCount() > 0
				&& ((TextView) home.findViewById(R.id.buyRecordTextView05)).getText().length() > 0
				&& ((TextView) home.findViewById(R.id.ftfamliyTextView)).getText().length() > 0);
		// Sleeps 1500 ms of real time after the panels fill and then waits once more before the
		// screen is read and captured.
		Thread.sleep(1500);
		Screens.waitFor(() -> true);
		// Prints one line per text found in the window, each starting with "screen: ".
		for (String text : Screens.texts(Screens.window(home))) {
			System.out.println("screen: " + text);
		}
		// NATIVE graphics mode lets Screens.screenshot render the window; the file is named home.
		System.out.println("screenshot: " + Screens.screenshot(Screens.window(home), "home").getAbsolutePath());
	}
}
