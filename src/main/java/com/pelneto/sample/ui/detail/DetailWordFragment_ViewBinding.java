/*
 * Fills a DetailWordFragment's view fields with views looked up by resource id in a given root
 * view, and sets them back to null on unbind. The constructor needs the inflated layout to be
 * passed as source and runs on the UI thread. unbind clears every field the constructor set and
 * then drops its own target, so a second call fails.
 */
package com.pelneto.sample.ui.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelneto.sample.R;

public class DetailWordFragment_ViewBinding<T extends DetailWordFragment> implements Unbinder {
    protected T target;

    @UiThread
    public DetailWordFragment_ViewBinding(T target, View source) {
        this.target = target;

        // A required lookup throws as soon as the id is missing or the view has another type, and
        // the quoted text names the field in that error, so layout mistakes surface here and not
        // later as null views.
        target.txtExample = Utils.findRequiredViewAsType(source, R.id.txt_example, "field 'txtExample'", TextView.class);
        target.txtMeaOfExample = Utils.findRequiredViewAsType(source, R.id.txt_mean_of_example, "field 'txtMeaOfExample'", TextView.class);
        target.txtSpell = Utils.findRequiredViewAsType(source, R.id.txt_spell, "field 'txtSpell'", TextView.class);
        target.imgWord = Utils.findRequiredViewAsType(source, R.id.img_word, "field 'imgWord'", ImageView.class);
        target.txtMean = Utils.findRequiredViewAsType(source, R.id.txt_mean, "field 'txtMean'", TextView.class);
        target.txtError = Utils.findRequiredViewAsType(source, R.id.txt_error, "field 'txtError'", TextView.class);
        target.imgView = Utils.findRequiredViewAsType(source, R.id.img_view, "field 'imgView'", ImageView.class);
        target.txtCategory = Utils.findRequiredViewAsType(source, R.id.txt_category, "field 'txtCategory'", TextView.class);
        target.layoutMeanOfExample = Utils.findRequiredViewAsType(source, R.id.layout_mean_of_example, "field 'layoutMeanOfExample'", LinearLayout.class);
        target.layoutExample = Utils.findRequiredViewAsType(source, R.id.layout_example, "field 'layoutExample'", LinearLayout.class);
        target.txtGroup = Utils.findRequiredViewAsType(source, R.id.txt_group, "field 'txtGroup'", TextView.class);
        target.txtYourMean = Utils.findRequiredViewAsType(source, R.id.txt_your_mean, "field 'txtYourMean'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // The target is set to null at the end of the first unbind, so this guard turns a repeated
        // unbind into an IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.txtExample = null;
        target.txtMeaOfExample = null;
        target.txtSpell = null;
        target.imgWord = null;
        target.txtMean = null;
        target.txtError = null;
        target.imgView = null;
        target.txtCategory = null;
        target.layoutMeanOfExample = null;
        target.layoutExample = null;
        target.txtGroup = null;
        target.txtYourMean = null;

        // Dropped last, after the fields, so the guard above stays false until every field has
        // been cleared.
        this.target = null;
    }
}
