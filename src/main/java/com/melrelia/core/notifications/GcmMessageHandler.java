/*
 * Runs on the IntentService worker thread for each intent the broadcast receiver forwards, turning
 * its message and title extras into one system notification that opens MainMenu2 when tapped.
 * Extras whose keys carry the device language as a suffix override the plain ones. The receiver's
 * wake lock is released by completeWakefulIntent on both the early-return path and the normal
 * path, so any new exit must do the same.
 */
package com.melrelia.core.notifications;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.melrelia.core.activities.MainMenu2;

import com.melrelia.cards2.R;

import java.util.Locale;

public class GcmMessageHandler extends IntentService {

	private Handler handler;

	/**
	 * Every notification is posted under this one id, so a newer message replaces the one already
	 * shown instead of stacking.
	 */
	private static final int NOTIFY_ID = 1;
	String mes, tit;

	public GcmMessageHandler() {
		super("GcmMessageHandler");
	}

	@Override
	public void onCreate() {
		super.onCreate();

		handler = new Handler();
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		Bundle extras = intent.getExtras();
		
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		
		mes = extras.getString("message");
	    tit = extras.getString("title");
	    
	    if (mes == null) mes = ""; 
	    if (tit == null) tit = ""; 
	    
	    // After the null defaults above this reduces to an empty check: a push with no plain
	    // message posts nothing, even when a language-specific message is present.
	    if (mes == null || mes.isEmpty()) {
	    	GcmBroadcastReceiver.completeWakefulIntent(intent);
	    	return;
	    }

	    
	    final String lang = Locale.getDefault().getLanguage();
    	
    	// On a device whose language is "de", for example, message_de and title_de are looked up,
    	// and a missing key falls back to the plain text.
    	String mess = extras.getString("message_" + lang);
    	String tit = extras.getString("title_" + lang);
    	
    	if (mess == null) mess = mes; 
	    // The local tit shadows the field, so the fallback has to reach the field through
	    // GcmMessageHandler.this.
	    if (tit == null) tit = GcmMessageHandler.this.tit; 

	    Resources res = getResources();
		
	    Intent intentCall = new Intent(this, MainMenu2.class);
	    PendingIntent pIntent = PendingIntent.getActivity(this, 0, intentCall, PendingIntent.FLAG_MUTABLE);
		
	    String title = res.getString(R.string.app_name); 

	    // Создаем и отображаем уведомление
	    Notification.Builder builder = new Notification.Builder(GcmMessageHandler.this, AlarmReceiver.channelId);

	    builder.setContentIntent(pIntent)
        .setSmallIcon(R.drawable.sym_action_mess)
        .setLargeIcon(BitmapFactory.decodeResource(res, R.mipmap.ic_launcher))
        .setTicker(tit)
        .setWhen(System.currentTimeMillis())
        .setAutoCancel(true)
        .setContentTitle(tit)
        .setContentText(mess); // Текст уведомления

	    Notification n; 
	    n = builder.getNotification();

	    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	    // the reminders' channel, made here if no reminder has made it yet
	    if (mNotificationManager.getNotificationChannel(AlarmReceiver.channelId) == null) {
	    	mNotificationManager.createNotificationChannel(new NotificationChannel(AlarmReceiver.channelId, res.getString(R.string.pref_header_summary_notifications), NotificationManager.IMPORTANCE_HIGH));
	    }
	    mNotificationManager.notify(NOTIFY_ID, n); // отображаем
		
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}
}
