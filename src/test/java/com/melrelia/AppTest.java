package com.melrelia;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.melrelia.cards2.MainApplication;
import com.melrelia.cards2.R;
import com.melrelia.core.activities.MainMenu2;
import com.melrelia.stubs.ContactsStandIn;
import com.melrelia.stubs.ContentServer;
import com.melrelia.stubs.MediaStoreStandIn;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the app under Robolectric on a phone-sized display, with real pictures, and the
 * content-server stand-in at R.string.url_base.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public abstract class AppTest {

	protected MainApplication app;
	protected ContentServer server;

	@Before
	public void startServer() throws IOException {
		app = (MainApplication) RuntimeEnvironment.getApplication();
		// FileProvider keeps the folders it found, which are another test's
		ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
		// The path is relative, so the tests run from the module directory.
		startServer(new File("stubs/data"));
	}

	protected void startServer(File data) throws IOException {
		// Any running server is stopped first, so a test can restart with another data folder.
		if (server != null) server.stop();
		server = ContentServer.start(Uri.parse(app.getString(R.string.url_base)).getPort(), data);
	}

	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	/** Registers the media-store stand-in, as the device has one. */
	public static MediaStoreStandIn mediaStore() {
		return Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
	}

	/**
	 * Registers the contacts stand-in with the given contacts, name and birthday "yyyy-MM-dd" in
	 * turn, and lets the app read them and post notifications, as the user allows it.
	 */
	public static void contacts(String... nameAndBirthday) {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
		// Arguments come in pairs. An odd count throws ArrayIndexOutOfBoundsException on the last
		// name.
		for (int i = 0; i < nameAndBirthday.length; i += 2) {
			ContentValues contact = new ContentValues();
			contact.put(ContactsContract.Contacts.DISPLAY_NAME, nameAndBirthday[i]);
			// The id parsed from the returned URI ties the birthday row to its contact.
			long id = ContentUris.parseId(app.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, contact));
			ContentValues birthday = new ContentValues();
			birthday.put(ContactsContract.Data.CONTACT_ID, id);
			birthday.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE);
			birthday.put(ContactsContract.CommonDataKinds.Event.START_DATE, nameAndBirthday[i + 1]);
			birthday.put(ContactsContract.CommonDataKinds.Event.TYPE, ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY);
			app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, birthday);
		}
		// Granted before launch, so askPermissions finds everything allowed and no dialog appears.
		shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.POST_NOTIFICATIONS);
	}

	/** Runs the main looper, its clock going on, until the condition holds, for at most 20 seconds. */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline is wall-clock time. Each turn advances the looper's clock by 10 ms and also
		// sleeps 10 ms, so background tasks and the server get real time.
		long deadline = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Launches MainMenu2 as the launcher does and waits for the menu pages. */
	public static MainMenu2 launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), MainMenu2.class);
		ActivityController<MainMenu2> controller = Robolectric.buildActivity(MainMenu2.class, intent).setup();
		MainMenu2 activity = controller.get();
		ViewPager pager = activity.findViewById(R.id.pager);
		// The pager gets its adapter only in showMenu, after the menu has loaded.
		waitFor(() -> pager.getAdapter() != null);
		return activity;
	}

	/** The view of menu page id, laid out. */
	public static android.view.View page(MainMenu2 activity, int id) {
		ViewPager pager = activity.findViewById(R.id.pager);
		pager.setCurrentItem(id);
		// Idling lets the fragment be created and laid out. instantiateItem then hands back that
		// existing fragment.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return ((Fragment) pager.getAdapter().instantiateItem(pager, id)).getView();
	}
}
