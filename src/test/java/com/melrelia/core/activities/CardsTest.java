/*
 * Drives MainMenu2 through its card screens against the served test data: the Christmas
 * subsection's seven-card grid, the viewer with its counter, Back between layouts, sharing and
 * saving a card, and search by suggestion or submitted query. Each test launches the activity
 * afresh and reaches the grid through the sections page as a user would, waiting on the main
 * looper for the asynchronous loads.
 */
package com.melrelia.core.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.melrelia.AppTest;
import com.melrelia.cards2.R;
import com.melrelia.core.providers.SubsectionProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The card grid, the card viewer, sending and saving a card, and search. */
public class CardsTest extends AppTest {

	/** Opens the first section's first subsection, Christmas, from the sections page. */
	private static GridView christmasGrid(MainMenu2 activity) {
		// The item click expands the first section; clicking the first child of its subsection row
		// then opens that subsection's grid.
		ListView list = page(activity, ViewMainMenuFrag.ID_PAGE_SEC).findViewById(R.id.secListView);
		list.performItemClick(list.getChildAt(0), 0, 0);
		((LinearLayout) list.getChildAt(0).findViewById(R.id.card_subsections)).getChildAt(0).performClick();
		return MainMenu2Test.grid(activity);
	}

	/** Opens the viewer at the grid's card position. */
	private static ViewPager viewer(MainMenu2 activity, int position) {
		GridView grid = christmasGrid(activity);
		// The grid lays out its cards asynchronously, so the click waits until a child exists at
		// the position.
		waitFor(() -> grid.getChildCount() > position);
		grid.performItemClick(grid.getChildAt(position), position, 0);
		return activity.findViewById(R.id.ViewPager);
	}

	/** The counter of the page shown. */
	private static String counter(ViewPager viewer) {
		for (int i = 0; i < viewer.getChildCount(); i++) {
			View page = viewer.getChildAt(i);
			// The page on screen is the child whose left edge matches the pager's scroll offset;
			// the neighbours beside it are children too.
			if (page.getLeft() == viewer.getScrollX()) {
				return ((TextView) page.findViewById(R.id.counter)).getText().toString();
			}
		}
		return null;
	}

	@Test
	public void aSubsectionShowsItsCardsAndBackReopensItsSection() {
		MainMenu2 activity = launch();
		GridView grid = christmasGrid(activity);
		assertEquals(7, grid.getAdapter().getCount());
		assertEquals("Christmas", activity.getSupportActionBar().getTitle());
		// Waiting for all seven children lets the checks reach every cell's imageAnim.
		waitFor(() -> grid.getChildCount() == 7);
		// the seventh card is the gif
		assertEquals(View.INVISIBLE, grid.getChildAt(0).findViewById(R.id.imageAnim).getVisibility());
		assertEquals(View.VISIBLE, grid.getChildAt(6).findViewById(R.id.imageAnim).getVisibility());

		activity.onBackPressed();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.MainLayout).getVisibility());
		ListView list = page(activity, ViewMainMenuFrag.ID_PAGE_SEC).findViewById(R.id.secListView);
		// Back rebuilds the menu, and the Christmas section is still open with its subsections
		// shown.
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.card_subsections).getVisibility());
	}

	@Test
	public void aCardOpensFullSizeWithItsCounter() {
		MainMenu2 activity = launch();
		ViewPager viewer = viewer(activity, 2);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.LayoutPager).getVisibility());
		assertEquals(2, viewer.getCurrentItem());
		// The counter is one-based over the card count: position 2 of 7 shows 3/7, and position 3
		// shows 4/7.
		waitFor(() -> "3/7".equals(counter(viewer)));

		viewer.setCurrentItem(3, false);
		waitFor(() -> "4/7".equals(counter(viewer)));

		activity.onBackPressed();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.LayoutGrid).getVisibility());
	}

	@Test
	public void sendOffersTheCardToOtherApps() throws IOException {
		MainMenu2 activity = launch();
		viewer(activity, 0);
		shadowOf(activity).clickMenuItem(R.id.action_send);
		Intent[] chooser = new Intent[1];
		// The chooser starts from the download's callback, so the started activities are polled
		// until one is a chooser.
		waitFor(() -> (chooser[0] = shadowOf(activity).getNextStartedActivity()) != null && Intent.ACTION_CHOOSER.equals(chooser[0].getAction()));
		Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri card = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The shared card is a content URI of the app's file provider, readable by the receiver
		// through the grant flag, and its bytes match the served file.
		assertEquals("com.melrelia.cards2.provider", card.getAuthority());
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		try (InputStream in = activity.getContentResolver().openInputStream(card)) {
			assertArrayEquals(Files.readAllBytes(new File("stubs/data/files/161225/xmas01.jpg").toPath()), in.readAllBytes());
		}
	}

	@Test
	public void saveKeepsTheCardInTheGallery() throws IOException {
		mediaStore();
		MainMenu2 activity = launch();
		viewer(activity, 6);
		shadowOf(activity).clickMenuItem(R.id.send_sv);
		waitFor(() -> activity.getString(R.string.mess_save_ok).equals(ShadowToast.getTextOfLatestToast()));

		Cursor saved = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
		assertTrue(saved.moveToFirst());
		// The saved name joins the card's folder and file with an underscore, and the gif keeps
		// the image/gif type.
		assertEquals("161225_xmas07.gif", saved.getString(1));
		assertEquals("image/gif", saved.getString(2));
		try (InputStream in = activity.getContentResolver().openInputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.getString(0)))) {
			assertArrayEquals(Files.readAllBytes(new File("stubs/data/files/161225/xmas07.gif").toPath()), in.readAllBytes());
		}
	}

	@Test
	public void searchSuggestsSubsectionsAndOpensThePickedOne() {
		MainMenu2 activity = launch();
		Cursor suggestions = activity.getContentResolver().query(
				Uri.parse("content://" + SubsectionProvider.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY),
				null, null, new String[]{"YEAR new"}, null);
		// The query YEAR new finds New Year regardless of case and word order; column 2 is what
		// the picked suggestion appends to CONTENT_URI.
		assertNotNull(suggestions);
		assertEquals(1, suggestions.getCount());
		assertTrue(suggestions.getString(1).startsWith("New Year ("));

		// a picked suggestion: the intent data ends with its mkey
		activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(SubsectionProvider.CONTENT_URI + "/" + suggestions.getString(2))));
		assertEquals(3, MainMenu2Test.grid(activity).getAdapter().getCount());
	}

	@Test
	public void aSubmittedQueryOpensTheFirstMatchOrNothing() {
		MainMenu2 activity = launch();
		activity.onNewIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "no such card"));
		// With no match nothing opens, and after idling the menu is still the visible layout.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.MainLayout).getVisibility());

		activity.onNewIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "morning"));
		// A matching word opens the first subsection found and puts its name in the toolbar.
		assertEquals(2, MainMenu2Test.grid(activity).getAdapter().getCount());
		assertEquals("Good morning", activity.getSupportActionBar().getTitle());
	}
}
