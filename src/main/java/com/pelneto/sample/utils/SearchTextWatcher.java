/*
 * Debounces text input: each edit stores the trimmed text and reschedules a single pending
 * runnable, so onSearch fires only after input has been quiet for the delay.
 */
package com.pelneto.sample.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher that calls onSearch with the text once typing has paused for the delay; every
 * change restarts the wait.
 */
public abstract class SearchTextWatcher implements TextWatcher {

    public static final int TEXT_CHANGED_DELAY_TIME = 1000;

    /**
     * Bound to the main looper, so onSearch runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long delayMilliseconds;
    private String searchKey = "";

    private final Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            onSearch(searchKey);
        }
    };

    public SearchTextWatcher() {
        this(TEXT_CHANGED_DELAY_TIME);
    }

    public SearchTextWatcher(long delayMilliseconds) {
        this.delayMilliseconds = delayMilliseconds;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The runnable reads this field when it fires, so it always searches with the latest text.
        searchKey = s == null ? "" : s.toString().trim();
        // Dropping the pending call restarts the wait: typing "abc" with gaps under the delay
        // yields one onSearch("abc").
        handler.removeCallbacks(searchRunnable);
        handler.postDelayed(searchRunnable, delayMilliseconds);
    }

    public abstract void onSearch(String key);
}
