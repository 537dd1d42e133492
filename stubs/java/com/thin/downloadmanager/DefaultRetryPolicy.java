// Stand-in for ThinDownloadManager (not served here): our own small HTTP downloader.
package com.thin.downloadmanager;

/**
 * A fixed number of retries, each with its timeout grown by the backoff multiplier.
 */
public class DefaultRetryPolicy implements RetryPolicy {

    private final int maxRetries;
    private final float backoffMultiplier;
    private int currentTimeoutMs;
    private int currentRetryCount;

    public DefaultRetryPolicy(int initialTimeoutMs, int maxRetries, float backoffMultiplier) {
        if (initialTimeoutMs <= 0 || maxRetries < 0 || backoffMultiplier <= 0f) {
            throw new IllegalArgumentException("timeout must be > 0, retries >= 0, multiplier > 0");
        }
        this.currentTimeoutMs = initialTimeoutMs;
        this.maxRetries = maxRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    @Override
    public synchronized int getCurrentTimeout() {
        return currentTimeoutMs;
    }

    @Override
    public synchronized boolean retry() {
        if (currentRetryCount >= maxRetries) {
            return false;
        }
        currentRetryCount++;
        long next = (long) (currentTimeoutMs * backoffMultiplier);
        currentTimeoutMs = (int) Math.min(Integer.MAX_VALUE, Math.max(1L, next));
        return true;
    }
}
