// Stand-in for Google Mobile Ads (not served here). There is no ad server, so no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * Ignores both arguments and starts nothing.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
