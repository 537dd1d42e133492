package com.pelneto.sample.utils.bottom_dialog;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelneto.sample.R;

/**
 * A sheet that slides up from the bottom edge with an optional title above a custom view. Built
 * with {@link Builder}; by default it closes on back and on a tap outside.
 */
public class BottomDialog {

    private final AppCompatDialog dialog;

    private BottomDialog(Builder builder) {
        dialog = new AppCompatDialog(builder.context, R.style.BottomDialogTheme);
        dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = LayoutInflater.from(builder.context).inflate(R.layout.utils_bottom_dialog, null);
        TextView title = root.findViewById(R.id.bottom_dialog_title);
        FrameLayout content = root.findViewById(R.id.bottom_dialog_content);

        if (TextUtils.isEmpty(builder.title)) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(builder.title);
            title.setVisibility(View.VISIBLE);
        }
        if (builder.customView != null) {
            detachFromParent(builder.customView);
            content.addView(builder.customView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            content.setVisibility(View.VISIBLE);
        } else {
            content.setVisibility(View.GONE);
        }

        dialog.setContentView(root);
        dialog.setCancelable(builder.cancelable);
        dialog.setCanceledOnTouchOutside(builder.cancelable);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    private static void detachFromParent(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    public void show() {
        dialog.show();
    }

    /**
     * Closes the sheet. Safe to call when it is already closed or its window is gone.
     */
    public void dismiss() {
        if (!dialog.isShowing()) return;
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException ignored) {
            // The window was already removed with its activity.
        }
    }

    public static class Builder {
        private final Context context;
        private String title;
        private View customView;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * The view shown in the sheet. A view still inside an earlier sheet (or any other parent)
         * is taken out of it first, so one view can be shown again in a new sheet.
         */
        public Builder setCustomView(View customView) {
            if (customView != null) {
                detachFromParent(customView);
            }
            this.customView = customView;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Builds the sheet, shows it and returns it.
         */
        public BottomDialog show() {
            BottomDialog bottomDialog = new BottomDialog(this);
            bottomDialog.show();
            return bottomDialog;
        }
    }
}
