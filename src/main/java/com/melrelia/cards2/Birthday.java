/*
 * Holds a calendar date and time as separate fields, plus three derived values: code as a yyyymmdd
 * integer, lMillis as epoch milliseconds in the default time zone, and sDay as text. One
 * constructor captures the current moment. The other parses a date string against a list of
 * formats and takes the hour and minute from the notification preferences. setNextBirthday moves a
 * parsed date to its next occurrence after a reference moment, which the alarm scheduling relies
 * on.
 */
package com.melrelia.cards2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import com.melrelia.core.prefs.PrefsNotif;

public class Birthday {

    static final String TAG = "GE Birthday";

    /**
     * The formats are tried in order and the first one that parses wins, so their order decides
     * how ambiguous text is read; month-name patterns use the default locale.
     */
    private static final SimpleDateFormat[] birthdayFormats = {

            new SimpleDateFormat("yyyy/MM/dd"),
            new SimpleDateFormat("yyyy-MM-dd"),
            new SimpleDateFormat("yyyy.MM.dd"),

            new SimpleDateFormat("yy-MM-dd"),
            new SimpleDateFormat("yy.MM.dd"),
            new SimpleDateFormat("yy/MM/dd"),

            new SimpleDateFormat("d MMMMM yyyy"),
            new SimpleDateFormat("d MMM. yyyy"),

            new SimpleDateFormat("dd MMMMM yyyy"),
            new SimpleDateFormat("dd MMM. yyyy"),

            new SimpleDateFormat("MMM dd, yyyy"),
            new SimpleDateFormat("MMM d, yyyy"),

    };

    /**
     * iMon is 1-based, unlike Calendar months, and an iDay of 0 marks a date that failed to parse.
     */
    public int iYear=0, iMon=0, iDay=0, iHur, iMin, iSec;
    public long lMillis;
    public int code;
    public String sDay;

    public Birthday() {
        GregorianCalendar c = new GregorianCalendar();
        iYear = c.get(Calendar.YEAR);
        iMon = c.get(Calendar.MONTH); iMon++;
        iDay = c.get(Calendar.DATE);
        iHur = c.get(Calendar.HOUR_OF_DAY);
        iMin = c.get(Calendar.MINUTE);
        iSec = c.get(Calendar.SECOND);

        setCode();
        lMillis = c.getTimeInMillis();

        setStringDay();
    }

    public Birthday(String date, PrefsNotif notif) {

        Date bDate = null;
        boolean isValid = false;
        sDay=date;

        for(SimpleDateFormat format : birthdayFormats) {
            try {
                bDate = format.parse(date);
                isValid = true;
                break;
            } catch (ParseException e) {
                // try the next format
            }
        }

        // When no format matches, the date fields and lMillis stay 0 and sDay keeps the raw input.
        if(!isValid) return;

        GregorianCalendar c = new GregorianCalendar();
        c.setTime(bDate);

        iYear = c.get(Calendar.YEAR);
        iMon = c.get(Calendar.MONTH); iMon++;
        iDay = c.get(Calendar.DATE);
        // The time of day comes from the preferences, so lMillis is the moment the notification
        // should fire.
        iHur = notif.notifTimeHours;
        iMin = notif.notifTimeMinuts;
        iSec = 0;

        setCode();
        setMillis();
    }

    public void setCode(){
        // For example, year Y, month 3 and day 5 give Y*10000 + 305, so codes sort in date order.
        code = iYear*10000 + iMon*100 + iDay;
    }
    public void setMillis(){
        // iMon - 1 converts the month back to Calendar's zero-based months.
        lMillis = new GregorianCalendar(iYear, iMon-1, iDay, iHur, iMin, iSec).getTimeInMillis();
    }
    public void setStringDay(){
        // Adding 100 and then dropping the first character zero-pads each value to two digits: 7
        // becomes "107", then "07".
        sDay = String.valueOf(iYear)+"-"+
        String.valueOf(iMon + 100).substring(1, 3) + "-" +
        String.valueOf(iDay + 100).substring(1, 3) + " " +
        String.valueOf(iHur + 100).substring(1, 3) + ":" +
        String.valueOf(iMin+ 100).substring(1,3) + ":"+
        String.valueOf(iSec+ 100).substring(1, 3);

    }

    public void setNextBirthday(Birthday curday){

        // Only the month, day and time are kept; the year is taken from the reference.
        iYear = curday.iYear; // current year

        // An unparsed date returns here with the reference year but unchanged millis, string and
        // code.
        if(iDay == 0){
            iDay = 0;
            return;
        }

        setMillis();

        // A date earlier than the reference moves to the next year; a date equal to it stays in
        // this year.
        if(lMillis < curday.lMillis){ // date has already passed this year
            iYear+=1;
            setMillis();
        }

        // After this call, sDay holds the formatted next occurrence instead of the raw input text.
        setStringDay();
        setCode();
    }

}
