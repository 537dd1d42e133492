/*
 * Connects a layout's views to fields of the activity it is given and routes the back button's
 * clicks to that activity. The constructor looks up each view by id in the source hierarchy,
 * stores it in the matching target field, and attaches a debounced click listener to the back
 * view. unbind() reverses this: it clears every field, detaches the listener and drops the target.
 * The object therefore works once, from construction to a single unbind.
 */
package com.pelneto.sample.ui.learn_word;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.google.android.gms.ads.AdView;
import com.pelneto.sample.R;
import com.pelneto.sample.utils.PredicateLayout;

import org.apmem.tools.layouts.FlowLayout;

public class LearnWordByWritenType2Activity_ViewBinding<T extends LearnWordByWritenType2Activity> implements Unbinder {
  /**
   * Non-null from construction until unbind(); unbind() treats null as "already unbound".
   */
  protected T target;

  /**
   * Held only so that unbind() can remove the click listener; the back view is not stored on the
   * target.
   */
  private View txtBack;

  /**
   * Any lookup whose id is absent from the source fails the whole binding, because every lookup is
   * a required one.
   */
  @UiThread
  public LearnWordByWritenType2Activity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.vpPager = Utils.findRequiredViewAsType(source, R.id.vpPager, "field 'vpPager'", ViewPager.class);
    target.imgView = Utils.findRequiredViewAsType(source, R.id.img_view, "field 'imgView'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar1, "field 'progressBar'", RoundCornerProgressBar.class);
    target.cbSound = Utils.findRequiredViewAsType(source, R.id.cb_sound, "field 'cbSound'", CheckBox.class);
    target.cbLearn = Utils.findRequiredViewAsType(source, R.id.cb_learn, "field 'cbLearn'", CheckBox.class);
    target.predicateLayout = Utils.findRequiredViewAsType(source, R.id.layout_spell, "field 'predicateLayout'", PredicateLayout.class);
    target.txtWord = Utils.findRequiredViewAsType(source, R.id.txt_word, "field 'txtWord'", TextView.class);
    target.cbHelp = Utils.findRequiredViewAsType(source, R.id.cb_help, "field 'cbHelp'", CheckBox.class);
    target.cbPro = Utils.findRequiredViewAsType(source, R.id.cb_pro, "field 'cbPro'", CheckBox.class);
    target.txtSpell = Utils.findRequiredViewAsType(source, R.id.txt_spell, "field 'txtSpell'", TextView.class);
    target.flowLayout = Utils.findRequiredViewAsType(source, R.id.flowLayout, "field 'flowLayout'", FlowLayout.class);
    target.flowWord = Utils.findRequiredViewAsType(source, R.id.flow_word, "field 'flowWord'", FlowLayout.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
    target.cbDetail = Utils.findRequiredViewAsType(source, R.id.cb_detail, "field 'cbDetail'", CheckBox.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.ad_view, "field 'mAdView'", AdView.class);
    // Looked up only to receive clicks; the message names the handler that needs it.
    view = Utils.findRequiredView(source, R.id.txt_back, "method 'onBack'");
    txtBack = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap on
    // back calls onBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so that the clearing below works on one reference while this.target is
    // nulled at the end.
    T target = this.target;
    // A second unbind() throws here instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vpPager = null;
    target.imgView = null;
    target.progressBar = null;
    target.cbSound = null;
    target.cbLearn = null;
    target.predicateLayout = null;
    target.txtWord = null;
    target.cbHelp = null;
    target.cbPro = null;
    target.txtSpell = null;
    target.flowLayout = null;
    target.flowWord = null;
    target.tvNumber = null;
    target.cbDetail = null;
    target.mAdView = null;

    // Removing the listener breaks the path from the view, through the anonymous listener, to the
    // target, so the activity is not kept reachable after unbind.
    txtBack.setOnClickListener(null);
    txtBack = null;

    this.target = null;
  }
}
