package com.pelneto.sample.dialog;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

/**
 * Plain alert dialogs.
 */
public class DialogUtils {

    /**
     * Told when the warning's only button is pressed.
     */
    public interface IDialogWarning {
        void onOk();
    }

    /**
     * A non-cancelable warning with one button; the button closes it and calls listener.onOk().
     * Nothing is shown once the activity is finishing.
     */
    public static void showDialogWarning(Activity activity, String title, String message, String ok, final IDialogWarning listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(ok, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onOk();
                        }
                    }
                })
                .show();
    }
}
