/*
 * Binds a DetailLessonActivity's view fields to views found by resource id in a source view tree,
 * and sends clicks on four of those views to the activity's onClick. The constructor sets every
 * field through Utils, which throws if a required view is missing or has the wrong type. The four
 * clickable views are also kept on this object so that unbind can remove their listeners after the
 * target's fields are cleared. Binding and unbinding run on the UI thread, and unbind works only
 * once per binding because it clears target and throws on any later call.
 */
package com.pelneto.sample.ui.lesson_detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.pelneto.sample.R;

import net.bohush.geometricprogressview.GeometricProgressView;
import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout;

public class DetailLessonActivity_ViewBinding<T extends DetailLessonActivity> implements Unbinder {
    /**
     * The activity whose fields are set; it becomes null after unbind, which is how a second
     * unbind is detected.
     */
    protected T target;

    /**
     * These four references are kept apart from the target's fields so their click listeners can
     * still be removed in unbind after those fields are set to null.
     */
    private View btnFloatingButtonView;
    private View imgPlayView;
    private View btnErrorContentView;
    private View btnErrorSoundView;

    @UiThread
    public DetailLessonActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // Reused for each clickable view: it is looked up once as a plain View and then cast to
        // the field's type, so the field and the listener are on the same instance.
        View view;
        target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.imgBackDrop = Utils.findRequiredViewAsType(source, R.id.backdrop, "field 'imgBackDrop'", ImageView.class);
        target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'toolbarLayout'", CollapsingToolbarLayout.class);
        view = Utils.findRequiredView(source, R.id.btnFloatingButton, "field 'btnFloatingButton' and method 'onClick'");
        target.btnFloatingButton = Utils.castView(view, R.id.btnFloatingButton, "field 'btnFloatingButton'", FloatingActionButton.class);
        btnFloatingButtonView = view;
        // DebouncingOnClickListener ignores a click that comes right after another, before
        // clicking is re-enabled on the main thread, so a quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All four views call the same target.onClick with the clicked view, so that one
                // method has to tell them apart by the view it gets.
                target.onClick(p0);
            }
        });
        target.progressView = Utils.findRequiredViewAsType(source, R.id.progressView, "field 'progressView'", GeometricProgressView.class);
        target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressbar'", ProgressBar.class);
        // Field names and ids differ here and elsewhere: songProgressBar is the view seekBar2, and
        // progressViewSound below is layout_progress.
        target.songProgressBar = Utils.findRequiredViewAsType(source, R.id.seekBar2, "field 'songProgressBar'", SeekBar.class);
        target.txtStartTime = Utils.findRequiredViewAsType(source, R.id.txtStartTime, "field 'txtStartTime'", TextView.class);
        target.txtEndTime = Utils.findRequiredViewAsType(source, R.id.txtEndTime, "field 'txtEndTime'", TextView.class);
        view = Utils.findRequiredView(source, R.id.imgPlay, "field 'imgPlay' and method 'onClick'");
        target.imgPlay = Utils.castView(view, R.id.imgPlay, "field 'imgPlay'", ImageView.class);
        imgPlayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.layoutSound = Utils.findRequiredViewAsType(source, R.id.layout_sound, "field 'layoutSound'", LinearLayout.class);
        target.progressViewSound = Utils.findRequiredViewAsType(source, R.id.layout_progress, "field 'progressViewSound'", LinearLayout.class);
        target.txtProgress = Utils.findRequiredViewAsType(source, R.id.txt_progress, "field 'txtProgress'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_error_content, "field 'btnErrorContent' and method 'onClick'");
        target.btnErrorContent = Utils.castView(view, R.id.btn_error_content, "field 'btnErrorContent'", Button.class);
        btnErrorContentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_error_sound, "field 'btnErrorSound' and method 'onClick'");
        target.btnErrorSound = Utils.castView(view, R.id.btn_error_sound, "field 'btnErrorSound'", Button.class);
        btnErrorSoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // The target reference is the only marker of the bound state, so a second call fails here
        // instead of dereferencing null views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing every field drops the activity's references to the views in the bound layout.
        target.mAdView = null;
        target.webView = null;
        target.toolbar = null;
        target.imgBackDrop = null;
        target.toolbarLayout = null;
        target.btnFloatingButton = null;
        target.progressView = null;
        target.progressbar = null;
        target.songProgressBar = null;
        target.txtStartTime = null;
        target.txtEndTime = null;
        target.imgPlay = null;
        target.layoutSound = null;
        target.progressViewSound = null;
        target.txtProgress = null;
        target.btnErrorContent = null;
        target.btnErrorSound = null;

        // Each anonymous listener holds the target, so removing them stops a view that outlives
        // this binding from keeping the activity reachable.
        btnFloatingButtonView.setOnClickListener(null);
        btnFloatingButtonView = null;
        imgPlayView.setOnClickListener(null);
        imgPlayView = null;
        btnErrorContentView.setOnClickListener(null);
        btnErrorContentView = null;
        btnErrorSoundView.setOnClickListener(null);
        btnErrorSoundView = null;

        // Cleared last, so any later unbind call hits the guard at the top.
        this.target = null;
    }
}
