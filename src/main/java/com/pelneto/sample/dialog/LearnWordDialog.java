/*
 * Full-screen chooser that lets the user pick one of seven learning modes and reports the pick as
 * an integer code. onCreate inflates the layout, registers this as click listener on the seven
 * option layouts and the close view, and loads a blurred background image with Picasso. onClick
 * turns the tapped view into a code from 0 to 6 for returnTypeLearnWord and then dismisses, so
 * each tap closes the dialog. The close view and the back key (the dialog is cancelable) close it
 * without calling the listener.
 */
package com.pelneto.sample.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelneto.sample.R;
import com.pelneto.sample.utils.ImageSelector;
import com.squareup.picasso.Picasso;

import java.io.File;

import jp.wasabeef.picasso.transformations.BlurTransformation;

public class LearnWordDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private Activity mActivity;
    private LinearLayout layoutName;
    private LinearLayout layoutMean;
    private LinearLayout layoutWritten;
    private LinearLayout layoutWrittenType2;
    private DialogMessageListener dialogMessageListener;
    private EditText etName;
    /**
     * The close control; its clicks reach onClick through the listener registered below.
     */
    private ImageSelector imgClose;

    private LinearLayout layoutImage1, layoutImage2, layoutImage3;

    private ImageView imgView;

    public LearnWordDialog(@NonNull Activity context, DialogMessageListener listener) {
        super(context, R.style.CustomDialog);
        mActivity = context;
        dialogMessageListener = listener;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        setCancelable(true);
        View layout = inflater.inflate(R.layout.dialog_learn_word, null);
        etName = layout.findViewById(R.id.et_add_category);
        layoutName = layout.findViewById(R.id.layout_learn_word_name);
        layoutMean = layout.findViewById(R.id.layout_learn_word_mean);
        layoutWritten = layout.findViewById(R.id.layout_learn_word_written);
        layoutWrittenType2 = layout.findViewById(R.id.layout_learn_word_written_type_2);
        layoutImage1 = layout.findViewById(R.id.layout_learn_image_1);
        layoutImage2 = layout.findViewById(R.id.layout_learn_image_2);
        // The third image option uses the layout_learn_image_7 id, which onClick maps to code 6.
        layoutImage3 = layout.findViewById(R.id.layout_learn_image_7);
        imgClose = layout.findViewById(R.id.img_close);

        imgView = layout.findViewById(R.id.img_view);

        layoutName.setOnClickListener(this);
        layoutMean.setOnClickListener(this);
        layoutWritten.setOnClickListener(this);
        layoutWrittenType2.setOnClickListener(this);
        layoutImage1.setOnClickListener(this);
        layoutImage2.setOnClickListener(this);
        layoutImage3.setOnClickListener(this);
        imgClose.setOnClickListener(this);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A translucent status bar lets the full-screen content extend under it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        addContentView(layout, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        // File Uri for the background image; Picasso shows the white placeholder while loading and
        // the black_overlay color if loading fails.
        Uri imageUri = Uri.fromFile(new File("//android_asset/raw/ic_back.png"));
        // Resizing to 200 by 350 and center-cropping happen before BlurTransformation, so the blur
        // runs on that small bitmap rather than on the full-size image.
        Picasso.with(context).load(imageUri).placeholder(R.color.white)
                .error(R.color.black_overlay).resize(200, 350).centerCrop()
                .transform(new BlurTransformation(context))
                .into(imgView);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Codes by tapped view: name 0, mean 1, written 2, written type 2 gives 3, image 1 gives
        // 4, image 2 gives 5, image 7 gives 6; for example, tapping layout_learn_word_mean sends
        // 1.
        switch (v.getId()) {
            case R.id.img_close:
                dismiss();
                break;
            case R.id.layout_learn_word_mean:
                dialogMessageListener.returnTypeLearnWord(1);
                break;
            case R.id.layout_learn_word_name:
                dialogMessageListener.returnTypeLearnWord(0);
                break;
            case R.id.layout_learn_word_written:
                dialogMessageListener.returnTypeLearnWord(2);
                break;
            case R.id.layout_learn_word_written_type_2:
                dialogMessageListener.returnTypeLearnWord(3);
                break;
            case R.id.layout_learn_image_1:
                dialogMessageListener.returnTypeLearnWord(4);
                break;
            case R.id.layout_learn_image_2:
                dialogMessageListener.returnTypeLearnWord(5);
                break;
            case R.id.layout_learn_image_7:
                dialogMessageListener.returnTypeLearnWord(6);
                break;
        }
        // Runs after every case, including img_close, so the dialog closes after any tap whether
        // or not a code was sent.
        dismiss();
    }

    public interface DialogMessageListener {
        void returnTypeLearnWord(int type);
    }
}
