/*
 * Binds the fragment's view fields to views found by id in an inflated layout. It also attaches
 * click listeners to the two example text views, which forward to the fragment's onClick. unbind
 * undoes this by nulling every bound field and detaching both listeners. It must therefore follow
 * the constructor and may run only once; a second call throws IllegalStateException.
 */
package com.pelneto.sample.ui.live_show.fragment;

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

public class ItemLiveShowFragment_ViewBinding<T extends ItemLiveShowFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener set on the txt_example view.
   */
  private View view2131362311;

  /**
   * Kept only so unbind can remove the click listener set on the txt_mean_of_example view.
   */
  private View view2131362317;

  @UiThread
  public ItemLiveShowFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.txtName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txtName'", TextView.class);
    View view;
    // One lookup serves both the field and the listener, so the view is fetched untyped and cast
    // afterwards. A missing id fails here, with the field and method named in the message.
    view = Utils.findRequiredView(source, R.id.txt_example, "field 'txtExample' and method 'onClick'");
    target.txtExample = Utils.castView(view, R.id.txt_example, "field 'txtExample'", TextView.class);
    view2131362311 = view;
    // ButterKnife's DebouncingOnClickListener drops a click that follows another too quickly, so
    // rapid taps do not call onClick repeatedly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_mean_of_example, "field 'txtMeanOfExample' and method 'onClick'");
    target.txtMeanOfExample = Utils.castView(view, R.id.txt_mean_of_example, "field 'txtMeanOfExample'", TextView.class);
    view2131362317 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.txtSpell = Utils.findRequiredViewAsType(source, R.id.txt_spell, "field 'txtSpell'", TextView.class);
    target.imgWord = Utils.findRequiredViewAsType(source, R.id.img_word, "field 'imgWord'", ImageView.class);
    target.txtMean = Utils.findRequiredViewAsType(source, R.id.txt_mean, "field 'txtMean'", TextView.class);
    target.txtError = Utils.findRequiredViewAsType(source, R.id.txt_error, "field 'txtError'", TextView.class);
    target.txtCategory = Utils.findRequiredViewAsType(source, R.id.txt_category, "field 'txtCategory'", TextView.class);
    target.layoutMeanExample = Utils.findRequiredViewAsType(source, R.id.layout_mean_example, "field 'layoutMeanExample'", LinearLayout.class);
    target.layoutExample = Utils.findRequiredViewAsType(source, R.id.layout_example, "field 'layoutExample'", LinearLayout.class);
    target.txtYourMean = Utils.findRequiredViewAsType(source, R.id.txt_your_mean, "field 'txtYourMean'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // this.target is cleared at the end of unbind, so this check is what rejects a second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields is what lets the fragment's imgWord null checks detect that its views are
    // gone.
    target.txtName = null;
    target.txtExample = null;
    target.txtMeanOfExample = null;
    target.txtSpell = null;
    target.imgWord = null;
    target.txtMean = null;
    target.txtError = null;
    target.txtCategory = null;
    target.layoutMeanExample = null;
    target.layoutExample = null;
    target.txtYourMean = null;

    // Listeners are detached before the view references are dropped, so the views no longer call
    // into the fragment.
    view2131362311.setOnClickListener(null);
    view2131362311 = null;
    view2131362317.setOnClickListener(null);
    view2131362317 = null;

    this.target = null;
  }
}
