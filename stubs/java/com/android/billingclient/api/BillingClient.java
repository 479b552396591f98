// Stand-in for Google Play Billing (billing client 4), which no registry here serves. It is an
// unpaid store: it sells the products of its catalog, but owns no purchase and ends every billing
// flow without one. Only a test's own call to purchaseByTest makes a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    /** sku: description, price */
    private static final Map<String, String[]> catalog =
            Collections.singletonMap("remove_ads", new String[]{"Cards without ads, for good", "0.99 €"});
    private static final List<Purchase> owned = new ArrayList<>();
    private static PurchasesUpdatedListener lastListener;

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
        lastListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds without a listener and without enablePendingPurchases, unlike the real client,
         * which throws.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Setup finishes at once, inside this call, where the real client answers later.
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            String[] product = catalog.get(sku);
            if (product != null) details.add(new SkuDetails(sku, product[0], product[1]));
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), new ArrayList<>(owned));
    }

    /** Nobody pays in this store: the flow ends without a purchase. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = new BillingResult(BillingResponseCode.USER_CANCELED);
        listener.onPurchasesUpdated(result, null);
        return result;
    }

    /** The owned purchase of that token is acknowledged. */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) purchase.acknowledged = true;
        }
        responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
    }

    /** For tests only: the store sells the product, and the last client's listener hears of it. */
    public static void purchaseByTest(String sku) {
        owned.add(new Purchase(sku, "token-" + owned.size()));
        if (lastListener != null) {
            lastListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), new ArrayList<>(owned));
        }
    }

    /** For tests only: the store owns nothing again. */
    public static void resetForTest() {
        owned.clear();
        lastListener = null;
    }
}
