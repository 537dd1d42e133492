package com.pelneto.sample.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.pelneto.sample.R;

/**
 * A small non-cancelable spinner shown while background work runs (setting the wallpaper,
 * loading topics, downloading a lesson). The owner shows and dismisses it.
 */
public class DialogLoading extends Dialog {

    public DialogLoading(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.getAttributes().gravity = Gravity.CENTER;
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // The work behind it cannot be cancelled, so neither can the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Safe to call when the dialog is not showing or its window is already gone (the activity
     * finished while the work ran).
     */
    @Override
    public void dismiss() {
        if (isShowing()) {
            try {
                super.dismiss();
            } catch (IllegalArgumentException e) {
                // The window was already detached together with its activity.
            }
        }
    }
}
