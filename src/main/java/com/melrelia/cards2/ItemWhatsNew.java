/*
 * Holds one news entry; the constructor copies its six arguments, in order, into the
 * package-visible fields with no checks or conversion.
 */
package com.melrelia.cards2;

public class ItemWhatsNew {

    int knews;
    String tnews;
    String snews;
    int inews;
    float wnews1;
    float wnews2;

    public ItemWhatsNew(int idn, String tn ,String sn ,int im,  float wn1,  float wn2) {
        knews=idn;
        tnews=tn;
        snews=sn;
        inews=im;
        wnews1=wn1;
        wnews2=wn2;
    }

}
