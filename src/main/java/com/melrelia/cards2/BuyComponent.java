/*
 * Sells one in-app product, whose ID comes from the sku_ads string, through the Play Billing
 * client, and records ownership in the shared MainApplication.recView flag, where 0 means owned
 * and 1 means not owned. onCreate builds the views, switches to the already-bought state if
 * recView is 0, then connects billing. Once connected, the product's details fill in the text and
 * price, and a query of existing purchases sets recView. Tapping buy starts the Play purchase
 * flow, whose result comes back through onPurchasesUpdated; a completed purchase is acknowledged
 * and the screen switches to its already-bought state. All messages go through one reused, centred
 * Snackbar.
 */
package com.melrelia.cards2;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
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

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is also the PurchasesUpdatedListener registered on the billing client in
 * billingInit, so results of the purchase flow arrive at onPurchasesUpdated.
 */
public class BuyComponent extends AppCompatActivity implements PurchasesUpdatedListener {
    private static final String TAG = "Purchase";
    private static final int    RC_REQUEST           = 10001;
    private static final int    MSG_UPDATE_BUYBUTTON     = 0;
//------------------------------------------------------------------------------------------------------------------------------------

    private MainApplication mApplication;

    private Toolbar mToolbar;
    private static ActionBar mActionBar;

    private BillingClient billingClient;
    private Button buyButton,cancelButton;
    private CoordinatorLayout coordinatorLayout;
    private Snackbar snackbar;
    private TextView buyText;
    /**
     * Product ID compared against every SKU in the details and purchase results; it is read from
     * resources in onCreate and again in billingInit.
     */
    private String SKU_ADS;
    private Resources mResources;
    private Context mContext;
    private Activity mActivity;
    private Handler handler;

    /**
     * Texts shown by updateUI; they start as resource defaults and are replaced by the product
     * description and price once the details query answers.
     */
    private String textBuyText="" , textBuyButt="";
    private boolean isDebug = false;
    /**
     * When false, billing is never started and the buy button marks the product owned locally
     * through adsDisable; as initialised it is true.
     */
    private boolean isGPS = true;
    /**
     * Raw list holding only SKU_ADS, sent as the SKU list of the details query.
     */
    List skuList = new ArrayList();
    /**
     * Details of the product from the details query; BuyAdsDisable needs this to be non-null
     * before it can start a purchase.
     */
    SkuDetails skuDetails;
    String SkuPrice="";
///////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_buy_comp);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mResources = getResources();
        mContext = getApplicationContext();
        mActivity = this;
        // The cast requires the application class to be MainApplication, whose recView field is
        // shared with the rest of the app.
        mApplication = (MainApplication) getApplicationContext();

        SKU_ADS = mResources.getString(R.string.sku_ads);
        // Must be filled before billingInit, because the details query sends this list.
        skuList.add(SKU_ADS);
        // setupUI must run before showUI, because showUI changes the views that setupUI looks up.
        setupUI();
        showUI();
        // Without billing, the product is treated as not owned.
        if(isGPS) billingInit(); else { mApplication.recView=1; }
    };
//////////////////////////////////////////////////////////////////////////////////
    private void setupUI()
    {
        buyText = (TextView)findViewById(R.id.purchase_text);
        cancelButton = (Button)findViewById(R.id.purchase_butCancel);
        buyButton = (Button)findViewById(R.id.purchase_butBuy);

        textBuyText = mResources.getString(R.string.buy_txt_buy);
        // The button label is a format resource; an empty argument fills it until the real price
        // is known.
        textBuyButt = String.format((String) getResources().getText(R.string.buy_btn_buy),"");
        buyText.setText(textBuyText);
        buyButton.setText(textBuyButt);

        // The listeners are fields initialised when the object is built, so they already exist
        // when setupUI runs.
        cancelButton.setOnClickListener(cancelClick);
        buyButton.setOnClickListener(buyClick);

        mToolbar = (Toolbar)findViewById(R.id.buy_toolbar);
        setSupportActionBar(mToolbar);
        // The up arrow this enables is handled in onOptionsItemSelected, which finishes the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setTitle(mResources.getString(R.string.bottom_tab_buy));
        mToolbar.setSubtitle(mResources.getString(R.string.title_activity_act_buy_components));

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        // One Snackbar is made here with placeholder text, and showSnackBar swaps in each message,
        // so the styling below applies to every message.
        snackbar = Snackbar.make(coordinatorLayout, "text", Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
        // Centres the bar vertically in the CoordinatorLayout rather than leaving it at the
        // bottom.
        lp.gravity = Gravity.CENTER_VERTICAL;
        sbView.setBackgroundColor(mResources.getColor(R.color.cardstheme_color_primary_dark));
        // Looks up Material's own message view by its id to restyle the text.
        TextView textView = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setTextColor(mResources.getColor(R.color.cardstheme_text_color_pressed));
        textView.setTextSize(24);
        sbView.setLayoutParams(lp);
    }
////////////////////////////////////////////////////////////////////////////////////
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        };
        // Returns true for every item, so each menu event counts as handled.
        return true;
    }
////////////////////////////////////////////////////////////////////////////////////
    private void showUI(){
        // recView 0 means the product is owned: the buy button is hidden, the text says it is
        // already bought and cancel becomes an OK button.
        if(mApplication.recView==0) {
            buyButton.setVisibility(View.GONE);
            buyText.setText(mResources.getString(R.string.buy_txt_already));
            cancelButton.setText(mResources.getString(R.string.buy_btn_cancel_ok));
        }
    }
////////////////////////////////////////////////////////////////////////////////////
    private void updateUI(){
        buyText.setText(textBuyText);
        buyButton.setText(textBuyButt);
    }
