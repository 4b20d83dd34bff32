/*
 * Stand-in for Google Play Billing's product details: an in-app product of the store listing.
 */
package com.android.billingclient.api;

public final class ProductDetails {
    private final String productId;

    public ProductDetails(final String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}
