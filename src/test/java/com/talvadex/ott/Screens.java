package com.talvadex.ott;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The host's part shared by the tests and the launchers: waits on the main looper, reads and shoots screens. */
public final class Screens {
	private Screens() {
	}

	/** Runs the main looper until the condition holds (answers from the stand-ins arrive on other threads). */
	public static void waitFor(BooleanSupplier condition) {
		// Real time, not looper time, because the answers come from real threads. 20 s is the
		// limit.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Idle before checking, so posted work that already meets the condition returns
			// without sleeping.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the screen");
			}
			try {
				// Gives the server threads time to post their answers.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The texts of the shown TextViews (buttons included), in layout order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// isShown also checks every ancestor, so whole hidden subtrees are skipped.
		if (!v.isShown()) {
			return;
		}
		// Empty texts are left out, so an unfilled label never matches.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	/** Draws the window into a PNG file (needs @GraphicsMode(NATIVE)). */
	public static File screenshot(View root, String name) throws IOException {
		// The view must be laid out first. createBitmap throws on a width or height of 0.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screenshots/" + name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality value 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	public static View window(Activity activity) {
		return activity.getWindow().getDecorView();
	}
}
