/*
 * Butter Knife binding for EnglishMeanFragment: the constructor finds R.id.webView in the root
 * view and stores it as webContainerView, failing if it is missing or of another type, and unbind
 * clears that field again.
 */
package com.pelneto.sample.ui.add_word;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelneto.sample.R;
import com.pelneto.sample.utils.webview.LxWebContainerView;

public class EnglishMeanFragment_ViewBinding<T extends EnglishMeanFragment> implements Unbinder {
  protected T target;

  @UiThread
  public EnglishMeanFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.webContainerView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webContainerView'", LxWebContainerView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webContainerView = null;

    this.target = null;
  }
}
