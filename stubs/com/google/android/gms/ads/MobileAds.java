/*
 * Stand-in for the ad service's entry point (com.google.android.gms.ads.MobileAds): nothing to
 * initialise, and a rewarded-video object that serves no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean serveForTest;

    /** Only a test calls this: the ad stand-ins then serve an ad instead of reporting no fill. */
    public static void serveAdsForTest(boolean serve) {
        serveForTest = serve;
    }

    /** Runs a load's answer on the main thread, as the ad service answers. */
    private static void deliver(Runnable answer) {
        MAIN.post(answer);
    }

    /**
     * Does nothing in this stub, while the library's call starts the ad SDK.
     */
    public static void initialize(Context context) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // A new object per call in this stub, while the library returns one shared instance.
        return new RewardedVideoAd();
    }

    /** Tells the listener, on the main thread, that no ad was filled (or, for a test, that one loaded). */
    static void answer(final AdListener listener) {
        if (listener != null) {
            deliver(new Runnable() {
                @Override
                public void run() {
                    if (serveForTest) {
                        listener.onAdLoaded();
                    } else {
                        listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                    }
                }
            });
        }
    }

    /** Answers a full-screen ad's load on the main thread: the ad when ads are served, else no fill. */
    public static <AdT> void answer(final AdLoadCallback<AdT> callback, final AdT ad) {
        deliver(new Runnable() {
            @Override
            public void run() {
                if (serveForTest) {
                    callback.onAdLoaded(ad);
                } else {
                    callback.onAdFailedToLoad(new LoadAdError("No fill"));
                }
            }
        });
    }
}
