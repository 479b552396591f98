// Stand-in for the Appodeal ads SDK, which no registry here serves: it shows no ads and only
// records which ad types it was last asked to show or hide, with the banner view's id.
package com.appodeal.ads;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public class Appodeal {

    public static final int INTERSTITIAL = 3;

    /** The ad types (64 banner view, 3 interstitial) asked to show and not hidden since. */
    public static final Set<Integer> shown = new HashSet<>();
    public static int bannerViewId;

    public static void setBannerViewId(int id) {
        bannerViewId = id;
    }

    public static boolean show(Activity activity, int adTypes) {
        shown.add(adTypes);
        return true;
    }

    public static void hide(Activity activity, int adTypes) {
        shown.remove(adTypes);
    }
}
