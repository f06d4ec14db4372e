/*
 * Runs one NetConfig action as an AsyncTask. doInBackground picks an HTTP client from the URL
 * scheme, then doGet or doPost builds the request with RequestParser and turns the reply into an
 * object through ResponseParser. onPostExecute routes that object to the callback on the main
 * thread. The in-flight request is kept in the post and get fields so it can be aborted when the
 * calling Activity is finishing. Each instance is created by Api and executed once, since an
 * AsyncTask cannot run twice.
 */
package com.telledex.sdk.pay.network.base;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.telledex.sdk.base.LogCat;
import com.telledex.sdk.pay.entity.HttpError;
import com.telledex.sdk.pay.network.config.NetConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * Runs a single NetConfig action off the UI thread and hands the result object back on the main
 * thread. A null result is reported as a NETWORK error, an ErrorInfo as an error with its code, an
 * HttpError is passed to onError, and anything else goes to onSuccess.
 */
public class ApiTask extends AsyncTask<Void, Void, Object> {

	/**
	 * 
	 * @ClassName: OnApiResult
	 * @Description: 结果回调
	 */
	public interface OnApiResult {

		/**
		 * 成功
		 * 
		 * @param action
		 * @param body
		 */
		void onSuccess(NetConfig.NetAction action, Object body);

		/**
		 * 失败
		 * 
		 * @param action
		 * @param error
		 */
		void onError(NetConfig.NetAction action, HttpError error);
	}

	private NetConfig.NetAction action;
	private OnApiResult resultCallback;
	private Context context;

	/**
	 * Package-private, so tasks are created through the Api methods. With a null resultCallback
	 * the task still runs the request but reports nothing.
	 */
	ApiTask(Context context, NetConfig.NetAction action, OnApiResult resultCallback) {
		this.context = context;
		this.action = action;
		this.resultCallback = resultCallback;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Void... params) {
		HttpClient client = chooseHttpClient();
		// isGet picks the verb, and the two paths report failures differently: doGet returns
		// ErrorInfo values, while doPost returns null for every caught exception.
		if (action.isGet()) {
			return doGet(client);
		} else {
			return doPost(client);
		}
	}

	private HttpClient chooseHttpClient() {
		String requestUrl = action.getUrl();
		String preStr = requestUrl.substring(4, 5);
		HttpParams httpParams = new BasicHttpParams();
		// These 60-second timeouts reach only the plain DefaultHttpClient branches.
		// getNewHttpClient builds its own params.
		HttpConnectionParams.setConnectionTimeout(httpParams, 60 * 1000);
		HttpConnectionParams.setSoTimeout(httpParams, 60 * 1000);
		HttpClient client = null;
		if (TextUtils.isEmpty(requestUrl)) {
			client = new DefaultHttpClient(httpParams);
		} else {
			LogCat.e("ApiTask", requestUrl);
			if ("s".equals(preStr)) {
				client = getNewHttpClient();
			} else {
				client = new DefaultHttpClient(httpParams);
			}
		}
		return client;
	}

	@Override
	protected void onPostExecute(Object response) {
		if (resultCallback != null) {
			// If the calling Activity is finishing, the request is aborted and neither callback
			// runs, so the caller gets no result at all.
			if (context instanceof Activity
					&& ((Activity) context).isFinishing()) {
				abortHttpRequest(post, get);
			} else if (response == null || response instanceof NetConfig.ErrorInfo) {
				HttpError httpError = new HttpError();
				// A null result becomes the NETWORK code: for example, an IOException in doPost
				// returns null and is reported as NETWORK. An ErrorInfo such as PARSE_EPT passes
				// its own code. Only statusCode is set here; errorCode and message stay null.
				httpError.statusCode = response == null ? NetConfig.ErrorInfo.NETWORK.getErrorCode()
						: ((NetConfig.ErrorInfo) response).getErrorCode();
				resultCallback.onError(action, httpError);
			} else {
				// Any other object is reported as a success, including an object
				// ResponseParser.parseError returns that is not an HttpError.
				if (response instanceof HttpError) {
					resultCallback.onError(action, (HttpError) response);
				} else {
					resultCallback.onSuccess(action, response);
				}
			}
		}
	}

	/**
	 * Written by doPost and doGet on the background thread and read by onPostExecute to abort the
	 * request. Each stays null until its own method runs.
	 */
	HttpPost post;
	HttpGet get;
	HttpResponse response;

	/**
	 * Accepts either request or both and skips a null one, so callers pass null for the verb not
	 * in use.
	 */
	private void abortHttpRequest(HttpPost post, HttpGet get) {
		if (get != null) {
			get.abort();
		}
		if (post != null) {
			post.abort();
		}
	}

