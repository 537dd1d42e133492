// Stand-in for Google Mobile Ads (not served here): nothing loads.
package com.google.android.gms.ads;

/**
 * An ad request. It carries nothing, since no ad is ever fetched.
 */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
