/* Stand-in for the ad service (obfuscated name the app calls): serves no ad; only a test's own call to MobileAds.serveAdsForTest makes it serve one. */
package com.google.android.gms.internal.ads;

/** A banner's manager; i is its loaded ad's service, none while no ad is served. */
public class b_2 {
    public m3.i1_2 i;
}
