// Stand-in for Google Mobile Ads (not served here): nothing loads.
package com.google.android.gms.ads;

/**
 * Callbacks of an ad. Subclasses override the events they care about.
 */
public abstract class AdListener {

    /** Called when a shown ad is closed. Since no ad is ever shown, the stand-in never calls it. */
    public void onAdClosed() {
        // Default: nothing to do when an ad closes.
    }
}
