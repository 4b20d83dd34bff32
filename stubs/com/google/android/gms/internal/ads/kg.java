/*
 * Stand-in for an internal of the Google Mobile Ads SDK (its short name kg): the ad component that
 * opens a new ad session on each h.
 */
package com.google.android.gms.internal.ads;

import unnamed.AdSession;

public class kg {

    public AdSession h() {
        return new AdSession();
    }
}
