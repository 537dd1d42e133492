/*
 * Connects SettingVocabularyFragment's view fields to views in a layout and later disconnects
 * them. The constructor finds each view by id, requiring that it exist and have the declared type,
 * and routes clicks on txt_edit to the fragment's onClick. unbind() clears those fields and the
 * click listener, and may run only once per binding.
 */
package com.pelneto.sample.ui.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.pelneto.sample.R;

public class SettingVocabularyFragment_ViewBinding<T extends SettingVocabularyFragment> implements Unbinder {
  protected T target;

  /**
   * The txt_edit view is kept here so that unbind can remove its click listener even after the
   * fragment's field has been cleared.
   */
  private View viewTxtEdit;

  @UiThread
  public SettingVocabularyFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.tbShowNotification = Utils.findRequiredViewAsType(source, R.id.sb_custom_miui, "field 'tbShowNotification'", SwitchButton.class);
    target.tbShowSound = Utils.findRequiredViewAsType(source, R.id.sb_sound, "field 'tbShowSound'", SwitchButton.class);
    target.txtTimeStart = Utils.findRequiredViewAsType(source, R.id.txt_time_start, "field 'txtTimeStart'", TextView.class);
    target.txtTimeEnd = Utils.findRequiredViewAsType(source, R.id.txt_time_end, "field 'txtTimeEnd'", TextView.class);
    target.imgView = Utils.findRequiredViewAsType(source, R.id.imgView, "field 'imgView'", ImageView.class);
    target.tbSoundAnswer = Utils.findRequiredViewAsType(source, R.id.sb_sound_answer, "field 'tbSoundAnswer'", SwitchButton.class);
    target.tbTypeNotification = Utils.findRequiredViewAsType(source, R.id.sb_type_notification, "field 'tbTypeNotification'", SwitchButton.class);
    target.layoutTime = Utils.findRequiredViewAsType(source, R.id.layout_time, "field 'layoutTime'", LinearLayout.class);
    target.layoutSetTime = Utils.findRequiredViewAsType(source, R.id.layout_set_time, "field 'layoutSetTime'", LinearLayout.class);
    target.rgTime = Utils.findRequiredViewAsType(source, R.id.rg_time, "field 'rgTime'", RadioGroup.class);
    target.txtTimeDelay = Utils.findRequiredViewAsType(source, R.id.txt_time_delay, "field 'txtTimeDelay'", TextView.class);
    target.rbM10 = Utils.findRequiredViewAsType(source, R.id.rb_m_10, "field 'rbM10'", RadioButton.class);
    target.rbM30 = Utils.findRequiredViewAsType(source, R.id.rb_m_30, "field 'rbM30'", RadioButton.class);
    target.rbH2 = Utils.findRequiredViewAsType(source, R.id.rb_h_2, "field 'rbH2'", RadioButton.class);
    target.rbOption = Utils.findRequiredViewAsType(source, R.id.rb_option, "field 'rbOption'", RadioButton.class);
    target.txtGroupNameChoice = Utils.findRequiredViewAsType(source, R.id.txt_group_name_choice, "field 'txtGroupNameChoice'", TextView.class);
    target.tbWordByHeart = Utils.findRequiredViewAsType(source, R.id.sb_word_by_heart, "field 'tbWordByHeart'", SwitchButton.class);
    target.tbShowWordRandom = Utils.findRequiredViewAsType(source, R.id.sb_show_word_random, "field 'tbShowWordRandom'", SwitchButton.class);
    // txt_edit is looked up once and serves two uses: it is cast into the txtEdit field and it
    // gets the click listener below.
    View view = Utils.findRequiredView(source, R.id.txt_edit, "field 'txtEdit' and method 'onClick'");
    target.txtEdit = Utils.castView(view, R.id.txt_edit, "field 'txtEdit'", TextView.class);
    viewTxtEdit = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not start
    // EditGroupActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tbShowNotification = null;
    target.tbShowSound = null;
    target.txtTimeStart = null;
    target.txtTimeEnd = null;
    target.imgView = null;
    target.tbSoundAnswer = null;
    target.tbTypeNotification = null;
    target.layoutTime = null;
    target.layoutSetTime = null;
    target.rgTime = null;
    target.txtTimeDelay = null;
    target.rbM10 = null;
    target.rbM30 = null;
    target.rbH2 = null;
    target.rbOption = null;
    target.txtGroupNameChoice = null;
    target.tbWordByHeart = null;
    target.tbShowWordRandom = null;
    target.txtEdit = null;

    // Detaching the listener stops it from holding onto the fragment through target after
    // unbinding.
    viewTxtEdit.setOnClickListener(null);
    viewTxtEdit = null;

    this.target = null;
  }
}
