/*
 * Checks that Ping tells apart its three outcomes for url_base: OK while the shared test server
 * runs, NO_SERVER once it stops, and NO_PING once the shadow ConnectivityManager reports no active
 * network. The steps build on each other, so their order matters.
 */
package com.melrelia.core.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.melrelia.AppTest;
import com.melrelia.cards2.R;

import org.junit.Test;

/** Why there is no menu: no network, or no server. */
public class PingTest extends AppTest {

	private int ping() {
		// doInBackground runs on the test thread and returns Object, which holds the Integer code.
		return (Integer) new Ping(app.getString(R.string.url_base), app).doInBackground(new Object[0]);
	}

	@Test
	public void tellsNoNetworkFromNoServer() {
		assertEquals(Ping.CONNECTION_OK, ping());
		server.stop();
		assertEquals(Ping.CONNECTION_NO_SERVER, ping());
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(Ping.CONNECTION_NO_PING, ping());
	}
}
