/*
 * Schedules one reminder broadcast for a dated event. The constructor stores the activity, the
 * preferences, the event kind, the date text, the name, the section key and the image address, and
 * it reads an id offset from resources. setAlarm parses the date with Birthday, moves it to its
 * next occurrence at the notification time, and sets a one-shot alarm whose broadcast carries
 * these values as extras. The kind "Test" instead fires ten seconds from now, with a fixed section
 * key, a fixed image and the action "ten".
 */
package com.melrelia.core.notifications;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.melrelia.cards2.AlarmReceiver;
import com.melrelia.cards2.R;
import com.melrelia.core.model.Birthday;
import com.melrelia.core.prefs.PrefsNotif;

public class AlarmSet {

    //лог
    static final String TAG = "MelreLiaAlarmSet";
    //константы для проверки версии android
    static final int ANDROID_04_0   =14;
    static final int ANDROID_04_0_4 =15;
    static final int ANDROID_04_1   =16;
    static final int ANDROID_04_3_1 =18;
    static final int ANDROID_04_4   =19;
    static final int ANDROID_04_4_4 =20;
    static final int ANDROID_05_0   =21;
    static final int ANDROID_05_1_1 =22;
    static final int ANDROID_06_0   =23;
    static final int ANDROID_07_0   =24;
    static final int ANDROID_07_1_2 =25;
    static final int ANDROID_08_0   =26;
    static final int ANDROID_08_1   =27;
    static final int ANDROID_09     =28;
    static final int ANDROID_10     =29;
    static final int ANDROID_11     =30;
    static final int ANDROID_12     =31;
    static final int ANDROID_12_1   =32;
    static final int ANDROID_13     =33;
    static final int ANDROID_14     =34;

    //переменные
    int mkey;
    String dayName;
    String dayNumber;
    String typeDay;
    String iconSubsection;
    private Birthday bDay;
    private Birthday curDay;
    private AlarmManager alarmManager;

    //переменные
    private PrefsNotif prefsNotif;
    /**
     * Static, so every AlarmSet instance uses the value that was read most recently.
     */
    static int HASH_ADD;

    //переменные Activity
    private Context    mContext;
    private Activity   mActivity = null;
    private Resources  mResources;

    //конструктор
    public AlarmSet(Activity mActivityMain, PrefsNotif prefsNotif, String signType, String signDay, String dayName, int mkey, String iconSubsection) {

      this.mActivity = mActivityMain;
      mContext = mActivity.getApplicationContext();
      mResources = mContext.getResources();

      // Taken at construction, so setAlarm measures the next occurrence against this moment, not
      // against the time it runs.
      curDay = new Birthday();

      this.prefsNotif = prefsNotif;

      this.typeDay = signType;
      this.dayNumber = signDay;
      this.dayName = dayName;
      this.mkey = mkey;
      this.iconSubsection = iconSubsection;

      //переменные для hash
      HASH_ADD = mResources.getInteger(R.integer.hash_add);

      //инициализация alarmManager
      alarmManager = (AlarmManager)mActivity.getSystemService(Context.ALARM_SERVICE);

    }
    //установка напоминания
    public void setAlarm() {

      // Парсинг дня рождения
      bDay = new Birthday(dayNumber, prefsNotif);
      //выход если неверно введен день рождения
      if(bDay.iDay == 0){
        // iDay stays 0 only when no pattern parsed the date, so an unreadable date schedules
        // nothing, even for "Test".
        return;
      }

      //пересчитать дату на основе dayNumber и curDay
      bDay.setNextBirthday(curDay);

      //Интент с полученной текущей датой
      Intent intentClock = new Intent(mActivity, AlarmReceiver.class);
      long AlarmTime = 0;

      if(typeDay.equals("Test")){
        //таймерочек через 10 секунд
        Birthday dTestTime = new Birthday();
        // A fresh Birthday gives the current time, so the test fires ten seconds after setAlarm
        // runs rather than after construction.
        AlarmTime = dTestTime.lMillis + 10000;
        // typeDay is changed on the object itself, so the id below and any later setAlarm call use
        // "ten".
        typeDay = "ten";
        intentClock.setAction(typeDay);
        mkey = 25;
        iconSubsection = "https://media.example/Gallery/170620/.thumb/dm004.jpg";
      }
      else{
        AlarmTime = bDay.lMillis;
        intentClock.setAction(typeDay);
      }

      // добавляем данные к интенту
      intentClock.putExtra("extra", dayName);
      // The raw date text is sent, not the recalculated next date.
      intentClock.putExtra("date", dayNumber);
      intentClock.putExtra("mkey", mkey);
      intentClock.putExtra("ikey", iconSubsection);
      //id
      int idNotif = HASH_ADD + (typeDay + dayName).hashCode();
      // The id is HASH_ADD plus the hash of kind and name (int addition wraps around on overflow).
      // It serves as both the notification id and the request code, so rescheduling the same kind
      // and name, with FLAG_UPDATE_CURRENT, replaces the earlier alarm.
      intentClock.putExtra("id_notif", idNotif);
      //формируем PendingIntent
      PendingIntent pintentClock = PendingIntent.getBroadcast(mActivity, idNotif, intentClock, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
      //устанавливаем будильник
      try {
        // With RTC the device is not woken, and delivery may be inexact; any exception is
        // swallowed, in which case nothing is scheduled.
        alarmManager.set(AlarmManager.RTC, AlarmTime, pintentClock);
      } catch (Exception e) {
      }
    }
}
