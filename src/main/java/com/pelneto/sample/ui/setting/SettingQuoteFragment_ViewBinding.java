/*
 * Binds 22 views of SettingQuoteFragment to its fields by resource id, and unbind clears them.
 * These are eleven SwitchButton toggles, four LinearLayout sections and seven Buttons. No
 * listeners are attached here, so any click or toggle handling is set up elsewhere. The
 * constructor runs once the fragment's view exists; unbind releases all references and may run
 * only once.
 */
package com.pelneto.sample.ui.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.pelneto.sample.R;

public class SettingQuoteFragment_ViewBinding<T extends SettingQuoteFragment> implements Unbinder {
  /**
   * Non-null between construction and the first unbind; null marks the bindings as cleared.
   */
  protected T target;

  /**
   * Each lookup fails with an exception that includes the quoted field text if the layout lacks
   * the id or the view has a different type.
   */
  @UiThread
  public SettingQuoteFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The resource id spellings here must match the layout exactly; they need not match the field
    // names.
    target.tbShowNotification = Utils.findRequiredViewAsType(source, R.id.tb_show_notifcation, "field 'tbShowNotification'", SwitchButton.class);
    target.tbRandom = Utils.findRequiredViewAsType(source, R.id.tb_random, "field 'tbRandom'", SwitchButton.class);
    target.tbTypeShow = Utils.findRequiredViewAsType(source, R.id.tb_type_show, "field 'tbTypeShow'", SwitchButton.class);
    target.tbSetBackground = Utils.findRequiredViewAsType(source, R.id.tb_background, "field 'tbSetBackground'", SwitchButton.class);
    target.tbShowAllBackground = Utils.findRequiredViewAsType(source, R.id.tb_show_all_backgroud, "field 'tbShowAllBackground'", SwitchButton.class);
    target.tbRandomBackground = Utils.findRequiredViewAsType(source, R.id.tb_random_backgroud, "field 'tbRandomBackground'", SwitchButton.class);
    target.tbNotificationQuote = Utils.findRequiredViewAsType(source, R.id.tb_notification_quote, "field 'tbNotificationQuote'", SwitchButton.class);
    target.tbVibrate = Utils.findRequiredViewAsType(source, R.id.tb_vibrate, "field 'tbVibrate'", SwitchButton.class);
    target.tbSound = Utils.findRequiredViewAsType(source, R.id.tb_sound, "field 'tbSound'", SwitchButton.class);
    target.tbShowAll = Utils.findRequiredViewAsType(source, R.id.tb_show_all, "field 'tbShowAll'", SwitchButton.class);
    target.tbNotificationServer = Utils.findRequiredViewAsType(source, R.id.tb_notification_server, "field 'tbNotificationServer'", SwitchButton.class);
    // These four sections must be LinearLayouts in the layout XML, or the typed lookup fails.
    target.layoutNotification = Utils.findRequiredViewAsType(source, R.id.layout_notification, "field 'layoutNotification'", LinearLayout.class);
    target.layoutSetBackground = Utils.findRequiredViewAsType(source, R.id.layout_set_background, "field 'layoutSetBackground'", LinearLayout.class);
    target.layoutMusic = Utils.findRequiredViewAsType(source, R.id.layout_music, "field 'layoutMusic'", LinearLayout.class);
    target.layoutNotificationQuote = Utils.findRequiredViewAsType(source, R.id.layout_notification_quote, "field 'layoutNotificationQuote'", LinearLayout.class);
    // The seven Button fields are bound the same way; the layout must declare each id as a Button
    // or a subclass of it.
    target.btnDownload = Utils.findRequiredViewAsType(source, R.id.btn_download, "field 'btnDownload'", Button.class);
    target.btnRingTone = Utils.findRequiredViewAsType(source, R.id.btn_ringtone, "field 'btnRingTone'", Button.class);
    target.btnMusic = Utils.findRequiredViewAsType(source, R.id.btn_music, "field 'btnMusic'", Button.class);
    target.btnTimeRingTone = Utils.findRequiredViewAsType(source, R.id.btn_time_ring_tone, "field 'btnTimeRingTone'", Button.class);
    target.btnCountBackground = Utils.findRequiredViewAsType(source, R.id.btn_count_background, "field 'btnCountBackground'", Button.class);
    target.btnCountInfo = Utils.findRequiredViewAsType(source, R.id.btn_count_info, "field 'btnCountInfo'", Button.class);
    target.btnFontSize = Utils.findRequiredViewAsType(source, R.id.btn_font_size, "field 'btnFontSize'", Button.class);
  }

  /**
   * Subclasses that override unbind must call this implementation.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would otherwise run on a null target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    // Nulling every field releases the fragment's references to the view tree, so later code must
    // not touch these fields until the views are bound again.
    target.tbShowNotification = null;
    target.tbRandom = null;
    target.tbTypeShow = null;
    target.tbSetBackground = null;
    target.tbShowAllBackground = null;
    target.tbRandomBackground = null;
    target.tbNotificationQuote = null;
    target.tbVibrate = null;
    target.tbSound = null;
    target.tbShowAll = null;
    target.tbNotificationServer = null;
    target.layoutNotification = null;
    target.layoutSetBackground = null;
    target.layoutMusic = null;
    target.layoutNotificationQuote = null;
    target.btnDownload = null;
    target.btnRingTone = null;
    target.btnMusic = null;
    target.btnTimeRingTone = null;
    target.btnCountBackground = null;
    target.btnCountInfo = null;
    target.btnFontSize = null;

    // Clearing target last makes any later unbind throw instead of silently repeating.
    this.target = null;
  }
}
