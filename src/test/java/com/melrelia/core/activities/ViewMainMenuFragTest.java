/*
 * Serves hand-built menu JSON from a temporary folder and checks how the menu pages group rows
 * into sections, keep a single section open, survive activity recreation and handle an empty
 * section list. serveMenu builds every row column from the msec values, writes the same rows as
 * both sec and secnew, and adds two footer apps. serve writes menu_en.json and starts the server
 * on that folder. Each test serves before it launches, so the pages load that test's menu.
 */
package com.melrelia.core.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.melrelia.AppTest;
import com.melrelia.cards2.R;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** How the pages read the menu: rows grouped into sections by msec. */
public class ViewMainMenuFragTest extends AppTest {

	@Rule
	public TemporaryFolder data = new TemporaryFolder();

	/** Serves a menu whose sections have the given msec per row. */
	private void serveMenu(int... msec) throws IOException {
		StringBuilder rows = new StringBuilder();
		String[] keys = {"msec", "nsec", "isec", "mkey", "nkey", "ckey", "ikey", "xkey", "tsec"};
		for (String key : keys) {
			// Each key becomes a JSON array with one value per row, and every key after the first
			// is preceded by a comma.
			rows.append(rows.length() == 0 ? "" : ",").append('"').append(key).append("\":[");
			for (int i = 0; i < msec.length; i++) {
				// msec gives the row's section, mkey counts up from 100, nsec is S followed by the
				// msec, xkey and tsec are empty strings, and the rest are x followed by the row
				// index; for msec 3, 3, 5 the nsec array is S3, S3, S5.
				String value = key.equals("msec") ? String.valueOf(msec[i]) : key.equals("mkey") ? String.valueOf(100 + i)
						: key.equals("nsec") ? "\"S" + msec[i] + "\"" : key.equals("xkey") || key.equals("tsec") ? "\"\"" : "\"x" + i + "\"";
				rows.append(i == 0 ? "" : ",").append(value);
			}
			rows.append(']');
		}
		String menu = "{\"com\":{},\"sec\":{" + rows + "},\"secnew\":{" + rows + "},"
				+ "\"app\":{\"name\":[\"a\",\"b\"],\"play\":[\"p\",\"q\"],\"icon\":[\"i\",\"j\"],\"color\":[\"#111111\",\"#222222\"]}}";
		serve(menu);
	}

	private void serve(String menu) throws IOException {
		// The menu is written as UTF-8, and startServer serves the folder root.
		Files.write(new File(data.getRoot(), "menu_en.json").toPath(), menu.getBytes(StandardCharsets.UTF_8));
		startServer(data.getRoot());
	}

	@Test
	public void adjacentRowsOfOneMsecMakeASection() throws IOException {
		serveMenu(3, 3, 5, 3);
		ListView list = page(launch(), ViewMainMenuFrag.ID_PAGE_SEC).findViewById(R.id.secListView);
		// 3,3 then 5 then 3 again, and the footer
		assertEquals(4, list.getAdapter().getCount());
		// The first section holds the two leading rows with msec 3, while the later 3 forms a
		// section of its own, so only adjacent rows are merged.
		assertEquals(2, ((LinearLayout) list.getChildAt(0).findViewById(R.id.card_subsections)).getChildCount());
		assertEquals("S5", MainMenu2Test.text(list.getChildAt(1), R.id.rSection));
	}

	@Test
	public void aSingleSectionStaysOpen() throws IOException {
		serveMenu(7, 7);
		ListView list = page(launch(), ViewMainMenuFrag.ID_PAGE_SEC).findViewById(R.id.secListView);
		View row = list.getChildAt(0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.card_subsections).getVisibility());
		// With one section the row starts open, and a click does not collapse it.
		list.performItemClick(row, 0, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.card_subsections).getVisibility());
	}

	@Test
	public void aPageTheSystemRecreatesKeepsItsMenu() throws IOException {
		serveMenu(3, 3, 5);
		ActivityController<MainMenu2> controller = Robolectric.buildActivity(MainMenu2.class).setup();
		waitFor(() -> ((ViewPager) controller.get().findViewById(R.id.pager)).getAdapter() != null);
		// recreate rebuilds the activity, so the adapter is waited for again on the new instance;
		// msec 3, 3, 5 gives two sections plus the footer.
		controller.recreate();
		waitFor(() -> ((ViewPager) controller.get().findViewById(R.id.pager)).getAdapter() != null);
		ListView list = page(controller.get(), ViewMainMenuFrag.ID_PAGE_SEC).findViewById(R.id.secListView);
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void aMenuWithNoSectionsAndAnActualRowWithNoYearStillShowsItsPages() throws IOException {
		// the server gives the ykey "0" to an xkey that is no day and month
		serve("{\"com\":{},\"sec\":{\"msec\":[],\"nsec\":[],\"isec\":[],\"mkey\":[],\"nkey\":[],\"ckey\":[],\"ikey\":[],\"xkey\":[]},"
				+ "\"act\":{\"mkey\":[1],\"nkey\":[\"A\"],\"rkey\":[\"r\"],\"ikey\":[\"i\"],\"ckey\":[\"c\"],\"xkey\":[\"251\"]},\"app\":{}}");
		MainMenu2 activity = launch();
		assertEquals(1, ((ListView) page(activity, ViewMainMenuFrag.ID_PAGE_ACT).findViewById(R.id.listView)).getAdapter().getCount());
		// With no sections the section list gets no adapter at all, while the act page still shows
		// its one row.
		assertNull(((ListView) page(activity, ViewMainMenuFrag.ID_PAGE_SEC).findViewById(R.id.secListView)).getAdapter());
	}
}
