/*
 * Stand-in for Google Play Billing, which cannot be reached here. It sells the one in-app product
 * of this app's store listing; a purchase flow always ends unpaid, and a product is owned only when
 * a test's own call to setOwnedForTest makes it so.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class BillingClient {
    private static final Set<String> owned = new HashSet<>();
    private static final List<ProductDetails> catalogue =
            Collections.singletonList(new ProductDetails("remove_ads"));

    private final Handler main = new Handler(Looper.getMainLooper());

    /** Answers on the main thread, as the store does. */
    public interface Listener<T> {
        void onResult(T result);
    }

    public void queryProducts(final Listener<List<ProductDetails>> listener) {
        main.post(() -> listener.onResult(catalogue));
    }

    public void queryPurchases(final Listener<Set<String>> listener) {
        final Set<String> purchases;
        synchronized (owned) {
            purchases = new HashSet<>(owned);
        }
        main.post(() -> listener.onResult(purchases));
    }

    /** Tells whether the product is owned once the flow ends: no payment is ever taken here. */
    public void launchBillingFlow(final Activity activity, final ProductDetails product, final Listener<Boolean> listener) {
        final boolean isOwned;
        synchronized (owned) {
            isOwned = owned.contains(product.getProductId());
        }
        main.post(() -> listener.onResult(isOwned));
    }

    public static void setOwnedForTest(final String productId, final boolean isOwned) {
        synchronized (owned) {
            if (isOwned) {
                owned.add(productId);
            } else {
                owned.remove(productId);
            }
        }
    }
}
