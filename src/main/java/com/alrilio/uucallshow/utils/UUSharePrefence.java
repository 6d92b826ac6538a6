package com.alrilio.uucallshow.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings, kept in the SharedPreferences named Constant.SETTING_NAME.
 */
public class UUSharePrefence {
	private SharedPreferences preferences;

	private UUSharePrefence(Context context) {
		preferences = context.getSharedPreferences(Constant.SETTING_NAME, Context.MODE_PRIVATE);
	}

	public static UUSharePrefence getInstance(Context context) {
		// Each call makes a new wrapper, and all of them share the same preferences file.
		return new UUSharePrefence(context);
	}

	public void putString(String key, String value) {
		// commit writes synchronously, so the value is stored before the caller goes on, for
		// example before it calls finish().
		preferences.edit().putString(key, value).commit();
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}
}
