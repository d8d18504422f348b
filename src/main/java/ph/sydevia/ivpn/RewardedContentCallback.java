package ph.sydevia.ivpn;

import ui.MainClickHandler;

/** Once the rewarded ad has been watched, the session gets its time and the next ad loads. */
public class RewardedContentCallback extends j2.k_2 {
    private final MainActivity activity;

    public RewardedContentCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        activity.rewardedAd = null;
        MainClickHandler.grantTime(activity);
        activity.resetClaimState();
        activity.loadRewardedAd();
    }
}
