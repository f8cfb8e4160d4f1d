// Stand-in for the Mobile Ads SDK's RewardItem (play-services-ads is not served by any reachable
// registry): the reward's type and amount are set by the ad unit, which the game does not read,
// so the stand-in carries neither.
package com.google.android.gms.ads.rewarded;

/**
 * The reward a rewarded ad granted.
 */
public interface RewardItem {
}
