// A small working replacement of the afinal library, written for this project.
package net.tsz.afinal.http;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

import android.content.Context;
import android.content.SharedPreferences;

/** A CookieStore kept in SharedPreferences (one entry per cookie: name, value, domain, path, expiry). */
public class PreferencesCookieStore implements CookieStore {
	private static final String COOKIE_PREFS = "CookiePrefsFile";
	private static final String COOKIE_PREFIX = "cookie_";
	private final SharedPreferences cookiePrefs;
	private final Map<String, Cookie> cookies = new ConcurrentHashMap<String, Cookie>();

	public PreferencesCookieStore(Context context) {
		cookiePrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
		for (Map.Entry<String, ?> e : cookiePrefs.getAll().entrySet()) {
			if (!e.getKey().startsWith(COOKIE_PREFIX) || !(e.getValue() instanceof String))
				continue;
			// Only name, value, domain, path and expiry survive. afinal instead stores each cookie
			// as hex-encoded serialized bytes, with its comment, version and secure flag, and this
			// skips that form.
			String[] p = ((String) e.getValue()).split("\t", -1);
			if (p.length < 5)
				continue;
			BasicClientCookie c = new BasicClientCookie(p[0], p[1]);
			c.setDomain(p[2].length() == 0 ? null : p[2]);
			c.setPath(p[3].length() == 0 ? null : p[3]);
			c.setExpiryDate(p[4].length() == 0 ? null : new Date(Long.parseLong(p[4])));
			cookies.put(e.getKey(), c);
		}
		clearExpired(new Date());
	}

	private static String key(Cookie c) {
		return COOKIE_PREFIX + c.getName() + "@" + c.getDomain();
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	public void addCookie(Cookie cookie) {
		String key = key(cookie);
		if (cookie.isExpired(new Date())) {
			cookies.remove(key);
			cookiePrefs.edit().remove(key).commit();
			return;
		}
		cookies.put(key, cookie);
		Date expiry = cookie.getExpiryDate();
		cookiePrefs.edit().putString(key, text(cookie.getName()) + "\t" + text(cookie.getValue()) + "\t"
				+ text(cookie.getDomain()) + "\t" + text(cookie.getPath()) + "\t"
				+ (expiry == null ? "" : String.valueOf(expiry.getTime()))).commit();
	}

	public List<Cookie> getCookies() {
		return new ArrayList<Cookie>(cookies.values());
	}

	public boolean clearExpired(Date date) {
		boolean cleared = false;
		SharedPreferences.Editor editor = cookiePrefs.edit();
		for (Iterator<Map.Entry<String, Cookie>> it = cookies.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, Cookie> e = it.next();
			if (e.getValue().isExpired(date)) {
				it.remove();
				editor.remove(e.getKey());
				cleared = true;
			}
		}
		if (cleared)
			editor.commit();
		return cleared;
	}

	public void clear() {
		SharedPreferences.Editor editor = cookiePrefs.edit();
		for (String key : cookies.keySet())
			editor.remove(key);
		editor.commit();
		cookies.clear();
	}
}
