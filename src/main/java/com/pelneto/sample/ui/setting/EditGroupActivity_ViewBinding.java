/*
 * Binds EditGroupActivity's RecyclerView and ImageView fields to views by id, and routes clicks on
 * the layout_favourite view to onSave. The click goes through Butter Knife's
 * DebouncingOnClickListener, which drops rapid repeat clicks. unbind reverses all of this and may
 * run only once.
 */
package com.pelneto.sample.ui.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelneto.sample.R;

public class EditGroupActivity_ViewBinding<T extends EditGroupActivity> implements Unbinder {
  protected T target;

  /**
   * Keeps the clicked view so that unbind can detach its listener.
   */
  private View view2131362030;

  @UiThread
  public EditGroupActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.rcDetail = Utils.findRequiredViewAsType(source, R.id.rcDetail, "field 'rcDetail'", RecyclerView.class);
    target.imgView = Utils.findRequiredViewAsType(source, R.id.img_view, "field 'imgView'", ImageView.class);
    // Fails with an exception naming onSave if the layout has no layout_favourite view.
    view = Utils.findRequiredView(source, R.id.layout_favourite, "method 'onSave'");
    view2131362030 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSave(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.rcDetail = null;
    target.imgView = null;

    // Removing the listener stops clicks from reaching an activity whose bindings are gone.
    view2131362030.setOnClickListener(null);
    view2131362030 = null;

    this.target = null;
  }
}
