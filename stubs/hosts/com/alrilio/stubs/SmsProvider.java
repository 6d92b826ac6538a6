/*
 * Stand-in for the phone's SMS inbox (authority sms). A message put in with insert (address,
 * body) is dated now and announced on content://sms/; queries filter on "address=?" and come
 * newest first.
 */
package com.alrilio.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class SmsProvider extends ContentProvider {
	private List<ContentValues> messages = new ArrayList<ContentValues>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues message = new ContentValues(values);
		message.put("date", System.currentTimeMillis());
		messages.add(0, message);
		getContext().getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
		return Uri.parse("content://sms/inbox/" + messages.size());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String[] columns = projection != null ? projection : new String[] {"address", "body", "date"};
		MatrixCursor cursor = new MatrixCursor(columns);
		for (ContentValues message : messages) {
			// Any selection with arguments is read as address=?; Android's provider applies it as
			// SQL.
			if (selection == null || selectionArgs == null || selectionArgs[0].equals(message.getAsString("address"))) {
				Object[] row = new Object[columns.length];
				for (int i = 0; i < columns.length; i++) {
					row[i] = message.get(columns[i]);
				}
				cursor.addRow(row);
			}
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
