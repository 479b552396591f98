package com.melrelia.core.activities;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.melrelia.AppTest;
import com.melrelia.cards2.R;

import org.junit.Test;

public class MainMenu2Test extends AppTest {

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
		assertEquals("Holidays", ((TextView) list.getChildAt(0).findViewById(R.id.rSection)).getText().toString());
	}
}
