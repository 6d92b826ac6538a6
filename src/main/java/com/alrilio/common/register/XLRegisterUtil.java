package com.alrilio.common.register;

import android.content.Context;

import com.alrilio.common.register.task.XLGetUserAvatarTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry point of the register library: holds the context and the listeners the tasks report to.
 */
public class XLRegisterUtil {
	/**
	 * One shared instance; every task reports to its listener list.
	 */
	private static XLRegisterUtil instance = new XLRegisterUtil();

	private Context mContext;
	/**
	 * Package-visible so that tasks can read it through XLRegisterTask.listeners().
	 */
	List<XLRegisterListener> mListeners = new ArrayList<XLRegisterListener>();

	public static XLRegisterUtil getInstance() {
		return instance;
	}

	/**
	 * Starts the library afresh for this context and business type, with no listeners.
	 */
	public void init(Context context, int businessType) {
		mContext = context;
		// businessType is not kept. Listeners attached before this call are dropped.
		mListeners.clear();
	}

	public void attachListener(XLRegisterListener listener) {
		// A listener attached twice is kept once, so it hears each result only once.
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void detachListener(XLRegisterListener listener) {
		mListeners.remove(listener);
	}

	/**
	 * The app's version name.
	 */
	public String getVersion() {
		// Returns "" before init has set a context, or when the package info cannot be read.
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public void sendGetUserAvatarTask(String openid, String openkey, int startIndex) {
		// Each call makes a new task with a new task id.
		XLGetUserAvatarTask task = new XLGetUserAvatarTask(this);
		task.putAccount(openid, openkey, startIndex);
		task.execute();
	}
}
