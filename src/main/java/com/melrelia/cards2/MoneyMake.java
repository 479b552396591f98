/*
 * Controls ad display through the Appodeal SDK for one screen. A constructor sets the ad type in
 * mmType (64 unless given), and MoneyMakeCreate finds the banner view when the type is 64, either
 * in a supplied view or in the activity window. BannerView shows or hides the banner according to
 * flags in MainApplication, and interstitialView shows interstitial ads when the application
 * allows it.
 */
package com.melrelia.cards2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BannerView;

public class MoneyMake {
	
	static final String TAG = "MelreLia MakeMoney";
		
	private Context mContext;
	private Activity mActivity = null;
	private Resources mResources;
	private MainApplication mApplication;
	private View viewHierarchy;
	private int mmType;
	private boolean isInterstatialStart = false;

	String yandexKey="";

    private BannerView bannerView;
	
	public MoneyMake(Context context, Activity activity) {
		mContext = context;
		mActivity = activity;
		mApplication = (MainApplication) activity.getApplicationContext();
		mmType = 64;
		MoneyMakeCreate();
	}

	/**
	 * mActivity stays null here; the banner view is looked up in the view given.
	 */
	public MoneyMake(Context context, View viewHierarchy) {
		mContext = context;
		this.viewHierarchy = viewHierarchy;
		
		mApplication = (MainApplication) context.getApplicationContext();

		mmType = 64;
		
		MoneyMakeCreate();
	}

	public MoneyMake(Context context, Activity activity, int makeMoneyType) {
		mContext = context;
		mActivity = activity;
		
		mApplication = (MainApplication) activity.getApplicationContext();

		mmType = makeMoneyType;

		MoneyMakeCreate();
	}
	
    public void MoneyMakeCreate() {
		mResources = mContext.getResources();
		// bannerView is looked up only for type 64, and a supplied view takes precedence over the
		// activity's decor view.
		if (mmType == 64) {bannerView = (BannerView) (viewHierarchy != null ? viewHierarchy : mActivity.getWindow().getDecorView()).findViewById(R.id.appodealBannerView);}
		isInterstatialStart = false;
    }

    public void BannerView() {
    	// The two flags must multiply to 1, e.g. recView 1 and recViewBann 1; a 0 in either hides
    	// the ad and collapses the view with GONE.
    	if (mApplication.recView*mApplication.recViewBann == 1) {
			Appodeal.setBannerViewId(R.id.appodealBannerView);
			Appodeal.show(mActivity, mmType);
			bannerView.setVisibility(View.VISIBLE);
    	} else {
			Appodeal.hide(mActivity, mmType);
			bannerView.setVisibility(View.GONE);
    	}
    }
    
    //убираем баннер
	public void BannerGone() {
		bannerView.setVisibility(View.GONE);
	}
	
	public void interstitialView() {
    	// The ad appears only when isNextInterstitial in MainApplication returns true.
    	if (!isInterstStart() && isInterstView()) {
			isInterstatialStart = true;
			Appodeal.show(mActivity, Appodeal.INTERSTITIAL);
    	}
	}
	
	//isRecInteral - показываем межстраничный баннер или не показываем
	public void interstitialView(boolean isRecInteral) {
    	// Unlike the no-argument form, this one ignores isNextInterstitial and depends on the
    	// caller's flag and on recView being 1.
    	if (isRecInteral && mApplication.recView == 1 && !isInterstStart()) {
			isInterstatialStart = true;
			Appodeal.show(mActivity, Appodeal.INTERSTITIAL);
    	}
	}

	//проверяем : не стартовал ли
	public boolean isInterstStart() {
		isInterstatialStart = false;
		return false;
	}

	//проверяем : могли бы мы показать
	public boolean isInterstView() {
		return mApplication.isNextInterstitial();
	}

	protected void onResume() {

		// Shows the ad of type mmType again on resume when recView is 1, without checking
		// recViewBann or changing the banner view's visibility.
		if (mApplication.recView == 1) {
			Appodeal.show(mActivity, mmType);
		}
	}

	protected void onPause() {
	}

	protected void onDestroy() {
	}
	
}
