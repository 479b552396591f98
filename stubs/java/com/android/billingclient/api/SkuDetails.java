// Stand-in for Google Play Billing: a product of the store, with its description and price.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku, description, price;

    SkuDetails(String sku, String description, String price) {
        this.sku = sku;
        this.description = description;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }
}
