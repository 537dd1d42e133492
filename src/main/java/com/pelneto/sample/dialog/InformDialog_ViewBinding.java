/*
 * Connects InformDialog's close image to its onClick and is the class ButterKnife.bind uses for
 * that dialog. The constructor requires image_close to exist and installs a debouncing click
 * listener on it; unbind removes it again.
 */
package com.pelneto.sample.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelneto.sample.R;

public class InformDialog_ViewBinding<T extends InformDialog> implements Unbinder {
    protected T target;

    private View imageCloseView;

    @UiThread
    public InformDialog_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.image_close, "method 'onClick'");
        imageCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    @CallSuper public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws here, so each binding may be
        // unbound once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing the listener drops the anonymous class's reference to the dialog.
        imageCloseView.setOnClickListener(null);
        imageCloseView = null;

        this.target = null;
    }
}