///////////////////////////////////////////////////////////////////////////////////
    // Billing
    private void billingInit(){
        SKU_ADS = mResources.getString(R.string.sku_ads);
        // Pending purchases are enabled, and this activity receives the results of purchase flows.
        billingClient = BillingClient.newBuilder(mActivity).enablePendingPurchases().setListener(this).build();
            // The connection is asynchronous; the details and purchase queries below start only
            // after a setup result of OK.
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult setupResult) {
                    if (setupResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                        billingClient.querySkuDetailsAsync(params.build(),
                                new SkuDetailsResponseListener() {
                                    @Override
                                    public void onSkuDetailsResponse(
                                            @NonNull BillingResult billingResult,
                                            List<SkuDetails> skuDetailsList) {
                                        // Only the entry whose SKU equals SKU_ADS is used; it
                                        // becomes skuDetails, which enables buying, and both texts
                                        // are rebuilt from it.
                                        for (Object skuDetailsObject : skuDetailsList) {
                                            SkuDetails skuDetails = (SkuDetails) skuDetailsObject;
                                            if(SKU_ADS.equals(skuDetails.getSku())){
                                                BuyComponent.this.skuDetails = skuDetails;
                                                textBuyText = skuDetails.getDescription();
                                                if(textBuyText==null) textBuyText = (String) getResources().getText(R.string.buy_txt_buy);
                                                SkuPrice    = skuDetails.getPrice();
                                                // Fallback label used when Play gives no price.
                                                if(SkuPrice==null) SkuPrice    = "~1 euro";
                                                // Example: a description of "No ads" with a price of
                                                // "€1.99" gives "No ads" followed by a new line and
                                                // "(€1.99)".
                                                textBuyText += "\n("+SkuPrice+")";
                                                String tmpr = (String) getResources().getText(R.string.buy_btn_buy);
                                                textBuyButt = String.format(tmpr,SkuPrice);
                                                updateUI();
                                            }
                                        }
                                    }
                                });
                        // Runs alongside the details query and restores ownership of a product
                        // bought before this screen opened, acknowledging it if that is still
                        // outstanding.
                        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,
                                new PurchasesResponseListener() {
                                    @Override
                                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                                        Purchase owned = findOwnedPurchase(purchases);
                                        if(owned != null){
                                            acknowledgeIfNeeded(owned);
                                            // Only recView changes here; the screen is redrawn by
                                            // showUI only in onCreate and in adsDisable.
                                            mApplication.recView=0;
                                        } else {
                                            mApplication.recView=1;
                                        };
                                    }
                                }
                        );
                    }
                }
                @Override
                public void onBillingServiceDisconnected() {
                }
            });
    }
////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases)

    {
        // Any response code other than OK, including the user cancelling the flow, shows the
        // failure message.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            showSnackBar(mResources.getString(R.string.mess_buy_failed));
        }else{
            // With OK, only a purchased entry for SKU_ADS counts; a pending one leaves the screen
            // unchanged.
            Purchase owned = findOwnedPurchase(purchases);
            if (owned != null) {
                acknowledgeIfNeeded(owned);
                adsDisable();
            }
        }
    }
/////////////////////////////////////////////////////////////////////////////////////
    private Purchase findOwnedPurchase(List<Purchase> purchases) {
        // A null list is treated as no purchases.
        if (purchases == null) return null;
        for (Purchase purchase : purchases) {
            // Pending and unspecified states are skipped, so only a completed purchase that
            // includes this product ID is returned, and the first one found wins.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                    && purchase.getSkus().contains(SKU_ADS)) {
                return purchase;
            }
        }
        return null;
    }
/////////////////////////////////////////////////////////////////////////////////////
    private void acknowledgeIfNeeded(Purchase purchase) {
        // Purchases that are already acknowledged are skipped, and so is the case where billing
        // was never started; Play refunds purchases that are left unacknowledged, so both purchase
        // paths route completed purchases here.
        if (purchase.isAcknowledged() || billingClient == null) return;
        AcknowledgePurchaseParams ackParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken()).build();
        // The response is not read; if acknowledgement fails, isAcknowledged stays false and the
        // purchase query in billingInit tries again the next time the screen opens.
        billingClient.acknowledgePurchase(ackParams, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(@NonNull BillingResult ackResult) {
            }
        });
    }
/////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onDestroy() {
        super.onDestroy();

    }
//////////////////////////////////////////////////////////////////////////////////////
    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        return true;
    }
//////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
/////////////////////////////////////////////////////////////////////////////////////
    private void BuyAdsDisable(){
        // A purchase starts only while the product is not owned and its details have loaded; a tap
        // before the details arrive does nothing.
        if(mApplication.recView>0 && skuDetails!=null) {
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
            // The outcome of the flow arrives in onPurchasesUpdated.
            billingClient.launchBillingFlow(mActivity, billingFlowParams);
        }
    };
////////////////////////////////////////////////////////////////////////////////////
    private void adsDisable(){
        // Marks the product owned in the shared flag and redraws the screen into its
        // already-bought state.
        showSnackBar(mResources.getString(R.string.mess_ads_dis));
        mApplication.recView=0;
        showUI();
    }
////////////////////////////////////////////////////////////////////////////////////
    private void showSnackBar(String tmess)
    {
        snackbar.setText(tmess);
        snackbar.show();
    }
////////////////////////////////////////////////////////////////////////////////////
    private View.OnClickListener cancelClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent resIntent = new Intent();
            // Finishes with RESULT_OK and an empty intent whether or not anything was bought.
            setResult(RESULT_OK, resIntent);
            finish();
        }
    };
////////////////////////////////////////////////////////////////////////////////////
    private View.OnClickListener buyClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(isGPS) BuyAdsDisable(); else adsDisable();
        }
    };
////////////////////////////////////////////////////////////////////////////////////
}
