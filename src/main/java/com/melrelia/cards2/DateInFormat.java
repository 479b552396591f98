/*
 * Parses a date string by trying a fixed list of patterns in turn. On success it stores both the
 * Date and its text in the given output pattern in the public fields; on failure both fields stay
 * null.
 */
package com.melrelia.cards2;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateInFormat {
//-------------------------------------------------
    static final String TAG = "DateInFormat";
    /**
     * Order settles ambiguous input: dd/MM/yyyy comes before MM/dd/yyyy, so a slash date whose
     * first two parts are both 12 or less is read day first.
     */
    String formats[] = {"yyyy-MM-dd","yyyy/MM/dd","yyyyMMdd",
                        "dd-MM-yyyy","dd/MM/yyyy","MM/dd/yyyy",
                        "ddMMyyyy","MMddyyyy",
                        "yyyy.MM.dd","dd.MM.yyyy" };
    public Date d_date = null;
    public String d_string = null;
//=================================================
    public DateInFormat(String dinp, String outMask) {
        super();
        formatDate(dinp, outMask);
    }
//=================================================
    public Date getDateFormated(String dinp){
        SimpleDateFormat   sdf;
        Date dres = null;
        // Stops at the first pattern that parses. Strict mode rejects out-of-range parts such as a
        // month of 13, which lets the next pattern try. A null input throws NullPointerException
        // for every pattern and yields null.
        for(int i=0; i<formats.length && dres==null; i++){
            String curFormat = formats[i];
            sdf = new SimpleDateFormat(curFormat);
            sdf.setLenient(false);
            try {
                dres = sdf.parse(dinp);
                Log.i(TAG, "dinp=" + dinp + " format=" + curFormat + " date="+dres);
            } catch (ParseException | NullPointerException e) {
            }
        }
        return dres;
    }
//=================================================
    public void formatDate(String dinp, String outMask){
        Date dres = getDateFormated(dinp);
        if(dres==null) return;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dres);
        String d_string = new SimpleDateFormat(outMask).format(calendar.getTime());
        this.d_date = dres;
        this.d_string = d_string;
        return;
    }
//=================================================
};
