/*
 * Plain holder of event fields set directly within the package; getDate returns the devn field
 * unchanged.
 */
package com.melrelia.cards2;

import android.net.Uri;

public class ItemCalendarEvent {

	String devn;
	String wevn;
	String xevn;
	String nevn;
	String ievn;
	int mkey;
	Uri uevn;
	int tevn;

	public String getDate(){
		return devn;
	}

}
