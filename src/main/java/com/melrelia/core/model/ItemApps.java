/*
 * Plain holder for an app entry's name, icon, color and play strings.
 */
package com.melrelia.core.model;

public class ItemApps {

    //переменные
    public String name;
    public String icon;
    public String color;
    public String play;

    //конструктор
    public ItemApps() {
    }
}
