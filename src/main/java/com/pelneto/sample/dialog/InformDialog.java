/*
 * Shows a transient message banner at the top of the screen that closes itself after
 * TIME_SHOW_DIALOG (3000 ms) or when the close image is tapped. onCreate sets the layout, binds
 * the close image to onClick through InformDialog_ViewBinding, styles the window and starts the
 * timer.
 */
package com.pelneto.sample.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelneto.sample.R;

import java.util.Timer;
import java.util.TimerTask;

public class InformDialog extends Dialog {
    private TextView fontTextView;
    private static int TIME_SHOW_DIALOG = 3000;
    private String strMess;
    public InformDialog(Context context, String strMess) {
        super(context);
        this.strMess = strMess;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, the order Window.requestFeature requires.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_inform);
        ButterKnife.bind(this);

        Window window = getWindow();
        window.getAttributes().windowAnimations = R.style.DialogAnimationNetworkError;
        // Full width and only as tall as its content, pinned to the top by the gravity set next.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.getAttributes().gravity = Gravity.TOP;
        window.setBackgroundDrawableResource(android.R.color.transparent);

        fontTextView = findViewById(R.id.fontTextView);
        fontTextView.setText(strMess);
        // Back does nothing; only the timer or the close image closes it.
        setCancelable(false);
        autoCloseDialog();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @OnClick({R.id.image_close})
    public void onClick() {
        dismiss();
    }

    // Closes the dialog automatically after TIME_SHOW_DIALOG milliseconds.
    private void autoCloseDialog(){
        // One Timer per onCreate; cancelling it inside the task ends the timer thread after its
        // single run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                dismiss();
                timer.cancel();
            }
        }, TIME_SHOW_DIALOG);
    }
}
