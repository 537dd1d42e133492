/*
 * Connects ItemImageFragment to its inflated layout. The constructor looks up every bound view by
 * id, stores it in the fragment's field, and routes taps on the four images to onClick. Later,
 * unbind clears those fields and listeners. The four View fields exist so the listeners can still
 * be removed after the fragment's fields are nulled. The binding holds the fragment until unbind,
 * and a second unbind throws.
 */
package com.pelneto.sample.ui.learn_word.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelneto.sample.R;

public class ItemImageFragment_ViewBinding<T extends ItemImageFragment> implements Unbinder {
  /**
   * Fragment being bound. unbind sets it to null, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Keeps the imageView1 view for unbind; the next three fields do the same for images 2 to 4.
   */
  private View view2131361978;

  private View view2131361979;

  private View view2131361980;

  private View view2131361981;

  @UiThread
  public ItemImageFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Required lookups fail at bind time if the id is absent or the view has another type, and the
    // quoted text names the field in the error.
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txtName'", TextView.class);
    // The image views are fetched untyped first because the same reference is both cast into the
    // field and kept for the listener.
    view = Utils.findRequiredView(source, R.id.imageView1, "field 'imageView1' and method 'onClick'");
    target.imageView1 = Utils.castView(view, R.id.imageView1, "field 'imageView1'", ImageView.class);
    view2131361978 = view;
    // The debouncing listener filters out a tap that follows another too quickly before forwarding
    // it to the fragment's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageView2, "field 'imageView2' and method 'onClick'");
    target.imageView2 = Utils.castView(view, R.id.imageView2, "field 'imageView2'", ImageView.class);
    view2131361979 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageView3, "field 'imageView3' and method 'onClick'");
    target.imageView3 = Utils.castView(view, R.id.imageView3, "field 'imageView3'", ImageView.class);
    view2131361980 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageView4, "field 'imageView4' and method 'onClick'");
    target.imageView4 = Utils.castView(view, R.id.imageView4, "field 'imageView4'", ImageView.class);
    view2131361981 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.txtSpell = Utils.findRequiredViewAsType(source, R.id.txt_spell, "field 'txtSpell'", TextView.class);
    target.layoutImage1 = Utils.findRequiredViewAsType(source, R.id.layoutImage1, "field 'layoutImage1'", LinearLayout.class);
    target.layoutImage2 = Utils.findRequiredViewAsType(source, R.id.layoutImage2, "field 'layoutImage2'", LinearLayout.class);
    target.layoutImage3 = Utils.findRequiredViewAsType(source, R.id.layoutImage3, "field 'layoutImage3'", LinearLayout.class);
    target.layoutImage4 = Utils.findRequiredViewAsType(source, R.id.layoutImage4, "field 'layoutImage4'", LinearLayout.class);
    target.txtMean = Utils.findRequiredViewAsType(source, R.id.txt_mean, "field 'txtMean'", TextView.class);
    target.layoutImage = Utils.findRequiredViewAsType(source, R.id.layout_image, "field 'layoutImage'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // With these fields null, a late Glide result sees imageView1 as null and the fragment's
    // target ignores it.
    target.txtName = null;
    target.imageView1 = null;
    target.imageView2 = null;
    target.imageView3 = null;
    target.imageView4 = null;
    target.txtSpell = null;
    target.layoutImage1 = null;
    target.layoutImage2 = null;
    target.layoutImage3 = null;
    target.layoutImage4 = null;
    target.txtMean = null;
    target.layoutImage = null;

    // Listeners are detached through the stored references, because the fragment's fields were
    // already cleared above.
    view2131361978.setOnClickListener(null);
    view2131361978 = null;
    view2131361979.setOnClickListener(null);
    view2131361979 = null;
    view2131361980.setOnClickListener(null);
    view2131361980 = null;
    view2131361981.setOnClickListener(null);
    view2131361981 = null;

    this.target = null;
  }
}
