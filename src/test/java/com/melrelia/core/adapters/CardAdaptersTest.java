/*
 * Builds AdapterImageGrid and AdapterPageview directly from three ids and two each of names,
 * folders and zooms, with no activity. The grid test reads the thumbnail address from the drawee
 * controller's text and checks the GIF marker, including on a recycled view. The pager test checks
 * that the pages follow the ids, that a page past the names loads nothing, and that onPageSelected
 * moves the current address and id.
 */
package com.melrelia.core.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrelia.AppTest;
import com.melrelia.cards2.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The card lists' rules: thumbnail addresses, the GIF marker and the viewer's bounds. */
public class CardAdaptersTest extends AppTest {

	/**
	 * There are three ids but only two names, so the third page has no picture to load.
	 */
	private final List<Integer> ids = Arrays.asList(1, 2, 3);
	private final List<String> names = Arrays.asList("a.jpg", "b.gif");
	private final List<String> folders = Arrays.asList("12", "13");
	private final List<Float> zooms = Arrays.asList(1f, 1f);

	@Test
	public void aThumbnailComesFromTheThumbFolderAndAGifIsMarked() {
		GridView grid = new GridView(app);
		AdapterImageGrid adapter = new AdapterImageGrid(app, "http://base/", ids, names, folders, zooms, 300);
		View jpg = adapter.getView(0, null, grid);
		View gif = adapter.getView(1, null, grid);

		String controller = ((SimpleDraweeView) gif.findViewById(R.id.image)).getController().toString();
		// The thumbnail address joins the base, the row's folder and .thumb before the name, so
		// the second card gives 13/.thumb/b.gif.
		assertTrue(controller, controller.contains("http://base/13/.thumb/b.gif"));
		// The frame height is the 300 passed to the adapter.
		assertEquals(300, gif.findViewById(R.id.imageFrame).getLayoutParams().height);
		assertEquals(View.INVISIBLE, jpg.findViewById(R.id.imageAnim).getVisibility());
		assertEquals(View.VISIBLE, gif.findViewById(R.id.imageAnim).getVisibility());
		// a recycled row loses the marker
		assertEquals(View.INVISIBLE, adapter.getView(0, gif, grid).findViewById(R.id.imageAnim).getVisibility());
	}

	@Test
	public void thePagesFollowTheIdsAndOnlyPagesWithANameLoadAPicture() {
		ViewPager pager = new ViewPager(app);
		AdapterPageview adapter = new AdapterPageview(app, pager, "http://base/", ids, names, folders, zooms);
		assertEquals(3, adapter.getCount());

		// Position 2 has an id but no name, so its counter reads 3/3 and no controller is set.
		View last = (View) adapter.instantiateItem(pager, 2);
		assertEquals("3/3", ((TextView) last.findViewById(R.id.counter)).getText().toString());
		assertNull(((SimpleDraweeView) last.findViewById(R.id.imageLoaded)).getController());

		// After setStartItem(0), selecting page 1 gives the full address of the second name in
		// folder 13 without .thumb, and getCurrentMIMG gives the id at that index, 2.
		adapter.setStartItem(0);
		adapter.onPageSelected(1);
		assertEquals("http://base/13/b.gif", adapter.getCurrentURL());
		assertEquals(2, adapter.getCurrentMIMG());
	}
}
