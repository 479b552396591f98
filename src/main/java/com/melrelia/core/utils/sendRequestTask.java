/*
 * Runs one HTTP GET or POST on a background thread and returns the response body as a string.
 * doInBackground takes the URL, the request body and "TRUE" for POST, makes up to ten attempts
 * with 3-second timeouts, and stops at the first 2xx status or the first I/O error. onPostExecute
 * then copies the result into a field read by getResponseString, so that value is null until the
 * task has finished.
 */
package com.melrelia.core.utils;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public class sendRequestTask extends AsyncTask<String, Void, String> {
	private static final String TAG = "GuteElefant send:";
	private String responseString;
	private boolean enable_compression=false;
	
	String getResponseString(){return responseString;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		responseString=result;
	}

	@Override
	protected String doInBackground(String... params) {
		String urlString = params[0];
		String data = params[1];
		// Any value other than the exact string TRUE selects GET, and params[1] is then not sent.
		boolean requestMethodPost = "TRUE".equals(params[2]);
		HttpURLConnection urlConnection = null;
		// This local shadows the field; the field is set only in onPostExecute.
		String responseString = null;
		int statusCode=-1;
		// A process-wide property, so keep-alive is turned off for every URL connection in the
		// app, not just this one.
		System.setProperty("http.keepAlive", "false");
		// Counts attempts, not time.
		int timeout=0;
		int tries=10;

		try {
			// repeat the request until a success status, an I/O error, or the try limit
			while(timeout<tries) {
				timeout++;
				try{
					URL url = new URL(urlString);
					urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setConnectTimeout(3000);
					urlConnection.setReadTimeout(3000);
					urlConnection.setUseCaches(false);
					urlConnection.setDoOutput(requestMethodPost);
					urlConnection.setDoInput(true);

					urlConnection.setRequestMethod(requestMethodPost?"POST":"GET");

					if(enable_compression)
						urlConnection.setRequestProperty("Accept-Encoding", "gzip");

					if(requestMethodPost) {
						OutputStream os = urlConnection.getOutputStream();
						os.write(data.getBytes("UTF-8"));
					}

					statusCode = urlConnection.getResponseCode();

					InputStream inputStream;
					// get stream

					inputStream = new BufferedInputStream(urlConnection.getInputStream(), 8192);
					String contentEncoding = urlConnection.getHeaderField("Content-Encoding");
					if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
						inputStream = new GZIPInputStream(inputStream);
					}
					responseString = convertStreamToString(inputStream);
				}
				catch (IOException e) {
					Log.i(TAG,"Timeout");
					responseString = null;
					timeout=tries;
					continue;
				}
				// Only a non-2xx status that raised no exception leads to another attempt.
				if(statusCode>=HttpURLConnection.HTTP_OK && statusCode<HttpURLConnection.HTTP_MULT_CHOICE) {
					timeout = tries;  // Okay, wrap up
					break;
				}
			}


		}

		finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
				urlConnection = null;
			}
		}
		return responseString;
	}

	/**
	 * Converts the contents of an InputStream to a String.
	 */
	public static String convertStreamToString(InputStream stream)
			throws IOException {
		// No charset is given, so the platform default decodes the bytes. Closing stream in
		// finally also closes the streams it wraps, down to the connection's input.
		Reader reader = new InputStreamReader(stream);
		StringWriter writer = new StringWriter();

		char[] buffer = new char[1024];
		try {
			int n;
			while ((n = reader.read(buffer)) != -1) {
				writer.write(buffer, 0, n);
			}
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return writer.toString();
	}

}
