/*
 * The job number picks which of two bodies runs, and any job other than 0 is treated as the banner
 * reload.
 */
package ui;

import com.google.android.gms.ads.AdRequest;

import ph.sydevia.ivpn.MainActivity;

/**
 * The main screen's background jobs: 0 is the worker that onCreate starts, which runs the first
 * connection test; 1 reloads the banner after a connect.
 */
public class MainTask implements Runnable {
    private final MainActivity activity;
    private final int job;

    public MainTask(MainActivity activity, int job) {
        this.activity = activity;
        this.job = job;
    }

    @Override
    public void run() {
        if (job == 0) {
            // Runs pingRunnable on the calling thread itself, unlike the sheet's test button,
            // which starts a new thread for it.
            activity.pingRunnable.run();
        } else if (activity.adView != null && !activity.isFinishing()) {
            activity.adView.loadAd(new AdRequest.Builder().build());
        }
    }
}
