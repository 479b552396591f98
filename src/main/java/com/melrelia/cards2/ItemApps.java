/*
 * Plain holder of four text fields with no logic, set and read directly by classes in the same
 * package.
 */
package com.melrelia.cards2;

public class ItemApps {
    String name;
    String icon;
    String play;
    String color;
}
