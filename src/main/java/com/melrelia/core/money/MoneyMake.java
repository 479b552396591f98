package com.melrelia.core.money;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BannerView;
import com.melrelia.cards2.MainApplication;
import com.melrelia.cards2.R;

/**
 * Wraps Appodeal banner and interstitial display for one activity.
 */
public class MoneyMake {

  //лог
  static final String TAG = "MelreLia MakeMoney";

  //переменные
  String yandexKey = "";
  //Context
  private Context         mContext;
  private Activity        mActivity        = null;
  //View
  private View            viewHierarchy    = null;
  private MainApplication mApplication;
  private BannerView      bannerView;
  //resource
  private Resources        mResources;
	private boolean isInterstatialStart = false;
  private int mmType;


  //Конструктор для view
  public MoneyMake(Context context, View viewHierarchy) {
    mContext = context;
    this.viewHierarchy = viewHierarchy;

    mApplication = (MainApplication)mContext.getApplicationContext();
    mmType = 64;

    MoneyMakeCreate();
  }

  //Конструктор
  public MoneyMake(Context mContext, Activity mActivity) {

    this.mContext = mContext;
    this.mActivity = mActivity;
    mApplication = (MainApplication)mActivity.getApplicationContext();
    mmType = 64;

    MoneyMakeCreate();
  }

  //Конструктор с типом рекламы
  public MoneyMake(Context mContext, Activity mActivity, int mmTypeBanner) {

    this.mContext = mContext;
    this.mActivity = mActivity;
    mApplication = (MainApplication)mActivity.getApplicationContext();
    mmType = mmTypeBanner;

    MoneyMakeCreate();
  }

  //инициализация
  public void MoneyMakeCreate() {

    //resource
    mResources = mContext.getResources();

    //установить id
    if(mmType == 64) {
      // The banner view is looked up only when mmType is 64, in the view given or else in the
      // activity. With any other type bannerView stays null, and the banner methods would throw.
      bannerView = (BannerView)(viewHierarchy != null ? viewHierarchy : mActivity.getWindow().getDecorView()).findViewById(R.id.appodealBannerView);
    }

    //открыть ли старт интерстициаль
    isInterstatialStart = false;
  }

  //показ или скрытие баннера
  public void BannerView() {
    //показ банера
    if(mApplication.recView * mApplication.recViewBann == 1) {
      Appodeal.setBannerViewId(R.id.appodealBannerView);
      Appodeal.show(mActivity,mmType);
      bannerView.setVisibility(View.VISIBLE);
    }
    else{
      Appodeal.hide(mActivity,mmType);
      bannerView.setVisibility(View.GONE);
    }
  }

	public void BannerGone(){
		bannerView.setVisibility(View.GONE);
	}
  public void interstitialView() {
    //показ иньерстишела
    if(!isInterstStart() && isInterstView()) {
			isInterstatialStart = true;
      Appodeal.show(mActivity, Appodeal.INTERSTITIAL);
    }
  }

  public void interstitialView(boolean isRecInteral) {
    //показ иньерстишела
    if(isRecInteral && mApplication.recView == 1 && !isInterstStart()) {
			isInterstatialStart = true;
      Appodeal.show(mActivity, Appodeal.INTERSTITIAL);
    }
  }

	/**
	 * Always clears the flag and returns false, so the start guards in interstitialView never
	 * block a show.
	 */
	public boolean isInterstStart(){
		isInterstatialStart = false;
		return false;
	}
  public boolean isInterstView() {
    return mApplication.isNextInterstitial();
  }

  //onResume
  public void onResume() {
    //показ рекламы, если разрешена
    if(mApplication.recView == 1) {
      Appodeal.show(mActivity, mmType);
    }
  }

  //onPause
  public void onPause() {
  }

  //onDestroy
  public void onDestroy() {
  }
}
