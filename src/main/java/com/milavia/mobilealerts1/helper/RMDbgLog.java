/*
 * Thin wrappers that pass tag and message to Android's Log at info and error level.
 */
package com.milavia.mobilealerts1.helper;

import android.util.Log;

public class RMDbgLog {

	public static void i(String tag, String message) {
		Log.i(tag, message);
	}

	public static void e(String tag, String message) {
		Log.e(tag, message);
	}
}
