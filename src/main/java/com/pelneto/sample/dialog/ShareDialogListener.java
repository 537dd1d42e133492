package com.pelneto.sample.dialog;

/**
 * Result of the share dialog: the description the user typed for the shared image.
 */
public interface ShareDialogListener {
    void isActionYes(String description);
}
