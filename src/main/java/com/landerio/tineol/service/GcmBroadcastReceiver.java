/*
 * Forwards each received broadcast to a service by retargeting the same intent.
 */
package com.landerio.tineol.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the push broadcast that GCM delivers and hands its intent, extras included, to
 * GcmIntentService_.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// setClass changes the intent in place and returns it, so the service receives the
		// broadcast's action and extras.
		context.startService(intent.setClass(context, GcmIntentService_.class));
	}

}
