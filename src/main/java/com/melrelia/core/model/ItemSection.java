/*
 * Section record whose sub-section list is reached only through setSubSections and getSubSections;
 * the list starts as null and vsec starts as false.
 */
package com.melrelia.core.model;

import java.util.ArrayList;

public class ItemSection {

    //переменные
    public int msec;
    public String isec, nsec;
    private ArrayList<ItemSubSection> subSections;
    public boolean vsec = false;

    //конструктор
    public ItemSection() {
    }

    public void setSubSections(ArrayList<ItemSubSection> subSections) {
        this.subSections = subSections;
    }

    public ArrayList<ItemSubSection> getSubSections() {
        return this.subSections;
    }

}
