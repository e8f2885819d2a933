/*
 * A thin wrapper over one SharedPreferences file chosen by name. Getters return the given default
 * for absent keys.
 */
package com.elrirel.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按文件名读写SharedPreferences, 写入立即提交。
 */
public class JBYPreferenceWrapper {
	private SharedPreferences preferences;

	public JBYPreferenceWrapper(Context context, String prefName) {
		// MODE_PRIVATE limits the file to this app; two wrappers with the same prefName read and
		// write the same data.
		preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
	}

	public String getPreferenceStringValue(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public int getPreferenceIntegerValue(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public boolean getPreferenceBooleanValue(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public void setPreferenceStringValue(String key, String value) {
		// Each setter opens its own editor and commits synchronously, so the value is written when
		// the call returns, at the cost of blocking the calling thread.
		preferences.edit().putString(key, value).commit();
	}

	public void setPreferenceIntegerValue(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	public void setPreferenceBooleanValue(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}
}
