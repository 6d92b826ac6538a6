/*
 * Wraps a log4j Logger behind Android-style static methods. d, i, w, e and f pass "tag||message"
 * to log4j only when that level is enabled, while wtf and println go straight to android.util.Log.
 * The static block sets up the log file path, then resets sentfilePath to an empty string and
 * obtains the logger.
 */
package com.cyvolio.cloud.util;

import com.alrilio.uucallshow.activitys.MainActivity;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class Log {

	/**
	 * Initialized before the static block runs, because static fields and blocks run in textual
	 * order; setLog depends on that.
	 */
	public static final String LogPath = Util.getSDCardDir(null) + "tmp/";
	public static String sentfilePath;

	private static Logger log = null;

	/**
	 * 初始化log4j
	 */
	static {
		setLog(false, null);
		sentfilePath = "";

		log = Logger.getLogger(MainActivity.class);
	}

	/**
	 * Records the path before creating the file. Only the file is created, not its directory, and
	 * a failed creation is just printed.
	 */
	public static void setLog(boolean isWriter, String fileName) {
		String filepath = null;
		if (fileName == null) {
			filepath = LogPath + "xunlei_share_temp.log";
		} else {
			filepath = LogPath + fileName;
		}
		sentfilePath = filepath;
		android.util.Log.d("Log", "Log init:" + sentfilePath);

		File f = new File(filepath);
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void d(String tag, String message) {
		if (log != null && log.isDebugEnabled())
			log.debug(tag + "||" + message);
	}

	public static void i(String tag, String message) {
		if (log != null && log.isInfoEnabled())
			log.info(tag + "||" + message);
	}

	public static void w(String tag, String message) {
		if (log != null && log.isEnabledFor(Level.WARN))
			log.warn(tag + "||" + message);
	}

	public static void e(String tag, String message) {
		if (log != null && log.isEnabledFor(Level.ERROR))
			log.error(tag + "||" + message);
	}

	public static void f(String tag, Object message) {
		if (log != null && log.isEnabledFor(Level.FATAL))
			log.fatal(tag + "||" + message);
	}

	public static int wtf(String tag, String msg) {
		return android.util.Log.wtf(tag, msg, null);
	}

	/**
	 * tr must be non-null, since its message is read before the call.
	 */
	public static int wtf(String tag, Throwable tr) {
		return android.util.Log.wtf(tag, tr.getMessage(), tr);
	}

	public static int wtf(String tag, String msg, Throwable tr) {
		return android.util.Log.wtf(tag, msg, tr);
	}

	public static String getStackTraceString(Throwable tr) {
		return android.util.Log.getStackTraceString(tr);
	}

	public static int println(int priority, String tag, String msg) {
		return android.util.Log.println(priority, tag, msg);
	}
}
