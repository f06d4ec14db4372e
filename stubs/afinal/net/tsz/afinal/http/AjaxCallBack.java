// A small working replacement of the afinal library, written for this project.
package net.tsz.afinal.http;

/** Callback of FinalHttp, called on the main thread. */
public abstract class AjaxCallBack<T> {
	public void onStart() {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, String strMsg) {
	}
}
