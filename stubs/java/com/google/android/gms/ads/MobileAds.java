// Stand-in for Google Mobile Ads (not served here): nothing loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Entry point of the ads SDK. Initialising only records the app id; no ad network is contacted.
 */
public final class MobileAds {

    private static final String TAG = "MobileAds";

    private static volatile String sApplicationId;

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        sApplicationId = applicationId;
        Log.i(TAG, "initialized for " + applicationId + " (stand-in: no ads are served)");
    }
}
