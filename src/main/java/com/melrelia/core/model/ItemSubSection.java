/*
 * Plain record of public int and string fields, with no behavior.
 */
package com.melrelia.core.model;

public class ItemSubSection {

    //переменные
    public int mkey, msec;
    public String nkey, dkey, ikey, rkey, ckey;

    //конструктор
    public ItemSubSection() {
    }

}
