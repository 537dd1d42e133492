/*
 * Cancelable centered dialog whose single OK view reports a confirmation through its own nested
 * DialogListener. ButterKnife.bind in onCreate fills tvOK and routes its clicks to onClick, which
 * calls onConfirm(1) and dismisses. Inside this class the name DialogListener resolves to the
 * nested interface, not to the one with isActionYes that MessageDialog takes.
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelneto.sample.R;

public class RatingDialog extends Dialog {

    @BindView(R.id.tvOK)
    TextView tvOK;
    private Context context;
    private DialogListener dialogListener;
    private String mOK;
    private String mTitle;
    private String mMessage;
    private String mYes;
    private String mNo;

    public RatingDialog(Context context, DialogListener dialogResult) {
        super(context);
        this.context = context;
        this.dialogListener = dialogResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rating);
        // Comes after setContentView, because binding looks up tvOK in the content just set.
        ButterKnife.bind(this);
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.getAttributes().gravity = Gravity.CENTER;
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Unlike most dialogs here, back can close it, and then onConfirm is not called.
        setCancelable(true);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @OnClick({R.id.tvOK})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvOK:
                // The only code this dialog ever sends is 1.
                dialogListener.onConfirm(1);
                dismiss();
                break;
        }
    }

    public interface DialogListener {
        void onConfirm(int type);
    }
}
