/*
 * Stand-in for the ad service's listener (com.google.android.gms.ads.AdListener). The ad service
 * is not rebuilt: this stand-in serves no ad, so listeners only hear that nothing was filled.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }
}
