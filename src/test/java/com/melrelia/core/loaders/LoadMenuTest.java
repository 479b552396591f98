/*
 * Checks the query string LoadMenu sends. requestFor swaps the shared test server for a recorder
 * on url_base's port, runs the loader with a menu language and returns the path of the first
 * request it gets. The tests compare that path on a default device and on a Ukrainian one.
 */
package com.melrelia.core.loaders;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.melrelia.AppTest;
import com.melrelia.cards2.R;
import com.melrelia.core.activities.MainMenu2;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The menu request: url_base with the menu language, the device's language and the store. */
public class LoadMenuTest extends AppTest {

	/**
	 * Set by the recorder's handler thread and polled by waitFor; it stays null until a request
	 * arrives.
	 */
	private String request;

	private String requestFor(String lang) throws IOException {
		// The shared server answers at url_base, so it has to stop before the recorder can bind
		// the same port.
		server.stop();
		server = null;
		HttpServer recorder = HttpServer.create(new InetSocketAddress("127.0.0.1", Uri.parse(app.getString(R.string.url_base)).getPort()), 0);
		recorder.createContext("/", exchange -> {
			request = exchange.getRequestURI().toString();
			exchange.sendResponseHeaders(200, 0);
			exchange.close();
		});
		recorder.start();
		try {
			MainMenu2 activity = Robolectric.buildActivity(MainMenu2.class).get();
			LoadMenu loader = new LoadMenu(activity);
			loader.setLang(lang);
			loader.execute();
			waitFor(() -> request != null);
			return request;
		} finally {
			// Stops the recorder even when the wait fails, so a later test can bind the port
			// again.
			recorder.stop(0);
		}
	}

	@Test
	public void asksForTheMenuLanguageTheDeviceLanguageAndTheStore() throws IOException {
		assertEquals("/menu?lang=de&dev=en&store=RUSTORE", requestFor("de"));
	}

	@Test
	public void ukrainianDevicesAskForTheRussianMenu() throws IOException {
		RuntimeEnvironment.setQualifiers("uk");
		// lang stays whatever setLang was given; only dev follows the device, turning uk into ru.
		assertEquals("/menu?lang=fr&dev=ru&store=RUSTORE", requestFor("fr"));
	}
}
