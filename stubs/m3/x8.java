/* Stand-in for the ad service (obfuscated name the app calls): serves no ad; only a test's own call to MobileAds.serveAdsForTest makes it serve one. */
package m3;

import android.util.Log;

/** Logging. */
public final class x8 {
    public static void g(String message, Throwable error) {
        Log.w("Ads", message, error);
    }
}
