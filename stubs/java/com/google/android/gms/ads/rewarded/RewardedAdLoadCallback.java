// Stand-in for the Mobile Ads SDK's RewardedAdLoadCallback (play-services-ads is not served by any
// reachable registry): a load never fails, so only success is reported.
package com.google.android.gms.ads.rewarded;

/**
 * Told when a rewarded ad has loaded.
 */
public abstract class RewardedAdLoadCallback {

    public void onAdLoaded(RewardedAd rewardedAd) {
    }
}
