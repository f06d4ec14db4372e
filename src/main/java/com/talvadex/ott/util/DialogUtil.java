/*
 * Shows msg as a short Toast; call it from the main thread.
 */
package com.talvadex.ott.util;

import android.content.Context;
import android.widget.Toast;

public class DialogUtil {
	public static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
