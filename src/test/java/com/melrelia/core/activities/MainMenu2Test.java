/*
 * Drives MainMenu2 through its pager, bottom tabs, section lists and drawer, and checks the rows
 * and grids built from the served menu. Each test calls launch, reads a page through page with a
 * ViewMainMenuFrag page id, and asserts on that page's list rows by view id. christmasYear and the
 * locale's short date rebuild the dated labels the app shows, so the expected text follows the day
 * the tests run. grid is shared with the other activity tests: it waits for the card grid before
 * any card count is read. The language test launches a second time to check that the picked
 * language persists.
 */
package com.melrelia.core.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.melrelia.AppTest;
import com.melrelia.cards2.R;

import java.text.DateFormat;
import java.time.LocalDate;
import java.time.MonthDay;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MainMenu2Test extends AppTest {

	/** The year of the next 25 December, as the stand-in gives it. */
	static int christmasYear() {
		// Only month and day are compared, so on any day after 25 December the next Christmas
		// falls in the following year, while on 25 December itself isBefore is false and the
		// current year is kept.
		LocalDate today = LocalDate.now();
		return MonthDay.of(12, 25).isBefore(MonthDay.from(today)) ? today.getYear() + 1 : today.getYear();
	}

	static String text(View row, int id) {
		// findViewById gives null for an id the row lacks, so a wrong id fails here with a
		// NullPointerException rather than with an assertion.
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Waits for the card grid and gives it. */
	static GridView grid(MainMenu2 activity) {
		GridView grid = activity.findViewById(R.id.gridview);
		// Requiring an adapter as well as the visible layout keeps callers from calling getAdapter
		// on a grid that has none yet.
		waitFor(() -> activity.findViewById(R.id.LayoutGrid).getVisibility() == View.VISIBLE && grid.getAdapter() != null);
		return grid;
	}

	@Test
	public void startShowsTheSectionsPage() {
		MainMenu2 activity = launch();
		ViewPager pager = activity.findViewById(R.id.pager);
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(ViewMainMenuFrag.ID_PAGE_SEC, pager.getCurrentItem());
		assertEquals(R.id.tab_sec, ((BottomNavigationView) activity.findViewById(R.id.bottomtabbar)).getSelectedItemId());

		ListView list = page(activity, ViewMainMenuFrag.ID_PAGE_SEC).findViewById(R.id.secListView);
		// three sections and the footer
		assertEquals(4, list.getAdapter().getCount());
		// getChildAt counts only laid-out children, so these checks rely on the first rows being
		// on screen.
		assertEquals("Holidays", text(list.getChildAt(0), R.id.rSection));
	}

	@Test
	public void tabsSwitchThePages() {
		MainMenu2 activity = launch();
		BottomNavigationView tabs = activity.findViewById(R.id.bottomtabbar);
		// The check reads the pager rather than the tab, so it shows that selecting a tab moves
		// the page.
		tabs.setSelectedItemId(R.id.tab_cal);
		assertEquals(ViewMainMenuFrag.ID_PAGE_CAL, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void aSectionExpandsAndItsFooterListsTheOtherApps() {
		MainMenu2 activity = launch();
		ListView list = page(activity, ViewMainMenuFrag.ID_PAGE_SEC).findViewById(R.id.secListView);
		View row = list.getChildAt(0);
		LinearLayout subsections = row.findViewById(R.id.card_subsections);
		// A section starts collapsed, and each click on its row toggles the subsection container:
		// the first click opens it and the second closes it again.
		assertEquals(View.GONE, subsections.getVisibility());

		list.performItemClick(row, 0, 0);
		assertEquals(View.VISIBLE, subsections.getVisibility());
		DateFormat shortDate = DateFormat.getDateInstance(DateFormat.SHORT);
		// GregorianCalendar counts months from zero, so 11 is December, and the label uses the
		// locale's SHORT date for the year christmasYear gives.
		String christmas = shortDate.format(new GregorianCalendar(christmasYear(), 11, 25).getTime());
		// The container holds rows of subsection views, and the first view of its first row is the
		// Christmas entry: its first TextView holds the name with the date and its second holds
		// the card count.
		View first = ((LinearLayout) subsections.getChildAt(0)).getChildAt(0);
		assertEquals("Christmas (" + christmas + ")", ((TextView) ((LinearLayout) first).getChildAt(0)).getText().toString());
		assertEquals("7", ((TextView) ((LinearLayout) first).getChildAt(1)).getText().toString());
		list.performItemClick(row, 0, 0);
		assertEquals(View.GONE, subsections.getVisibility());

		// the footer leaves out this app, index 1
		View footer = list.getChildAt(3);
		LinearLayout apps = footer.findViewById(R.id.podval_main);
		assertEquals("Funny cards", text(apps.getChildAt(1), R.id.podv_app_name));
		assertEquals("Birthday wishes", text(apps.getChildAt(2), R.id.podv_app_name));
		// Clicking a footer app starts an activity whose data string is that app's store address,
		// which Robolectric records as the next started activity.
		apps.getChildAt(1).performClick();
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals("https://apps.example/store/humor", store.getDataString());
	}

	@Test
	public void aNewSubsectionOpensItsNewCards() {
		MainMenu2 activity = launch();
		ListView list = page(activity, ViewMainMenuFrag.ID_PAGE_NEW).findViewById(R.id.secListView);
		LinearLayout subsections = list.getChildAt(0).findViewById(R.id.card_subsections);
		assertEquals("Christmas (" + DateFormat.getDateInstance(DateFormat.SHORT).format(new GregorianCalendar(christmasYear(), 11, 25).getTime()) + ")", ((TextView) ((LinearLayout) ((LinearLayout) subsections.getChildAt(0)).getChildAt(0)).getChildAt(0)).getText().toString());
		// The click goes to the subsection view, not the section row, and grid waits for the
		// opened grid before its count is read.
		subsections.getChildAt(0).performClick();
		// Christmas has seven cards, two of them new
		assertEquals(2, grid(activity).getAdapter().getCount());
	}

	@Test
	public void actualAndTopRowsOpenTheirGrids() {
		MainMenu2 activity = launch();
		ListView act = page(activity, ViewMainMenuFrag.ID_PAGE_ACT).findViewById(R.id.listView);
		View christmas = act.getChildAt(2);
		assertEquals("Christmas", text(christmas, R.id.nKey));
		// The date key is month/day/year with the year from christmasYear, so the check still
		// holds after a year change.
		assertEquals("12/25/" + christmasYear(), text(christmas, R.id.dKey));

		ListView top = page(activity, ViewMainMenuFrag.ID_PAGE_TOP).findViewById(R.id.listView);
		assertEquals("Christmas", text(top.getChildAt(1), R.id.nKey));
		assertEquals("7", text(top.getChildAt(1), R.id.dKey));
		// The position passed, 1, matches the clicked child, and the grid opened from the top page
		// shows all seven Christmas cards under the subsection name as the action-bar title.
		top.performItemClick(top.getChildAt(1), 1, 0);
		assertEquals(7, grid(activity).getAdapter().getCount());
		assertEquals("Christmas", activity.getSupportActionBar().getTitle());
	}

	@Test
	public void thePickedLanguageReloadsTheMenuAndIsKept() {
		MainMenu2 activity = launch();
		NavigationView nav = activity.findViewById(R.id.nav_view);
		// performIdentifierAction runs the drawer item's handler without opening the drawer, and
		// the dialog it shows is then taken as the latest dialog.
		nav.getMenu().performIdentifierAction(R.id.nav_item_lang, 0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		// LangCodes: ru, en, de, ...
		dialog.getListView().performItemClick(null, 2, 0);
		// The pages reload after the pick rather than at once, so the German section name is
		// waited for instead of asserted.
		waitFor(() -> "Feiertage".equals(text(((ListView) page(activity, ViewMainMenuFrag.ID_PAGE_SEC).findViewById(R.id.secListView)).getChildAt(0), R.id.rSection)));

		// A fresh launch has to read the kept choice, because no language is picked in it.
		MainMenu2 again = launch();
		ListView list = page(again, ViewMainMenuFrag.ID_PAGE_SEC).findViewById(R.id.secListView);
		assertEquals("Feiertage", text(list.getChildAt(0), R.id.rSection));
	}
}
