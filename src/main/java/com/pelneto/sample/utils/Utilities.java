package com.pelneto.sample.utils;

import java.util.Locale;

/**
 * Time and progress conversions for the lesson audio player (seek bar of 0-100).
 */
public class Utilities {

    /**
     * "m:ss", or "h:mm:ss" from one hour on; e.g. 65000 gives "1:05".
     */
    public String milliSecondsToTimer(long milliseconds) {
        if (milliseconds < 0) milliseconds = 0;
        long totalSeconds = milliseconds / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    /**
     * Played share in percent, 0-100; 0 while the duration is unknown.
     */
    public int getProgressPercentage(long currentDuration, long totalDuration) {
        if (totalDuration <= 0) return 0;
        long current = Math.max(0, Math.min(currentDuration, totalDuration));
        return (int) (current * 100 / totalDuration);
    }

    /**
     * Position in milliseconds for a seek bar progress of 0-100.
     */
    public int progressToTimer(int progress, int totalDuration) {
        if (totalDuration <= 0) return 0;
        int p = Math.max(0, Math.min(progress, 100));
        return (int) ((long) p * totalDuration / 100);
    }
}
