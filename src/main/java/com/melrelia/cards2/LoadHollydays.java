/*
 * Schedules holiday notifications from a JSON result on a background thread. Before execute,
 * setCurResult must supply the JSON and setCurLang the language suffix. doInBackground reads an
 * image prefix from the com object and six parallel arrays (mkey, nkey, ikey, xkey, ykey, tsec)
 * from the sec object, all indexed together. Each entry with a non-empty tsec and a valid date
 * gets an AlarmSet keyed by tsec plus curLang. onPostExecute records the reload time when the run
 * was not skipped, and timeToLoad marks a run in progress.
 */
package com.melrelia.cards2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.text.format.DateUtils;
import com.melrelia.core.prefs.PrefsNotif;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadHollydays extends AsyncTask {

	static final String TAG = "MelreLiaLoadHollydays";
	
	static final boolean isDebug = false;

	private Activity mActivity;
	private PrefsNotif prefsNotif;
	private String curLang;
	private JSONObject jRes = null;
	public boolean reload = false;
	public boolean timeToLoad = false;
	private Context mContext;
	private MainApplication mApplication;
	private static Resources mResources;

	/**
	 * API level numbers, compared with Build.VERSION.SDK_INT.
	 */
	static final int ANDROID_04_0 = 14;
	static final int ANDROID_04_0_4 = 15;
	static final int ANDROID_04_1 = 16;
	static final int ANDROID_04_3_1 = 18;
	static final int ANDROID_04_4 = 19;
	static final int ANDROID_04_4_4 = 20;
	static final int ANDROID_05_0 = 21;
	static final int ANDROID_05_1_1 = 22;
	static final int ANDROID_06_0 = 23;
	static final int ANDROID_07_0 = 24;
	static final int ANDROID_07_1_2 = 25;
	static final int ANDROID_08_0 = 26;
	static final int ANDROID_08_1 = 27;
	static final int ANDROID_09 = 28;
	static final int ANDROID_10 = 29;
	static final int ANDROID_11 = 30;
	static final int ANDROID_12 = 31;
	static final int ANDROID_12_1 = 32;
	static final int ANDROID_13 = 33;
	static final int ANDROID_14 = 34;

	private Birthday curDay;
	
	public LoadHollydays(Activity activity) {
		this.mActivity = activity;
		this.mContext = mActivity.getApplicationContext();
		curDay = new Birthday();
		prefsNotif = new PrefsNotif(this.mActivity.getApplicationContext());
		timeToLoad = false;
	}
	
	public void setCurResult(JSONObject result) {
		jRes = result;
	}

	public void setCurLang(String lang) {
		curLang = lang;
	}
	
	//устанавливаем флаг для обновления календарных событий
	public void setReload(boolean r) {
		reload = r;
	}

	@Override
	protected Object doInBackground(Object... params) {
		timeToLoad = true;
		// A null result means the run was skipped, so onPostExecute stores no reload time.
		if (!prefsNotif.canReloadHollydays() && !reload) {return null;}
				
		JSONArray mkeysJ;
		JSONArray ikeysJ;
		JSONArray nkeysJ;
		JSONArray xkeysJ;
		JSONArray ykeysJ;
		JSONArray tsecsJ;

		JSONObject sec_list = null;
		JSONObject com_list = null;


		String dmenu = "";

		// A missing sec, com or dmenu ends the run here, yet the result is still non-null, so the
		// reload time is recorded as if loading had finished.
		try {
			sec_list = jRes.getJSONObject("sec");
			com_list = jRes.getJSONObject("com");

			dmenu = com_list.getString("dmenu");

			} catch (JSONException e) {
			e.printStackTrace();
			return "hollydays";
		}

		String encoded= dmenu;
		// Image keys are passed with the dmenu prefix, as http below SDK 26.
		if (Build.VERSION.SDK_INT < ANDROID_08_0) {
			encoded = dmenu.replace("https", "http");
		}

		try {
			mkeysJ = sec_list.getJSONArray("mkey");
			nkeysJ = sec_list.getJSONArray("nkey");
			ikeysJ = sec_list.getJSONArray("ikey");
			xkeysJ = sec_list.getJSONArray("xkey");
			ykeysJ = sec_list.getJSONArray("ykey");
			tsecsJ = sec_list.getJSONArray("tsec");
			if (mkeysJ != null) {
				// The loop runs over the length of mkey. If any other array is shorter,
				// getString(i) throws JSONException, which ends the loop and skips the remaining
				// entries.
				for (int i=0; i<mkeysJ.length(); i++) {
					String ts = tsecsJ.getString(i);
					String xev = xkeysJ.getString(i);
					String yev = ykeysJ.getString(i);
					// Entries with an empty tsec are not scheduled.
					if (ts.length() > 0) {
						// xkey holds the day and then the month in its first four digits, and ykey
						// starts with the four-digit year; for example, xkey 0703 gives day 7,
						// month 3.
						String dStr = getDayNumber(xev, yev);
						String dStrSave = getDayString(xev, yev);
                        // dStr only serves as a validity check: a bad date makes it null and
                        // dayToMillis return 0, and either one stops the alarm.
                        long tCalAlarm = dayToMillis(xev, yev);
						//Проверяем дату
						if (dStr != null && tCalAlarm > 0) {
                            //пробуем установить время
                            Calendar cal=Calendar.getInstance();
                            cal.setTimeInMillis(tCalAlarm);

							// The key joins tsec and curLang, and dStrSave passes the date as
							// yyyy-MM-dd. The image link is the possibly rewritten dmenu prefix
							// followed by ikey.
							new AlarmSet(mActivity, prefsNotif, tsecsJ.getString(i) + curLang, dStrSave, nkeysJ.getString(i), mkeysJ.getInt(i), encoded + ikeysJ.getString(i)).setAlarm();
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
		super.onPostExecute (result);
		if (result != null) {
			prefsNotif.setTimeReloadHollydays();
			prefsNotif.savePrefs();
			reload = false;
		}
		timeToLoad = false;
	}

	/**
	 * Formats the date numerically with its year through DateUtils in the device's style; returns
	 * null when a part is missing or not a number.
	 */
	private String getDayNumber(String xev, String yev) {
		String sres = null;
		int dy = 0;
		int dm = 0;
		int dd = 0;
		try {
			dy = Integer.parseInt(yev.substring( 0,  4));
			dm = Integer.parseInt(xev.substring( 2,  4));
			dd = Integer.parseInt(xev.substring( 0,  2));
			GregorianCalendar calendar = new GregorianCalendar(dy, dm - 1, dd);
			sres = DateUtils.formatDateTime(mContext, calendar.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE);
		} catch (NumberFormatException e) {
		} catch (android.content.res.Resources.NotFoundException e) {
		} catch (java.lang.IndexOutOfBoundsException e) {
		}

		return sres;
	}

	/**
	 * Builds yyyy-MM-dd by hand. Adding 100 and dropping the first digit zero-pads, so day 7
	 * becomes 107 and then 07.
	 */
	private String getDayString(String xev, String yev) {
		String sres = null;
		int dy = 0;
		int dm = 0;
		int dd = 0;
		try {
			dy = Integer.parseInt(yev.substring( 0,  4));
			dm = Integer.parseInt(xev.substring( 2,  4));
			dd = Integer.parseInt(xev.substring( 0,  2));
			String sy = Integer.toString(dy);
			String sm = Integer.toString(dm+100).substring(1,3);
			String sd = Integer.toString(dd+100).substring(1,3);
			sres = sy + "-" + sm + "-" + sd;
		} catch (NumberFormatException e) {
		} catch (android.content.res.Resources.NotFoundException e) {
		} catch (java.lang.IndexOutOfBoundsException e) {
		}

		return sres;
	}

	/**
	 * Returns the holiday's date in local time at the notification hour and minute held by
	 * prefsNotif, or 0 for a bad date, which the caller treats as no alarm.
	 */
	private long dayToMillis(String xkey, String ykey) {
		int dYear = 0;
		int dMonth = 0;
		int dDay = 0;
        int dHour = 0;
        int dMinute = 0;
		try {
            dYear = Integer.parseInt(ykey.substring( 0,  4));
            dMonth = Integer.parseInt(xkey.substring( 2,  4));
            dDay = Integer.parseInt(xkey.substring( 0,  2));
            dHour = prefsNotif.notifTimeHours;
            dMinute = prefsNotif.notifTimeMinuts;
			
			return new GregorianCalendar(dYear, dMonth - 1, dDay, dHour, dMinute).getTimeInMillis();
		} catch (NumberFormatException e) {
		} catch (android.content.res.Resources.NotFoundException e) {
		} catch (java.lang.IndexOutOfBoundsException e) {
		}
		
		return 0;
	}
	
}
