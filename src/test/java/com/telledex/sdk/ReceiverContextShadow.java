package com.telledex.sdk;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Host side (robolectric.properties): Android hands a receiver registered on an activity that activity
 * as onReceive's context (the SDK's exit and pay-success receivers cast it and finish it); Robolectric
 * hands the sender's ContextImpl. This gives a receiver held by a live activity that activity.
 */
@Implements(BroadcastReceiver.class)
public class ReceiverContextShadow extends ShadowBroadcastReceiver {
	@RealObject
	private BroadcastReceiver real;

	@Override
	public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
		// Scans every live activity; the context becomes the activity with a BroadcastReceiver
		// field holding this receiver. The last match wins, and with no match the sender's context
		// stays.
		Map<?, ?> records = ReflectionHelpers.getField(ActivityThread.currentActivityThread(), "mActivities");
		for (Object record : records.values()) {
			Activity a = ReflectionHelpers.getField(record, "activity");
			// Walks declared fields up the hierarchy, stopping before Activity itself.
			for (Class<?> c = a.getClass(); c != Activity.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					if (holds(a, f)) context = a;
				}
			}
		}
		super.onReceive(context, intent, abort);
	}

	private boolean holds(Activity a, Field f) {
		try {
			f.setAccessible(true);
			// The type test comes first, so only receiver-typed fields are read; they are compared
			// by identity.
			return BroadcastReceiver.class.isAssignableFrom(f.getType()) && f.get(a) == real;
		} catch (ReflectiveOperationException e) {
			return false;
		}
	}
}
