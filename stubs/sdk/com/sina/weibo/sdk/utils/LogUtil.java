/*
 * Stand-in for the Sina Weibo SDK's log helper (no registry serves it).
 */
package com.sina.weibo.sdk.utils;

import android.util.Log;

public class LogUtil {
	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
