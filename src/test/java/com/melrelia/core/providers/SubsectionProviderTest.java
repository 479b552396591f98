/*
 * Checks the search content provider over the app's subsections. The @Before step installs one
 * section with three subsections and registers SubsectionProvider under its authority. suggest
 * then puts the query text in the first selection argument of a search-suggestion uri. Columns are
 * read by index: 0 and 2 hold the mkey as text and 1 holds the shown name.
 */
package com.melrelia.core.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.melrelia.AppTest;
import com.melrelia.core.model.ItemSection;
import com.melrelia.core.model.ItemSubSection;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The search's word matching over the menu's subsections. */
public class SubsectionProviderTest extends AppTest {

	private ContentResolver resolver;

	/**
	 * Sets only what the provider matches and shows: mkey as the key, nkey as the name, dkey as an
	 * optional date.
	 */
	private static ItemSubSection subsection(int mkey, String nkey, String dkey) {
		ItemSubSection sub = new ItemSubSection();
		sub.mkey = mkey;
		sub.nkey = nkey;
		sub.dkey = dkey;
		return sub;
	}

	@Before
	public void sections() {
		ItemSection section = new ItemSection();
		// Two names share "Good" and two share "morning", so single and combined terms pick
		// different rows. 112 contains "1" and "12", which tests lookup by the whole key.
		section.setSubSections(new ArrayList<>(Arrays.asList(subsection(12, "Good morning", ""),
				subsection(13, "Good night", "21.12"), subsection(112, "Morning coffee", ""))));
		app.setSections(new ArrayList<>(Arrays.asList(section)));
		Robolectric.setupContentProvider(SubsectionProvider.class, SubsectionProvider.AUTHORITY);
		resolver = app.getContentResolver();
	}

	private Cursor suggest(String query) {
		return resolver.query(Uri.parse("content://" + SubsectionProvider.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY),
				null, null, new String[]{query}, null);
	}

	@Test
	public void everyTermMustOccurInTheName() {
		// Matching ignores case, and rows come back in list order.
		Cursor good = suggest("GOOD");
		assertEquals(2, good.getCount());
		assertEquals("Good morning", good.getString(1));
		good.moveToNext();
		// A non-empty dkey is added in parentheses: "Good night" with "21.12" shows as "Good night
		// (21.12)".
		assertEquals("Good night (21.12)", good.getString(1));
		assertEquals("13", good.getString(2));

		// Terms may come in any order, but each one must appear in the name.
		Cursor both = suggest("morning good");
		assertEquals(1, both.getCount());
		assertEquals("12", both.getString(0));
		// No name holds both words, and the provider then returns null rather than an empty
		// cursor.
		assertNull(suggest("good coffee"));
	}

	@Test
	public void aWordIsLookedUpByItsWholeMkey() {
		Cursor word = resolver.query(Uri.withAppendedPath(SubsectionProvider.CONTENT_URI, "12"), null, null, null, null);
		assertEquals(1, word.getCount());
		assertEquals("Good morning", word.getString(1));
		// "1" is part of both 12 and 112 but equals neither, so nothing matches.
		assertNull(resolver.query(Uri.withAppendedPath(SubsectionProvider.CONTENT_URI, "1"), null, null, null, null));
	}

	@Test
	public void aMissingQueryOrAnUnknownUriIsRefused() {
		// CONTENT_URI without a word and the shortcut path are both rejected with
		// IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> resolver.query(SubsectionProvider.CONTENT_URI, null, null, null, null));
		assertThrows(IllegalArgumentException.class, () -> resolver.query(
				Uri.parse("content://" + SubsectionProvider.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_SHORTCUT), null, null, new String[]{"good"}, null));
	}
}
