/*
 * Works only through MainActivity's fields and methods. The spent ad is dropped before time is
 * granted and before a replacement is requested.
 */
package ph.sydevia.ivpn;

import com.google.android.gms.ads.FullScreenContentCallback;

import ui.MainClickHandler;

/** Once the rewarded ad has been watched, the session gets its time and the next ad loads. */
public class RewardedContentCallback extends FullScreenContentCallback {
    private final MainActivity activity;

    public RewardedContentCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Nulled so the shown ad is not shown again. The add-time handler toasts when it finds no
        // ad.
        activity.rewardedAd = null;
        MainClickHandler.grantTime(activity);
        activity.resetClaimState();
        activity.loadRewardedAd();
    }
}
