/*
 * Connects CategoryActivity to its layout: the constructor looks up each view in the given source
 * view, stores it in a field of the target activity, and wires three buttons so that clicks call
 * addCategory, learnWord and learnVocabulary on the target. unbind reverses this by nulling the
 * target's view fields and removing the three click listeners. The constructor must run before
 * unbind, and unbind may run only once, because it clears the stored target and a second call
 * throws.
 */
package com.pelneto.sample.ui.category;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelneto.sample.R;

public class CategoryActivity_ViewBinding<T extends CategoryActivity> implements Unbinder {
  protected T target;

  /**
   * These three view references are kept only so that unbind can remove their click listeners.
   * fab_word and fab_learn_word have no field on the target, so these are the only references to
   * those two views.
   */
  private View fabAddNewView;

  private View fabWordView;

  private View fabLearnWordView;

  @UiThread
  public CategoryActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each view that needs a click listener, so the listener can be attached after the
    // lookup.
    View view;
    target.rcDetail = Utils.findRequiredViewAsType(source, R.id.rcDetail, "field 'rcDetail'", RecyclerView.class);
    target.imgView = Utils.findRequiredViewAsType(source, R.id.img_view, "field 'imgView'", ImageView.class);
    // The description names both the field and the method, so an error for a missing id lists
    // everything that depends on that view.
    view = Utils.findRequiredView(source, R.id.fab_add_new, "field 'fabButton' and method 'addCategory'");
    target.fabButton = Utils.castView(view, R.id.fab_add_new, "field 'fabButton'", FloatingActionButton.class);
    fabAddNewView = view;
    // The debouncing listener lets only one click through among clicks that arrive together, so a
    // quick double tap does not run addCategory twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addCategory();
      }
    });
    target.layoutLearnVocabulary = Utils.findRequiredViewAsType(source, R.id.layout_learn_word, "field 'layoutLearnVocabulary'", LinearLayout.class);
    target.txtAddTitle = Utils.findRequiredViewAsType(source, R.id.txt_add_title, "field 'txtAddTitle'", TextView.class);
    target.fakeShadow = Utils.findRequiredView(source, R.id.fakeShadow, "field 'fakeShadow'");
    target.mBottomSheet = Utils.findRequiredView(source, R.id.bottomSheet, "field 'mBottomSheet'");
    target.tvPositive = Utils.findRequiredViewAsType(source, R.id.tv_positive, "field 'tvPositive'", TextView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.etAddCategory = Utils.findRequiredViewAsType(source, R.id.et_add_category, "field 'etAddCategory'", EditText.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", AutoCompleteTextView.class);
    target.layoutMain = Utils.findRequiredViewAsType(source, R.id.layout_main, "field 'layoutMain'", LinearLayout.class);
    // This view is bound only to a method, so it is looked up as a plain View and is never stored
    // on the target.
    view = Utils.findRequiredView(source, R.id.fab_word, "method 'learnWord'");
    fabWordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.learnWord();
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_learn_word, "method 'learnVocabulary'");
    fabLearnWordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.learnVocabulary();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // After the first unbind, target is null, so a repeated call fails here instead of nulling
    // fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rcDetail = null;
    target.imgView = null;
    target.fabButton = null;
    target.layoutLearnVocabulary = null;
    target.txtAddTitle = null;
    target.fakeShadow = null;
    target.mBottomSheet = null;
    target.tvPositive = null;
    target.tvCancel = null;
    target.etAddCategory = null;
    target.etSearch = null;
    target.layoutMain = null;

    // Removing the listeners drops the anonymous listeners, which hold a reference to the target
    // activity.
    fabAddNewView.setOnClickListener(null);
    fabAddNewView = null;
    fabWordView.setOnClickListener(null);
    fabWordView = null;
    fabLearnWordView.setOnClickListener(null);
    fabLearnWordView = null;

    this.target = null;
  }
}
