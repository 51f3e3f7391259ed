package com.valvivia.qinzi.util;

import android.util.Log;

import com.valvivia.qinzi.BuildConfig;

/** App log under one tag, written only in debug builds. */
public class LogUtil {

	private static final String TAG = "qinzi";

	public static void i(String msg) {
		if (BuildConfig.DEBUG) {
			Log.i(TAG, String.valueOf(msg));
		}
	}

	public static void d(String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(TAG, String.valueOf(msg));
		}
	}
}
