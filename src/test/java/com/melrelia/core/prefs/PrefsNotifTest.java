/*
 * Checks PrefsNotif's first-run defaults and what a denied permission does to the saved settings.
 * Constructing PrefsNotif reads the stored preferences, savePrefs writes them, and a fresh
 * instance shows what was kept.
 */
package com.melrelia.core.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melrelia.AppTest;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The notification settings' first run and the notification permission. */
public class PrefsNotifTest extends AppTest {

	@Test
	public void theFirstRunTurnsOnTheDeviceLanguageAndEnglishAtTen() {
		RuntimeEnvironment.setQualifiers("de");
		PrefsNotif prefs = new PrefsNotif(app);
		StringBuilder on = new StringBuilder();
		// Joins the short codes of the languages switched on, in list order; on a German device
		// the test expects "en" then "de".
		for (int i = 0; i < prefs.notifLang.size(); i++) if (prefs.notifLang.get(i).getIson()) on.append(prefs.notifLang.get(i).getKurz());
		assertEquals("ende", on.toString());
		assertTrue(prefs.notifAll);
		// notifTime is in epoch millis, and only its hour in the default time zone is checked.
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(prefs.notifTime);
		assertEquals(10, time.get(Calendar.HOUR_OF_DAY));
		// later runs keep what was stored
		assertFalse(new PrefsNotif(app).loadPrefs());
	}

	@Test
	public void aDeniedPermissionTurnsTheNotificationsOff() {
		PrefsNotif prefs = new PrefsNotif(app);
		// 0 records a denial; after saving, a new instance reads both switches as off.
		prefs.setPermNotif(0);
		prefs.savePrefs();
		PrefsNotif read = new PrefsNotif(app);
		assertFalse(read.notifAll);
		assertFalse(read.notifBirthday);
	}
}
