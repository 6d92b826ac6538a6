/*
 * Reads and writes three tables of the local SQLite database that SqliteHelper creates: friend
 * phone ids in friend_phones, and show records in friend_shows and latest_shows. Phone inserts
 * first check for an existing fphoneid. Show writes look a row up by phoneid, then insert or
 * update it. The readers copy columns by position into ShowInfoItem objects. Each method gets a
 * database from the one shared helper and closes the helper at the end of its normal path, so
 * callers need no open or close step of their own.
 */
package com.cyvolio.cloud.dbManager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alrilio.uucallshow.model.FriendShowInfos.ShowInfoItem;

import java.util.ArrayList;

/**
 * Each method opens the database and closes the helper before returning, so no connection stays
 * open between calls; the methods are synchronized, so one call cannot close the database under
 * another on a different thread.
 */
public class SqliteDBManager {
	/**
	 * The only helper; after each close, the next getReadableDatabase or getWritableDatabase call
	 * on it opens the database again.
	 */
	private SqliteHelper sqliteinstance = null;

	public SqliteDBManager(Context context) {
		sqliteinstance = new SqliteHelper(context);
	}

	/**
	 * Returns every fphoneid in friend_phones, in no guaranteed order since the query has no ORDER
	 * BY. An empty table gives an empty list. An exception is printed and the rows read so far are
	 * returned, with the cursor and helper left unclosed.
	 */
	public synchronized ArrayList<String> query_friend_phone() {    //查询friend_phone返回list
		ArrayList<String> arrFriend_phone = new ArrayList<String>();
		try {
			SQLiteDatabase db = sqliteinstance.getReadableDatabase();
			Cursor collection = db.rawQuery("SELECT fphoneid  FROM friend_phones", null);
			while (collection.moveToNext()) {
				arrFriend_phone.add(collection.getString(0));
				Log.d("sqliteManager", "getphone: " + collection.getString(0));
			}
			collection.close();
			sqliteinstance.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return arrFriend_phone;
	}

	/**
	 * There is no try block here, so a database error or a null list reaches the caller. A value
	 * repeated in the list is inserted once: for ["a", "a", "b"], the second "a" finds the row the
	 * first one just wrote and is skipped.
	 */
	public synchronized void insert_friend_phone(ArrayList<String> insertList) {      //插入 friend_phone
		SQLiteDatabase db = sqliteinstance.getWritableDatabase();
		for (int i = 0; i < insertList.size(); i++) {
			ContentValues cv = new ContentValues();
			cv.put("fphoneid", insertList.get(i));
			Cursor c = db.rawQuery("select fphoneid from friend_phones where fphoneid=? ",
					new String[] { String.valueOf(insertList.get(i)) });
			// -1 means no row was found. A found row sets it to getLong of fphoneid, which keeps an
			// 11-digit number whole and gives 0 for a non-numeric text, so the row is treated as
			// present.
			long alreadyUid = -1;
			if (c.moveToFirst()) {
				alreadyUid = c.getLong(0);
			}
			c.close();
			if (alreadyUid < 0) {
				db.insert("friend_phones", "fphoneid", cv);
				Log.d("sqliteManager", "insert/fav: " + insertList.get(i));
			}
		}
		sqliteinstance.close();
	}

	/**
	 * Deletes every row whose fphoneid equals each given value; a value with no matching row
	 * deletes nothing and raises no error.
	 */
	public synchronized void delete_friend_phone(ArrayList<String> insertList) {      //删除 friend_phone
		SQLiteDatabase db = sqliteinstance.getWritableDatabase();
		for (int i = 0; i < insertList.size(); i++) {
			db.delete("friend_phones", "fphoneid=?", new String[] { String.valueOf(insertList.get(i)) });
			Log.d("sqliteManager", "del/fphone: " + insertList.get(i));
		}
		sqliteinstance.close();
	}

	/**
	 * SELECT * returns columns in the order onCreate declares them: 0 id, 1 phoneid, 2 showid, 3
	 * showpic through 8 updatetime. The indexes below rely on that order and skip id and showid,
	 * so adding or reordering columns breaks them. Errors propagate and leave the cursor open.
	 */
	public synchronized ArrayList<ShowInfoItem> get_Friend_shows() {     //搜索朋友的 show
		ArrayList<ShowInfoItem> items = new ArrayList<ShowInfoItem>();
		SQLiteDatabase db = sqliteinstance.getReadableDatabase();
		Cursor collection = db.rawQuery("SELECT * FROM friend_shows", null);
		while (collection.moveToNext()) {
			ShowInfoItem temp = new ShowInfoItem();
			temp.phoneid = collection.getString(1);
			temp.showpic = collection.getString(3);
			temp.showvoice = collection.getString(4);
			temp.useravatar = collection.getString(5);
			temp.goodnum = collection.getInt(6);
			temp.collectnum = collection.getInt(7);
			temp.updatetime = collection.getString(8);
			items.add(temp);
			Log.d("sqliteManager", "getfriendshows: " + collection.getString(1));
		}
		collection.close();
		sqliteinstance.close();
		return items;
	}

	/**
	 * Same column mapping as get_Friend_shows, read from latest_shows, which has the same layout.
	 */
	public synchronized ArrayList<ShowInfoItem> get_latest_shows() { //最新
		ArrayList<ShowInfoItem> items = new ArrayList<ShowInfoItem>();
		SQLiteDatabase db = sqliteinstance.getReadableDatabase();
		Cursor collection = db.rawQuery("SELECT * FROM latest_shows", null);
		while (collection.moveToNext()) {
			ShowInfoItem temp = new ShowInfoItem();
			temp.phoneid = collection.getString(1);
			temp.showpic = collection.getString(3);
			temp.showvoice = collection.getString(4);
			temp.useravatar = collection.getString(5);
			temp.goodnum = collection.getInt(6);
			temp.collectnum = collection.getInt(7);
			temp.updatetime = collection.getString(8);
			items.add(temp);
			Log.d("sqliteManager", "get_latest_shows: " + collection.getString(1));
		}
		collection.close();
		sqliteinstance.close();
		return items;
	}

	/**
	 * Searches friend_shows, not latest_shows, by phoneid. Only the first matching row is read; no
	 * match or any exception gives null, so callers must check for null.
	 */
	public synchronized ShowInfoItem get_My_shows(String localPhoneid) {   //搜索本人的show
		ShowInfoItem item = new ShowInfoItem();
		try {
			Log.d("sqliteManager", "get_My_shows:" + localPhoneid);
			SQLiteDatabase db = sqliteinstance.getReadableDatabase();
			Cursor collection = db.rawQuery("SELECT * FROM friend_shows where phoneid=? ",
					new String[] { String.valueOf(localPhoneid) });
			boolean bGetData = false;
			if (collection.moveToFirst()) {
				item.phoneid = collection.getString(1);
				item.showpic = collection.getString(3);
				item.showvoice = collection.getString(4);
				item.useravatar = collection.getString(5);
				item.goodnum = collection.getInt(6);
				item.collectnum = collection.getInt(7);
				item.updatetime = collection.getString(8);
				Log.d("sqliteManager", "get_My_shows22: " + collection.getString(1));
				bGetData = true;

			}
			collection.close();
			sqliteinstance.close();
			if (!bGetData) {
				item = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			item = null;
		}
		return item;
	}

	/**
	 * Upsert keyed by phoneid: the lookup decides between insert and update. The autoincrement id
	 * is positive, so any found row lifts alreadyUid above -1 and takes the update branch. showid
	 * is never put into cv, so inserted rows keep it null and updates leave it unchanged.
	 */
	public synchronized void updateOrinsert_Friend_shows(ShowInfoItem item) {
		SQLiteDatabase db = sqliteinstance.getWritableDatabase();
		ContentValues cv = new ContentValues();     //插入
		cv.put("phoneid", item.phoneid);
		cv.put("showpic", item.showpic);
		cv.put("showvoice", item.showvoice);
		cv.put("useravatar", item.useravatar);
		cv.put("goodnum", item.goodnum);
		cv.put("collectnum", item.collectnum);
		cv.put("updatetime", item.updatetime);
		Log.d("sqliteManager", "updateOrinsert_Friend_shows: " + item.phoneid);
		Cursor c = db.rawQuery("select id from friend_shows where phoneid=?",
				new String[] { String.valueOf(item.phoneid) });
		int alreadyUid = -1;
		if (c.moveToFirst()) {
			alreadyUid = c.getInt(0);
		}
		c.close();
		if (alreadyUid < 0) {
			db.insert("friend_shows", "id", cv);
			Log.d("sqliteManager", "insert show: " + item.phoneid);
		} else {
			// Updates every row with this phoneid, so any duplicates all receive the same values.
			db.update("friend_shows", cv, "phoneid=?", new String[] { String.valueOf(item.phoneid) });
			Log.d("sqliteManager", "update show: " + item.phoneid);
		}
		sqliteinstance.close();
	}

	/**
	 * Same upsert as updateOrinsert_Friend_shows, against latest_shows; only the insert branch
	 * logs.
	 */
	public synchronized void updateOrinsert_latest_shows(ShowInfoItem item) { //插入更新
		SQLiteDatabase db = sqliteinstance.getWritableDatabase();
		ContentValues cv = new ContentValues();     //插入
		cv.put("phoneid", item.phoneid);
		cv.put("showpic", item.showpic);
		cv.put("showvoice", item.showvoice);
		cv.put("useravatar", item.useravatar);
		cv.put("goodnum", item.goodnum);
		cv.put("collectnum", item.collectnum);
		cv.put("updatetime", item.updatetime);
		Cursor c = db.rawQuery("select id from latest_shows where phoneid=?",
				new String[] { String.valueOf(item.phoneid) });
		int alreadyUid = -1;
		if (c.moveToFirst()) {
			alreadyUid = c.getInt(0);
		}
		c.close();
		if (alreadyUid < 0) {
			db.insert("latest_shows", "id", cv);
			Log.d("sqliteManager", "insert/fav: " + item.phoneid);
		} else {
			db.update("latest_shows", cv, "phoneid=?", new String[] { String.valueOf(item.phoneid) });
		}
		sqliteinstance.close();
	}

	//删除friend_shows 的item
	public synchronized void delete_Friend_shows(String phoneid) {
		// Removes every friend_shows row with this phoneid; latest_shows is not touched.
		SQLiteDatabase db = sqliteinstance.getWritableDatabase();
		db.delete("friend_shows", "phoneid=?", new String[] { String.valueOf(phoneid) });
		Log.d("sqliteManager", "del/fphone: " + phoneid);
		sqliteinstance.close();
	}

}
