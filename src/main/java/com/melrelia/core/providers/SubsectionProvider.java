/*
 * Serves search-dialog suggestions and lookups from an in-memory list of sections held by the
 * application object, with no database behind it. query() routes each URI through the static
 * matcher. Suggestion and word-search URIs match subsection names against the first selection
 * argument, and a numeric item URI looks up one subsection by key. Each of these paths ends in
 * db_query, which walks the sections and their subsections and builds a MatrixCursor holding just
 * the requested columns. The section list is fetched lazily on the first query, so onCreate must
 * already have stored the application. Insert, update and delete are refused.
 */
package com.melrelia.core.providers;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import androidx.annotation.NonNull;

import com.melrelia.cards2.MainApplication;
import com.melrelia.core.model.ItemSection;

import java.util.ArrayList;

public class SubsectionProvider extends ContentProvider {
    String TAG = "GE Subsection_Provider";

    /**
     * AUTHORITY is static but not final, while CONTENT_URI and the matcher's patterns are built
     * from its value when the class loads, so reassigning it later changes neither.
     */
    public static String AUTHORITY = "com.melrelia.cards2.searchabledict.SubsectionProvider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/dictionary");

    // MIME types used for searching words or looking up a single definition
    public static final String WORDS_MIME_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.melrelia.cards2.searchabledict";
    public static final String DEFINITION_MIME_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.melrelia.cards2.searchabledict";

    // UriMatcher stuff
    private static final int SEARCH_WORDS = 0;
    private static final int GET_WORD = 1;
    private static final int SEARCH_SUGGEST = 2;
    private static final int REFRESH_SHORTCUT = 3;
    /**
     * Built once at class load; the codes it returns choose the branch in both query() and
     * getType().
     */
    private static final UriMatcher sURIMatcher = buildUriMatcher();

    private Resources mResources;
    private Context mContext;
    private MainApplication mApplication;
    /**
     * Stays null until the first query, then holds the list taken from the application.
     */
    private ArrayList<ItemSection> sections;

    public static final String ID = "_id";

    public static final String KEY_WORD = SearchManager.SUGGEST_COLUMN_TEXT_1;
    public static final String KEY_DATA = SearchManager.SUGGEST_COLUMN_INTENT_DATA;
    public static final String KEY_DATA_ID = SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID;
    public static final String KEY_COL_ID = SearchManager.SUGGEST_COLUMN_SHORTCUT_ID;

    /**
     * Builds up a UriMatcher for search suggestion and shortcut refresh queries.
     */
    private static UriMatcher buildUriMatcher() {

        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

        // to get definitions...
        matcher.addURI(AUTHORITY, "dictionary", SEARCH_WORDS);
        // "#" accepts only a numeric segment, so getWord always receives digits as the key.
        matcher.addURI(AUTHORITY, "dictionary/#", GET_WORD);

        // to get suggestions...
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_SUGGEST);
        // The variant with one extra path segment maps to the same code; query() ignores that
        // segment and reads the text from selectionArgs.
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH_SUGGEST);

        /*
         * Shortcut refresh URIs are matched here, but query() rejects them.
         */
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_SHORTCUT, REFRESH_SHORTCUT);
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/*", REFRESH_SHORTCUT);
        return matcher;
    }


    @Override
    public boolean onCreate() {
        mContext = getContext();
        // The cast requires the app's application class to be MainApplication, otherwise onCreate
        // throws ClassCastException.
        mResources = mContext.getResources();
        mApplication = (MainApplication) mContext.getApplicationContext();
        return true;
    }

    private void loadSubSections() {
        // Takes whatever list the application holds at this moment; if that is null or empty,
        // query() asks again next time.
        sections = mApplication.getSections();
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        // Once a non-empty list is held, it is not fetched again for later queries.
        if ((sections == null) || sections.size() == 0) loadSubSections();

        switch (sURIMatcher.match(uri)) {
            case SEARCH_SUGGEST:
                if (selectionArgs == null) {
                    throw new IllegalArgumentException("selectionArgs must be provided for the Uri: " + uri);
                }
                // Only the first selection argument is used; it holds the whole typed phrase,
                // which db_query splits on spaces.
                return getSuggestions(selectionArgs[0]);
            case SEARCH_WORDS:
                if (selectionArgs == null) {
                    throw new IllegalArgumentException("selectionArgs must be provided for the Uri: " + uri);
                }
                return search(selectionArgs[0]);
            case GET_WORD:
                return getWord(uri);
            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }
    }

    public Cursor db_getWord(String rowId, String[] columns) {
        // "uid" and "name" are not column names but mode flags for db_query: "uid" compares
        // against each subsection's mkey, and anything else does term matching on nkey.
        return db_query("uid", new String[]{rowId}, columns);
    }

    public Cursor db_getWordMatches(String query, String[] columns) {
        return db_query("name", new String[]{query}, columns);
    }

    private Cursor db_query(String selection, String[] selectionArgs, String[] columns) {

        MatrixCursor cursor = new MatrixCursor(columns);

        // Lowercases the caller's array element in place; nkey is lowercased below too, so name
        // matching ignores case, while a numeric uid is unchanged.
        selectionArgs[0] = selectionArgs[0].toLowerCase();

        // Rows come out in section order, then subsection order, and a subsection listed twice
        // yields two rows.
        for (int i = 0; i < sections.size(); i++)
            for (int j = 0; j < sections.get(i).getSubSections().size(); j++) {
                boolean match = false;

                if (selection.equals("uid")) {
                    if (selectionArgs[0].equals(Long.toString(sections.get(i).getSubSections().get(j).mkey)))
                        match = true;
                } else {

                    // every space-separated term must occur in the name
                    String terms[] = selectionArgs[0].split(" ");
                    // Terms may match inside words, so "re ca" matches "Red Cats" because "red
                    // cats" contains both; a doubled space gives an empty term, which contains()
                    // always finds.
                    int test = 0;
                    for (int ii = 0; ii < terms.length; ii++) {
                        if (sections.get(i).getSubSections().get(j).nkey.toLowerCase().contains(terms[ii]))
                            test++;
                    }
                    if (test == terms.length) match = true;

                }

                if (match) {
                    // Each value is placed by getColumnIndex, so the cell positions follow the
                    // order of names in columns.
                    int columnsCount = cursor.getColumnCount();

                    Object[] row = new Object[columnsCount];

                    // Only the five literal names below get values, and they equal the
                    // SearchManager and BaseColumns constants the callers pass; any other
                    // requested column stays null.
                    for (int k = 0; k < columns.length; k++) {

                        if (columns[k].equals("_id")) {
                            row[cursor.getColumnIndex("_id")] = Long.toString(sections.get(i).getSubSections().get(j).mkey);
                        } else if (columns[k].equals("suggest_text_1")) {
                            row[cursor.getColumnIndex("suggest_text_1")] = sections.get(i).getSubSections().get(j).nkey;
                            if (!sections.get(i).getSubSections().get(j).dkey.isEmpty()) {
                                int ii = cursor.getColumnIndex("suggest_text_1");
                                // Appends dkey in parentheses, so nkey "Alpha" with dkey "b" shows
                                // as "Alpha (b)".
                                row[ii] = row[ii] + " (" + sections.get(i).getSubSections().get(j).dkey + ")";
                            }
                        } else if (columns[k].equals("suggest_intent_data")) {
                            // Intent data, data id and shortcut id all carry the same mkey string
                            // as _id.
                            row[cursor.getColumnIndex("suggest_intent_data")] = Long.toString(sections.get(i).getSubSections().get(j).mkey);
                        } else if (columns[k].equals("suggest_intent_data_id")) {
                            row[cursor.getColumnIndex("suggest_intent_data_id")] = Long.toString(sections.get(i).getSubSections().get(j).mkey);
                        } else if (columns[k].equals("suggest_shortcut_id")) {
                            row[cursor.getColumnIndex("suggest_shortcut_id")] = Long.toString(sections.get(i).getSubSections().get(j).mkey);
                        }
                    }
                    cursor.addRow(row);
                }
            }

        // No matching rows gives null, not an empty cursor; otherwise the cursor is returned
        // already positioned on its first row.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        return cursor;
    }

    private Cursor getSuggestions(String query) {
        query = query.toLowerCase();
        // The SUGGEST_COLUMN_INTENT_DATA_ID column carries each match's mkey, which the search
        // framework appends to the suggestion intent's data.
        String[] columns = new String[]{
                BaseColumns._ID,
                SearchManager.SUGGEST_COLUMN_TEXT_1,
                SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID
        };

        return db_getWordMatches(query, columns);
    }

    private Cursor search(String query) {
        query = query.toLowerCase();
        // Same matching as suggestions, but only the id and display text are returned.
        String[] columns = new String[]{
                BaseColumns._ID,
                SearchManager.SUGGEST_COLUMN_TEXT_1
        };

        return db_getWordMatches(query, columns);
    }

    private Cursor getWord(Uri uri) {
        // The URI matched "dictionary/#", so this segment is the numeric key compared against
        // mkey.
        String rowId = uri.getLastPathSegment();
        String[] columns = new String[]{
                BaseColumns._ID,
                SearchManager.SUGGEST_COLUMN_TEXT_1,
        };

        return db_getWord(rowId, columns);
    }

    private Cursor refreshShortcut(Uri uri) {

        /*
         * Not reached from query(), which rejects shortcut refresh URIs.
         */

        String rowId = uri.getLastPathSegment();
        String[] columns = new String[]{
                BaseColumns._ID,
                SearchManager.SUGGEST_COLUMN_TEXT_1,
                // This is the only one that is different from query
                SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID
        };

        return db_getWord(rowId, columns);
    }

    @Override
    public String getType(@NonNull Uri uri) {
        // Answers for all four match codes; any other URI throws.
        switch (sURIMatcher.match(uri)) {
            case SEARCH_WORDS:
                return WORDS_MIME_TYPE;
            case GET_WORD:
                return DEFINITION_MIME_TYPE;
            case SEARCH_SUGGEST:
                return SearchManager.SUGGEST_MIME_TYPE;
            case REFRESH_SHORTCUT:
                return SearchManager.SHORTCUT_MIME_TYPE;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
