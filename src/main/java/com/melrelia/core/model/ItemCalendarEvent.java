/*
 * Event record with public string, Uri and int fields. Instances sort by devn, which getDate
 * returns, in plain string order, and a null devn makes compareTo throw.
 */
package com.melrelia.core.model;

import android.net.Uri;

public class ItemCalendarEvent implements Comparable<ItemCalendarEvent> {

    //переменные
    public String nevn, wevn, xevn, devn, ievn;
    public Uri uevn;
    public int tevn, mkey;

    //конструктор
    public ItemCalendarEvent() {
    }


    public String getDate() {
        return devn;
    }

    public int compareTo(ItemCalendarEvent o) {
        if(!this.devn.equals(o.devn)) {
            return this.devn.compareTo(o.devn);
        }
        else {
            return 0;
        }
    }
}
