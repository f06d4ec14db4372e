/*
 * Relays screen on and off broadcasts to one listener. requestScreenStateUpdate stores the
 * listener and registers the receiver with the context, and stopScreenStateUpdate unregisters it.
 */
package com.talvadex.ott.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听屏幕开关（亮屏/息屏）广播。
 */
public class ScreenObserver {
	private Context context;
	private ScreenStateListener listener;
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
				listener.onScreenOn();
			} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				listener.onScreenOff();
			}
		}
	};

	public interface ScreenStateListener {
		void onScreenOn();

		void onScreenOff();
	}

	public ScreenObserver(Context context) {
		this.context = context;
	}

	/**
	 * Android delivers these two actions only to receivers registered at runtime like this one.
	 */
	public void requestScreenStateUpdate(ScreenStateListener listener) {
		this.listener = listener;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		context.registerReceiver(receiver, filter);
	}

	/**
	 * Call only after requestScreenStateUpdate; unregistering a receiver that is not registered
	 * makes Android throw IllegalArgumentException.
	 */
	public void stopScreenStateUpdate() {
		context.unregisterReceiver(receiver);
	}
}
