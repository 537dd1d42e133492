package com.pelneto.sample.dialog;

/**
 * Result of a confirm dialog: true for Yes/OK, false for No.
 */
public interface DialogListener {
    void isActionYes(boolean isYes);
}
