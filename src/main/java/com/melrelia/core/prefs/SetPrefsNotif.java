package com.melrelia.core.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.melrelia.cards2.R;
import com.melrelia.core.activities.AppCompatPreferenceActivity;

import java.util.List;

/** A {@link PreferenceActivity} that presents a set of application settings. On
 * handset devices, settings are presented as a single list. On tablets,
 * settings are split by category, with category headers shown to the left of
 * the list of settings. */
public class SetPrefsNotif extends AppCompatPreferenceActivity {
	
	private static final String TAG = "MelreLiaSetPrefs";
	
	/**
	 * These are static so the static fragments can reach the activity's bar and resources; they
	 * keep the last activity's values until it is created again.
	 */
	private static ActionBar mActionBar;
	private static Resources mResources;
	private Activity mActivity;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mActivity = this;
		mContext = getApplicationContext();
		mResources = mContext.getResources();

		setupActionBar();
		
	}

	@Override
	public void onBuildHeaders(List<PreferenceActivity.Header> target) {
		loadHeadersFromResource(R.xml.pref_headers, target);
	}

	@Override
	public boolean onIsMultiPane() {
		// The two-pane header layout is used only on extra-large screens.
		return isXLargeTablet(this);
	}

	/** This method stops fragment injection in malicious applications. Make sure to deny any unknown fragments here. */
	@Override
	protected boolean isValidFragment(String fragmentName) {
		// Only fragments listed here may be loaded through the header intent, so CardsLangFragment
		// would be refused unless it is added.
		return PreferenceFragment.class.getName().equals(fragmentName) ||
				NotificationPreferenceFragment.class.getName().equals(fragmentName);
	}

	/** Whether the device has an extra-large screen. */
	private static boolean isXLargeTablet(Context context) {
		// Masks out the size bits of screenLayout and compares them against the XLARGE constant.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	public void setTime() {
	}

	
	/** A preference value change listener that accepts every new value. */
	private static Preference.OnPreferenceChangeListener sBindPreferenceSummaryToValueListener = new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference, Object value) {
			value.toString();
			
			return true;
		}
	};

	/** Attaches the change listener to the preference and triggers it immediately with the preference's current value.
	 * @see #sBindPreferenceSummaryToValueListener */
	private static void bindPreferenceSummaryToValue(Preference preference) {
		// Set the listener to watch for value changes.
		preference.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);
		// Trigger the listener immediately with the preference's current value.
		sBindPreferenceSummaryToValueListener.onPreferenceChange(preference, PreferenceManager.getDefaultSharedPreferences(preference.getContext()).getString(preference.getKey(), ""));
	}

	/** This fragment shows the notification preferences. */
	
	public static class NotificationPreferenceFragment extends PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.pref_notification);
			setHasOptionsMenu(true);
			
			// mActionBar is null until the activity runs setupActionBar, so the bar update is
			// skipped when the fragment is created first.
			if (mActionBar != null) {
				mActionBar.setDisplayHomeAsUpEnabled(true); // стрелка у иконки на ActionBar переход на предыдущее окно
				mActionBar.setTitle(mResources.getString(R.string.nav_settings));
				mActionBar.setSubtitle(mResources.getString(R.string.pref_header_summary_notifications));
			}
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			int id = item.getItemId();
			// Up starts a new SetPrefsNotif instead of popping the fragment, which returns the
			// user to the header list.
			if (id == android.R.id.home) {
				startActivity(new Intent(getActivity(), SetPrefsNotif.class));
				return true;
			}
			return super.onOptionsItemSelected(item);
		}
	}
	
	/** This fragment shows the language preferences. */
	
	public static class CardsLangFragment extends PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.pref_language);
			setHasOptionsMenu(true);
			
			if (mActionBar != null) {
				mActionBar.setDisplayHomeAsUpEnabled(true); // стрелка у иконки на ActionBar переход на предыдущее окно
				mActionBar.setTitle(mResources.getString(R.string.nav_settings));
				mActionBar.setSubtitle(mResources.getString(R.string.nav_language));
			}
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			int id = item.getItemId();
			if (id == android.R.id.home) {
				startActivity(new Intent(getActivity(), SetPrefsNotif.class));
				return true;
			}
			return super.onOptionsItemSelected(item);
		}
	}
	
	private void setupActionBar() {
		mActionBar = getSupportActionBar();
		if (mActionBar != null) {
			mActionBar.setDisplayHomeAsUpEnabled(true); // стрелка у иконки на ActionBar переход на предыдущее окно
			mActionBar.setSubtitle(mResources.getString(R.string.nav_settings));
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == android.R.id.home) {
			// At the activity level, Up simply closes the settings screen.
			finish();
			
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
}
