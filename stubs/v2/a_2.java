/* Stand-in for the ad service (obfuscated name the app calls): serves no ad; only a test's own call to MobileAds.serveAdsForTest makes it serve one. */
package v2;

import android.app.Activity;

/** Interstitial ad; the stand-in shows nothing. */
public class a_2 {
    public void show(Activity activity) {
    }
}
