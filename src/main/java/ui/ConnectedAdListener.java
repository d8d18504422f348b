/*
 * A Mobile Ads callback for the main screen's banner, which stays hidden until a load succeeds.
 */
package ui;

import android.view.View;

import com.google.android.gms.ads.AdListener;

import ph.sydevia.ivpn.MainActivity;

/** Shows the banner once an ad has loaded after a connect. */
public class ConnectedAdListener extends AdListener {
    private final MainActivity activity;

    public ConnectedAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        // Skipped when the screen has no banner or is finishing, since a load can complete after
        // the user has left.
        if (activity.adView != null && !activity.isFinishing()) {
            activity.adView.setVisibility(View.VISIBLE);
        }
    }
}
