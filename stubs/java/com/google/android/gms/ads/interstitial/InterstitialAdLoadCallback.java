// Stand-in for the Mobile Ads SDK's InterstitialAdLoadCallback (play-services-ads is not served by
// any reachable registry): a load never fails, so only success is reported.
package com.google.android.gms.ads.interstitial;

/**
 * Told when an interstitial has loaded.
 */
public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }
}
