package com.pelneto.sample.utils;

import android.os.CountDownTimer;

/**
 * A CountDownTimer that ignores ticks; subclasses only say what happens when it finishes.
 */
public abstract class SimpleCountDownTimer extends CountDownTimer {

    public SimpleCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Only onFinish matters.
    }
}
