/*
 * Stand-in for the ad service's banner view (com.google.android.gms.ads.AdView): an empty frame
 * whose loads report no fill unless a test has asked for ads.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores the request, which the real view uses to fetch a banner.
     */
    public void loadAd(AdRequest request) {
        MobileAds.answer(listener);
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