	private Object doPost(HttpClient client) {
		HttpResponse response;
		String url = action.getUrl();
		LogCat.e("fq_log", "url:" + url);
		try {
			post = new HttpPost(url);
			// The body is JSON text from RequestParser, sent as UTF-8.
			post.setHeader("Content-Type", "application/json");
			String params = RequestParser.getUrlOrParams(action);
			StringEntity se = new StringEntity(params, "UTF-8");
			post.setEntity(se);
			response = client.execute(post);
			// Only status 200 counts as success. Any other status, such as a 500 with an error
			// JSON body, sends the body text to parseError.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(response.getEntity(),
						"UTF-8");
				return ResponseParser.parseSuccess(action, result);
			} else {
				String reason = EntityUtils.toString(response.getEntity(),
						"UTF-8");
				LogCat.e("fq_log",
						"error: " + response.getStatusLine().toString());
				LogCat.e("fq_log", "error: " + reason);
				return ResponseParser.parseError(action, reason);
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Every caught exception falls through to this null, which onPostExecute reports as the
		// NETWORK code, JSON parse failures included.
		return null;
	}

	/**
	 * Unlike doPost, exceptions here return NetConfig.ErrorInfo values, which onPostExecute passes
	 * to onError with their codes.
	 */
	private Object doGet(HttpClient client) {
		HttpResponse response = null;

		// For GET, RequestParser supplies the whole URL, query included. This call sits outside
		// the try, so the catches below do not cover it.
		String requestUrl = RequestParser.getUrlOrParams(action);
		LogCat.d("ApiTask", requestUrl);
		LogCat.e("fq_log", requestUrl);
		try {
			get = new HttpGet(requestUrl);

			get.setHeader("Content-Type", "application/json");
			response = client.execute(get);

			// A null response is returned as null, which onPostExecute reports as NETWORK.
			if (response == null) {
				abortHttpRequest(null, get);
				LogCat.out(getClass(), "response == null", "服务器返回空");
				return null;
			}

			int statusCode = response.getStatusLine().getStatusCode();
			if (HttpStatus.SC_OK != statusCode) {
				LogCat.out(getClass(), "HttpStatus.SC_OK != statusCode",
						"服务器返回的错误状态码: " + statusCode);
				String reason = EntityUtils.toString(response.getEntity(),
						"UTF-8");
				// The error body is read before abort, since abort shuts down the connection the
				// entity is read from.
				abortHttpRequest(null, get);
				return ResponseParser.parseError(action, reason);
			}

			// 经过这段时间后，判断这个界面上是否还存在
			if (context instanceof Activity
					&& ((Activity) context).isFinishing()) {
				// The request can block for a long time, so the Activity is checked again after it
				// returns. Returning null skips parsing, and onPostExecute then sees the same
				// finishing Activity and drops the result.
				abortHttpRequest(null, get);
				LogCat.out(
						getClass(),
						"context instanceof Activity && ((Activity) context).isFinishing()",
						"这个请求的当前Activity" + ((Activity) context).getClass().getSimpleName() + "已经停止");
				return null;
			}
			// 返回的处理结果
			String result = EntityUtils.toString(response.getEntity(),
					"UTF-8");
			return ResponseParser.parseSuccess(action, result);
		} catch (ClientProtocolException e) {
			// ClientProtocolException is caught before IOException because it is a subclass. Both
			// map to NETWORK, while the two parse failures map to PARSE_EPT.
			abortHttpRequest(null, get);
			LogCat.e(getClass(), "ClientProtocolException", e);
			return NetConfig.ErrorInfo.NETWORK;
		} catch (IOException e) {
			abortHttpRequest(null, get);
			LogCat.e(getClass(), "IOException", e);
			return NetConfig.ErrorInfo.NETWORK;
		} catch (ParseException e) {
			abortHttpRequest(null, get);
			LogCat.e(getClass(), "ParseException", e);
			return NetConfig.ErrorInfo.PARSE_EPT;
		} catch (JSONException e) {
			abortHttpRequest(null, get);
			LogCat.e(getClass(), "JSONException", e);
			return NetConfig.ErrorInfo.PARSE_EPT;
		} finally {
			if (response != null) {
				response.getEntity();
			}
		}
	}

	/**
	 * 设置https协议 需要代码自行设置
	 * 
	 * @return
	 */

	private HttpClient getNewHttpClient() {
		try {
			// Uses the default SSL socket factory, registered for https on port 443 only. This
			// client is chosen only for URLs whose fifth character is 's'.
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("https", sf, 443));
			// A new client and connection manager are built on every call, so tasks never share
			// pooled connections.
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);
			return new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			// On any setup failure it falls back to a DefaultHttpClient with default params, so
			// neither the HTTP/1.1 and UTF-8 settings above nor the 60-second timeouts apply.
			e.printStackTrace();
			return new DefaultHttpClient();
		}
	}
}
