/*
 * Sells one in-app product and records ownership in the application-wide recView field, where 0
 * means owned. onCreate reads the product id from resources, builds the views, and connects a
 * BillingClient when isGPS is set. Once connected, it fetches the product's description and price
 * into the text and button, and queries existing purchases to set recView. Pressing buy launches
 * the billing flow, whose result arrives in onPurchasesUpdated; a completed purchase calls
 * adsDisable. adsDisable sets recView to 0 and redraws the screen through showUI.
 */
package com.melrelia.core.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.material.snackbar.Snackbar;
import com.melrelia.cards2.MainApplication;
import com.melrelia.cards2.R;

import java.util.ArrayList;
import java.util.List;

public class BuyComponent extends AppCompatActivity implements PurchasesUpdatedListener {

    private static final String TAG = "Purchase";
    /**
     * Product id from R.string.sku_ads; each returned SkuDetails is matched against it to pick the
     * one to sell.
     */
    private String SKU_ADS;
    private static final int MSG_UPDATE_BUYBUTTON = 0;
    private MainApplication mApplication;
    private BillingClient billingClient;

    /**
     * Stays null until the details query returns an entry matching SKU_ADS; while null,
     * BuyAdsDisable does nothing, so the buy button is inert until details load.
     */
    SkuDetails skuDetails;
    private static final int RC_REQUEST = 10001;

    private TextView buyText;
    private Button cancelButton;
    private Button buyButton;

    private String textBuyText = "";
    private String textBuyButt = "";

    private boolean isDebug = false;
    /**
     * When false, billing is skipped entirely: onCreate sets recView to 1 and the buy button calls
     * adsDisable directly.
     */
    private boolean isGPS = true;

    private Context mContext;
    private Resources mResources;

    private CoordinatorLayout coordinatorLayout;
    private Snackbar snackbar;

    private static ActionBar mActionBar;
    private Toolbar mToolbar;
    private Activity mActivity;

    private Handler handler;

