/*
 * Hands each incoming broadcast to GcmMessageHandler while holding a wake lock, which the handler
 * releases through completeWakefulIntent, and then reads a registration id from the same intent's
 * extras.
 */
package com.melrelia.core.notifications;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.melrelia.core.activities.MainMenu2;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	private String regid;
	
	@Override
	public void onReceive(Context context, Intent intent) {

		ComponentName comp = new ComponentName(context.getPackageName(), GcmMessageHandler.class.getName());
		// setComponent changes this intent in place and returns it, so the extras read below come
		// from the same object the service was started with.
		startWakefulService(context, (intent.setComponent(comp)));
		setResultCode(Activity.RESULT_OK);
		
		Bundle extras = intent.getExtras();
		regid =  extras.getString("registration_id");
		if (regid != null && !regid.equals("")) {
			MainMenu2 activity = MainMenu2.instance();
		}
	}

}
