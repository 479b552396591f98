/*
 * Checks which reminders the contacts and holidays loaders schedule. Each test calls a loader's
 * doInBackground directly on the test thread and then reads the alarms from Robolectric's shadow
 * AlarmManager. Each alarm is named by the "extra" string its pending intent carries. Birthdays
 * come from contacts given as name and date pairs. Holidays come from a hand-built menu JSON in
 * which index i of every key array describes one holiday.
 */
package com.melrelia.core.loaders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;

import androidx.preference.PreferenceManager;

import com.melrelia.AppTest;
import com.melrelia.core.activities.MainMenu2;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** Which birthdays and holidays become reminders, and when. */
public class RemindersLoadersTest extends AppTest {

	/**
	 * Unwraps each alarm's pending intent to its saved intent; the loaders put the contact's or
	 * holiday's name in its "extra" string.
	 */
	private List<String> alarmNames() {
		List<String> names = new ArrayList<>();
		for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			names.add(shadowOf(alarm.operation).getSavedIntent().getStringExtra("extra"));
		}
		return names;
	}

	@Test
	public void aBirthdayComesThisYearUntilItHasPassed() {
		LocalDate yesterday = LocalDate.now().minusDays(1);
		LocalDate tomorrow = LocalDate.now().plusDays(1);
		// Birth years are set to 1980, so only month and day decide. "--03-04" has no year, and
		// the test expects it to give no reminder, which leaves two.
		contacts("Past", yesterday.withYear(1980).toString(), "Coming", tomorrow.withYear(1980).toString(), "No year", "--03-04");
		LoadContacts loader = new LoadContacts(Robolectric.buildActivity(MainMenu2.class).get());
		loader.doInBackground();

		DateTimeFormatter slashes = DateTimeFormatter.ofPattern("yyyy/MM/dd");
		assertEquals(2, loader.calBirthdays.size());
		// A birthday one day back has already passed this year, so its devn is the same day one
		// year on, written as yyyy/MM/dd.
		assertEquals(yesterday.plusYears(1).format(slashes), loader.calBirthdays.get(0).devn);
		assertEquals(tomorrow.format(slashes), loader.calBirthdays.get(1).devn);
		// in the order they ring
		assertEquals(List.of("Coming", "Past"), alarmNames());
	}

	/**
	 * nkey names each holiday, xkey and ykey give its date, and tsec its type. "Professional"
	 * shares the date of "Coming" but has type 'p'. "Past" is in 2000, and "Undated" has an empty
	 * date and year 0.
	 */
	private static JSONObject menu(int comingYear) throws Exception {
		return new JSONObject("{com: {dmenu: 'http://127.0.0.1/files/'}, sec: {"
				+ "mkey: [1, 2, 3, 4], nkey: ['Coming', 'Past', 'Professional', 'Undated'], ikey: ['a.jpg', 'b.jpg', 'c.jpg', 'd.jpg'],"
				+ "xkey: ['2512', '0101', '2512', ''], ykey: ['" + comingYear + "', '2000', '" + comingYear + "', '0'], tsec: ['t', 't', 'p', '']}}");
	}

	private void holidays(String lang) throws Exception {
		LoadHollydays loader = new LoadHollydays(Robolectric.buildActivity(Activity.class).get());
		// Using the year after the current one keeps "Coming" and "Professional" in the future on
		// any run day.
		loader.setCurResult(menu(LocalDate.now().getYear() + 1));
		loader.setCurLang(lang);
		loader.doInBackground();
	}

	@Test
	public void onlyComingHolidaysOfALanguageAndTypeSwitchedOnGetReminders() throws Exception {
		// professional holidays switched off, as SetPrefsNotif does
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("not_type_profs", false).commit();
		// German is off on an English device
		holidays("de");
		assertEquals(List.of(), alarmNames());
		holidays("en");
		// Of the four holidays, "Past" is over, "Professional" has its type switched off and
		// "Undated" has no date, so one reminder remains.
		assertEquals(List.of("Coming"), alarmNames());
	}
}
