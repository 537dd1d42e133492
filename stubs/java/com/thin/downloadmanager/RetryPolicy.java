// Stand-in for ThinDownloadManager (not served here): our own small HTTP downloader.
package com.thin.downloadmanager;

/**
 * How long one attempt may wait and whether a failed attempt is tried again.
 */
public interface RetryPolicy {

    /** Connect and read timeout of the next attempt, in milliseconds. */
    int getCurrentTimeout();

    /**
     * Called after a failed attempt. Returns true if another attempt is allowed (and prepares its
     * timeout), false when the retries are used up.
     */
    boolean retry();
}
