/* Stand-in for the ad service (obfuscated name the app calls): serves no ad; only a test's own call to MobileAds.serveAdsForTest makes it serve one. */
package j2;

/** Load error; b is its message. */
public class j_2 {
    public final String b;

    public j_2(String message) {
        b = message;
    }
}
