/*
 * When it receives a broadcast, clears the stored login name, user name and password, resets the
 * shared pay state in Constants, and sets the three stored entry markers back to -1. It then
 * finishes the receiving Activity.
 */
package com.telledex.sdk.pay.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telledex.sdk.base.EasySharePreference;
import com.telledex.sdk.pay.Constants;

/**
 * Description: 退出应用，清除本地缓存数据.
 */
public class ExitBroadCast extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (null != context) {
			// The context must be an Activity, so this receiver has to be registered through an
			// Activity.
			Activity activity = (Activity) context;
			EasySharePreference easyShare = EasySharePreference.getInstance(context);
			easyShare.save("TV_STORE_PWD", "");
			easyShare.save("pay_login_name", "");
			easyShare.save("pay_user_name", "");
			Constants.OREDER_FROM_PAY = null;
			Constants.IS_ORDER_CURRENT = false;
			Constants.IS_QUIT_PAY = false;
			Constants.TV_TOKEN = null;
			/**恢复进入标记的默认值*/
			easyShare.save("pay_come_in_temp",-1l);
			easyShare.save("RECHARGE_COME_IN_TEMP",-1l);
			easyShare.save("ACCOUNT_COME_IN_TEMP",-1l);
			// The finish call comes after every reset, so the state is cleared even as the page
			// closes.
			activity.finish();
		}
	}
}
