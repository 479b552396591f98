/*
 * Plain holder of an int, two strings and a boolean vsec that starts false.
 */
package com.melrelia.cards2;

public class ItemSection{

    int msec;
    String nsec;
    String isec;
    boolean vsec=false;

    public ItemSection() {  }

}
