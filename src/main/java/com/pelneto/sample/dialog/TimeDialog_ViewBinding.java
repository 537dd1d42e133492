/*
 * Connects TimeDialog's annotated fields and its OK click to the views of a given layout, and
 * undoes that in unbind. Every lookup is required, so the constructor fails if the layout lacks
 * any of the three views.
 */
package com.pelneto.sample.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelneto.sample.R;
import com.shawnlin.numberpicker.NumberPicker;

public class TimeDialog_ViewBinding<T extends TimeDialog> implements Unbinder {
  protected T target;

  private View txtOkView;

  @UiThread
  public TimeDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.txt_ok, "field 'TVok' and method 'onClick'");
    target.TVok = Utils.castView(view, R.id.txt_ok, "field 'TVok'", TextView.class);
    txtOkView = view;
    // DebouncingOnClickListener ignores repeat taps that arrive before the current one is handled,
    // so a quick double tap does not report the time twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mpHour = Utils.findRequiredViewAsType(source, R.id.number_picker_hour, "field 'mpHour'", NumberPicker.class);
    target.mpMin = Utils.findRequiredViewAsType(source, R.id.number_picker_min, "field 'mpMin'", NumberPicker.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.TVok = null;
    target.mpHour = null;
    target.mpMin = null;

    // Clearing the listener means the view no longer holds the dialog through the click callback.
    txtOkView.setOnClickListener(null);
    txtOkView = null;

    this.target = null;
  }
}
