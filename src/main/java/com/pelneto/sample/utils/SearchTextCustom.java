/*
 * Debounces search input: onSearch runs only after the delay passes with no further key. For
 * example, with 1000 ms and keys at 0, 400 and 900 ms, onSearch runs once, at about 1900 ms, with
 * the third key.
 */
package com.pelneto.sample.utils;

import android.os.CountDownTimer;

public abstract class SearchTextCustom {

    public static final int TEXT_CHANGED_DELAY_TIME = 1000; //Default delay time
    private CountDownTimer countDownTimer;
    private int delayMilliseconds = TEXT_CHANGED_DELAY_TIME;
    private String searchKey = "";

    public SearchTextCustom() {
        initTimer();
    }

    /**
     * @param delayMilliseconds Delay time
     */
    public SearchTextCustom(int delayMilliseconds) {
        this.delayMilliseconds = delayMilliseconds;
        initTimer();
    }

    /**
     * Set Search Key
     *
     * @param key The key to search for
     */
    public void setSearchKey(String key) {
        this.searchKey = key;
        // Cancelling before starting restarts the full delay from this call.
        countDownTimer.cancel();
        countDownTimer.start();
    }

    private void initTimer() {
        countDownTimer = new SimpleCountDownTimer(delayMilliseconds, delayMilliseconds) {
            @Override
            public void onFinish() {
                // This uses the latest key stored, not the one that started the countdown.
                onSearch(searchKey);
            }
        };
    }

    public abstract void onSearch(String searchKey);

}
