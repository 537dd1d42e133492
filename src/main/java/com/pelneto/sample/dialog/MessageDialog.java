/*
 * Centered title-and-message dialog with either Yes/No buttons or a single OK button, reporting
 * the answer as a boolean to DialogListener. The constructor used sets the mode through
 * isOneButton. onCreate finds the views, registers this as listener on all three buttons and calls
 * initData, which shows one button group and hides the other. onClick sends false for No and true
 * for Yes or OK, then dismisses.
 */
package com.pelneto.sample.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelneto.sample.R;

public class MessageDialog extends Dialog implements View.OnClickListener {
    private DialogListener dialogListener;
    private Context context;
    private String mTitle;
    private String mMessage;
    private String mOK;
    private String mYes;
    private String mNo;
    /**
     * Set only by the two constructors that take strings; the theme and cancel-listener
     * constructors leave it false, so initData takes the two-button branch with unset texts.
     */
    private boolean isOneButton;

    /**
     * Package-private view references, filled in onCreate and read by initData.
     */
    TextView tvTitle, tvContent, tvOK, tvYes, tvNo;
    LinearLayout layoutTwoButton;

    public MessageDialog(Context context, String title, String message, String yes, String no, DialogListener dialogResult) {
        super(context);
        this.context = context;
        mTitle = title;
        mMessage = message;
        mYes = yes;
        mNo = no;
        isOneButton = false;
        this.dialogListener = dialogResult;
    }

    public MessageDialog(Context context, String title, String message, String ok, DialogListener dialogResult) {
        super(context);
        this.context = context;
        mTitle = title;
        mMessage = message;
        mOK = ok;
        isOneButton = true;
        this.dialogListener = dialogResult;
    }

    public MessageDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected MessageDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The same layout holds both button groups, and initData decides which one is visible.
        setContentView(R.layout.dialog_two_button_message);
        tvTitle = findViewById(R.id.tvTitle);
        tvContent = findViewById(R.id.tvContent);
        tvNo = findViewById(R.id.tvNO);
        tvYes = findViewById(R.id.tvYes);

        layoutTwoButton = findViewById(R.id.layoutTwoButton);
        tvOK = findViewById(R.id.tvOK);
        // All three buttons are wired even though one group ends up hidden, because a GONE view
        // receives no clicks.
        tvNo.setOnClickListener(this);
        tvYes.setOnClickListener(this);
        tvOK.setOnClickListener(this);
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.getAttributes().gravity = Gravity.CENTER;
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // With cancel disabled, back and outside touches do nothing, so the answer comes only from
        // a button.
        setCancelable(false);

        initData();
    }

    private void initData() {
        tvTitle.setText(mTitle);
        tvContent.setText(mMessage);
        // Two-button mode, as from DialogFactory.showTwoButtonDialog: layoutTwoButton is shown
        // with the No and Yes texts, and OK is gone.
        if (!isOneButton) {
            layoutTwoButton.setVisibility(View.VISIBLE);
            tvOK.setVisibility(View.GONE);
            tvNo.setText(mNo);
            tvYes.setText(mYes);
        } else {
            layoutTwoButton.setVisibility(View.GONE);
            tvOK.setVisibility(View.VISIBLE);
            tvOK.setText(mOK);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvNO:
                dialogListener.isActionYes(false);
                dismiss();
                break;
            case R.id.tvYes:
                dialogListener.isActionYes(true);
                dismiss();
                break;
            // OK reports true just like Yes, so one listener can handle both modes.
            case R.id.tvOK:
                dialogListener.isActionYes(true);
                dismiss();
                break;
        }
    }
}
