/*
 * One listener class serves eight sheet controls. Each instance is fixed to an action number at
 * construction, and onClick dispatches on that number. grantTime is shared with the rewarded-ad
 * callback, so both ways of earning time update the counter, its saved copy and the display in the
 * same way.
 */
package ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.unirisesvpn.revy.R;

import ph.sydevia.ivpn.MainActivity;
import ph.sydevia.ivpn.SquidApplication;
import ph.sydevia.ivpn.activities.LicenseActivity;
import ph.sydevia.ivpn.activities.NetworkActivity;
import ph.sydevia.ivpn.activities.ServerActivity;

/**
 * The main screen's sheet handlers: 0 connection test, 1 network list, 2 server list, 3 claim,
 * 4 add time, 5 about, 6 the up button (expands the sheet), 7 the sheet button (toggles it).
 */
public class MainClickHandler implements View.OnClickListener {
    /** What one watched ad adds to the session: one hour. */
    public static final long ADDED_TIME = 3600000L;

    private final MainActivity activity;
    /**
     * Any number outside 0 to 6 falls to the default branch and toggles the sheet.
     */
    private final int action;

    public MainClickHandler(MainActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                // A new thread for each tap keeps the network test off the UI thread, so repeated
                // taps start parallel runs.
                new Thread(activity.pingRunnable).start();
                break;
            case 1:
                activity.startActivity(new Intent(activity, NetworkActivity.class));
                break;
            case 2:
                activity.startActivity(new Intent(activity, ServerActivity.class));
                break;
            case 3:
                // The claim shows the loaded interstitial; the time comes with it.
                if (activity.interstitialAd != null) {
                    // The ad is cleared right after show, so a second tap cannot show it again.
                    // Time is granted at once here, not when the ad is dismissed.
                    activity.interstitialAd.show(activity);
                    activity.interstitialAd = null;
                    grantTime(activity);
                    activity.addTimeText.setVisibility(View.VISIBLE);
                    activity.resetClaimState();
                }
                break;
            case 4:
                // Time is added when the rewarded ad has been watched, in RewardedContentCallback.
                if (activity.addTimeReady) {
                    if (activity.rewardedAd == null) {
                        Toast.makeText(activity, R.string.no_ad, Toast.LENGTH_SHORT).show();
                    }
                    activity.showRewardedAd();
                }
                break;
            case 5:
                activity.startActivity(new Intent(activity, LicenseActivity.class));
                break;
            case 6:
                activity.bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                break;
            default:
                // Any state other than expanded, including dragging or hidden, leads to expanded.
                activity.bottomSheet.setState(activity.bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED
                        ? BottomSheetBehavior.STATE_COLLAPSED : BottomSheetBehavior.STATE_EXPANDED);
                break;
        }
    }

    /** Adds ADDED_TIME to the session, saved as each tick saves it; a running timer goes on from the new time. */
    public static void grantTime(MainActivity activity) {
        // Captured first, so the timer is restarted afterwards only if it was running before.
        boolean running = activity.timerRunning;
        if (running) {
            // Stopped so that the restart below begins from the increased remainingTime.
            activity.stopTimer();
        }
        // For example, 90000 ms left becomes 3690000 ms, which is one hour and 90 seconds.
        activity.remainingTime += ADDED_TIME;
        SharedPreferences.Editor editor = SquidApplication.prefs.edit();
        editor.putLong(c6.a_2.a(-42785597712147L), activity.remainingTime);
        // apply() saves in the background, but the new value can be read from prefs at once.
        editor.apply();
        activity.updateTimerText();
        if (running) {
            activity.startTimer();
        }
        Toast.makeText(activity, R.string.time_added, Toast.LENGTH_SHORT).show();
    }
}
