/*
 * Checks the helpers that download and keep cards. ImageUtils and TempFile name a card by joining
 * its last folder and its file name. TempFile writes bitmaps into its temp folder, exposes the
 * last one through the app's FileProvider, and deletes only that one. The rest checks that a
 * failed download leaves nothing behind, that sendRequestTask posts once when answered 201, and
 * that Params builds a sorted, encoded query.
 */
package com.melrelia.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.melrelia.AppTest;
import com.melrelia.cards2.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/** The names a downloaded card is kept under, the temp file's rules and the request parameters. */
public class CardFilesTest extends AppTest {

	@Test
	public void aCardIsNamedAfterItsFolderAndFile() {
		// The last folder and the file name are joined by an underscore, so .../161225/xmas01.jpg
		// becomes 161225_xmas01.jpg; both classes must agree on this.
		assertEquals("161225_xmas01.jpg", new ImageUtils(app, false).makeTempFileName("http://127.0.0.1:18088/files/161225/xmas01.jpg"));
		assertEquals("161225_xmas01.jpg", new TempFile(app).makeTempFileName("http://127.0.0.1:18088/files/161225/xmas01.jpg"));
	}

	@Test
	public void aSavedBitmapIsSharedThroughTheFileProviderAndDeleted() throws IOException {
		TempFile temp = new TempFile(app);
		// The width of 4 read back later shows the shared file holds this very bitmap.
		temp.saveBitmap(Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888), "http://host/files/12/a.jpg");
		assertEquals(app.getPackageName() + ".provider", temp.tf_uri.getAuthority());
		assertTrue(temp.tf_uri.getPath().endsWith("/12_a.jpg"));
		// Reading through the resolver shows the provider uri leads back to the written file.
		try (InputStream in = app.getContentResolver().openInputStream(temp.tf_uri)) {
			assertEquals(4, BitmapFactory.decodeStream(in).getWidth());
		}

		// deleteFile deletes the file written last
		temp.saveBitmap(Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888), "http://host/files/12/b.jpg");
		temp.deleteFile();
		assertFalse(new File(temp.dir_temp, "12_b.jpg").exists());
		assertTrue(new File(temp.dir_temp, "12_a.jpg").exists());
		// deleteFile also clears tf_uri, so the uri of a removed file is not handed out.
		assertNull(temp.tf_uri);
		// a new TempFile empties the temp folder
		new TempFile(app);
		// 12_a.jpg survived deleteFile but not a new TempFile's construction.
		assertFalse(new File(temp.dir_temp, "12_a.jpg").exists());
	}

	@Test
	public void aCardThatFailsToDownloadLeavesNoUriAndNoGalleryEntry() {
		mediaStore();
		String missing = app.getString(R.string.url_base) + "files/161225/none.jpg";
		// Both the gallery path and the internal path are tried against a file the server does not
		// have.
		for (boolean toGallery : new boolean[]{true, false}) {
			ImageUtils download = new ImageUtils(app, toGallery);
			download.doInBackground(missing);
			assertNull(download.uriIntern);
		}
		// No image row exists in the gallery after either failed download.
		assertFalse(app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null).moveToFirst());
	}

	@Test
	public void aPostAnsweredWithCreatedIsSentOnce() throws IOException {
		AtomicInteger posts = new AtomicInteger();
		HttpServer created = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		created.createContext("/", exchange -> {
			posts.incrementAndGet();
			// 201 with length -1 sends no body; the counter shows a single post, with no retry on
			// this answer.
			exchange.sendResponseHeaders(201, -1);
			exchange.close();
		});
		created.start();
		try {
			// doInBackground is called directly, so the post is done before the server stops.
			new sendRequestTask().doInBackground("http://127.0.0.1:" + created.getAddress().getPort() + "/", "card", "TRUE");
		} finally {
			created.stop(0);
		}
		assertEquals(1, posts.get());
	}

	@Test
	public void parametersAreSortedEncodedAndBlanksLeftOut() {
		Params params = new Params("menu");
		params.put("zeta", "a b&c");
		params.put("alpha", 7);
		params.put("empty", "");
		params.put("none", (String) null);
		params.put("long", (Long) null);
		// Blank and null values are dropped, keys are sorted, and values are form-encoded, so "a
		// b&c" becomes a+b%26c.
		assertFalse(params.contains("empty"));
		assertEquals("alpha=7&zeta=a+b%26c", params.getParamsString());
	}
}
