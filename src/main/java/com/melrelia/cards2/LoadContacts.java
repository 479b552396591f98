/*
 * Collects contacts' birthdays from the device contacts provider on a background thread, turns
 * each into a calendar entry dated on its next occurrence and schedules a birthday alarm for it.
 * doInBackground walks the contacts cursor, runs a per-contact query for birthday events and fills
 * calBirthdays. onPostExecute then publishes that list through MainApplication.setBirthdays and
 * records the reload time in prefsNotif. The load is skipped unless prefsNotif allows a reload or
 * setReload(true) was called before execute. timeToLoad stays true from the start of
 * doInBackground until onPostExecute.
 */
package com.melrelia.cards2;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class LoadContacts extends AsyncTask {

	static final String TAG = "MelreLiaLoadContacts";

    static final boolean isDebug = false;
	
	private Activity mActivity;
	private PrefsNotif prefsNotif;
	public boolean reload = false;
	public boolean timeToLoad = false;
	private Context mContext;
	/**
	 * curDate and curYear come from one Calendar taken at construction, so nextBirthday measures
	 * against the moment the task was created, not the moment it runs.
	 */
	private Date curDate;
	private int curYear;
	private MainApplication mApplication;
	private static Resources mResources;

	//массив дней рождения
	public ArrayList<ItemCalendarEvent> calBirthdays = new ArrayList<ItemCalendarEvent>();
	/**
	 * Holds the entry built last; each birthday gets a new object, and that object is what
	 * calBirthdays stores.
	 */
	public ItemCalendarEvent itemBirthdays = null;
	
	public LoadContacts(Activity activity) {
		this.mActivity = activity;
		mApplication = (MainApplication) mActivity.getApplication();
		prefsNotif = new PrefsNotif(this.mActivity.getApplicationContext());
		Calendar cal = Calendar.getInstance();
		curDate = cal.getTime();
		curYear = cal.get(Calendar.YEAR);
	}

	@Override
	protected Object doInBackground(Object... params) {
		timeToLoad = true;
		// Returning null makes onPostExecute skip the reload time and the list, and leaves reload
		// as it was.
		if (!prefsNotif.canReloadContacts() && !reload) {return null;}

		ContentResolver cr = mActivity.getContentResolver();
		Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
		        null, null, null, null);

		// sdf must match the yyyy/MM/dd pattern that nextBirthday formats with; otherwise parse
		// fails and the entry is dropped.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy/MM/dd");
		SimpleDateFormat curFormater=new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar=Calendar.getInstance();
		// Pattern E gives the short weekday name in the default locale, which is stored in wevn.
		SimpleDateFormat sdf_wd=new SimpleDateFormat("E");
		
		if (cur != null && cur.getCount() > 0) {
		    while (cur.moveToNext()) {
		        String id = cur.getString(
		                cur.getColumnIndex(ContactsContract.Contacts._ID));
		        String name = cur.getString(cur.getColumnIndex(
		                          ContactsContract.Contacts.DISPLAY_NAME));

                // Selects only DATA1 of birthday-type Event rows for this contact id; a contact
                // with several such rows gets one entry and one alarm per row.
                Cursor bCur = mActivity.getContentResolver().query(
                        ContactsContract.Data.CONTENT_URI,
                        new String[]{ContactsContract.CommonDataKinds.Event.DATA1},
                        ContactsContract.Data.CONTACT_ID + " = " + id + " AND " +
                                ContactsContract.Data.MIMETYPE + " = '" +
                                ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE +
                                "' AND " +
                                ContactsContract.CommonDataKinds.Event.TYPE + " = " +
                                ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY,
                        null,
                        ContactsContract.Contacts.DISPLAY_NAME);
                if (bCur.getCount() > 0) {
                    while (bCur.moveToNext()) {
                        String bD = bCur.getString(
                                bCur.getColumnIndex(ContactsContract.CommonDataKinds.Event.DATA1));
                        DateInFormat bDay = new DateInFormat(bD, "yyyy-MM-dd");
                        // Rows for which DateInFormat yields no d_date get neither an entry nor an
                        // alarm.
                        if (bDay.d_date != null) {
                            Log.i(TAG, "date_cur=" + bDay.d_date + " d_str=" + bDay.d_string);
                            // nextBirthday reads year, month and day from the fixed positions 0-4,
                            // 5-7 and 8-10 of d_string.
                            String scur = nextBirthday(bDay.d_string);
                            try {
                                Date currentbDay = sdf.parse(scur);
                                calendar.setTime(currentbDay);
                                String w = sdf_wd.format(calendar.getTime());
                                itemBirthdays = new ItemCalendarEvent();
                                itemBirthdays.tevn = 0;
                                itemBirthdays.devn = scur;
                                // xevn holds the next occurrence as a long localized date, while
                                // nevn shows the original birth date in short form after the name.
                                itemBirthdays.xevn = DateFormat.getDateInstance(DateFormat.LONG).format(currentbDay);
                                itemBirthdays.wevn = w;
                                itemBirthdays.nevn = name + " (" + DateFormat.getDateInstance(DateFormat.SHORT).format(bDay.d_date) + ")";
                                itemBirthdays.ievn = "";
                                calBirthdays.add(itemBirthdays);
                                //добавляем в Оповещения
                                new AlarmSet(mActivity, prefsNotif, "Birthday", bD, name, 0, "").setAlarm();
                            } catch (ParseException e) {
                                // A parse failure drops only this birthday and moves on to the
                                // next event row.
                                continue;
                            }
                        }
                    }
                }
                bCur.close();
		    }
		}
		if (cur != null) cur.close();

		// Any non-null result, even when no contact has a birthday, lets onPostExecute publish the
		// list and store the reload time.
		return "load";
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute (result);
		if (result != null) {
			prefsNotif.setTimeReloadContacts();
			prefsNotif.savePrefs();
			reload = false;
			MainApplication.setBirthdays(calBirthdays);
		}
		timeToLoad = false;
	}
	
	//устанавливаем флаг для обновления календарных событий
	public void setReload(boolean r) {
		reload = r;
	}

	/**
	 * Returns the next occurrence as yyyy/MM/dd: in this year if it has not passed yet, otherwise
	 * in next year. The parsed birth year plays no part in the result.
	 */
	private String nextBirthday(String curBd) {
		int bYear = 0;
		int bMonth = 0;
		int bDay = 0;
		try {
			bYear = Integer.parseInt(curBd.substring(0, 4));
		} catch (NumberFormatException e) {
			bYear = 0;
		}
		try {
			bMonth = Integer.parseInt(curBd.substring(5, 7));
		} catch (NumberFormatException e) {
			// A field that is not a number becomes 0; month 0 gives index -1, which the default
			// lenient Calendar rolls back to December of the previous year.
			bMonth = 0;
		}
		try {
			bDay = Integer.parseInt(curBd.substring(8, 10));
		} catch (NumberFormatException e) {
			bDay = 0;
		}
		Calendar cal = Calendar.getInstance();
		// cal keeps the time of day it was created with, which is later than curDate, so a
		// birthday falling today does not compare as earlier and stays in this year.
		cal.set(curYear, bMonth - 1, bDay);
		Date dCur = cal.getTime();
		
		// Example: checked after a March 15 birthday, the date in curYear lies in the past, so the
		// result becomes (curYear + 1)/03/15.
		if (curDate.compareTo(dCur) > 0) {
			cal.set(curYear + 1, bMonth - 1, bDay);
		}
		
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy/MM/dd");
		return sdf.format(cal.getTime());

	}
	
}
