/*
 * Writes debug-level messages to logcat under one fixed tag.
 */
package com.mibelia.sdk.util;

import android.util.Log;

public final class Logger {
	private static final String TAG = "MibeliaSDK";

	public static void msg(String msg) {
		Log.d(TAG, msg);
	}
}
