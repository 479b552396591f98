// Stand-in for the device's media store (authority "media"), which Robolectric does not have: it
// keeps the rows inserted and the bytes written to each, so that a saved picture can be seen.
package com.melrelia.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/** Rows are (_id, title, mime_type); each row's bytes live in a file of its own. */
public class MediaStoreStandIn extends ContentProvider {

	private final List<ContentValues> rows = new ArrayList<>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		rows.add(new ContentValues(values));
		return ContentUris.withAppendedId(uri, rows.size());
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File file = new File(getContext().getCacheDir(), "media-" + ContentUris.parseId(uri));
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
	}

	/**
	 * This stub ignores projection, selection and sort order and returns every row not deleted,
	 * unlike the media store, which applies them.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "title", "mime_type"});
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i) != null) {
				cursor.addRow(new Object[]{i + 1, rows.get(i).getAsString("title"), rows.get(i).getAsString("mime_type")});
			}
		}
		return cursor;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		rows.set((int) ContentUris.parseId(uri) - 1, null);
		return 1;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
