/*
 * Plain record whose constructor copies its six arguments into the matching public fields; nothing
 * in this class changes them afterwards.
 */
package com.melrelia.core.model;

public class ItemWhatsNew {

    //переменные
    public int knews, inews;
    public String tnews, snews;
    public float wnews1, wnews2;

    //конструктор
    public ItemWhatsNew(int knews, String tnews, String snews, int inews, float wnews1, float wnews2) {
        this.knews = knews;
        this.tnews = tnews;
        this.snews = snews;
        this.inews = inews;
        this.wnews1 = wnews1;
        this.wnews2 = wnews2;
    }
}
