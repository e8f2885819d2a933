/*
 * Forwards the "clientid" string extra of each received broadcast to systemDeviceUpdate on the
 * object held in Wizard.context, which must be a Wizard for the cast to succeed.
 */
package com.elrirel.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 推送client id到达后交给Wizard上报服务器(device_update)
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		((Wizard) Wizard.context).systemDeviceUpdate(intent.getStringExtra("clientid"));
	}
}
