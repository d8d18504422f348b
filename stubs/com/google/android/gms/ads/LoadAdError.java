/* Stand-in for the ad service (see MobileAds): serves no ad; only a test's own call to MobileAds.serveAdsForTest makes it serve one. */
package com.google.android.gms.ads;

/** Why an ad did not load. */
public class LoadAdError {
    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
