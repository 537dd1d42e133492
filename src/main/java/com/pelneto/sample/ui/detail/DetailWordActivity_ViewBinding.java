/*
 * Connects DetailWordActivity's view fields to views found under a given root view, and routes
 * clicks on img_left to onFinshiActivity through a debouncing listener. The constructor looks up
 * each view by id and type, and a lookup fails when a required view is absent or of another class.
 * unbind later nulls those fields and removes the click listener, and it may run only once per
 * binding.
 */
package com.pelneto.sample.ui.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelneto.sample.R;

public class DetailWordActivity_ViewBinding<T extends DetailWordActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the img_left view so unbind can detach its click listener.
   */
  private View view2131362000;

  @UiThread
  public DetailWordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with a message naming the field when the id is not in the layout or the
    // view is not of the given class.
    target.txtExample = Utils.findRequiredViewAsType(source, R.id.txt_example, "field 'txtExample'", TextView.class);
    target.txtMeaOfExample = Utils.findRequiredViewAsType(source, R.id.txt_mean_of_example, "field 'txtMeaOfExample'", TextView.class);
    target.txtSpell = Utils.findRequiredViewAsType(source, R.id.txt_spell, "field 'txtSpell'", TextView.class);
    target.imgWord = Utils.findRequiredViewAsType(source, R.id.img_word, "field 'imgWord'", ImageView.class);
    target.txtMean = Utils.findRequiredViewAsType(source, R.id.txt_mean, "field 'txtMean'", TextView.class);
    target.txtError = Utils.findRequiredViewAsType(source, R.id.txt_error, "field 'txtError'", TextView.class);
    target.cbUpdate = Utils.findRequiredViewAsType(source, R.id.cb_update, "field 'cbUpdate'", CheckBox.class);
    target.txtNameWord = Utils.findRequiredViewAsType(source, R.id.txt_name_word, "field 'txtNameWord'", TextView.class);
    target.imgView = Utils.findRequiredViewAsType(source, R.id.img_view, "field 'imgView'", ImageView.class);
    target.txtCategory = Utils.findRequiredViewAsType(source, R.id.txt_category, "field 'txtCategory'", TextView.class);
    target.layoutMeanOfExample = Utils.findRequiredViewAsType(source, R.id.layout_mean_of_example, "field 'layoutMeanOfExample'", LinearLayout.class);
    target.layoutExample = Utils.findRequiredViewAsType(source, R.id.layout_example, "field 'layoutExample'", LinearLayout.class);
    target.cbSound = Utils.findRequiredViewAsType(source, R.id.cb_sound, "field 'cbSound'", CheckBox.class);
    target.txtGroup = Utils.findRequiredViewAsType(source, R.id.txt_group, "field 'txtGroup'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_left, "method 'onFinshiActivity'");
    view2131362000 = view;
    // The debouncing listener ignores rapid repeat clicks, so a burst of taps on the back arrow
    // calls onFinshiActivity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFinshiActivity(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txtExample = null;
    target.txtMeaOfExample = null;
    target.txtSpell = null;
    target.imgWord = null;
    target.txtMean = null;
    target.txtError = null;
    target.cbUpdate = null;
    target.txtNameWord = null;
    target.imgView = null;
    target.txtCategory = null;
    target.layoutMeanOfExample = null;
    target.layoutExample = null;
    target.cbSound = null;
    target.txtGroup = null;

    // Removing the listener drops its reference to target along with the view.
    view2131362000.setOnClickListener(null);
    view2131362000 = null;

    this.target = null;
  }
}
