/*
 * Lets the user pick an hour and minute delay with two number pickers. The pickers start from the
 * value saved through SharePreUtils.getTimeDelayVoca, and the result is returned as an
 * "hour:minute" string. ButterKnife.bind in onCreate fills the picker and OK fields and routes the
 * OK tap to onClick, so the fields are null until onCreate has run. A change listener on the hour
 * picker keeps the minute picker's minimum in step with the hour.
 */
package com.pelneto.sample.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelneto.sample.R;
import com.pelneto.sample.utils.SharePreUtils;
import com.shawnlin.numberpicker.NumberPicker;

public class TimeDialog extends Dialog {

    @BindView(R.id.number_picker_hour)
    NumberPicker mpHour;
    @BindView(R.id.number_picker_min)
    NumberPicker mpMin;
    @BindView(R.id.txt_ok)
    TextView TVok;
    private Context context;
    private String mTitle, mMessage, mYes, mNo, mOK;
    private TimeDialogLister dialogListener;

    public TimeDialog(Context context, TimeDialogLister dialogListener) {
        super(context);
        this.context = context;
        this.dialogListener = dialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // setContentView must come before ButterKnife.bind, since binding looks up the views in
        // the dialog's content.
        setContentView(R.layout.dialog_time);
        ButterKnife.bind(this);
        android.view.Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.getAttributes().gravity = Gravity.CENTER;
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // With the dialog not cancelable, neither back nor an outside tap closes it, so the OK
        // button is the way out.
        setCancelable(false);

        // The stored string must hold two colon-separated integers such as "1:30". time[0] goes to
        // the hour picker and time[1] to the minute picker; anything else makes parseInt or the
        // index fail.
        String[] time = SharePreUtils.getTimeDelayVoca(context).split(":");
        mpHour.setValue(Integer.parseInt(time[0]));
        mpMin.setValue(Integer.parseInt(time[1]));
        // A 15-minute floor applies only while the loaded hour is 0, as the listener below keeps
        // it.
        mpMin.setMinValue(mpHour.getValue() == 0 ? 15 : 0);
        mpHour.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (newVal == 0) {
                    mpMin.setMinValue(15);
                } else {
                    mpMin.setMinValue(0);
                }
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @OnClick(R.id.txt_ok)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_ok:
                // The values are joined without zero padding, so 1 hour 5 minutes gives "1:5". The
                // split and parse in onCreate read this same form back.
                dialogListener.time(mpHour.getValue() + ":" + mpMin.getValue());
                dismiss();
                break;
            default:
                break;
        }

    }

    public interface TimeDialogLister {
        void time(String time);
    }
}
