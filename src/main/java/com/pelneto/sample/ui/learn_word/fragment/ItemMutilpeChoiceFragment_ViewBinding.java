/*
 * Connects an ItemMutilpeChoiceFragment to its view tree. The constructor finds the two
 * RecyclerViews by id, assigns them to the fragment's fields, and routes clicks on layout_result
 * to the fragment's onResult. unbind undoes this by clearing those fields and the click listener,
 * and it can succeed only once per binding.
 */
package com.pelneto.sample.ui.learn_word.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelneto.sample.R;

public class ItemMutilpeChoiceFragment_ViewBinding<T extends ItemMutilpeChoiceFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener that refers to the fragment.
   */
  private View layoutResultView;

  @UiThread
  public ItemMutilpeChoiceFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent or the view has another type; the quoted text names the field in
    // that error.
    target.rcWord = Utils.findRequiredViewAsType(source, R.id.rc_word, "field 'rcWord'", RecyclerView.class);
    target.rcMean = Utils.findRequiredViewAsType(source, R.id.rc_mean, "field 'rcMean'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.layout_result, "method 'onResult'");
    layoutResultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onResult(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first unbind, so a second call ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rcWord = null;
    target.rcMean = null;

    // Removing the listener drops the anonymous listener's reference to the fragment.
    layoutResultView.setOnClickListener(null);
    layoutResultView = null;

    this.target = null;
  }
}
