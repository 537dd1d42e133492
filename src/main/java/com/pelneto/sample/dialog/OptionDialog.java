/*
 * Bottom-anchored action list that sends the chosen action to DialogChooseAction as one of the
 * ACTION_* codes. onCreate registers this as click listener on seven text views. onClick sends the
 * matching code and then calls the overridden dismiss, which sends CANCEL, clears the listener and
 * closes the window. A listener therefore sees a real action code followed by CANCEL, or CANCEL
 * alone when the cancel view is tapped.
 */
package com.pelneto.sample.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelneto.sample.R;

public class OptionDialog extends Dialog implements View.OnClickListener {

    public static final int ACTION_SHARE_FACEBOOK = 1;
    public static final int ACTION_SAVE_IMAGE = 2;
    public static final int ACTION_SEND_EMAIL = 3;
    public static final int ACTION_SEND_SET_BACKGROUND = 4;
    public static final int ACTION_SEND_SET_FAVOURITE = 5;
    public static final int ACTION_SEND_VOCABULARY = 6;
    /**
     * Sent by dismiss on every close, so it follows each real action code and also arrives alone.
     */
    public static final int CANCEL = 100;
    private DialogChooseAction dialogChooseAction;
    TextView TxtShareFace, tv_cancel, txtSaveImage, txtSendEmail, txtSetBackground, txtSetFavourite, txtVocabulary;
    private String actionTitle1;
    private String actionTitle2;
    private String actionTitle3;

    public OptionDialog(Context context, String actionTitle1, String actionTitle2, String actionTitle3, DialogChooseAction dialogChooseAction) {
        super(context);
        this.actionTitle1 = actionTitle1;
        this.actionTitle2 = actionTitle2;
        this.actionTitle3 = actionTitle3;
        this.dialogChooseAction = dialogChooseAction;
    }

    public OptionDialog(Context context, DialogChooseAction dialogChooseAction) {
        super(context);
        this.dialogChooseAction = dialogChooseAction;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_option);

        txtSaveImage = findViewById(R.id.txt_action_save);
        txtSendEmail = findViewById(R.id.txt_action_send_email);
        tv_cancel = findViewById(R.id.txt_cancel);
        txtSetBackground = findViewById(R.id.txt_action_set_background);
        txtSetFavourite = findViewById(R.id.txt_action_save_favourite);
        TxtShareFace = findViewById(R.id.txt_action_share_facebook);
        txtVocabulary = findViewById(R.id.txt_vocabulary);

        txtSaveImage.setOnClickListener(this);
        txtSendEmail.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        txtSetBackground.setOnClickListener(this);
        txtSetFavourite.setOnClickListener(this);
        TxtShareFace.setOnClickListener(this);
        txtVocabulary.setOnClickListener(this);
        ButterKnife.bind(this);
        Window window = getWindow();
        window.getAttributes().windowAnimations = R.style.DialogAnimationUpDown;
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.getAttributes().gravity = Gravity.BOTTOM;
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Not cancelable, so back and outside touches leave it open; only tapping one of the wired
        // views closes it.
        setCancelable(false);
    }

    @Override
    public void dismiss() {
        // Reports CANCEL first, then drops the listener reference before the base dismiss, so the
        // callback is not kept once the dialog closes.
        dialogChooseAction.onAction(CANCEL);
        dialogChooseAction = null;
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        // Trace: tapping txt_action_send_email sends 3, then dismiss sends 100; txt_cancel matches
        // no case and sends only 100.
        switch (view.getId()) {
            case R.id.txt_action_share_facebook:
                dialogChooseAction.onAction(ACTION_SHARE_FACEBOOK);
                break;
            case R.id.txt_action_save:
                // Save closes the window through the base class before reporting, so its listener
                // runs with the dialog already gone; the CANCEL report still follows from the
                // dismiss below.
                super.dismiss();
                dialogChooseAction.onAction(ACTION_SAVE_IMAGE);
                break;
            case R.id.txt_action_send_email:
                dialogChooseAction.onAction(ACTION_SEND_EMAIL);
                break;
            case R.id.txt_action_set_background:
                dialogChooseAction.onAction(ACTION_SEND_SET_BACKGROUND);
                break;
            case R.id.txt_action_save_favourite:
                dialogChooseAction.onAction(ACTION_SEND_SET_FAVOURITE);
                break;
            case R.id.txt_vocabulary:
                dialogChooseAction.onAction(ACTION_SEND_VOCABULARY);
        }
        dismiss();
    }

    public interface DialogChooseAction {
        void onAction(int selectedOption);
    }
}
