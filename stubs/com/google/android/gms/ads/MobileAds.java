/*
 * Stand-in for the Google Mobile Ads SDK's entry point; there is no ad server here. An ad request
 * fills when its ad unit id is well formed (ca-app-pub-<16 digits>/<10 digits>) and is an invalid
 * request otherwise, as the SDK answers for a malformed id.
 */
package com.google.android.gms.ads;

import android.content.Context;

import java.util.regex.Pattern;

public final class MobileAds {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private static final Pattern AD_UNIT_ID = Pattern.compile("ca-app-pub-\\d{16}/\\d{10}");
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    private MobileAds() {
    }

    /** Nothing to set up: there is no ad server to reach. */
    public static void initialize(Context context) {
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    /** The error that a request for the ad unit gets, or null when it fills. */
    public static LoadAdError check(String adUnitId) {
        if (adUnitId == null || !AD_UNIT_ID.matcher(adUnitId).matches()) {
            return new LoadAdError(ERROR_CODE_INVALID_REQUEST);
        }
        return null;
    }
}
