/*
 * Checks two paths to a posted notification. push imitates a GCM broadcast, lets the receiver hand
 * it on as a started service, and then runs GcmMessageHandler's onHandleIntent itself. reminder
 * builds the intent an alarm delivers to AlarmReceiver. Both paths read the result from the shadow
 * NotificationManager, which keeps every earlier post, so each test reads index 0 after its first
 * post.
 */
package com.melrelia.core.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.melrelia.AppTest;
import com.melrelia.cards2.R;
import com.melrelia.cards2.AlarmReceiver;
import com.melrelia.core.prefs.PrefsNotif;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Push messages, and the checks a reminder passes before it is posted. */
public class NotificationsTest extends AppTest {

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** Sends a push as GCM does and runs the service the receiver hands it to. */
	private List<Notification> push(String... extras) {
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
		// extras must come as key and value pairs, so their count must be even.
		for (int i = 0; i < extras.length; i += 2) push.putExtra(extras[i], extras[i + 1]);
		app.sendBroadcast(push);
		// Idling the main looper delivers the broadcast, and the shadow then records the service
		// the receiver started.
		shadowOf(Looper.getMainLooper()).idle();
		Intent handed = shadowOf(app).getNextStartedService();
		assertEquals(GcmMessageHandler.class.getName(), handed.getComponent().getClassName());
		// The service is built and called on the test thread, so its notification exists when push
		// returns.
		Robolectric.buildService(GcmMessageHandler.class, handed).create().get().onHandleIntent(handed);
		return notifications();
	}

	@Test
	public void aPushPostsItsMessageAndAnEmptyOneNothing() {
		// A push with an empty title and no plain "message" posts nothing.
		assertTrue(push("title", "", "message_de", "Hallo").isEmpty());
		Notification notification = push("title", "News", "message", "New cards", "message_de", "Neue Karten").get(0);
		assertEquals("News", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("New cards", notification.extras.getString(Notification.EXTRA_TEXT));
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification's channel must already be registered with the manager.
		assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
	}

	@Test
	public void aPushCarriesTheDeviceLanguagesText() {
		RuntimeEnvironment.setQualifiers("de");
		// On a German device, title_de and message_de take the place of title and message.
		Notification notification = push("title", "News", "message", "New cards", "title_de", "Neu", "message_de", "Neue Karten").get(0);
		assertEquals("Neu", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Neue Karten", notification.extras.getString(Notification.EXTRA_TEXT));
	}

	private Intent reminder(String action, String date) {
		return new Intent(action).putExtra("extra", "Saint Lucia's Day").putExtra("date", date).putExtra("mkey", 203);
	}

	@Test
	public void aReminderNeedsThePermissionADateAndItsTypeAndLanguageOn() {
		AlarmReceiver receiver = new AlarmReceiver();
		receiver.onReceive(app, reminder("ren", "2030-12-13"));
		// no permission recorded yet
		assertTrue(notifications().isEmpty());

		PrefsNotif prefs = new PrefsNotif(app);
		prefs.setPermNotif(1);
		prefs.savePrefs();
		// Each of these three calls differs from the one that posts in a single respect (date
		// format, action, language), and the test expects none of them to post.
		receiver.onReceive(app, reminder("ren", "13.12.2030"));
		receiver.onReceive(app, reminder("xen", "2030-12-13"));
		// Russian is off on an English device
		receiver.onReceive(app, reminder("rru", "2030-12-13"));
		assertTrue(notifications().isEmpty());

		// With a null ikey there is no picture. The post can still arrive after onReceive returns,
		// so the test waits for it.
		new AlarmReceiver().onReceive(app, reminder("ren", "2030-12-13").putExtra("ikey", (String) null));
		waitFor(() -> !notifications().isEmpty());
		// The ISO date is shown as MM/dd/yyyy, ahead of the name.
		assertEquals("12/13/2030 Saint Lucia's Day", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
	}

	@Test
	public void aReminderWithAPictureKeepsItsBroadcastOpenUntilItIsPosted() {
		PrefsNotif prefs = new PrefsNotif(app);
		prefs.setPermNotif(1);
		prefs.savePrefs();
		AlarmReceiver receiver = new AlarmReceiver();
		// Registering the receiver lets sendBroadcast deliver through the normal path, where the
		// shadow can see a goAsync call.
		app.registerReceiver(receiver, new IntentFilter("ren"), Context.RECEIVER_NOT_EXPORTED);
		app.sendBroadcast(reminder("ren", "2030-12-13").putExtra("ikey", app.getString(R.string.url_base) + "files/140403/hb001.jpg"));
		shadowOf(Looper.getMainLooper()).idle();
		// The receiver called goAsync, so the broadcast stays pending while the picture is fetched
		// and posted.
		assertTrue(shadowOf(receiver).wentAsync());
		waitFor(() -> !notifications().isEmpty());
	}
}
