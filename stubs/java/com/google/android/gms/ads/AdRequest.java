// Stand-in for the Mobile Ads SDK's AdRequest (play-services-ads is not served by any reachable
// registry): a request carries nothing.
package com.google.android.gms.ads;

/**
 * What an ad load asks for. Built with {@link Builder}.
 */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
