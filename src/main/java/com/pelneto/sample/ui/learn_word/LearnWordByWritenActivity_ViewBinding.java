/*
 * Connects LearnWordByWritenActivity's view fields to the views in the given layout and attaches
 * two click handlers. The constructor looks up each required view by id, casts it to the field's
 * type, stores it on the target, and sets debounced listeners that call onCheck and onBack. unbind
 * reverses all of this, clearing every field and listener. It may run only once, because a second
 * call finds target null and throws.
 */
package com.pelneto.sample.ui.learn_word;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.pelneto.sample.R;

import org.apmem.tools.layouts.FlowLayout;

public class LearnWordByWritenActivity_ViewBinding<T extends LearnWordByWritenActivity> implements Unbinder {
  /**
   * The activity whose fields are filled; set to null by unbind, which marks the binding as
   * cleared.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener set on this view.
   */
  private View txtCheckView;

  private View txtBackView;

  /**
   * findRequiredView throws when the id is absent from source, and castView throws when the view
   * is not of the requested class, so a layout without any of these views fails here.
   */
  @UiThread
  public LearnWordByWritenActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.vpPager, "field 'vpPager'");
    // Each pair looks up one view by id and casts it; the description string names the field in
    // the exception raised on failure.
    target.vpPager = Utils.castView(view, R.id.vpPager, "field 'vpPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.img_view, "field 'imgView'");
    target.imgView = Utils.castView(view, R.id.img_view, "field 'imgView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.progressBar1, "field 'progressBar'");
    target.progressBar = Utils.castView(view, R.id.progressBar1, "field 'progressBar'", RoundCornerProgressBar.class);
    view = Utils.findRequiredView(source, R.id.cb_sound, "field 'cbSound'");
    target.cbSound = Utils.castView(view, R.id.cb_sound, "field 'cbSound'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.cb_learn, "field 'cbLearn'");
    target.cbLearn = Utils.castView(view, R.id.cb_learn, "field 'cbLearn'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.flow_word, "field 'predicateLayout'");
    target.predicateLayout = Utils.castView(view, R.id.flow_word, "field 'predicateLayout'", FlowLayout.class);
    view = Utils.findRequiredView(source, R.id.txt_word, "field 'txtWord'");
    target.txtWord = Utils.castView(view, R.id.txt_word, "field 'txtWord'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_keyboard_1, "field 'layoutKeyboard1'");
    target.layoutKeyboard1 = Utils.castView(view, R.id.layout_keyboard_1, "field 'layoutKeyboard1'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.layout_keyboard_2, "field 'layoutKeyboard2'");
    target.layoutKeyboard2 = Utils.castView(view, R.id.layout_keyboard_2, "field 'layoutKeyboard2'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.layout_keyboard_3, "field 'layoutKeyboard3'");
    target.layoutKeyboard3 = Utils.castView(view, R.id.layout_keyboard_3, "field 'layoutKeyboard3'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.layout_keyboard_4, "field 'layoutKeyboard4'");
    target.layoutKeyboard4 = Utils.castView(view, R.id.layout_keyboard_4, "field 'layoutKeyboard4'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.cb_help, "field 'cbHelp'");
    target.cbHelp = Utils.castView(view, R.id.cb_help, "field 'cbHelp'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.cb_pro, "field 'cbPro'");
    target.cbPro = Utils.castView(view, R.id.cb_pro, "field 'cbPro'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.txt_spell, "field 'txtSpell'");
    target.txtSpell = Utils.castView(view, R.id.txt_spell, "field 'txtSpell'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_number, "field 'tvNumber'");
    target.tvNumber = Utils.castView(view, R.id.tv_number, "field 'tvNumber'", TextView.class);
    view = Utils.findRequiredView(source, R.id.et_word, "field 'etWord'");
    target.etWord = Utils.castView(view, R.id.et_word, "field 'etWord'", TextView.class);
    view = Utils.findRequiredView(source, R.id.txt_correct_word, "field 'txtCorrectWord'");
    target.txtCorrectWord = Utils.castView(view, R.id.txt_correct_word, "field 'txtCorrectWord'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cb_detail, "field 'cbDetail'");
    target.cbDetail = Utils.castView(view, R.id.cb_detail, "field 'cbDetail'", CheckBox.class);
    // txt_check is both a stored field and a click target, so its description names both the field
    // and the onCheck method.
    view = Utils.findRequiredView(source, R.id.txt_check, "field 'txtCheck' and method 'onCheck'");
    target.txtCheck = Utils.castView(view, R.id.txt_check, "field 'txtCheck'", TextView.class);
    txtCheckView = view;
    // The debouncing listener drops a repeat click that arrives before the earlier one has been
    // handled, so onCheck is not run twice for one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheck();
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_learn_again, "field 'imgLearnAgain'");
    // The field imgLearnAgain is bound to the view with id cb_learn_again and must be a CheckBox.
    target.imgLearnAgain = Utils.castView(view, R.id.cb_learn_again, "field 'imgLearnAgain'", CheckBox.class);
    // txt_back is not stored on the target; only its click is wired, and the view is held in
    // txtBackView so unbind can detach it.
    view = Utils.findRequiredView(source, R.id.txt_back, "method 'onBack'");
    txtBackView = view;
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
    T target = this.target;
    // A second unbind, or one after the target was cleared, throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field set in the constructor is nulled so the activity no longer holds these views.
    target.vpPager = null;
    target.imgView = null;
    target.progressBar = null;
    target.cbSound = null;
    target.cbLearn = null;
    target.predicateLayout = null;
    target.txtWord = null;
    target.layoutKeyboard1 = null;
    target.layoutKeyboard2 = null;
    target.layoutKeyboard3 = null;
    target.layoutKeyboard4 = null;
    target.cbHelp = null;
    target.cbPro = null;
    target.txtSpell = null;
    target.tvNumber = null;
    target.etWord = null;
    target.txtCorrectWord = null;
    target.cbDetail = null;
    target.txtCheck = null;
    target.imgLearnAgain = null;

    // Listeners are removed before the references are dropped, so later clicks on these views no
    // longer call into the target.
    txtCheckView.setOnClickListener(null);
    txtCheckView = null;
    txtBackView.setOnClickListener(null);
    txtBackView = null;

    // Clearing target last makes any later unbind call fail the check at the top.
    this.target = null;
  }
}
