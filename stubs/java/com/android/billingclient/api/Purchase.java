// Stand-in for Google Play Billing: a purchase the store owns.
package com.android.billingclient.api;

public class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public String getDeveloperPayload() {
        return "";
    }
}
