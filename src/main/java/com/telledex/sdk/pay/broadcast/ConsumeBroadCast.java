/*
 * Finishes the Activity this receiver is registered with and sets the shared flag that marks
 * consume records for refresh.
 */
package com.telledex.sdk.pay.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telledex.sdk.pay.Constants;

/**
 * Description: 关闭当前页面，并标记消费记录需要刷新.
 */
public class ConsumeBroadCast extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (null != context) {
			// The context must be an Activity.
			Activity activity = (Activity) context;
			activity.finish();
			Constants.isConsumeRecordsRefrush = true;
		}
	}
}
