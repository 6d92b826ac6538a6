package com.alrilio.uucallshow.utils;

import android.content.Context;
import android.widget.Toast;

import java.security.MessageDigest;

public class Utils {

	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel for positive values: 3 dp at density 1.5 gives
		// 4.5 + 0.5, which is 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * MD5 of the number as lowercase hex.
	 */
	public static String phonenoHash(Context context, String phoneno) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(phoneno.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff keeps negative bytes to two hex digits, so the result is
				// always 32 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// Returns "" when hashing fails.
			return "";
		}
	}
}
