/*
 * Fetches the menu text from a server URL on a background thread and returns the response string,
 * or null after an IOException. The URL comes from string resources, filled with the requested
 * language, the device language mapped to a supported set, and a store label. Use the Activity
 * constructor, or use the no-argument one, then assign mActivity and call initialize, before
 * execute. timeToLoad is true while the request runs.
 */
package com.melrelia.core.loaders;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;

import com.melrelia.cards2.MainApplication;
import com.melrelia.cards2.R;
import com.melrelia.core.prefs.PrefsNotif;
import com.melrelia.core.utils.SendRequest;

import java.io.IOException;

public class LoadMenu extends AsyncTask {
	static final int ANDROID_10 = 29;
	static final int ANDROID_09 = 28;
	static final int ANDROID_08_1 = 27;
	static final int ANDROID_08_0 = 26;
	static final int ANDROID_07_1_2 = 25;
	static final int ANDROID_07_0 = 24;
	static final int ANDROID_06_0 = 23;
	static final int ANDROID_05_1_1 = 22;
	static final int ANDROID_05_0 = 21;
	static final int ANDROID_04_4_4 = 20;
	static final int ANDROID_04_4 = 19;
	static final int ANDROID_04_3_1 = 18;
	static final int ANDROID_04_1 = 16;
	static final int ANDROID_04_0_4 = 15;
	static final int ANDROID_04_0 = 14;
	static final int ANDROID_11 = 30;
	static final int ANDROID_12 = 31;
	static final int ANDROID_12_1 = 32;
	static final int ANDROID_13 = 33;
	static final int ANDROID_14 = 34;

	static final String TAG = "MelreLiaLoadMenu";

	private static Resources mResources;
	private Context mContext;
	private PrefsNotif prefsNotif;

	private String curLang = "ru";
	private String curLangFromDevice = "ru";
	public boolean timeToLoad = false;
	
	private MainApplication mApplication;
	private String makeForAppStore = "GOOGLE";

	/**
	 * Leaves every resource field unset; mActivity must be assigned and initialize called before
	 * the task runs.
	 */
	public LoadMenu(){
		
	}

	public LoadMenu(Activity act) {
		mActivity = act;
		initialize();
	}

	public void initialize(){
		mContext = mActivity.getApplicationContext();
		mApplication = (MainApplication) mActivity.getApplication();
		
		mResources = mContext.getResources();
		prefsNotif = new PrefsNotif(mActivity.getApplicationContext());

		url_base = mResources.getString(R.string.url_base);
		url_menu = mResources.getString(R.string.url_menu);
		url_test = mResources.getString(R.string.url_test);
		
		curLangFromDevice = mContext.getResources().getConfiguration().locale.getLanguage();
		// A language code shorter than two characters falls back to "en", and longer codes are cut
		// to two characters.
		if (curLangFromDevice.length() < 2) curLangFromDevice = "en";
		curLangFromDevice = curLangFromDevice.substring(0, 2);

		// Maps "uk" and "be" to "ru" and sends any unlisted language to "en"; for example, "ja"
		// becomes "en".
		switch (curLangFromDevice) {
			case "ru": case "uk": case "be": curLangFromDevice = "ru"; break;
			case "en": curLangFromDevice = "en"; break;
			case "fr": curLangFromDevice = "fr"; break;
			case "it": curLangFromDevice = "it"; break;
			case "es": curLangFromDevice = "es"; break;
			case "de": curLangFromDevice = "de"; break;
			case "pt": curLangFromDevice = "pt"; break;
			default: curLangFromDevice = "en"; break;
		}

		// Replaces the field's starting value, so every initialized task sends this store label.
		makeForAppStore = "RUSTORE";
	}

	public Activity mActivity;
	private String url_base;
	private String url_menu;
	private String url_test;

	public void setLang(String l) {
		curLang = l;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		timeToLoad = true;
		
		// url_menu is used as a format pattern that takes curLang, the device language and the
		// store label, in that order.
		String url = url_base + String.format(url_menu, curLang, curLangFromDevice, makeForAppStore);

		SendRequest sRequest = new SendRequest(url, true);
		
		try {
			// The response string becomes the task result that onPostExecute receives.
			return sRequest.getStringResult();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		timeToLoad = false;
	}


}
