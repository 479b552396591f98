/*
 * Fetches a URL with HTTP GET and returns the body either as a string or as a parsed JSONObject.
 * With the Main flag the request runs on the calling thread through sendRequestInMain. Otherwise
 * it is handed to a sendRequestTask, and the caller waits for that task's string through get().
 * convertStreamToString reads the body whole, after gunzipping when the server says so. A null
 * string from any path makes getResult return null instead of throwing.
 */
package com.melrelia.core.utils;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutionException;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class SendRequest {
	private String mUrl;
	private boolean inMainProcess = false;
	private static final int MAX_TRIES = 3;

	private static final String TAG = "GuteElefant sendReq:";

	public SendRequest(String url) {
		mUrl = url;
	}

	public SendRequest(String url, boolean Main) {
		mUrl = url;
		inMainProcess = Main;
	}

	public JSONObject getResult() throws IOException, JSONException {
		String string = null;

		sendRequestTask get = new sendRequestTask();
		if (inMainProcess) {
			string = sendRequestInMain(mUrl, "", false);
		} else {
			get.execute(mUrl, "", "FALSE");
			get.getResponseString();
			try {
				// Interruption restores the thread's interrupt flag; either exception leaves the
				// string null, so getResult returns null.
				string = get.get();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				string = null;
			} catch (ExecutionException e) {
				string = null;
			}
		}

		// A body that is not a JSON object throws JSONException to the caller.
		return ((string != null) ? new JSONObject(string) : null);
	}

	public String getStringResult() throws IOException {
		String string = null;

		sendRequestTask get = new sendRequestTask();

		if (inMainProcess) {
			string = sendRequestInMain(mUrl, "", false);
		} else {
			get.execute(mUrl, "", "FALSE");
			get.getResponseString();
			try {
				string = get.get();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			} catch (ExecutionException e) {
			}
		}

		return string;
	}

	private String sendRequestInMain(String httpUrl, String data, boolean POST) {
		int tries = 0;
		HttpURLConnection httpurlconnection = null;
		// This is a process-wide system property, not a setting of this one connection.
		System.setProperty("http.keepAlive", "false");
		String response = null;
		int http_stat = -1;

		try {
			// Retries up to 10 times only while the server answers with a status other than 2xx
			// that still has a readable body; any IOException, including error statuses whose body
			// cannot be read, ends the loop with null. After the last try the final such body is
			// returned.
			while (tries < 10) {
				tries++;
				try {
					URL url = new URL(httpUrl);
					httpurlconnection = (HttpURLConnection) url.openConnection();

					httpurlconnection.setConnectTimeout(30000);
					httpurlconnection.setReadTimeout(30000);
					httpurlconnection.setUseCaches(false);
					// When POST is false, no body is written and data is ignored.
					httpurlconnection.setDoOutput(POST);
					httpurlconnection.setDoInput(true);
					httpurlconnection.setRequestMethod(POST ? "POST" : "GET");

					OutputStream out = null;
					if (POST) {
						out = httpurlconnection.getOutputStream();
						out.write(data.getBytes("UTF-8"));
					}

					http_stat= httpurlconnection.getResponseCode();

					InputStream in = new BufferedInputStream(
							httpurlconnection.getInputStream(), 8192);

					//gzip
					String contentEncoding = httpurlconnection.getHeaderField("Content-Encoding");
					// The header check ignores case, so "GZIP" is unwrapped too.
					if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
						in = new GZIPInputStream(in);
					}
					response = convertStreamToString(in);

					// Only 200 to 299 stops the loop; a 3xx response with a readable body is
					// stored and the request is sent again.
					if (http_stat >= HttpURLConnection.HTTP_OK && http_stat < HttpURLConnection.HTTP_MULT_CHOICE) {
						break;
					}

				} catch (IOException ex) {
					Log.e(TAG, "Error connection: " + ex.toString());
					response = null;
					http_stat = -1;
					break;
				}
			}

		} finally {
			// Close the connection regardless of whether or not it was
			// successful.
			if (httpurlconnection != null) {
				httpurlconnection.disconnect();
			}
		}
		// Null after an IOException; otherwise the last body read.
		return response;
	}

	/**
	 * Reads the whole stream in 1024-char chunks and closes it even if reading fails;
	 * InputStreamReader without a charset decodes with the platform default.
	 */
	public static String convertStreamToString(InputStream is)
			throws IOException {
		Writer writer = new StringWriter();

		char[] buffer = new char[1024];
		Reader reader;
		try {
			reader = new InputStreamReader(is);

			int n;
			while ((n = reader.read(buffer)) != -1) {
				writer.write(buffer, 0, n);
			}
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return writer.toString();
	}
}
