/*
 * Fills Word600Fragment's list and image fields from a root view and sends debounced clicks on the
 * add-new button to onLiveShow. The button view is kept here so unbind can remove its listener;
 * unbind clears the fields and the target and throws if called again.
 */
package com.pelneto.sample.ui.favourite.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelneto.sample.R;

public class Word600Fragment_ViewBinding<T extends Word600Fragment> implements Unbinder {
    protected T target;

    /**
     * Held only so unbind can detach the listener that calls the target.
     */
    private View fabAddNew;

    @UiThread
    public Word600Fragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.rcDetail = Utils.findRequiredViewAsType(source, R.id.rcDetail, "field 'rcDetail'", RecyclerView.class);
        target.imgView = Utils.findRequiredViewAsType(source, R.id.img_view, "field 'imgView'", ImageView.class);
        View view;
        // The quoted text names the method in the error raised when the button id is missing from
        // the layout.
        view = Utils.findRequiredView(source, R.id.fab_add_new, "method 'onLiveShow'");
        fabAddNew = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLiveShow(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rcDetail = null;
        target.imgView = null;

        fabAddNew.setOnClickListener(null);
        fabAddNew = null;

        this.target = null;
    }
}
