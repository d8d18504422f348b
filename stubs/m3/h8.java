/* Stand-in for the ad service (obfuscated name the app calls): serves no ad; only a test's own call to MobileAds.serveAdsForTest makes it serve one. */
package m3;

import android.os.RemoteException;

import com.google.android.gms.ads.MobileAds;

/** Interstitial loader service; M loads and answers through the callback. */
public class h8 {
    public void M(m2_2 request, final q8 callback) throws RemoteException {
        MobileAds.deliver(new Runnable() {
            @Override
            public void run() {
                if (MobileAds.servesAds()) {
                    callback.callback.b(new v2.a_2());
                } else {
                    callback.callback.a(new j2.j_2("No fill"));
                }
            }
        });
    }
}
