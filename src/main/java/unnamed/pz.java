package unnamed;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

/**
 * Starts the mobile ads SDK before the first ad request.
 */
public final class pz {

    private pz() {
    }

    public static void a(Context context) {
        MobileAds.initialize(context);
    }
}
