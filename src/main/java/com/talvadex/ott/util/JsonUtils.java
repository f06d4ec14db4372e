/*
 * Checks with Gson whether text parses as JSON, treating null or empty text as not JSON and
 * logging any text that fails to parse.
 */
package com.talvadex.ott.util;

import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

public class JsonUtils {
	public static boolean isBadJson(String json) {
		return !isGoodJson(json);
	}

	public static boolean isGoodJson(String json) {
		if (TextUtils.isEmpty(json))
			return false;
		try {
			new JsonParser().parse(json);
			return true;
		} catch (JsonParseException e) {
			Logger.d("jsonutil", "bad json: " + json);
			return false;
		}
	}
}
