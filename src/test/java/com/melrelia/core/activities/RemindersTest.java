/*
 * Tests the calendar page, the alarms scheduled for birthdays and holidays, the notifications
 * those alarms post, and the notification settings. launchWithBirthday adds one contact, ANNA,
 * whose birthday is three days away, launches MainMenu2, and waits until a birthday alarm is
 * scheduled and the calendar's first row has a date. alarms splits Robolectric's scheduled alarms
 * by the action of their saved intent, and fire sends an alarm's PendingIntent and waits up to
 * three seconds for notifications. HOLIDAYS lists the dated subsections expected to get alarms,
 * keyed by ddMM, and comingHoliday picks one that is not today so that its alarm exists.
 */
package com.melrelia.core.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.melrelia.AppTest;
import com.melrelia.cards2.AlarmReceiver;
import com.melrelia.cards2.R;
import com.melrelia.core.notifications.AlarmSet;
import com.melrelia.core.prefs.PrefsNotif;
import com.melrelia.core.prefs.SetPrefsNotif;

import java.text.DateFormat;
import java.time.LocalDate;
import java.time.MonthDay;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** The calendar with the contacts' birthdays, the reminders, their settings and notifications. */
public class RemindersTest extends AppTest {

	/**
	 * Three days ahead keeps the birthday after today, so its alarm is set for a coming day and
	 * its row is not today's row.
	 */
	private static final LocalDate SOON = LocalDate.now().plusDays(3);
	private static final String ANNA = "Anna Example";

	/** The stand-in's dated subsections by their ddMM. */
	private static final Map<String, String> HOLIDAYS = new TreeMap<>(Map.of("2512", "Christmas", "0101", "New Year",
			"1402", "Valentine's Day", "0803", "Women's Day", "0510", "Teachers' Day", "1312", "Saint Lucia's Day", "2112", "Winter solstice"));

