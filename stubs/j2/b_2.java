/* Stand-in for the ad service (obfuscated name the app calls): serves no ad; only a test's own call to MobileAds.serveAdsForTest makes it serve one. */
package j2;

/** Ad listener; f is ad loaded. */
public abstract class b_2 extends com.google.android.gms.ads.AdListener {
    @Override
    public void onAdLoaded() {
        f();
    }

    public void f() {
    }
}
