// A small working replacement of the afinal library, written for this project.
package net.tsz.afinal;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import android.os.Handler;
import android.os.Looper;

/** Asynchronous HTTP through httpclient; the body is read as a UTF-8 String, callbacks run on the main thread. */
public class FinalHttp {
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private final DefaultHttpClient httpClient;
	private final Map<String, String> clientHeaderMap = new LinkedHashMap<String, String>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public FinalHttp() {
		HttpParams params = new BasicHttpParams();
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		// No timeout is set until configTimeout, so httpclient waits without limit; afinal sets
		// one by default.
		httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
	}

	public void configTimeout(int timeout) {
		HttpParams params = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, timeout);
		HttpConnectionParams.setSoTimeout(params, timeout);
	}

	public void addHeader(String header, String value) {
		clientHeaderMap.put(header, value);
	}

	public <T> void get(String url, Header[] headers, AjaxParams params, AjaxCallBack<T> callBack) {
		HttpGet request = new HttpGet(params == null ? url : url + (url.contains("?") ? "&" : "?") + params.getParamString());
		if (headers != null)
			request.setHeaders(headers);
		send(request, callBack);
	}

	public <T> void post(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		HttpPost request = new HttpPost(url);
		if (params != null)
			request.setEntity(params.getEntity());
		send(request, callBack);
	}

	private <T> void send(final HttpUriRequest request, final AjaxCallBack<T> callBack) {
		for (Map.Entry<String, String> e : clientHeaderMap.entrySet())
			if (!request.containsHeader(e.getKey()))
				request.addHeader(e.getKey(), e.getValue());
		handler.post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		EXECUTOR.execute(new Runnable() {
			public void run() {
				try {
					HttpResponse response = httpClient.execute(request);
					int code = response.getStatusLine().getStatusCode();
					String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
					if (code < 200 || code >= 300) {
						String reason = response.getStatusLine().getReasonPhrase();
						deliver(callBack, null, new HttpResponseException(code, reason), reason);
					} else {
						deliver(callBack, body, null, null);
					}
				} catch (Exception e) {
					request.abort();
					deliver(callBack, null, e, e.getMessage());
				}
			}
		});
	}

	private <T> void deliver(final AjaxCallBack<T> callBack, final String body, final Throwable t, final String msg) {
		handler.post(new Runnable() {
			@SuppressWarnings("unchecked")
			public void run() {
				if (t == null)
					callBack.onSuccess((T) body);
				else
					callBack.onFailure(t, msg);
			}
		});
	}
}
