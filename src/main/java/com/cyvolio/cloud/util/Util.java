package com.cyvolio.cloud.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Util {

	/**
	 * The external storage root, ending with a separator.
	 */
	public static String getSDCardDir(Context context) {
		// "/mnt/sdcard" becomes "/mnt/sdcard/", so callers can append a file name directly.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	}
}
