/* Stand-in for the ad service (see MobileAds): serves no ad; only a test's own call to MobileAds.serveAdsForTest makes it serve one. */
package com.google.android.gms.ads;

/** Hears how a full-screen ad's load ended. */
public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
