/* Stand-in for the ad service (see MobileAds): serves no ad; only a test's own call to MobileAds.serveAdsForTest makes it serve one. */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

/** A full-screen ad between screens; the stand-in shows nothing. */
public class InterstitialAd {

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        MobileAds.answer(callback, new InterstitialAd());
    }

    /**
     * Shows nothing in this stub, while the library's displays the ad full-screen.
     */
    public void show(Activity activity) {
    }
}
