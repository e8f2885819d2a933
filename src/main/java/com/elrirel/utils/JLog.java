/*
 * Wraps android.util.Log at four levels so that messages are printed only when the build config's
 * DEBUG flag is set.
 */
package com.elrirel.utils;

import android.util.Log;

import com.elrirel.main.BuildConfig;

/**
 * 日志输出, 只在调试版本中打印。
 */
public class JLog {
	/**
	 * Fixed when the class loads; when false, each call returns without logging anything.
	 */
	private static final boolean DEBUG = BuildConfig.DEBUG;

	public static void v(String tag, String msg) {
		if (DEBUG) Log.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		if (DEBUG) Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (DEBUG) Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (DEBUG) Log.e(tag, msg);
	}
}
