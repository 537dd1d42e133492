/*
 * Static helpers that each build one dialog, show it at once and return nothing, so callers learn
 * the outcome only through the listener they pass in. All helpers but the last delegate to a
 * dialog class whose onCreate does the setup; showDialogOK instead inflates its own layout and
 * shows it inside a BottomDialog built here.
 */
package com.pelneto.sample.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelneto.sample.R;
import com.pelneto.sample.utils.bottom_dialog.BottomDialog;

public class DialogFactory {
    /**
     * OptionDialog sends the chosen action code, then a CANCEL code when it closes, through
     * dialogChooseAction.
     */
    public static void showOptionDialog(Activity activity, String title1, String title2, String title3, OptionDialog.DialogChooseAction dialogChooseAction) {
        OptionDialog dialog = new OptionDialog(activity, title1, title2, title3, dialogChooseAction);
        dialog.show();
    }

    public static void showOptionDialog(Activity activity, OptionDialog.DialogChooseAction dialogChooseAction) {
        OptionDialog dialog = new OptionDialog(activity, dialogChooseAction);
        dialog.show();
    }

    public static void showInformDialog(Activity activity, String strMess) {
        InformDialog dialog = new InformDialog(activity, strMess);
        dialog.show();
    }

    public static void showShareImageFacebookDialog(Context context, Bitmap bitmap, ShareDialogListener dialogListener) {
        ShareDialog dialog = new ShareDialog(context, bitmap, dialogListener);
        dialog.show();
    }

    /**
     * The two-button MessageDialog constructor makes Yes report true and No report false.
     */
    public static void showTwoButtonDialog(Activity activity, String mTitle, String strMess, String mYes, String mNo, DialogListener dialogListener) {
        MessageDialog dialog = new MessageDialog(activity, mTitle, strMess, mYes, mNo, dialogListener);
        dialog.show();
    }

    public static void showOneButtonDialog(Activity activity, String mTitle, String strMess, String mOK, DialogListener dialogListener) {
        MessageDialog dialog = new MessageDialog(activity, mTitle, strMess, mOK, dialogListener);
        dialog.show();
    }

    public static void showDialogOK(Context context, final String msg, final DialogListener dialogListener) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.bottomdialog_ok_layout, null);
        final Button btnOK = customView.findViewById(R.id.btnOK);
        TextView txtMsg = customView.findViewById(R.id.txt_msg);
        txtMsg.setText(msg);
        // The builder is made non-cancelable, so the OK button wired below is the only close path
        // set up here.
        final BottomDialog pageDialog = new BottomDialog.Builder(context)
                .setCancelable(false)
                .setCustomView(customView)
                .show();
        // Registered after show(); a tap reports true, then dismisses, and msg is only displayed,
        // never passed back.
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogListener.isActionYes(true);
                pageDialog.dismiss();
            }
        });
    }
}
