/*
 * Wakes up on a GCM push and starts GcmIntentService with the same intent and its extras, keeping
 * the device awake until that service finishes.
 */
package com.milavia.mobilealerts1.googlecloudmessaging;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives the GCM push intent and hands it to GcmIntentService, holding a wake lock until the
 * service calls completeWakefulIntent.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// setComponent points the received intent at the service class in this package, so its
		// payload reaches the service unchanged.
		startWakefulService(context, intent.setComponent(new ComponentName(context.getPackageName(), GcmIntentService.class.getName())));
	}
}
