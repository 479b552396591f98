/*
 * Schedules one alarm that later reaches AlarmReceiver, carrying the day's type, name, date text,
 * message key and image address as intent extras. setAlarm parses the date together with the
 * notification time from the preferences. It then moves that date to its next occurrence after the
 * moment the object was built and registers a broadcast PendingIntent with AlarmManager.
 */
package com.melrelia.cards2;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import com.melrelia.core.prefs.PrefsNotif;

public class AlarmSet {

	static final String TAG="MelreLiaAlarmSet";

    int mkey;
    String typeDay,dayNumber,dayName,iconSubsection;

    private Birthday bDay,curDay;
    private PrefsNotif prefsNotif;
    private Context mContext;
    private Activity mActivity;

    private AlarmManager alarmManager;

    /**
     * This offset is added to the hash of type plus name to form both the notification id and the
     * PendingIntent request code.
     */
    static final int HASH_ADD       = 904822536;

    static final int ANDROID_04_0       = 14;
    static final int ANDROID_04_0_4     = 15;
    static final int ANDROID_04_1   	= 16;
    static final int ANDROID_04_3_1 	= 18;
    static final int ANDROID_04_4       = 19;
    static final int ANDROID_04_4_4     = 20;
    static final int ANDROID_05_0       = 21;
    static final int ANDROID_05_1_1     = 22;
    static final int ANDROID_06_0       = 23;
    static final int ANDROID_07_0   	= 24;
    static final int ANDROID_07_1_2 	= 25;
    static final int ANDROID_08_0       = 26;
    static final int ANDROID_08_1       = 27;
    static final int ANDROID_09         = 28;
    static final int ANDROID_10         = 29;
    static final int ANDROID_11         = 30;
    static final int ANDROID_12         = 31;
    static final int ANDROID_12_1       = 32;
    static final int ANDROID_13         = 33;
    static final int ANDROID_14         = 34;

    public AlarmSet(Activity act, PrefsNotif prNotif,
                    String typeDay, String dayNumber, String dayName, int mkey, String iconSubsection) {

        mActivity   = act;
        mContext	= mActivity.getApplicationContext();

        // This records the current time once, at construction; setAlarm measures the next
        // occurrence from this moment, not from when it is called.
        curDay      = new Birthday();

        this.prefsNotif = prNotif;

        this.typeDay        = typeDay;
        this.dayNumber      = dayNumber;
        this.dayName        = dayName;
        this.mkey           = mkey;
        this.iconSubsection = iconSubsection;


        alarmManager = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
        
    }

    public void setAlarm(){

        bDay     = new Birthday(dayNumber, prefsNotif);

        // A day of 0 means no format matched the date text, so no alarm is set.
        if(bDay.iDay==0) return;

        // The stored year is replaced: the date falls this year, or next year if its time has
        // already passed.
        bDay.setNextBirthday(curDay);

        long lCur = bDay.lMillis;

        if (typeDay.equals("Test")) {

            // The "Test" action fires 10 seconds after now, whatever the parsed date is.
            lCur = new Birthday().lMillis + 10000; // 10s after now

        }

        int id_notif;
        Intent intent = new Intent(mActivity, AlarmReceiver.class);

        intent.setAction(typeDay);
        intent.putExtra("extra", dayName);
        intent.putExtra("date", dayNumber);
        intent.putExtra("mkey", mkey);
        intent.putExtra("ikey", iconSubsection);

        // The same type and name give the same id, so scheduling the same day again updates the
        // earlier PendingIntent and its notification; when the sum exceeds the int range, Java
        // wraps it around.
        id_notif = (typeDay+dayName).hashCode();
        id_notif += HASH_ADD;

        intent.putExtra("id_notif", id_notif);

        int flag = (Build.VERSION.SDK_INT >= ANDROID_12)?
                PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;

        PendingIntent contentIntent = PendingIntent.getBroadcast(
				mActivity, id_notif, intent,flag);

        // RTC uses wall-clock time and does not wake the device, and from Android 4.4 set may
        // deliver the alarm later than the requested time.
        alarmManager.set(AlarmManager.RTC, lCur, contentIntent);

	}
}
