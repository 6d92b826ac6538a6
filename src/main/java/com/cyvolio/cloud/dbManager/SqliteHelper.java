/*
 * Names the database file and defines its schema: onCreate builds friend_phones and two show
 * tables with identical columns, and SqliteDBManager reads those show columns by position. The
 * platform runs onCreate only when the file does not yet exist. At version 1, onUpgrade does
 * nothing.
 */
package com.cyvolio.cloud.dbManager;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SqliteHelper extends SQLiteOpenHelper {

	private static final String DBNAME = "uushow.db";
	/**
	 * Raising VERSION makes the platform call onUpgrade on existing files; the empty onUpgrade
	 * would then leave their schema as it is.
	 */
	private static final int VERSION = 1;
	public static final String FRIEND_PHONES_TABLE = "friend_phones";
	public static final String FRIEND_SHOWS_TABLE = "friend_shows";
	public static final String LATEST_SHOWS_TABLE = "latest_shows";

	public SqliteHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	public SqliteHelper(Context context, CursorFactory factory, int version) {
		super(context, DBNAME, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// All three statements share one try, so an SQLException logs its message and stops
			// here, leaving the later tables uncreated.
			db.execSQL("CREATE TABLE "
					+ FRIEND_PHONES_TABLE
					+ "(id integer primary key autoincrement,"
					+ "fphoneid VARCHAR(80)" + ")");
			db.execSQL("CREATE TABLE "
					+ FRIEND_SHOWS_TABLE
					+ "(id integer primary key autoincrement,"
					+ "phoneid VARCHAR(80),showid VARCHAR(80),showpic VARCHAR(1024),showvoice VARCHAR(1024),useravatar VARCHAR(1024),goodnum Int,collectnum Int,updatetime datetime"
					+ ")");
			db.execSQL("CREATE TABLE "
					+ LATEST_SHOWS_TABLE
					+ "(id integer primary key autoincrement,"
					+ "phoneid VARCHAR(80),showid VARCHAR(80),showpic VARCHAR(1024),showvoice VARCHAR(1024),useravatar VARCHAR(1024),goodnum Int,collectnum Int,updatetime datetime"
					+ ")");

		} catch (SQLException e) {
			Log.d("SqliteHelper", e.getMessage());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private void version3ToVersion4(SQLiteDatabase db) {
	}
}