	private static String longDate(LocalDate date) {
		// The date is taken at the start of the day in the system zone and formatted in the
		// locale's LONG style, the form the calendar rows show in rDate.
		return DateFormat.getDateInstance(DateFormat.LONG).format(Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant()));
	}

	/** Starts with Anna's birthday in three days in the contacts and waits for her on the calendar. */
	private MainMenu2 launchWithBirthday() {
		contacts(ANNA, SOON.withYear(1990).toString());
		MainMenu2 activity = launch();
		// Both conditions are needed before tests read either the alarms or the calendar rows,
		// since the alarm being scheduled does not mean the calendar has been filled.
		waitFor(() -> !alarms("Birthday").isEmpty() && MainMenu2Test.text(calendar(activity).getChildAt(0), R.id.rDate).length() > 0);
		return activity;
	}

	private static ListView calendar(MainMenu2 activity) {
		return page(activity, ViewMainMenuFrag.ID_PAGE_CAL).findViewById(R.id.calListView);
	}

	/** The scheduled alarms, birthdays or holidays. */
	private static List<ScheduledAlarm> alarms(String kind) {
		List<ScheduledAlarm> alarms = new ArrayList<>();
		for (ScheduledAlarm alarm : shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			// Comparing the two equals results splits the alarms in two: the Birthday action goes
			// to the birthday list, and any other action, whatever it is, goes to
			// alarms("holiday").
			if (intent(alarm).getAction().equals("Birthday") == kind.equals("Birthday")) alarms.add(alarm);
		}
		return alarms;
	}

	private static Intent intent(ScheduledAlarm alarm) {
		// The saved intent is the one wrapped by the alarm's PendingIntent, and it carries the
		// action and the extra, date and ikey extras the tests read.
		return shadowOf(alarm.operation).getSavedIntent();
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Fires the alarm as the alarm manager does and gives the notifications posted. */
	private static List<Notification> fire(ScheduledAlarm alarm) throws PendingIntent.CanceledException {
		// The poll stops on the first notification or after 3000 ms, so an empty result means
		// nothing was posted in that time, as switchedOffRemindersPostNothing expects.
		alarm.operation.send();
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		long until = System.currentTimeMillis() + 3000;
		waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty() || System.currentTimeMillis() > until);
		return shadowOf(manager).getAllNotifications();
	}

	private static ScheduledAlarm holiday(String name) {
		// The holiday name is matched against the extra named "extra", and a name with no alarm
		// fails the test instead of returning null.
		for (ScheduledAlarm alarm : alarms("holiday")) if (intent(alarm).getStringExtra("extra").equals(name)) return alarm;
		throw new AssertionError("no alarm for " + name);
	}

	/** A holiday that is not today, so that it has its alarm. */
	private static String comingHoliday() {
		// On 25 December Christmas is today and gets no alarm, as the expected set in the holiday
		// test shows, so New Year is used instead.
		return MonthDay.now().equals(MonthDay.of(12, 25)) ? "New Year" : "Christmas";
	}

	@Test
	public void theCalendarShowsBirthdaysBesideTheHolidaysFromToday() {
		MainMenu2 activity = launchWithBirthday();
		ListView list = calendar(activity);
		View first = list.getAdapter().getView(0, null, list);
		// Whether the first row is today decides cur_card: it is hidden when today has its own row
		// and shown otherwise, while cur_rDate carries today's long date either way.
		boolean firstIsToday = MainMenu2Test.text(first, R.id.rDate).equals(longDate(LocalDate.now()));
		assertEquals(0, list.getFirstVisiblePosition());
		assertEquals(firstIsToday ? View.GONE : View.VISIBLE, first.findViewById(R.id.cur_card).getVisibility());
		assertEquals(longDate(LocalDate.now()), MainMenu2Test.text(first, R.id.cur_rDate));

		View birthday = null;
		View christmas = null;
		// getView builds rows outside layout, so off-screen rows are read too; the loop stops one
		// short of the count and leaves out the last adapter row.
		for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (MainMenu2Test.text(row, R.id.rDate).equals(longDate(SOON))) birthday = row;
			if (MainMenu2Test.text(row, R.id.rDate).equals(longDate(LocalDate.of(MainMenu2Test.christmasYear(), 12, 25)))) christmas = row;
		}
		assertTrue(events(christmas).contains("Christmas"));
		// The birthday line shows the contact's name and the 1990 birth date in the locale's SHORT
		// style.
		String anna = "Birthday: " + ANNA + " (" + DateFormat.getDateInstance(DateFormat.SHORT).format(
				Date.from(SOON.withYear(1990).atStartOfDay(ZoneId.systemDefault()).toInstant())) + ")";
		assertTrue(events(birthday).toString(), events(birthday).contains(anna));

		// a birthday opens the birthday cards
		View event = ((ViewGroup) birthday.findViewById(R.id.card_events)).getChildAt(events(birthday).indexOf(anna));
		event.performClick();
		GridView grid = MainMenu2Test.grid(activity);
		// grid returns once an adapter is set, so the four birthday cards are waited for rather
		// than asserted.
		waitFor(() -> grid.getAdapter().getCount() == 4);
		assertEquals(anna, activity.getSupportActionBar().getTitle());
	}

	private static List<String> events(View row) {
		List<String> names = new ArrayList<>();
		LinearLayout events = row.findViewById(R.id.card_events);
		for (int i = 0; i < events.getChildCount(); i++) {
			// Each event child nests two groups, and the first view of the inner group is the
			// event's title.
			View line = ((ViewGroup) ((ViewGroup) events.getChildAt(i)).getChildAt(0)).getChildAt(0);
			names.add(((TextView) line).getText().toString());
		}
		return names;
	}

	@Test
	public void aBirthdayHasItsAlarmThatPostsItsNotification() throws Exception {
		launchWithBirthday();
		List<ScheduledAlarm> birthdays = alarms("Birthday");
		assertEquals(1, birthdays.size());
		assertEquals(ANNA, intent(birthdays.get(0)).getStringExtra("extra"));
		// The birthday alarm fires at 10:00 local time on the birthday, compared in epoch
		// milliseconds.
		assertEquals(SOON.atTime(10, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), birthdays.get(0).triggerAtTime);

		Notification notification = fire(birthdays.get(0)).get(0);
		assertEquals("Birthday " + ANNA, notification.extras.getString(Notification.EXTRA_TITLE));
		// The text uses month/day/year without leading zeros, followed by a line break and the
		// send prompt.
		assertEquals(ANNA + " (" + SOON.withYear(1990).format(DateTimeFormatter.ofPattern("M/d/yyyy")) + ")\nSend a birthday card",
				notification.extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void theComingHolidaysHaveAlarmsAndATapOpensTheirCards() throws Exception {
		MainMenu2 activity = launchWithBirthday();
		TreeSet<String> expected = new TreeSet<>();
		for (Map.Entry<String, String> holiday : HOLIDAYS.entrySet()) {
			// A holiday whose ddMM is today's is left out of the expected set, since it gets no
			// alarm.
			if (!MonthDay.now().format(DateTimeFormatter.ofPattern("ddMM")).equals(holiday.getKey())) expected.add(holiday.getValue());
		}
		TreeSet<String> set = new TreeSet<>();
		for (ScheduledAlarm alarm : alarms("holiday")) set.add(intent(alarm).getStringExtra("extra"));
		assertEquals(expected, set);

		String name = comingHoliday();
		// its type, then the language served
		assertEquals(name.equals("Christmas") ? "ren" : "ten", intent(holiday(name)).getAction());
		// The alarm's intent names AlarmReceiver as its component.
		assertEquals(AlarmReceiver.class.getName(), intent(holiday(name)).getComponent().getClassName());
		Notification notification = fire(holiday(name)).get(0);
		// The title date is read back from the alarm's date extra, so the check holds whichever
		// year the holiday falls in.
		LocalDate date = LocalDate.parse(intent(holiday(name)).getStringExtra("date"));
		assertEquals(date.format(DateTimeFormatter.ofPattern("M/d/yyyy")) + " " + name, notification.extras.getString(Notification.EXTRA_TITLE));

		// the tap opens the running MainMenu2 on that subsection's cards
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		// onNewIntent is called on the running activity with the notification's intent, and the
		// grid then shows 7 cards for Christmas or 3 for New Year.
		activity.onNewIntent(tap);
		GridView grid = MainMenu2Test.grid(activity);
		assertEquals(name, activity.getSupportActionBar().getTitle());
		assertEquals(name.equals("Christmas") ? 7 : 3, grid.getAdapter().getCount());
	}

	@Test
	public void switchedOffRemindersPostNothing() throws Exception {
		MainMenu2 activity = launchWithBirthday();
		((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_item_notification, 0);
		Intent settings = shadowOf(activity).getNextStartedActivity();
		// EXTRA_SHOW_FRAGMENT makes the PreferenceActivity open the notification fragment directly
		// instead of its headers.
		settings.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, SetPrefsNotif.NotificationPreferenceFragment.class.getName());
		SetPrefsNotif prefs = Robolectric.buildActivity(SetPrefsNotif.class, settings).setup().get();
		PreferenceFragment fragment = (PreferenceFragment) prefs.getFragmentManager().getFragments().get(0);
		ListView list = fragment.getView().findViewById(android.R.id.list);
		for (String key : new String[]{"not_lang_en", "not_birthdays"}) {
			int position = 0;
			while (!fragment.findPreference(key).equals(list.getAdapter().getItem(position))) position++;
			// A click on each row toggles its preference, and reading the preferences back below
			// shows both as false.
			list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		}

		PrefsNotif read = new PrefsNotif(app());
		assertEquals(false, read.notifBirthday);
		// notifLang.get(1) is checked as the switch for not_lang_en.
		assertEquals(false, read.notifLang.get(1).getIson());
		// Both alarms still fire, but fire comes back empty after its wait because nothing is
		// posted.
		assertTrue(fire(holiday(comingHoliday())).isEmpty());
		assertTrue(fire(alarms("Birthday").get(0)).isEmpty());
	}

	@Test
	public void aReminderSetAgainCarriesItsNewDate() {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		// The same holiday is set twice with a later date, and the first Christmas alarm found
		// carries the later date, so the second setAlarm updated the scheduled alarm.
		new AlarmSet(activity, new PrefsNotif(app), "ren", "2030-12-25", "Christmas", 203, "").setAlarm();
		new AlarmSet(activity, new PrefsNotif(app), "ren", "2031-12-25", "Christmas", 203, "").setAlarm();
		assertEquals("2031-12-25", intent(holiday("Christmas")).getStringExtra("date"));
	}

	@Test
	public void theCopyOfTheCalendarListGivesItsTrailingRowAView() {
		// Even with empty lists, the adapter gives a view at position 0, the trailing row.
		com.melrelia.cards2.AdapterMainCalender calendar = new com.melrelia.cards2.AdapterMainCalender(app, R.layout.frag_cal_lst,
				new ArrayList<>(), new ArrayList<>(), "", 0, "2030/12/13");
		assertNotNull(calendar.getView(0, null, new ListView(app)));
	}

	@Test
	public void theCopyOfTheHolidayLoaderGivesItsAlarmsTheWholeImageAddress() throws JSONException {
		com.melrelia.cards2.LoadHollydays loader = new com.melrelia.cards2.LoadHollydays(Robolectric.buildActivity(Activity.class).get());
		String files = app.getString(R.string.url_base) + "files/";
		// dmenu holds the files folder and ikey is relative to it, and the check expects the
		// alarm's ikey to join the two into one address.
		loader.setCurResult(new JSONObject("{\"com\":{\"dmenu\":\"" + files + "\"},\"sec\":{\"mkey\":[203],"
				+ "\"nkey\":[\"Christmas\"],\"ikey\":[\"161225/xmas01.jpg\"],\"xkey\":[\"2512\"],\"ykey\":[\"2030\"],\"tsec\":[\"r\"]}}"));
		loader.setCurLang("en");
		loader.execute();
		// The holiday alarm is waited for rather than read right after execute.
		waitFor(() -> !alarms("holiday").isEmpty());
		assertEquals(files + "161225/xmas01.jpg", intent(holiday("Christmas")).getStringExtra("ikey"));
	}
}
