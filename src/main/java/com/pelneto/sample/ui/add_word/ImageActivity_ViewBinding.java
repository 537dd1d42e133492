/*
 * Butter Knife binding for ImageActivity: it finds the four bound views by id, failing if one is
 * missing or of the wrong type. It also wires the img_left and img_device clicks to onFinish and
 * onDevice. The clicked views are kept in fields so unbind can detach their listeners before
 * clearing every reference.
 */
package com.pelneto.sample.ui.add_word;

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

import net.bohush.geometricprogressview.GeometricProgressView;

public class ImageActivity_ViewBinding<T extends ImageActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener later.
   */
  private View imgLeftView;

  private View imgDeviceView;

  @UiThread
  public ImageActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.rcDetail = Utils.findRequiredViewAsType(source, R.id.rcDetail, "field 'rcDetail'", RecyclerView.class);
    target.imgView = Utils.findRequiredViewAsType(source, R.id.img_view, "field 'imgView'", ImageView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txtName'", TextView.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progressView, "field 'progressView'", GeometricProgressView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.img_left, "method 'onFinish'");
    imgLeftView = view;
    // Butter Knife's debouncing listener drops clicks that arrive in quick succession, so a double
    // tap calls onFinish once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFinish(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_device, "method 'onDevice'");
    imgDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDevice(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first unbind, so a second call throws before touching any
    // view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rcDetail = null;
    target.imgView = null;
    target.txtName = null;
    target.progressView = null;

    // Listeners are detached before the references are dropped, so later taps on these views no
    // longer reach the activity.
    imgLeftView.setOnClickListener(null);
    imgLeftView = null;
    imgDeviceView.setOnClickListener(null);
    imgDeviceView = null;

    this.target = null;
  }
}
