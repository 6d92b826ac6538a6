package com.alrilio.uucallshow.activitys;

import com.alrilio.uucallshow.model.FriendShowInfos.ShowInfoItem;
import com.alrilio.uucallshow.server.URequestListener;

import java.util.ArrayList;
import java.util.List;

/** Counts UServer's callbacks and keeps their results and values. */
class RecordingListener implements URequestListener {
	/**
	 * Volatile so a test thread polling count sees each increment; count is written last in
	 * record, so once a value is seen the lists already hold that callback's entries.
	 */
	volatile int count;
	List<Integer> results = new ArrayList<Integer>();
	List<Object> values = new ArrayList<Object>();

	/**
	 * Synchronized so callbacks from different threads don't interleave their list updates.
	 */
	private synchronized boolean record(int ret, Object value) {
		results.add(ret);
		values.add(value);
		count++;
		return true;
	}

	public boolean onGetvifycode(int r, String s) { return record(r, s); }
	public boolean onRegisterUser(int r, String s) { return record(r, s); }
	public boolean onUpdateContact(int r, ArrayList<String> l, String t) { return record(r, t); }
	public boolean onGetUserAvatarList(int r, ArrayList<String> l) { return record(r, l); }
	public boolean onGetShowPicList(int r, ArrayList<String> l) { return record(r, l); }
	public boolean onPostMyShow(int r, String s) { return record(r, s); }
	public boolean onUploadPicture(int r, int type, String url) { return record(r, url); }
	public boolean onGetmyShowHistory(int r, ArrayList<ShowInfoItem> l) { return record(r, l); }
	public boolean onGetMyshow(int r, ShowInfoItem item) { return record(r, item); }
	public boolean onGetFriendshows(int r, ArrayList<ShowInfoItem> l) { return record(r, l); }
	public boolean onGetLatestShows(int r, ArrayList<ShowInfoItem> l) { return record(r, l); }
	public boolean onIncshowgoodnum(int r) { return record(r, null); }
	public boolean onCollectshow(int r) { return record(r, null); }
}
