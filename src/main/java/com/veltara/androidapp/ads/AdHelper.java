/*
 * Wraps the Google Mobile Ads calls the screens need. One call fills an existing banner view found
 * by its id. The other builds an interstitial tied to an activity and starts loading it before
 * handing it back.
 */
package com.veltara.androidapp.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdHelper {

    /**
     * Loads a banner into the AdView with this id in the view.
     */
    public static void loadBannerAd(Context context, View view, int adViewId) {
        AdView adView = view.findViewById(adViewId);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public static InterstitialAd createInterstitialAd(Activity activity) {
        InterstitialAd interstitialAd = new InterstitialAd(activity);
        // Loading begins before the ad is returned, so it may not be ready yet when the caller
        // receives it.
        interstitialAd.loadAd(new AdRequest.Builder().build());
        return interstitialAd;
    }
}
