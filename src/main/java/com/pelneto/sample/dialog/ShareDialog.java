/*
 * Shows a full-window dialog with a transparent background. It previews a bitmap and has an
 * editable description, for sharing through a Facebook ShareButton. The constructor stores the
 * bitmap and listener, and onCreate inflates the layout, wires the clicks and sets the image. A
 * tap on the share button passes the current description to ShareDialogListener.isActionYes
 * without closing the dialog. The yes button closes the dialog without calling the listener.
 */
package com.pelneto.sample.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.share.widget.ShareButton;
import com.pelneto.sample.R;
import com.pelneto.sample.utils.ClearableEditText;

public class ShareDialog extends Dialog implements
        View.OnClickListener {

    private Context context;
    EditText tvDescription;
    ImageView imgShare;
    TextView tvNo;
    Button tvYes;
    ShareButton fbShareButton;
    private ShareDialogListener dialogListener;
    private Bitmap bitmap;

    public ShareDialog(Context context, Bitmap bitmap, ShareDialogListener dialogListener) {
        super(context);
        this.context = context;
        this.dialogListener = dialogListener;
        this.bitmap = bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView adds content, or the
        // window throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share_image_facebook);
        tvDescription = findViewById(R.id.tvDescription);
        imgShare = findViewById(R.id.image_share);
        tvNo = findViewById(R.id.tvNO);
        tvYes = findViewById(R.id.tvYes);
        fbShareButton = findViewById(R.id.fb_share_button);

        tvNo.setOnClickListener(this);
        tvYes.setOnClickListener(this);
        fbShareButton.setOnClickListener(this);
        ButterKnife.bind(this);

        android.view.Window window = getWindow();
        // This runs after the content is set. It stretches the window to the whole screen and
        // clears the default dialog background, so only the layout's own drawing shows.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.getAttributes().gravity = Gravity.CENTER;
        window.setBackgroundDrawableResource(android.R.color.transparent);

        imgShare.setImageBitmap(bitmap);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvYes:

                dismiss();

                break;
            case R.id.fb_share_button:
                // The text is read at tap time, so edits made right up to the share tap are
                // included. An empty field passes an empty string.
                dialogListener.isActionYes(tvDescription.getText().toString());
                break;

            default:
                break;
        }
    }
}
