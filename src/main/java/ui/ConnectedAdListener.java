package ui;

import android.view.View;

import ph.sydevia.ivpn.MainActivity;

/** Shows the banner once an ad has loaded after a connect. */
public class ConnectedAdListener extends j2.b_2 {
    private final MainActivity activity;

    public ConnectedAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void f() {
        if (activity.adView != null && !activity.isFinishing()) {
            activity.adView.setVisibility(View.VISIBLE);
        }
    }
}
