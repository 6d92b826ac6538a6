/*
 * Stand-in for the phone's contacts provider (authority com.android.contacts), fed from
 * stubs/data/contacts.txt. It answers the two queries the app makes: the phones
 * (data/phones: display name, id, number, sort key, contact id), in sort-key order as the
 * localized collation gives, optionally for one "contact_id = N"; and the contacts with their
 * has-number flag.
 */
package com.alrilio.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsProvider extends ContentProvider {
	private List<Map<String, Object>> phones = new ArrayList<Map<String, Object>>();

	@Override
	public boolean onCreate() {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					getClass().getClassLoader().getResourceAsStream("stubs/contacts.txt"), "UTF-8"));
			int id = 1;
			for (String line; (line = in.readLine()) != null;) {
				if (line.startsWith("#") || line.trim().isEmpty()) {
					continue;
				}
				String[] f = line.split("\\|");
				Map<String, Object> row = new HashMap<String, Object>();
				row.put("display_name", f[0]);
				row.put("data1", f[1]);
				row.put("sort_key", f[2]);
				row.put("_id", id);
				row.put("contact_id", id);
				row.put("has_phone_number", 1);
				phones.add(row);
				id++;
			}
			in.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// sortOrder is ignored here. Rows always come in String order of sort_key, whereas
		// Android's provider honors sortOrder.
		Collections.sort(phones, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return ((String) a.get("sort_key")).compareTo((String) b.get("sort_key"));
			}
		});
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		boolean phoneTable = uri.getPath().startsWith("/data/phones");
		String[] columns = projection != null ? projection : phoneTable
				? new String[] {"display_name", "_id", "data1", "sort_key", "contact_id"}
				: new String[] {"display_name", "_id", "has_phone_number"};
		// Other selections are ignored here, whereas Android's provider applies them as SQL.
		String onlyContact = selection != null && selection.matches("\\s*contact_id\\s*=\\s*\\d+\\s*")
				? selection.replaceAll("\\D", "") : null;
		MatrixCursor cursor = new MatrixCursor(columns);
		for (Map<String, Object> row : phones) {
			if (onlyContact != null && !onlyContact.equals(String.valueOf(row.get("contact_id")))) {
				continue;
			}
			Object[] values = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) {
				values[i] = row.get(columns[i]);
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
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
