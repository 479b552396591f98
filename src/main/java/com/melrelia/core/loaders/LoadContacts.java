/*
 * Reads the device contacts on a background thread and, for each birthday event, works out its
 * next date, builds an ItemCalendarEvent and schedules an alarm. On the main thread, onPostExecute
 * passes the collected list to MainMenu2 and stores the reload time in PrefsNotif. The work runs
 * only when PrefsNotif allows a reload or the reload flag is set. A null result marks a skipped
 * run, and any other result a finished one. timeToLoad is true from the start of doInBackground
 * until onPostExecute.
 */
package com.melrelia.core.loaders;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.melrelia.core.activities.MainMenu2;
import com.melrelia.core.model.DateInFormat;
import com.melrelia.core.model.ItemCalendarEvent;
import com.melrelia.core.notifications.AlarmSet;
import com.melrelia.core.prefs.PrefsNotif;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class LoadContacts extends AsyncTask {

	static final boolean isDebug = false;
	static final String TAG = "MelreLiaLoadContacts";

	private static Resources mResources;

	private Context mContext;
	private MainMenu2 mActivity;
	private PrefsNotif prefsNotif;
	/**
	 * When true, the load runs even if PrefsNotif would not allow a reload; it is cleared after a
	 * finished run.
	 */
	public boolean reload = false;
	/**
	 * Set in doInBackground and cleared in onPostExecute, for skipped runs as well.
	 */
	public boolean timeToLoad = false;

	/**
	 * An AsyncTask instance executes only once, so this list holds the results of a single run.
	 */
	public ArrayList<ItemCalendarEvent> calBirthdays = new ArrayList<>();
	public ItemCalendarEvent itemBirthdays = null;

	/**
	 * Both values are fixed when the task is built; nextBirthday compares against them.
	 */
	private Date curDate;
	private int curYear;

	public LoadContacts(MainMenu2 act) {
		mActivity = act;
		prefsNotif = new PrefsNotif(mActivity.getApplicationContext());
		Calendar cal = Calendar.getInstance();
		curDate = cal.getTime();
		curYear = cal.get(Calendar.YEAR);
	}

	@Override
	protected Object doInBackground(Object... params) {
		timeToLoad = true;
		
		// A null return makes onPostExecute skip saving the reload time and skip handing events to
		// the activity.
		if (!prefsNotif.canReloadContacts() && !reload) return null;

		ContentResolver cr = mActivity.getContentResolver();
		Cursor contacts = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

		// Matches the "yyyy/MM/dd" text that nextBirthday returns.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		Calendar cal = Calendar.getInstance();
		// "E" gives the short weekday name in the default locale.
		SimpleDateFormat tdf = new SimpleDateFormat("E");


		if (contacts != null && contacts.getCount() > 0) {
			while (contacts.moveToNext()) {
				String id = contacts.getString(contacts.getColumnIndex(ContactsContract.Contacts._ID));
				String name = contacts.getString(contacts.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				// birthday events of this contact
				Cursor birthdayCur = mActivity.getContentResolver()
						.query(ContactsContract.Data.CONTENT_URI, new String[]{ ContactsContract.CommonDataKinds.Event.DATA }, ContactsContract.Data.CONTACT_ID + " = "
								+ id + " AND " + ContactsContract.Data.MIMETYPE
								+ " = '" + ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE + "' AND "
								+ ContactsContract.CommonDataKinds.Event.TYPE
								+ " = " + ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY, null,
								ContactsContract.Contacts.DISPLAY_NAME);
				// birthdayCur is assumed non-null here, unlike contacts, which is checked.
				if (birthdayCur.getCount() > 0) {
					while (birthdayCur.moveToNext()) {
						String bday = birthdayCur.getString(birthdayCur.getColumnIndex(ContactsContract.CommonDataKinds.Event.DATA));
						// Entries where DateInFormat leaves d_date null are skipped; d_string goes
						// on to nextBirthday, which reads its year, month and day at fixed
						// character offsets.
						DateInFormat bdate = new DateInFormat(bday, "yyyy-MM-dd");
						if (bdate.d_date != null) {
							String sDate2 = nextBirthday(bdate.d_string);
							String weekDay = "";
							Date currentDate = null;
							try {
								currentDate = sdf.parse(sDate2);
								cal.setTime(currentDate);
								weekDay = tdf.format(cal.getTime());
							} catch (ParseException e) {
								// Only this birthday event is skipped; the loop goes on with the
								// contact's other events.
								continue;
							}
							itemBirthdays = new ItemCalendarEvent();
							itemBirthdays.tevn = 0;
							itemBirthdays.devn = sDate2;
							// xevn holds the next occurrence in long locale form, and nevn holds
							// the name followed by the original birth date in short form.
							itemBirthdays.xevn = DateFormat.getDateInstance(DateFormat.LONG).format(currentDate);
							itemBirthdays.wevn = weekDay;
							itemBirthdays.nevn = name + " (" + DateFormat.getDateInstance(DateFormat.SHORT).format(bdate.d_date) + ")";
							itemBirthdays.ievn = "";

							calBirthdays.add(itemBirthdays);

							// Each birthday gets its own alarm, built from the raw event text
							// rather than the computed next date.
							new AlarmSet(mActivity, prefsNotif, "Birthday", bday, name, 0, "").setAlarm();
						}

					}
				}
				birthdayCur.close();

			}
		}
		if (contacts != null) contacts.close();

		// Any non-null value tells onPostExecute that the load finished.
		return "load";
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (result != null) {
			prefsNotif.setTimeReloadContacts();
			prefsNotif.savePrefs();
			
			reload = false;

			mActivity.setBirthDayEvents(calBirthdays);
		}
		timeToLoad = false;

	}

	public void setReload(boolean b) {
		reload = b;
	}
	
    /**
     * Parses characters 0-4, 5-7 and 8-10 as year, month and day, and leaves a part at 0 if it
     * fails to parse. It then places the month and day in the current year, keeping the present
     * time of day. If that moment is already before curDate, it moves them to the next year. A
     * birthday falling today keeps the current year, because the time of day set here is not
     * earlier than curDate. With a lenient Calendar, a month of 0 becomes -1, which rolls to
     * December of the previous year.
     */
    private String nextBirthday(String date){
    	int curYear2 = 0, month = 0, day = 0;
    	try {
    		curYear2 = Integer.parseInt(date.substring(0, 4));
    	} catch (NumberFormatException e) {}
    	try {
    		month = Integer.parseInt(date.substring(5, 7));
    	} catch (NumberFormatException e) {}
    	try {
    		day = Integer.parseInt(date.substring(8, 10));
    	} catch (NumberFormatException e) {}
    	Calendar cal = Calendar.getInstance();
    	cal.set(curYear, month-1, day);
    	Date date2 = cal.getTime();
    	
    	if (curDate.compareTo(date2)>0){
    		cal.set(curYear+1, month-1, day);
    	}
    	SimpleDateFormat dbTime = new SimpleDateFormat("yyyy/MM/dd");
    	return dbTime.format(cal.getTime());
    }
}
