/*
 * Downloads the menu text from a server on a background thread. initialize picks the http or https
 * base address by API level, reads the menu path format from resources and reduces the device
 * language to one of a few codes. doInBackground fills that format and returns the response body,
 * or null on an IOException. The result reaches only the AsyncTask caller, since onPostExecute
 * just clears timeToLoad.
 */
package com.melrelia.cards2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;

import com.melrelia.core.prefs.PrefsNotif;
import com.melrelia.core.utils.SendRequest;

import java.io.IOException;

public class LoadMenu extends AsyncTask {

	static final String TAG = "MelreLiaLoadMenu";
	
	private String curLang = "ru";
	private String curLangFromDevice = "ru";
	public Activity mActivity;
	private PrefsNotif prefsNotif;
	public boolean timeToLoad = false;
	private String url_base;
	private String url_menu;
	private String url_test;
	private String makeForAppStore = "GOOGLE";
	private Context mContext;
	private MainApplication mApplication;
	private static Resources mResources;

	static final int ANDROID_04_0 = 14;
	static final int ANDROID_04_0_4 = 15;
	static final int ANDROID_04_1 = 16;
	static final int ANDROID_04_3_1 = 18;
	static final int ANDROID_04_4 = 19;
	static final int ANDROID_04_4_4 = 20;
	static final int ANDROID_05_0 = 21;
	static final int ANDROID_05_1_1 = 22;
	static final int ANDROID_06_0 = 23;
	static final int ANDROID_07_0 = 24;
	static final int ANDROID_07_1_2 = 25;
	static final int ANDROID_08_0 = 26;
	static final int ANDROID_08_1 = 27;
	static final int ANDROID_09 = 28;
	static final int ANDROID_10 = 29;
	static final int ANDROID_11 = 30;
	static final int ANDROID_12 = 31;
	static final int ANDROID_12_1 = 32;
	static final int ANDROID_13 = 33;
	static final int ANDROID_14 = 34;
	
	/**
	 * Leaves every field unset; mActivity must be assigned and initialize called before execute,
	 * since initialize reads mActivity and doInBackground reads the URLs it sets.
	 */
	public LoadMenu() {
	}
	
	public LoadMenu(Activity activity) {
		this.mActivity = activity;
		initialize();
	}

	public void initialize() {
		mContext = mActivity.getApplicationContext();
		mApplication = (MainApplication) mActivity.getApplication();
		mResources = mContext.getResources();
		prefsNotif = new PrefsNotif(this.mActivity.getApplicationContext());
		if (Build.VERSION.SDK_INT < ANDROID_08_0) {
			url_base = mResources.getString(R.string.url_base_http);
		} else {
			url_base = mResources.getString(R.string.url_base);
		}
		url_menu = mResources.getString(R.string.url_menu);
		url_test = mResources.getString(R.string.url_test);

        //берем язык
        curLangFromDevice = mContext.getResources().getConfiguration().locale.getLanguage();
        // A language shorter than two letters falls back to en, so the substring(0,2) below cannot
        // fail.
        if (curLangFromDevice.length() < 2) {curLangFromDevice = "en";}
        curLangFromDevice = curLangFromDevice.substring(0,2);
        // Example: uk and be map to ru, es or fr stay as they are, and ja or any other code
        // becomes en.
        switch (curLangFromDevice) {
            case "ru":
            case "uk":
            case "be":
                curLangFromDevice = "ru";
                break;
            case "es":
            case "fr":
            case "it":
            case "de":
            case "pt":
                break;
            default:
                curLangFromDevice = "en";
        }

		makeForAppStore="GOOGLE";
	}
	
	/**
	 * curLang defaults to ru and is sent apart from the device language.
	 */
	public void setLang(String curlang) {
		curLang = curlang;
	}

	@Override
	protected Object doInBackground(Object... params) {
		timeToLoad = true;

		String svRes = null;
		// url_menu is a format string that receives curLang, curLangFromDevice and makeForAppStore
		// in that order.
		String svr = url_base + String.format(url_menu, curLang, curLangFromDevice, makeForAppStore);
		SendRequest request = new SendRequest(svr, true);
		try {
			svRes = request.getStringResult();
		} catch (IOException e) {
			e.printStackTrace();
		};
		return svRes;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute (result);
		timeToLoad = false;
	}
	
}
