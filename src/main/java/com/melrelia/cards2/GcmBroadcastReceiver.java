/*
 * Hands each received message intent to GcmMessageHandler while holding a wake lock and reports
 * success, then reads any registration_id extra from the same intent.
 */
package com.melrelia.cards2;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;
import com.melrelia.core.activities.MainMenu2;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
	private String regid;
	@Override
	public void onReceive(Context context, Intent intent) {
		ComponentName comp = new ComponentName(context.getPackageName(),GcmMessageHandler.class.getName());
		// The incoming intent itself is retargeted and passed on; GcmMessageHandler later releases
		// the wake lock using this intent.
		startWakefulService(context, (intent.setComponent(comp)));
		setResultCode(Activity.RESULT_OK);
		regid = intent.getExtras().getString("registration_id");
		if (regid != null && !regid.equals("")) {
			MainMenu2 mM = (MainMenu2) MainMenu2.instance();
		}
	}
}
