/* Stand-in for the ad service (obfuscated name the app calls): serves no ad; only a test's own call to MobileAds.serveAdsForTest makes it serve one. */
package j2;

/** Full-screen content callback; a is the ad dismissed after it was shown. */
public abstract class k_2 {
    public void a() {
    }
}
