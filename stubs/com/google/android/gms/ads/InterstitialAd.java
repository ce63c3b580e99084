// Stand-in for Google Mobile Ads' InterstitialAd (not served here): there is no ad server, so no
// ad ever loads and isLoaded() stays false.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    /**
     * Drops the listener; the real class calls it.
     */
    public void setAdListener(AdListener adListener) {
    }
}
