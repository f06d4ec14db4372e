// A small working replacement of the afinal library, written for this project.
package net.tsz.afinal.http;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/** Request parameters: a form entity for POST, a query string for GET. */
public class AjaxParams {
	/**
	 * Keeps insertion order and strings only; afinal's map keeps no order and also takes files.
	 */
	private final Map<String, String> urlParams = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		if (key != null && value != null)
			urlParams.put(key, value);
	}

	private List<NameValuePair> pairs() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> e : urlParams.entrySet())
			list.add(new BasicNameValuePair(e.getKey(), e.getValue()));
		return list;
	}

	public HttpEntity getEntity() {
		try {
			return new UrlEncodedFormEntity(pairs(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getParamString() {
		return URLEncodedUtils.format(pairs(), "UTF-8");
	}

	@Override
	public String toString() {
		return getParamString();
	}
}
