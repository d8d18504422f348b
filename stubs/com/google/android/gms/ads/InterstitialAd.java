/*
 * Stand-in for the ad service's interstitial (com.google.android.gms.ads.InterstitialAd): loads
 * report no fill, so it never loads and show does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        MobileAds.answer(listener);
    }

    public boolean isLoaded() {
        // Always false in this stub, even after a load; the library's turns true once loaded.
        return false;
    }

    public void show() {
    }
}
