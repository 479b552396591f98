// Stand-in for the device's contacts provider (com.android.contacts), which Robolectric does not
// have: contacts and their data rows in SQLite, where the queries the app makes run as real SQL.
package com.melrelia.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Tables contacts(_id, display_name) and data_raw(_id, contact_id, mimetype, data1, data2,
 * data3); the uri path "contacts" reads and writes contacts, "data" the data rows, read through a
 * view that joins the contact's display_name as the real provider does.
 */
public class ContactsStandIn extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT)");
		db.execSQL("CREATE TABLE data_raw (_id INTEGER PRIMARY KEY, contact_id INTEGER, mimetype TEXT,"
				+ " data1 TEXT, data2 TEXT, data3 TEXT)");
		db.execSQL("CREATE VIEW data AS SELECT data_raw.*, contacts.display_name FROM data_raw"
				+ " JOIN contacts ON contacts._id = data_raw.contact_id");
		return true;
	}

	private static boolean isData(Uri uri) {
		// Any path other than data goes to contacts, where the real provider refuses unknown uris.
		return uri.getPathSegments().get(0).equals("data");
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query(isData(uri) ? "data" : "contacts", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert(isData(uri) ? "data_raw" : "contacts", null, values));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(isData(uri) ? "data_raw" : "contacts", selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(isData(uri) ? "data_raw" : "contacts", values, selection, selectionArgs);
	}
}
