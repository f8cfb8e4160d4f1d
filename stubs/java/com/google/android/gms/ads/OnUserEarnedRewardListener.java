// Stand-in for the Mobile Ads SDK's OnUserEarnedRewardListener (play-services-ads is not served
// by any reachable registry).
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * Told when the player has earned the reward of a rewarded ad.
 */
public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
