/*
 * Turns a JSON string into an instance of cls with Gson after JsonUtils.isBadJson screens it;
 * either rejection gives null, so callers must check before casting.
 */
package com.talvadex.ott.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class ReqJsonUtil {
	/**
	 * 把返回的json转成对象，json不正确时返回null
	 */
	public static Object changeToObject(String json, Class<?> cls) {
		if (JsonUtils.isBadJson(json))
			return null;
		try {
			return new Gson().fromJson(json, cls);
		} catch (JsonParseException e) {
			Logger.d("ReqJsonUtil", "bad json: " + json);
			return null;
		}
	}
}
