/*
 * Stand-in for the Umeng analytics SDK (no registry serves it). Analytics is not rebuilt: the
 * page and session calls record nothing, and there are no online parameters, so
 * getConfigParams answers "" and callers keep their built-in defaults.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static String getConfigParams(Context context, String key) {
		return "";
	}
}
