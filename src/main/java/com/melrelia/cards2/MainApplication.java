package com.melrelia.cards2;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.melrelia.core.model.ItemSection;

import java.util.ArrayList;

/**
 * Holds what the screens share: the ad switches, the menu's sections for the search and the
 * subsection last opened.
 */
public class MainApplication extends Application {

	/**
	 * The subsection last opened is kept under this key in the default preferences, so it survives
	 * a restart.
	 */
	private static final String PREF_CUR_MKEY = "cur_mkey";
	/** Every third card grid brings an interstitial. */
	private static final int INTERSTITIAL_EVERY = 3;

	/** 1 while ads are shown; a purchase sets 0. */
	public int recView = 1;
	public int recViewBann = 1;

	private ArrayList<ItemSection> sections = new ArrayList<ItemSection>();
	/**
	 * Counts only calls made while the ads are on. With recView at 1, the calls give false, false,
	 * true, and then the pattern repeats.
	 */
	private int gridCount = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		// Java heap buffers, and no native code
		ImagePipelineConfig.Builder config = ImagePipelineConfig.newBuilder(this)
				.setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY);
		config.experiment().setNativeCodeDisabled(true);
		// Fresco must be initialized before any drawee view inflates. The application's onCreate
		// runs before any activity's.
		Fresco.initialize(this, config.build());
	}

	public void setSections(ArrayList<ItemSection> sections) {
		this.sections = sections;
	}

	public ArrayList<ItemSection> getSections() {
		return sections;
	}

	/** No interstitial while the ads are off. */
	public boolean isNextInterstitial() {
		if (recView != 1) return false;
		// Counting happens after the ads check, so grids opened without ads never move the count.
		gridCount++;
		return gridCount % INTERSTITIAL_EVERY == 0;
	}

	public int loadCurMkey() {
		// Returns 0 until a subsection has been opened once.
		return PreferenceManager.getDefaultSharedPreferences(this).getInt(PREF_CUR_MKEY, 0);
	}

	public void saveCurMkey(int mkey) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putInt(PREF_CUR_MKEY, mkey);
		editor.apply();
	}
}
