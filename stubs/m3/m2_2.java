/* Stand-in for the ad service (obfuscated name the app calls): serves no ad; only a test's own call to MobileAds.serveAdsForTest makes it serve one. */
package m3;

/** Interstitial request. */
public class m2_2 {
    public m2_2(l2_2 builder) {
    }
}
