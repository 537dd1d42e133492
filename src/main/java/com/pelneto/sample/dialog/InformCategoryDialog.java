/*
 * Shows a message with one positive action and a "not show again" checkbox, then reports the
 * checkbox state to the caller. The constructor stores the message and listener; onCreate inflates
 * the layout, fills in the text and wires the positive view to onClick. onClick calls
 * returnNotShowAgain with the checkbox value and dismisses. Back and outside touches are both
 * disabled, so the positive view is the only user path that closes it.
 */
package com.pelneto.sample.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.OnClick;

import com.pelneto.sample.R;

public class InformCategoryDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private Activity mActivity;
    private TextView tvPositive, tvMessage;
    private CheckBox cbNotShowAgain;
    private DialogMessageListener dialogMessageListener;
    private String mMessage;

    public InformCategoryDialog(@NonNull Activity context, String message, DialogMessageListener listener) {
        super(context, R.style.CustomDialog);
        mActivity = context;
        dialogMessageListener = listener;
        mMessage = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Cancel and outside-touch are both cleared so the dialog cannot close without the
        // checkbox value being reported.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        View layout = inflater.inflate(R.layout.dialog_inform_category, null);
        tvPositive = layout.findViewById(R.id.tv_positive);
        cbNotShowAgain = layout.findViewById(R.id.ch_not_show);
        tvMessage = layout.findViewById(R.id.tv_message);

        tvMessage.setText(mMessage);

        tvPositive.setOnClickListener(this);

        // Comes before addContentView because window features cannot be requested once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        addContentView(layout, new WindowManager.LayoutParams(1024, 1024));
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @OnClick(R.id.tv_positive)
    @Override
    public void onClick(View v) {
        // Only tv_positive is registered with this listener, so no other id reaches this switch.
        switch (v.getId()) {
            case R.id.tv_positive:
                dialogMessageListener.returnNotShowAgain(cbNotShowAgain.isChecked());
                dismiss();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored; the dialog closes only through the positive button.
    }

    public interface DialogMessageListener {
        void returnNotShowAgain(boolean notShowAgain);
    }
}
