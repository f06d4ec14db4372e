package com.telledex.sdk.base;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 通用提示类(外部调用,通过Alert.get传上下文的对象获取)
 * 
 * 
 */
public class Alert {
	/**
	 * A single instance per process; later calls to get ignore their context argument.
	 */
	private static Alert alert;
	private Context mContext;

	public final static int SHORT = 0;
	public final static int Long = 1;

	private Alert() {
	}

	private Alert(Context context) {
		this.mContext = context;
	}

	/**
	 * 获取实例
	 * 
	 * @param context
	 *            上下文
	 */
	public static synchronized Alert get(Context context) {
		if (alert == null) {
			alert = new Alert(context);
		}
		return alert;
	}

	/**
	 * 普通提示
	 * 
	 * @param info
	 *            提示内容
	 * @param islong
	 *            时间(true 长;false 短)
	 */
	protected Toast makeToast(String info, boolean islong) {
		Toast result = null;
		if (islong) {
			result = Toast.makeText(mContext, info, Toast.LENGTH_LONG);
		} else {
			result = Toast.makeText(mContext, info, Toast.LENGTH_SHORT);
		}
		return result;
	}

	/**
	 * 短显示提示框
	 * 
	 * @param info
	 *            提示内容
	 */
	public void shortToast(String info) {
		makeToast(info, false).show();

	}

	/**
	 * 长显示提示框
	 * 
	 * @param info
	 *            提示内容
	 */
	public void longToast(String info) {
		makeToast(info, true).show();
	}

	/**
	 * 自定义提示框出现时间
	 * 
	 * @param context
	 *            context 上下文环境
	 * @param infoResID
	 *            提示内容
	 * @param duration
	 *            显示时间
	 */
	public void customToast(Context context, int infoResID, int duration) {
		Toast.makeText(context, infoResID, duration).show();
	}

	/**
	 * 内容居中显示
	 * 
	 * @param content
	 *            内容
	 * @param islong
	 *            true 长 false 短
	 */
	public void centerToast(String content, boolean islong) {
		gravityToast(content, Gravity.CENTER, islong);
	}

	/**
	 * 内容靠左显示
	 * 
	 * @param content
	 *            内容
	 * @param islong
	 *            true 长 false 短
	 */
	public void leftToast(String content, boolean islong) {
		gravityToast(content, Gravity.LEFT, islong);
	}

	/**
	 * 内容居右显示
	 * 
	 * @param content
	 *            内容
	 * @param islong
	 *            true 长 false 短
	 */
	public void rightToast(String content, boolean islong) {
		gravityToast(content, Gravity.RIGHT, islong);
	}

	/**
	 * 内容居上显示
	 * 
	 * @param content
	 *            内容
	 * @param islong
	 *            true 长 false 短
	 */
	public void topToast(String content, boolean islong) {
		gravityToast(content, Gravity.TOP, islong);
	}

	/**
	 * 内容居下显示
	 * 
	 * @param content
	 *            内容
	 * @param islong
	 *            true 长 false 短
	 */
	public void bottomToast(String content, boolean islong) {
		gravityToast(content, Gravity.BOTTOM, islong);
	}

	/**
	 * 自定义内容显示方式
	 * 
	 * @param content
	 *            内容
	 * @param gravity
	 *            对齐方式
	 * @param islong
	 *            true 长 false 短
	 */
	public void gravityToast(String content, int gravity, boolean islong) {
		Toast toast = makeToast(content, islong);
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}
}
