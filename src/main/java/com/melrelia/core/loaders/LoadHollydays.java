/*
 * Reads holiday entries from a JSON result on a background thread and turns those with a non-empty
 * type and a usable date into AlarmParameter records, which it sorts by date and then by name. If
 * notifications are on for curLang, it schedules an alarm for each holiday after today whose type
 * is enabled in PrefsNotif. setCurResult and setCurLang must be called before the task runs. As in
 * the contacts loader, a null result means the run was skipped, and onPostExecute otherwise stores
 * the reload time.
 */
package com.melrelia.core.loaders;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.text.format.DateUtils;

import com.melrelia.core.model.Birthday;
import com.melrelia.core.model.ItemSettings;
import com.melrelia.core.notifications.AlarmSet;
import com.melrelia.core.prefs.PrefsNotif;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadHollydays extends AsyncTask {
	static final int ANDROID_10 = 29;
	static final int ANDROID_09 = 28;
	static final int ANDROID_08_1 = 27;
	static final int ANDROID_08_0 = 26;
	static final int ANDROID_07_1_2 = 25;
	static final int ANDROID_07_0 = 24;
	static final int ANDROID_06_0 = 23;
	static final int ANDROID_05_1_1 = 22;
	static final int ANDROID_05_0 = 21;
	static final int ANDROID_04_4_4 = 20;
	static final int ANDROID_04_4 = 19;
	static final int ANDROID_04_3_1 = 18;
	static final int ANDROID_04_1 = 16;
	static final int ANDROID_04_0_4 = 15;
	static final int ANDROID_04_0 = 14;
	static final int ANDROID_11 = 30;
	static final int ANDROID_12 = 31;
	static final int ANDROID_12_1 = 32;
	static final int ANDROID_13 = 33;
	static final int ANDROID_14 = 34;

	static final boolean isDebug = false;
	static final String TAG = "MelreLiaLoadHollydays";

	private static Resources mResources;
	private Birthday curDay;
	private Activity mActivity;
	private Context mContext;
	/**
	 * Must be set with setCurResult before the task runs; doInBackground reads "sec" and "com"
	 * from it.
	 */
	private JSONObject jRes = null;
	private PrefsNotif prefsNotif;
	private String curLang;
	public boolean reload = false;
	public boolean timeToLoad = false;
	
	public LoadHollydays(Activity act) {
		mActivity = act;
		mContext = mActivity.getApplicationContext();
		curDay = new Birthday();
		prefsNotif = new PrefsNotif(mActivity.getApplicationContext());
		timeToLoad = false;
	}

	public void setCurResult(JSONObject result) {
		jRes = result;
	}
	
	public void setCurLang(String lang) {
		curLang = lang;
	}

	public void setReload(boolean b) {
		reload = b;
	}

	@Override
	protected Object doInBackground(Object... params) {
		timeToLoad = true;

		// Skipped unless PrefsNotif allows a reload or reload is set; the null result keeps the
		// stored reload time as it was.
		if (!prefsNotif.canReloadHollydays() && !reload) return null;
		
		List<ItemSettings> mT;

		JSONObject mSec;
		String dmenu;
		String cDay;
		long    cDateMls;
		JSONArray mKey, mName, mType, mIcon, mDayMonth, mYear;
		String combDate;
		boolean doActive, doTypeActive;
		
		try {
			// If "sec" or "com.dmenu" is missing, the method still returns a non-null value, so
			// the reload time is recorded anyway.
			mSec = jRes.getJSONObject("sec");
			dmenu = jRes.getJSONObject("com").getString("dmenu");
		} catch (JSONException e1) {
			e1.printStackTrace();
			return "hollydays";
		}
		
		try {
			// The six arrays are parallel by index, and the loop is bound by the length of mkey,
			// so a shorter array throws JSONException and ends the whole run.
			mKey = mSec.getJSONArray("mkey");
			mName = mSec.getJSONArray("nkey");
			mIcon = mSec.getJSONArray("ikey");
			mDayMonth = mSec.getJSONArray("xkey");
			mYear = mSec.getJSONArray("ykey");
			mType = mSec.getJSONArray("tsec");
			
			if (mKey != null) {
				List<AlarmParameter> alarms = new ArrayList<AlarmParameter>(); 
				for (int i = 0; i < mKey.length(); i++) {
					AlarmParameter mAlarmP;
					String type = mType.getString(i);
					String dayMonth = mDayMonth.getString(i);
					String year = mYear.getString(i);
					if (type.length() > 0) {
						cDay = getDayNumber(dayMonth, year);
						combDate = getDayString(dayMonth, year);
						cDateMls = dayToMillis(dayMonth, year);
						// An entry is kept only if its date formats and its alarm time is
						// positive, since dayToMillis returns 0 on failure.
						if (cDay != null && cDateMls > 0) {
							Calendar cal = Calendar.getInstance();
							cal.setTimeInMillis(cDateMls);
							// curLang is appended to the type, and dmenu is put in front of the
							// icon name.
							mAlarmP = new AlarmParameter(mType.getString(i)+curLang, combDate, mName.getString(i), mKey.getInt(i), dmenu+mIcon.getString(i));
							alarms.add(mAlarmP);
						}
					}

				}
				Collections.sort(alarms);
				
				Calendar nowCal = Calendar.getInstance();
				// nowTime uses the same zero-padded "yyyy-MM-dd" form as getDayString, so string
				// order is date order; holidays dated today fail the strict comparison and are
				// skipped.
				SimpleDateFormat dbTime2 = new SimpleDateFormat("yyyy-MM-dd");
				String nowTime = dbTime2.format(nowCal.getTime());
				doActive = false;
				// If several entries match curLang, the last one decides.
				for (int i = 0; i < prefsNotif.notifLang.size(); i++) {
					mT = prefsNotif.notifLang;
					String ser = mT.get(i).getKurz();
					if (ser.equals(curLang)) {
						doActive = mT.get(i).getIson();
					}
				}
				if (doActive) {
					for (int i = 0; i < alarms.size(); i++) {
						if (nowTime.compareTo(alarms.get(i).date) < 0) {
							doTypeActive = false;
							for (int j = 0; j < prefsNotif.notifType.size(); j++) {
								mT = prefsNotif.notifType;
								String serType = mT.get(j).getKurz();
								// Only the first character of the type is matched against the
								// notification type keys, which leaves out the curLang suffix.
								if (serType.equals(alarms.get(i).type.substring(0, 1))) {
									doTypeActive = mT.get(j).getIson();
								}
							}
							
							if (doTypeActive) new AlarmSet(mActivity, prefsNotif, alarms.get(i).type,
									alarms.get(i).date, alarms.get(i).name, alarms.get(i).mkey, alarms.get(i).icon).setAlarm();
						}
						
					}
				}
			
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			return "hollydays";
		}

		return "hollydays";
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (result != null) {
			prefsNotif.setTimeReloadHollydays();
			prefsNotif.savePrefs();

			reload = false;
		}
		timeToLoad = false;
	}



	
	/**
	 * date is read as DDMM and year as its first four characters; for example, "0705" means day 07
	 * of month 05. Returns null on a parse or index error.
	 */
	private String getDayNumber(String date, String year){
		String result = null;
		try {
			int myYear = Integer.parseInt(year.substring(0, 4));
			int month = Integer.parseInt(date.substring(2, 4));
			int day = Integer.parseInt(date.substring(0, 2));
			Calendar cal = new GregorianCalendar(myYear, month-1, day);
			result = DateUtils.formatDateTime(mContext, cal.getTimeInMillis(), 			
			        DateUtils.FORMAT_NUMERIC_DATE
			        | DateUtils.FORMAT_SHOW_DATE
			        | DateUtils.FORMAT_SHOW_YEAR);
		} catch (NumberFormatException e) {} catch (Resources.NotFoundException e) {
		} catch (IndexOutOfBoundsException e) {		
		}
		return result;
	}
	
	private String getDayString(String date, String year){
		String result = null;
		try {
			int myYear = Integer.parseInt(year.substring(0, 4));
			int month = Integer.parseInt(date.substring(2, 4));
			int day = Integer.parseInt(date.substring(0, 2));
			final int PAD = 100;
			// Adding 100 and taking characters 1-2 pads to two digits: month 5 gives "105", which
			// becomes "05".
			result = "" + myYear +"-"+ Integer.toString(month + PAD).substring(1, 3)+"-"+Integer.toString(day + PAD).substring(1, 3);
		} catch (NumberFormatException e) {} catch (Resources.NotFoundException e) {
		} catch (IndexOutOfBoundsException e) {		
		}
		return result;
	}
	
	/**
	 * Returns the holiday at the user's notification hour and minute, in milliseconds, or 0 if the
	 * input cannot be parsed.
	 */
	private long dayToMillis(String date, String year){
		long result = 0;
		try {
			int myYear = Integer.parseInt(year.substring(0, 4));
			int month = Integer.parseInt(date.substring(2, 4));
			int day = Integer.parseInt(date.substring(0, 2));
			int nHr = prefsNotif.notifTimeHours;
			int nMin = prefsNotif.notifTimeMinuts;
			Calendar cal = new GregorianCalendar(myYear, month-1, day, nHr, nMin);
			result = cal.getTimeInMillis();
		} catch (NumberFormatException e) {} catch (Resources.NotFoundException e) {
		} catch (IndexOutOfBoundsException e) {		
		}
		return result;
	}

	
	/**
	 * One holiday waiting to be scheduled; it orders first by its date as a number, then by name.
	 */
	private class AlarmParameter implements Comparable<AlarmParameter> {
		private String type, date, name;
		private int mkey;
		private String icon;

		public AlarmParameter(String t, String d, String n, int m, String i) {
			this.type = t;
			this.date = d;
			this.name = n;
			this.icon = i;
			this.mkey = m;
		}

		public String getType() {
			return this.type;
		}

		/**
		 * Strips the dashes, so "2025-05-07" becomes 20250507; text that cannot be parsed gives 0,
		 * which sorts first.
		 */
		public int getDate() {
			int result = 0;
			String d = this.date.replaceAll("-", "");
			try {
				result = Integer.parseInt(d);
			} catch (NumberFormatException e) {
			}
			return result;
		}

		public String getName() {
			return this.name;
		}
		
		public String getIcon() {
			return this.icon;
		}

		public int getMkey() {
			return this.mkey;
		}

		@Override
		public int compareTo(AlarmParameter alarm) {
			if (this.getDate() != alarm.getDate()) {
				// Subtracting two eight-digit date values stays within int range.
				return this.getDate() - alarm.getDate();
			} else {
				return this.name.compareTo(alarm.getName());
			}
		}
	}

}
