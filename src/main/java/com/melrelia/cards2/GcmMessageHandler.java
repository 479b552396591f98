/*
 * Turns each incoming message intent into a notification on the IntentService worker thread. The
 * text comes from the message and title extras, or from their per-language variants when present,
 * and an empty message shows nothing. The notification uses AlarmReceiver's channel id and opens
 * MainMenu2 when tapped. The wake lock taken by GcmBroadcastReceiver is released at the end for
 * every intent.
 */
package com.melrelia.cards2;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.melrelia.core.activities.MainMenu2;

import java.util.Locale;

public class GcmMessageHandler extends IntentService {
    /**
     * Fixed ID, so each new message replaces any notification still showing from the previous one.
     */
    private static final int NOTIFY_ID = 1;
    private Handler handler;
    String mes,tit;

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
		String messageType = gcm.getMessageType(intent);
		mes = extras.getString("message");
		tit = extras.getString("title");
		if (mes == null) mes="";
		if (tit == null) tit="";
		if (mes != null && !mes.isEmpty()) {
			// Вывод интент по локали
			String lang = Locale.getDefault().getLanguage();
			// Example: with a default language of de, message_de and title_de are looked up, and a
			// missing one falls back to the plain message or title.
			String mesloc = extras.getString("message_"+lang);
			String titloc = extras.getString("title_"+lang);
			if (mesloc == null) mesloc=mes;
			if (titloc == null) titloc=tit;
			Resources r = getResources();
			Intent notificationIntent = new Intent(GcmMessageHandler.this, MainMenu2.class);
			final PendingIntent pendingIntent;
			// From Android 12 on, a PendingIntent must state whether it is mutable, so
			// FLAG_MUTABLE is given on those versions.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				pendingIntent = PendingIntent
						.getActivity(GcmMessageHandler.this, 0 , notificationIntent, PendingIntent.FLAG_MUTABLE );
			} else {
				pendingIntent = PendingIntent
						.getActivity(GcmMessageHandler.this, 0 , notificationIntent,
								PendingIntent.FLAG_UPDATE_CURRENT);
			}
			String titleNotification = r.getString(R.string.app_name);
			Notification.Builder builder;
			// The constructor that takes a channel needs API 26 or higher.
			builder = new Notification.Builder(this, AlarmReceiver.channelId);
			builder
				.setContentIntent(pendingIntent)
				.setSmallIcon(R.drawable.sym_action_mess)
				.setLargeIcon(BitmapFactory.decodeResource(r, R.mipmap.ic_launcher))
				.setTicker(titloc)
	            .setWhen(System.currentTimeMillis())
	            .setAutoCancel(true)
	            .setContentTitle(titloc)
	            .setContentText(mesloc);
			// getNotification is the older name for build and returns the finished notification.
			Notification notification = builder.getNotification();
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// the reminders' channel, made here if no reminder has made it yet
			if (notificationManager.getNotificationChannel(AlarmReceiver.channelId) == null) {
				notificationManager.createNotificationChannel(new NotificationChannel(AlarmReceiver.channelId, r.getString(R.string.pref_header_summary_notifications), NotificationManager.IMPORTANCE_HIGH));
			}
			notificationManager.notify(NOTIFY_ID, notification);
		}
		// This sits outside the if, so the wake lock is released even when the message is empty.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}
}
