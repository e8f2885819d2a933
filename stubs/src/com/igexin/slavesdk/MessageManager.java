// Stand-in for the Getui (igexin) push SDK: gives the app a push client id per install, by broadcast.
package com.igexin.slavesdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class MessageManager {

	/** Broadcast carrying the client id in the extra "clientid", sent to the app's own package. */
	public static final String ACTION_CLIENTID = "com.igexin.sdk.action.clientid";

	private static MessageManager instance;

	public static synchronized MessageManager getInstance() {
		if (instance == null) {
			instance = new MessageManager();
		}
		return instance;
	}

	public void initialize(Context context) {
		SharedPreferences sp = context.getSharedPreferences("igexin_push", Context.MODE_PRIVATE);
		String clientid = sp.getString("clientid", null);
		if (clientid == null) {
			clientid = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("clientid", clientid).commit();
		}
		Intent intent = new Intent(ACTION_CLIENTID);
		intent.setPackage(context.getPackageName());
		intent.putExtra("clientid", clientid);
		context.sendBroadcast(intent);
	}
}
