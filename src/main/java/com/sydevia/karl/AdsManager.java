/*
 * Wraps one InterstitialAd built for a context and is created only through newInstance; each load
 * request goes to that same ad object.
 */
package com.sydevia.karl;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/** Loads the interstitial that the main screen shows after a connect. */
public class AdsManager {
    private final InterstitialAd interstitial;

    private AdsManager(Context context) {
        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
    }

    public static AdsManager newInstance(Context context) {
        return new AdsManager(context);
    }

    /**
     * Every call sends a fresh default AdRequest, starting a new load on the one interstitial.
     */
    public void loadAdsInterstitial() {
        interstitial.loadAd(new AdRequest.Builder().build());
    }
}
