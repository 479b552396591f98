/*
 * Plain holder of three text fields, set and read directly within the package.
 */
package com.melrelia.cards2;

public class ItemCalendar {

	String dcal;
	String wcal;
	String xcal; 
	public ItemCalendar() {
	}
}
