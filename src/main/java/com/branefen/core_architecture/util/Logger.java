/*
 * Static wrappers over android.util.Log that prefix each message with a fixed tag and marker, and
 * drop every message while the LOG switch is false.
 */
package com.branefen.core_architecture.util;

import android.util.Log;

public class Logger {

	/**
	 * Read on every call, so changing it at runtime takes effect on the next log line.
	 */
	public static boolean LOG = true;

	private static String TAG = "GPS助手 = > ";

	private static String MSG = "(msg)";

	public static void e(String clazzName, String msg) {
		if (LOG) {
			Log.e(clazzName, TAG + MSG + msg);
		}
	}

	public static void i(String clazzName, String msg) {
		if (LOG) {
			Log.i(clazzName, TAG + MSG + msg);
		}
	}

	public static void d(String clazzName, String msg) {
		if (LOG) {
			Log.d(clazzName, TAG + MSG + msg);
		}
	}

	public static void v(String clazzName, String msg) {
		if (LOG) {
			Log.v(clazzName, TAG + MSG + msg);
		}
	}
}
