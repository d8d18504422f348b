/* Stand-in for the ad service (obfuscated name the app calls): serves no ad; only a test's own call to MobileAds.serveAdsForTest makes it serve one. */
package q2;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.MobileAds;

/** Rewarded ad: a loads, b sets the content callback, d shows it (the callback hears it dismissed). */
public class a_2 {
    private j2.k_2 callback;

    public static void a(Context context, String adUnitId, j2.e_2 request, final b_2 loaded) {
        MobileAds.deliver(new Runnable() {
            @Override
            public void run() {
                if (MobileAds.servesAds()) {
                    loaded.b(new a_2());
                } else {
                    loaded.a(new j2.j_2("No fill"));
                }
            }
        });
    }

    public void b(j2.k_2 callback) {
        this.callback = callback;
    }

    public void d(Activity activity) {
        if (callback != null) {
            callback.a();
        }
    }
}
