// Stand-in for the Mobile Ads SDK's FullScreenContentCallback (play-services-ads is not served by
// any reachable registry): only the close of a full-screen ad is reported.
package com.google.android.gms.ads;

/**
 * Events of a full-screen ad. Override what is needed.
 */
public abstract class FullScreenContentCallback {

    /** The ad was closed. */
    public void onAdDismissedFullScreenContent() {
    }
}
