/*
 * Plain holder of two int fields and five text fields, set directly within the package.
 */
package com.melrelia.cards2;

public class ItemSubSection
{
    int msec;
    int mkey;
    String nkey;
    String dkey;
    String ikey;
    String ckey;
    String rkey;

    public ItemSubSection() {

    }
}
