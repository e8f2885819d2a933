// Stand-in for the Sina Weibo Android SDK 2.x sign-in: authorize() signs this install's Weibo account in at once.
package com.weibo.sdk.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Random;
import java.util.UUID;

public class Weibo {

	/** Lifetime of a token, in seconds. */
	private static final String EXPIRES_IN = "157679999";

	private static Weibo instance;

	/** The stand-in signs in without the app key and the redirect URL. */
	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (instance == null) {
			instance = new Weibo();
		}
		return instance;
	}

	/**
	 * Completes on the UI thread with the Bundle keys of Weibo's OAuth2 answer: access_token (new
	 * each time), expires_in (seconds) and uid (the same for this install).
	 */
	public void authorize(Context context, final WeiboAuthListener listener) {
		SharedPreferences sp = context.getSharedPreferences("weibo_account", Context.MODE_PRIVATE);
		String uid = sp.getString("uid", null);
		if (uid == null) {
			uid = String.valueOf(1000000000L + new Random().nextInt(900000000));
			sp.edit().putString("uid", uid).commit();
		}
		final Bundle values = new Bundle();
		values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
		values.putString("expires_in", EXPIRES_IN);
		values.putString("uid", uid);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(values);
			}
		});
	}
}
