// Stand-in for the Mobile Ads SDK's MobileAds (play-services-ads is not served by any reachable
// registry): there is no ad network to start.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Entry point of the ads SDK.
 */
public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context) {
    }
}
