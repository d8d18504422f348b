/* Stand-in for the ad service (obfuscated name the app calls): serves no ad; only a test's own call to MobileAds.serveAdsForTest makes it serve one. */
package m3;

import android.content.Context;

/** Turns a request into the loader's parcel; a is the shared instance. */
public class a0_2 {
    public static final a0_2 a = new a0_2();

    public m2_2 a(Context context, m2_2 request) {
        return request;
    }
}
