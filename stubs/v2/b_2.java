/* Stand-in for the ad service (obfuscated name the app calls): serves no ad; only a test's own call to MobileAds.serveAdsForTest makes it serve one. */
package v2;

/** Interstitial load callback: b loaded, a failed. */
public abstract class b_2 {
    public abstract void b(Object ad);

    public abstract void a(j2.j_2 error);
}
