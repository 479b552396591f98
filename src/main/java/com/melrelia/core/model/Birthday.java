/*
 * Holds a date and time of day as separate fields, together with a yyyymmdd code, epoch
 * milliseconds and a text form. The no-argument constructor takes a snapshot of the current
 * moment, and the other constructor parses a date string and takes the hour and minute from the
 * notification preferences. setNextBirthday then moves a parsed date to its first occurrence that
 * is not before a given current moment.
 */
package com.melrelia.core.model;

import com.melrelia.core.prefs.PrefsNotif;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Birthday {
	
	//лог
	static final String TAG = "GE Birthday";

	public int iYear = 0;
	public int iMon  = 0;
	public int iDay  = 0;
	public int iHur;
	public int iMin;
	public int iSec;
	public String sDay;
	public long lMillis;
	public int code;

	private static final SimpleDateFormat[] birthdayFormats = new SimpleDateFormat[]{
			new SimpleDateFormat("yyyy/MM/dd"),      new SimpleDateFormat("yyyy-MM-dd"),
			new SimpleDateFormat("yyyy.MM.dd"),		   new SimpleDateFormat("yy-MM-dd"),
			new SimpleDateFormat("yy.MM.dd"),		     new SimpleDateFormat("yy/MM/dd"),
			new SimpleDateFormat("d MMMMM yyyy"),    new SimpleDateFormat("d MMM. yyyy"),
			new SimpleDateFormat("dd MMMMM yyyy"),   new SimpleDateFormat("dd MMM. yyyy"),
			new SimpleDateFormat("MMM dd, yyyy"),    new SimpleDateFormat("MMM d, yyyy")
	};

	//текущая дата и время
	public Birthday(){
		GregorianCalendar cur = new GregorianCalendar();
		iYear = cur.get(Calendar.YEAR);
		iMon  = cur.get(Calendar.MONTH) + 1;
		iDay  = cur.get(Calendar.DAY_OF_MONTH);
		iHur = cur.get(Calendar.HOUR_OF_DAY);
		iMin = cur.get(Calendar.MINUTE);
		iSec = cur.get(Calendar.SECOND);
		setCode();
		lMillis = cur.getTimeInMillis();
		setStringDay();
	}

	//конструктор
	//парсинг день рождения
	public Birthday(String value, PrefsNotif prefsNotif){
		sDay = value;
		Date birthday = null;
		boolean isParsed = false;

		// The patterns are tried in order and the first one that parses wins; if none does, every
		// numeric field stays 0 and sDay keeps the raw text.
		for(SimpleDateFormat format : birthdayFormats){
			try{
				birthday = format.parse(value);
				isParsed = true;
				break;
			} catch(ParseException e){
			}
		}

		if(!isParsed)
			return;

		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(birthday);

		iYear = cal.get(Calendar.YEAR);
		iMon = cal.get(Calendar.MONTH) + 1;
		iDay = cal.get(Calendar.DAY_OF_MONTH);
		iHur = prefsNotif.notifTimeHours;
		iMin = prefsNotif.notifTimeMinuts;
		iSec = 0;
		setCode();
		setMillis();
	}

	public void setCode(){
		// Packs the date into one number that sorts by date, e.g. 2024-03-07 gives 20240307.
		code = this.iYear * 10000 + this.iMon * 100 + this.iDay;
	}

	//время в миллисекундах
	public void setMillis(){
		// Calendar months are 0-based, hence iMon - 1.
		GregorianCalendar gc = new GregorianCalendar(iYear, iMon - 1, iDay, iHur, iMin, iSec);
		lMillis = gc.getTimeInMillis();
	}

	//строка даты и времени
	public void setStringDay(){
		// Adding 100 and keeping the last two digits zero-pads each part: 7 gives "107", then
		// "07", as in 2024-03-07 09:05:00.
		sDay = String.valueOf(iYear) + "-" + String.valueOf(iMon + 100).substring(1, 3) + "-"
				+ String.valueOf(iDay + 100).substring(1, 3) + " " + String.valueOf(iHur + 100).substring(1, 3)
				+ ":" + String.valueOf(iMin + 100).substring(1, 3) + ":" + String.valueOf(iSec + 100).substring(1, 3);
	}
	
	//следующий день рождения
	public void setNextBirthday(Birthday curDay){
		iYear = curDay.iYear;

		if(iDay == 0){
			iDay = 0;
			return;
		}

		setMillis();

		// If this year's date at the notification time has already passed, it moves to the next
		// year; e.g. March 7 at 09:00, checked on May 1, becomes March 7 of the following year.
		if(lMillis < curDay.lMillis) iYear++;

		setMillis();
		setStringDay();
		setCode();
	}
}
