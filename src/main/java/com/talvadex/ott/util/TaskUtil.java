/*
 * Runs network requests for an activity. login posts the device id on a worker thread, saves the
 * returned JSESSIONID and passes it to the activity through a handler. get and post send their
 * requests through fh and hand each reply to the activity's taskCallBack from this object's own
 * callbacks.
 */
package com.talvadex.ott.util;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import com.talvadex.ott.R;
import com.talvadex.ott.act.BaseActivity;
import com.talvadex.ott.data.SharedPreferencesManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

public class TaskUtil extends AjaxCallBack<Object> {
	Dialog dialog;
	private BaseActivity context;
	private int type = 0;
	FinalHttp fh = null;
	SharedPreferencesManager spm;
	String JSESSIONID = null;

	public TaskUtil(BaseActivity context) {
		this.context = context;
		fh = new FinalHttp();
		// Requests made through fh time out after 30 000 ms.
		fh.configTimeout(30 * 1000);
		spm = new SharedPreferencesManager(context);
	}

	public void loginThead() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				String seid = login();
				Message msg = new Message();
				msg.obj = seid;
				loginhand.sendMessage(msg);
			}
		};
		thread.start();
	}

	/**
	 * Handler() binds to the looper of the thread that builds this object. TaskUtil must therefore
	 * be created on a thread with a looper, such as the main thread, for loginRet to run there.
	 */
	Handler loginhand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			loginRet((String) msg.obj);
		}
	};

	public void loginRet(String session) {
		context.taskLogin(session);
	}

	public String login() {

		// getSessionid returns "" rather than null when nothing is saved, so the check below
		// passes and a first login sends an empty JSESSIONID cookie.
		JSESSIONID = spm.getSessionid();
		String ret = "";
		String userId = Tools.getUUID(context);
		DefaultHttpClient client = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost(Constans.authority_URL);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		// With -1 the type parameter becomes "DangBei_pay_wap", and the map also carries the
		// "type" key that is read after the response.
		Map<String, Object> result = ConfigUtils.findIsFree(context, -1);
		params.add(new BasicNameValuePair("type", result.get("result").toString()));
		try {
			HttpEntity httpEntity = new UrlEncodedFormEntity(params, "UTF-8");
			httpPost.setEntity(httpEntity);
			if (JSESSIONID != null) {
				httpPost.setHeader("Cookie", "JSESSIONID=" + JSESSIONID);
			}
			HttpResponse httpResponse = client.execute(httpPost);
			// On a non-200 status, or on any caught exception, ret stays "" and the activity
			// receives an empty session.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				StringBuilder builder = new StringBuilder();
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpResponse.getEntity()
						.getContent()));
				for (String s = bufferedReader.readLine(); s != null; s = bufferedReader.readLine()) {
					builder.append(s);
				}
				Logger.d("登录结果", builder.toString());
				httpResponse.getEntity();
				// 获取会话cookie
				final CookieStore mCookieStore = client.getCookieStore();
				List<Cookie> cookies = mCookieStore.getCookies();
				for (int i = 0; i < cookies.size(); i++) {
					if ("JSESSIONID".equals(cookies.get(i).getName())) {
						JSESSIONID = cookies.get(i).getValue();
						// The "type" key exists only because findIsFree was called with -1; any
						// other argument leaves it out, and toString here would throw.
						spm.setSessionid(JSESSIONID, result.get("type").toString());
						ret = JSESSIONID;
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}

		return ret;
	}

	public void addSession() {
		fh.addHeader("Cookie", "JSESSIONID=" + spm.getSessionid());
	}

	/**
	 * Unlike get, post adds no cookie itself; the session reaches it only through a header set on
	 * fh by addSession.
	 */
	public void post(AjaxParams params, String url) {
		fh.post(url, params, this);
	}

	public void get(String url) {
		Header[] headers = { new BasicHeader("Cookie", "JSESSIONID=" + spm.getSessionid()) };
		fh.get(url, headers, null, this);
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onFailure(Throwable t, String strMsg) {
		t.printStackTrace();
		DialogUtil.toast(context, context.getString(R.string.request_data_error));
	}

	@Override
	public void onSuccess(Object t) {
		// A type of 0, the default, means no request code was set, so the activity gets only the
		// response text. Both branches cast the response to String.
		if (type == 0)
			context.taskCallBack((String) t);
		else
			context.taskCallBack((String) t, type);
	}
}
