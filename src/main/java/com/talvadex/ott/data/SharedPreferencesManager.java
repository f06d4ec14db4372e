/*
 * Persists a session id and a type string together in one private preferences file. Each is read
 * back as an empty string when nothing has been saved.
 */
package com.talvadex.ott.data;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesManager {
	private SharedPreferences settings;
	private static final String JSESSIONID = "JSESSIONID";
	private static final String TYPE = "TYPE";
	private static final String PREFS_NAME = "3jidi";
	Context cont;

	public SharedPreferencesManager(Context cont) {
		this.cont = cont;
		settings = cont.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Both values go through one editor. commit() writes them synchronously, so a later read sees
	 * the new pair together.
	 */
	public void setSessionid(String id, String type) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(JSESSIONID, id);
		editor.putString(TYPE, type);
		editor.commit();
	}

	public String getSessionid() {
		String ret = settings.getString(JSESSIONID, "");
		return ret;
	}

	public String gettype() {
		String ret = settings.getString(TYPE, "");
		return ret;
	}

}
