// Plain stand-in for Google Mobile Ads' MobileAds (ads are not served here): initialising does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing; the real call initialises the SDK.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
