/* Stand-in for the ad service (obfuscated name the app calls): serves no ad; only a test's own call to MobileAds.serveAdsForTest makes it serve one. */
package m3;

import java.util.ArrayList;
import java.util.List;

/** Interstitial request builder; d holds the test devices. */
public class l2_2 {
    public final List<String> d = new ArrayList<>();
}