    /**
     * Raw list holding only SKU_ADS, passed as the id list of the details query.
     */
    List skuList = new ArrayList();
    String SkuPrice = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_buy_comp);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mResources = getResources();
        mContext = getApplicationContext();
        mActivity = this;
        mApplication = (MainApplication) getApplicationContext();

        SKU_ADS = mResources.getString(R.string.sku_ads);
        skuList.add(SKU_ADS);
        setupUI();
        // showUI runs before billing connects, so it reflects whatever recView the application
        // already holds; the later purchase query updates recView but does not call showUI.
        showUI();

        if (isGPS){
            billingInit();
        }
        else{
            // Without billing, the product is treated as not owned.
            mApplication.recView = 1;
        }
    }

    private void setupUI() {

        if (buyText == null) buyText = findViewById(R.id.purchase_text);
        if (cancelButton == null) cancelButton = findViewById(R.id.purchase_butCancel);
        if (buyButton == null) buyButton = findViewById(R.id.purchase_butBuy);

        textBuyText = mResources.getString(R.string.buy_txt_buy);
        // The button label is a format string; an empty argument keeps the price out until the
        // details query supplies one.
        textBuyButt = String.format((String) getResources().getText(R.string.buy_btn_buy), "");
        buyText.setText(textBuyText);
        buyButton.setText(textBuyButt);

        cancelButton.setOnClickListener(cancelClick);
        buyButton.setOnClickListener(buyClick);

        if (mToolbar == null){
            mToolbar = (Toolbar) findViewById(R.id.buy_toolbar);
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mToolbar.setTitle(mResources.getString(R.string.bottom_tab_buy));
            mToolbar.setSubtitle(mResources.getString(R.string.title_activity_act_buy_components));
        }
        // Создаем Snackbar
        if (coordinatorLayout == null) {
            coordinatorLayout = (CoordinatorLayout) this.findViewById(R.id.coordinatorLayout);
            // Built once with placeholder text; showSnackBar replaces the text before every show.
            snackbar = Snackbar.make(coordinatorLayout, "text", Snackbar.LENGTH_LONG);

            View snackbarView = snackbar.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbarView.getLayoutParams();
            // Centres the snackbar vertically instead of at the bottom of the coordinator layout.
            params.gravity = Gravity.CENTER_VERTICAL;

            snackbarView.setBackgroundColor(mResources.getColor(R.color.cardstheme_color_primary_dark));

            TextView tv = (TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
            tv.setTextColor(mResources.getColor(R.color.cardstheme_text_color_pressed));
            tv.setTextSize(24);
            snackbarView.setLayoutParams(params);
        }
    }


    /**
     * Home finishes the screen; true is returned for every item, so all selections count as
     * handled.
     */
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == android.R.id.home)
        {
            finish();
        }
        return true;
    }

    private void showUI(){
        // recView 0 means owned: the buy button is hidden and the text and cancel label switch to
        // the already-bought wording.
        if(mApplication.recView == 0) {
            buyButton.setVisibility(View.GONE);
            buyText.setText(mResources.getString(R.string.buy_txt_already));
            cancelButton.setText(mResources.getString(R.string.buy_btn_cancel_ok));
        }
    }

    /**
     * Pushes the current textBuyText and textBuyButt into the views; called from the details
     * callback after both are rebuilt.
     */
    private void updateUI(){
        buyText.setText(textBuyText);
        buyButton.setText(textBuyButt);
    }

    private void billingInit(){
        SKU_ADS = mResources.getString(R.string.sku_ads);
        // Registering this activity as listener routes every purchase outcome to
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(mActivity)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Both queries below are issued only after a successful connection; on any other
                // code the screen keeps its placeholder texts.
                int responseCode = billingResult.getResponseCode();

//сразу получаем описание для покупки и цену
                if (responseCode == BillingClient.BillingResponseCode.OK) {

                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

                    billingClient.querySkuDetailsAsync(params.build(),
                            new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(BillingResult billingResult,
                                                                 List<SkuDetails> skuDetailsList) {
                                    String sku;
                                    // For example, description "Remove ads" and price "€0.99" give
                                    // text "Remove ads\n(€0.99)", and the button label is
                                    // formatted with "€0.99".
                                    for (SkuDetails details : skuDetailsList) {
                                        sku = details.getSku();
                                        if (SKU_ADS.equals(sku)) {
                                            skuDetails = details;
                                            textBuyText = details.getDescription();
                                            if (textBuyText == null) textBuyText = (String) getResources().getText(R.string.buy_txt_buy);

                                            SkuPrice = details.getPrice();
                                            // Fallback so the text and button still show a price
                                            // when the details return none.
                                            if(SkuPrice == null) SkuPrice = "~1 euro";

                                            textBuyText +="\n("+SkuPrice+")";
                                            String txtBtn = (String) getResources().getText(R.string.buy_btn_buy);
                                            textBuyButt = String.format(txtBtn, SkuPrice);

                                            updateUI();
                                        }
                                    }
                                }
                            });

//запрос просто покупок у пользователя
                    billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                            // recView becomes 0 when the list is non-empty and its first entry is
                            // PURCHASED; a pending first entry or an empty list gives 1.
                            if ((purchases.size() > 0) && (purchases.get(0).getPurchaseState() == Purchase.PurchaseState.PURCHASED)) {
                                mApplication.recView = 0;
                            } else {
                                mApplication.recView = 1;
                            }
                        }
                    });

                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        // Any non-OK code, including the user cancelling the flow, shows the failure message.
        if ( responseCode != BillingClient.BillingResponseCode.OK) {
            showSnackBar(mResources.getString(R.string.mess_buy_failed)); //"Ошибка покупки"
        }
        else{
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    // The first PURCHASED entry triggers adsDisable; break keeps the snackbar and
                    // redraw from repeating for further entries.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        adsDisable();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        return true;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Returns RESULT_OK with an empty intent to the calling activity, then closes.
     */
    private View.OnClickListener cancelClick = new View.OnClickListener() {
        public void onClick(View v) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    private View.OnClickListener buyClick = new View.OnClickListener() {
        public void onClick(View v) {
            // With billing, the real purchase flow runs; without it, the product is granted at
            // once.
            if(isGPS) BuyAdsDisable();
            else adsDisable();
        }
    };

    private void BuyAdsDisable() {
        // Launches only while not owned and after details have loaded; otherwise the tap is
        // ignored.
        if (mApplication.recView > 0 && skuDetails != null) {
            BillingFlowParams.Builder params = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails);

            billingClient.launchBillingFlow(mActivity, params.build());
        }
    }

    /**
     * Sets recView to 0 before showUI so the redraw hides the buy button and shows the owned
     * texts.
     */
    private void adsDisable(){
        showSnackBar(mResources.getString(R.string.mess_ads_dis)); //Спасибо ! Рекламы больше нет.
        mApplication.recView = 0;
        showUI();
    }
    /**
     * The snackbar is created in setupUI during onCreate, before any caller can reach this.
     */
    private void showSnackBar(String mess){
        snackbar.setText(mess);
        snackbar.show();
    }

}
