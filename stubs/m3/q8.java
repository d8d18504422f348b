/* Stand-in for the ad service (obfuscated name the app calls): serves no ad; only a test's own call to MobileAds.serveAdsForTest makes it serve one. */
package m3;

/** Carries an interstitial load's callback to the loader. */
public class q8 {
    final v2.b_2 callback;

    public q8(v2.b_2 callback, com.google.android.gms.internal.ads.h_2 loader) {
        this.callback = callback;
    }
}
