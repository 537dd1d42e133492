/*
 * Fills seven view fields of a MyWordFragment from a root view and sets up three buttons whose
 * clicks call fragment methods with the clicked view. The button views are held by this binding,
 * not the fragment, so that unbind can detach their listeners. unbind clears the fields, removes
 * the listeners, then drops the target, and may run only once.
 */
package com.pelneto.sample.ui.favourite.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelneto.sample.R;

public class MyWordFragment_ViewBinding<T extends MyWordFragment> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the click listeners, which hold a reference to the target.
     */
    private View fabAddNew;
    private View fabLiveShow;
    private View fabLearnWord;

    @UiThread
    public MyWordFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.rcDetail = Utils.findRequiredViewAsType(source, R.id.rcDetail, "field 'rcDetail'", RecyclerView.class);
        target.imgView = Utils.findRequiredViewAsType(source, R.id.img_view, "field 'imgView'", ImageView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        // Untyped lookup: the field receives a plain View, and a missing id still throws with the
        // quoted name.
        target.fakeShadow = Utils.findRequiredView(source, R.id.fakeShadow, "field 'fakeShadow'");
        target.mBottomSheet = Utils.findRequiredView(source, R.id.bottomSheet, "field 'mBottomSheet'");
        target.txtWordOption = Utils.findRequiredViewAsType(source, R.id.txt_word_option, "field 'txtWordOption'", TextView.class);
        target.txtEmptyView = Utils.findRequiredViewAsType(source, R.id.txt_empty_view, "field 'txtEmptyView'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.fab_add_new, "method 'addWord'");
        fabAddNew = view;
        // In ButterKnife a debouncing listener ignores a click that arrives before the main thread
        // has handled an earlier one, so a fast double tap calls addWord once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addWord(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.fab_live_show, "method 'liveShow'");
        fabLiveShow = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.liveShow(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.fab_learn_word, "method 'learnWord'");
        fabLearnWord = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.learnWord(p0);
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
        target.recyclerView = null;
        target.fakeShadow = null;
        target.mBottomSheet = null;
        target.txtWordOption = null;
        target.txtEmptyView = null;

        // Removing the listeners cuts the link from the buttons to the fragment they call.
        fabAddNew.setOnClickListener(null);
        fabAddNew = null;
        fabLiveShow.setOnClickListener(null);
        fabLiveShow = null;
        fabLearnWord.setOnClickListener(null);
        fabLearnWord = null;

        this.target = null;
    }
}
