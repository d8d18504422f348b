/* Stand-in for the ad service (obfuscated name the app calls): serves no ad; only a test's own call to MobileAds.serveAdsForTest makes it serve one. */
package com.google.android.gms.internal.ads;

import android.content.Context;

/** Interstitial loader: a is its service, b its context. */
public class h_2 {
    public final m3.h8 a = new m3.h8();
    public final Context b;

    public h_2(Context context, String adUnitId) {
        b = context;
    }
}
