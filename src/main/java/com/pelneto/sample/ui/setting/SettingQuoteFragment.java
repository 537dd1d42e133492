/*
 * Settings screen for quote notifications, background changes, music, font size, a daily quote
 * card and image download, with most controls backed by a value in SharePreUtils. work() first
 * copies the saved values into the switches and buttons and shows or hides each option section,
 * then events() attaches the change listeners, so restoring state fires none of them. Turning on
 * the notification, sound or background switch opens a non-cancelable bottom dialog: OK stores the
 * choice and, for notification and background, reschedules a JobManager job, while Cancel turns
 * the switch back off, which re-enters its listener to undo and hide the section. The daily quote
 * time is stored as an "HH:mm" string, and the ringtone as a Uri string.
 */
package com.pelneto.sample.ui.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;

import com.evernote.android.job.JobManager;
import com.github.lzyzsd.circleprogress.CircleProgress;
import com.kyleduo.switchbutton.SwitchButton;
import com.pelneto.sample.Constant;
import com.pelneto.sample.R;
import com.pelneto.sample.asyntask.ProgressDownloadTask;
import com.pelneto.sample.base.BaseFragment;
import com.pelneto.sample.dialog.DialogFactory;
import com.pelneto.sample.dialog.DialogListener;
import com.pelneto.sample.evernote.MyDailyJob;
import com.pelneto.sample.evernote.ShowNotificationQuoteJob;
import com.pelneto.sample.utils.CommonUtil;
import com.pelneto.sample.utils.SharePreUtils;
import com.pelneto.sample.utils.bottom_dialog.BottomDialog;
import com.shawnlin.numberpicker.NumberPicker;

import java.util.Calendar;

public class SettingQuoteFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.tb_show_notifcation)
    SwitchButton tbShowNotification;
    @BindView(R.id.tb_vibrate)
    SwitchButton tbVibrate;
    @BindView(R.id.tb_sound)
    SwitchButton tbSound;
    @BindView(R.id.tb_show_all)
    SwitchButton tbShowAll;
    @BindView(R.id.tb_random)
    SwitchButton tbRandom;
    @BindView(R.id.tb_type_show)
    SwitchButton tbTypeShow;
    /**
     * Mirrors the FCM subscription flag; its listener saves the flag and subscribes or
     * unsubscribes through CommonUtil.
     */
    @BindView(R.id.tb_notification_server)
    SwitchButton tbNotificationServer;
    @BindView(R.id.btn_count_info)
    Button btnCountInfo;
    @BindView(R.id.layout_notification)
    LinearLayout layoutNotification;
    @BindView(R.id.layout_music)
    LinearLayout layoutMusic;
    @BindView(R.id.btn_music)
    Button btnMusic;
    @BindView(R.id.btn_download)
    Button btnDownload;
    @BindView(R.id.btn_font_size)
    Button btnFontSize;
    @BindView(R.id.tb_random_backgroud)
    SwitchButton tbRandomBackground;
    @BindView(R.id.tb_show_all_backgroud)
    SwitchButton tbShowAllBackground;
    @BindView(R.id.tb_background)
    SwitchButton tbSetBackground;
    @BindView(R.id.btn_count_background)
    Button btnCountBackground;
    @BindView(R.id.layout_set_background)
    LinearLayout layoutSetBackground;
    @BindView(R.id.tb_notification_quote)
    SwitchButton tbNotificationQuote;
    @BindView(R.id.layout_notification_quote)
    LinearLayout layoutNotificationQuote;
    /**
     * Shows the saved "HH:mm" time that startDailyQuote and the time picker both parse back into
     * hour and minute.
     */
    @BindView(R.id.btn_time_ring_tone)
    Button btnTimeRingTone;
    /**
     * Shows the saved ringtone name, or the "choose ring tone" prompt after the silent choice.
     */
    @BindView(R.id.btn_ringtone)
    Button btnRingTone;
    private BottomDialog pageDialog;
    /**
     * Kept as a field, unlike the other dialogs, because the download task's finish callback and
     * the cancel button both dismiss it after showDialogProgressDownload returns.
     */
    private BottomDialog progressDownloadDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_setting_quote;
    }

    /**
     * Restores every control from preferences, then derives the section visibility from the
     * restored switches before wiring the listeners.
     */
    @Override
    protected void work() {
        super.work();

        //show notification
        tbShowNotification.setChecked(SharePreUtils.isShowNotificationQuote(getActivity()));

        //vibrate
        tbVibrate.setChecked(SharePreUtils.isVibrate(getActivity()));

        //sound
        tbSound.setChecked(SharePreUtils.getSoundQuote(getActivity()));

        //show word for all topic
        tbShowAll.setChecked(SharePreUtils.getShowAllQuote(getActivity()));

        //notification type
        tbTypeShow.setChecked(SharePreUtils.getTypeNotificationQuote(getActivity()));

        //random word quick look
        tbRandom.setChecked(SharePreUtils.isShowWordRandomQuote(getActivity()));

        //notification from server
        tbNotificationServer.setChecked(SharePreUtils.isSubscribe(getActivity()));

        //count info
        btnCountInfo.setText(SharePreUtils.getNumberInfoQuote(getActivity()) + "");

        //count background
        btnCountBackground.setText(SharePreUtils.getNumberInfoBackgroundQuote(getActivity()) + "");

        //music
        btnMusic.setText(SharePreUtils.getNameMusicQuote(getActivity()));

        //ringtone time
        btnTimeRingTone.setText(SharePreUtils.getTimeRingToneQuote(getActivity()));

        //ringtone
        btnRingTone.setText(SharePreUtils.getNameSoundQuote(getActivity()));

        //font size
        btnFontSize.setText(SharePreUtils.getSizeFont(getActivity()) + "");

        //set background
        tbSetBackground.setChecked(SharePreUtils.getSetBackgroundQuote(getActivity()));

        //show all topic set background
        tbShowAllBackground.setChecked(SharePreUtils.getBackgroundShowAllQuote(getActivity()));

        //background random quick look
        tbRandomBackground.setChecked(SharePreUtils.getBackgroundRandomQuote(getActivity()));

        // Daily quote card switch; its section and the scheduled MyDailyJob follow this flag.
        tbNotificationQuote.setChecked(SharePreUtils.isNotificationQuote(getActivity()));

        // Each option section is visible only while its switch is on, so a section is hidden on
        // first open if its saved flag is false.
        layoutNotification.setVisibility(tbShowNotification.isChecked() ? View.VISIBLE : View.GONE);
        layoutSetBackground.setVisibility(tbSetBackground.isChecked() ? View.VISIBLE : View.GONE);
        layoutMusic.setVisibility(tbSound.isChecked() ? View.VISIBLE : View.GONE);
        layoutNotificationQuote.setVisibility(tbNotificationQuote.isChecked() ? View.VISIBLE : View.GONE);
        // Must run after all setChecked calls above; if the listeners were attached first,
        // restoring a checked switch would reopen its dialog or reschedule its job on every open.
        events();
    }

    /**
     * Every button sends its clicks to onClick below, which chooses the dialog by view id.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnDownload.setOnClickListener(this);
        btnCountBackground.setOnClickListener(this);
        btnCountInfo.setOnClickListener(this);
        btnMusic.setOnClickListener(this);
        btnRingTone.setOnClickListener(this);
        btnTimeRingTone.setOnClickListener(this);
        btnFontSize.setOnClickListener(this);
    }

    /**
     * The flag is inverted: true hides the notification section and false shows it. The same holds
     * for the three helpers below.
     */
    private void updateControl(boolean status) {
        layoutNotification.setVisibility(status ? View.GONE : View.VISIBLE);
    }

    private void updateControlSetBackground(boolean status) {
        layoutSetBackground.setVisibility(status ? View.GONE : View.VISIBLE);
    }

    private void updateControlSetMusic(boolean status) {
        layoutMusic.setVisibility(status ? View.GONE : View.VISIBLE);
    }

    public void updateControlNotificationQuote(boolean status) {
        layoutNotificationQuote.setVisibility(status ? View.GONE : View.VISIBLE);
    }

    private void events() {
        tbShowNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The pref is saved as true before the user answers; Cancel in that dialog
                    // sets the switch to false, which comes back here to cancel the job and save
                    // false.
                    showNotificationDialog();
                } else {
                    //huy
                    JobManager.instance().cancel(SharePreUtils.getIdNotificationQuote(getActivity()));
                    updateControl(true);
                }
                SharePreUtils.setShowNotificationQuote(SettingQuoteFragment.this.getActivity(), isChecked);
            }
        });
        tbVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Gives a one-second vibration as a preview when the option is turned on;
                    // nothing happens when turned off.
                    Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                    if (v != null) {
                        v.vibrate(1000);
                    }
                }
                SharePreUtils.setVibrate(getActivity(), isChecked);
            }
        });
        tbShowAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharePreUtils.saveShowAllQuote(getActivity(), isChecked);
            }
        });
        tbSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved before the dialog opens; Cancel in showDialogMusic unchecks the switch,
                // which comes back here to save false and hide the music section.
                SharePreUtils.saveSoundQuote(getActivity(), isChecked);
                if (isChecked) {
                    showDialogMusic();
                } else {
                    updateControlSetMusic(true);
                }
            }
        });
        tbRandom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharePreUtils.setShowWordRandomQuote(getActivity(), isChecked);
            }
        });
        tbTypeShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharePreUtils.setTypeNotificationQuote(getActivity(), isChecked);
            }
        });
        tbShowAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharePreUtils.saveShowAllQuote(getActivity(), isChecked);
            }
        });
        tbSetBackground.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showDialogSetBackground();
                } else {
                    //remove background id
                    JobManager.instance().cancel(SharePreUtils.getIdSetBackgroundQuote(getActivity()));
                    updateControlSetBackground(true);
                }
                SharePreUtils.saveSetBackgroundQuote(getActivity(), isChecked);
            }
        });
        tbShowAllBackground.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharePreUtils.saveBackgroundShowAllQuote(getActivity(), isChecked);
            }
        });
        tbRandomBackground.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharePreUtils.saveBackgroundRandomQuote(getActivity(), isChecked);
            }
        });
        tbNotificationServer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharePreUtils.setSubscribe(getActivity(), isChecked);
                // The local flag and the FCM topic state change together on each toggle.
                CommonUtil.subscribeFCM(isChecked);
            }
        });
        tbNotificationQuote.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved before the permission check, so the flag stays on even if overlay
                // permission is never granted.
                SharePreUtils.setNotificationQuote(getActivity(), isChecked);
                if (isChecked) {
                    updateControlNotificationQuote(false);
                    // Overlay permission exists only from Android M; below that the daily quote is
                    // scheduled straight away.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!Settings.canDrawOverlays(getActivity())) {
                            // Explains why the overlay permission is needed, then sends the user
                            // to the system overlay settings page for this package.
                            DialogFactory.showDialogOK(getActivity(), getActivity().getString(R.string.str_request_permission_draw)
                                    , new DialogListener() {
                                        @Override
                                        public void isActionYes(boolean isYes) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                                        Uri.parse("package:" + getActivity().getPackageName()));
                                                // Started on the activity, not the fragment, so this
                                                // request code is handled by the activity and does
                                                // not reach this fragment's onActivityResult.
                                                getActivity().startActivityForResult(intent, Constant.REQUEST_DRAW_PERMISSION);
                                            }
                                        }
                                    });
                            // The job is scheduled while the permission prompt is still open,
                            // without waiting for the user's answer.
                            SettingQuoteFragment.this.startDailyQuote();
                        } else {
                            SettingQuoteFragment.this.startDailyQuote();
                        }
                    } else {
                        SettingQuoteFragment.this.startDailyQuote();
                    }
                } else {
                    // Hides the section and removes the scheduled daily quote jobs.
                    updateControlNotificationQuote(true);
                    // This only removes jobs whose tag is exactly MyDailyJob.TAG.
                    JobManager.instance().cancelAllForTag(MyDailyJob.TAG);
                }
            }
        });
    }

    /**
     * Reads the saved "HH:mm" time and schedules MyDailyJob at that hour and minute; for "07:05"
     * the split gives ["07", "05"], parsed to h=7 and m=5. A saved value without a colon throws
     * ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
     */
    private void startDailyQuote() {
        String time = SharePreUtils.getTimeRingToneQuote(getActivity());
        String[] times = time.split(":");
        int h = Integer.parseInt(times[0]);
        int m = Integer.parseInt(times[1]);
        MyDailyJob.schedule(h, m);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_count_info:
                showNotificationDialog();
                break;
            case R.id.btn_music:
                showDialogMusic();
                break;
            case R.id.btn_font_size:
                showFontSizeDialog();
                break;
            case R.id.btn_count_background:
                showDialogSetBackground();
                break;
            case R.id.btn_download:
                showDialogConfirmDownload();
                break;
            case R.id.btn_time_ring_tone:
                // Parses the saved time the same way as startDailyQuote so the picker opens at the
                // current setting.
                String time = SharePreUtils.getTimeRingToneQuote(getActivity());
                String[] times = time.split(":");
                int h = Integer.parseInt(times[0]);
                int m = Integer.parseInt(times[1]);
                showTimeRingToneDialog(h, m);
                break;
            case R.id.btn_ringtone:
                // The system picker, preset to the saved ringtone; the choice arrives in
                // onActivityResult.
                Intent picker = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                picker.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALL);
                picker.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                        SharePreUtils.getIndexRingTone(getActivity()) == -1 ? null : Uri.parse(SharePreUtils.getUriSound(getActivity())));
                startActivityForResult(picker, Constant.REQUEST_CODE_RING_TONE);
                break;
        }
    }

    /**
     * Keeps the picked ringtone for the daily quote card (OverlayService plays it) and shows its
     * name. "Silent" comes back without a Uri: index -1 then tells OverlayService to play nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled picker and a null intent, so backing out of the
        // picker leaves the saved ringtone as it was.
        if (requestCode == Constant.REQUEST_CODE_RING_TONE && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            // The index works as a flag rather than a list position: 0 for any picked tone, -1 for
            // silent.
            SharePreUtils.saveIndexRingTone(getActivity(), uri == null ? -1 : 0);
            if (uri != null) {
                SharePreUtils.saveUriSound(getActivity(), uri.toString());
                // Stores the tone's display title so the button can show a name instead of the raw
                // Uri.
                SharePreUtils.saveNameSound(getActivity(), RingtoneManager.getRingtone(getActivity(), uri).getTitle(getActivity()));
            } else {
                // The silent case keeps the old Uri string but shows the prompt text as the name.
                SharePreUtils.saveNameSound(getActivity(), getString(R.string.str_choose_ring_tone));
            }
            // Reads the name back from preferences so the button matches what was saved.
            btnRingTone.setText(SharePreUtils.getNameSoundQuote(getActivity()));
        }
    }

    /**
     * Opens a 24-hour time picker preset to h and m; confirming saves the new time and reschedules
     * the daily quote.
     */
    private void showTimeRingToneDialog(int h, int m) {
        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hours, int minutes) {
                Calendar newAlarmTime = Calendar.getInstance();
                newAlarmTime.set(Calendar.HOUR_OF_DAY, hours);
                newAlarmTime.set(Calendar.MINUTE, minutes);
                newAlarmTime.set(Calendar.SECOND, 0);
                //chuyen chuoi ve
                btnTimeRingTone.setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes));
                // Saves the button text itself, so the stored value is exactly what is shown.
                SharePreUtils.setTimeRingTone(getActivity(), btnTimeRingTone.getText().toString());
                // Reschedules MyDailyJob right away at the new time.
                startDailyQuote();
            }
        }, h, m, true);
        timePickerDialog.show();
    }

    /**
     * Opened both by the switch and by the count button; the number picker starts at the saved
     * count.
     */
    private void showNotificationDialog() {
        View customView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.bottomdialog_info_notifi_layout, null);
        NumberPicker numberPicker = customView.findViewById(R.id.number_picker);
        Button btnCancel = customView.findViewById(R.id.btnCancel);
        Button btnOK = customView.findViewById(R.id.btnOK);
        TextView txtMsg = customView.findViewById(R.id.txt_msg);
        txtMsg.setText(getActivity().getString(R.string.str_notification_msg));
        numberPicker.setValue(SharePreUtils.getNumberInfoQuote(getActivity()));
        // Not cancelable, so only Cancel or OK closes it and the switch state always follows one
        // of them.
        BottomDialog pageDialog = new BottomDialog.Builder(getActivity())
                .setCancelable(false)
                .setCustomView(customView)
                .show();
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turns the switch off even when the dialog was opened from the count button,
                // which also cancels the job and hides the section through the switch listener.
                tbShowNotification.setChecked(false);
                if (getActivity() == null) return;
                if (pageDialog != null) {
                    pageDialog.dismiss();
                }
            }
        });
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharePreUtils.saveNumberInfoQuote(getActivity(), numberPicker.getValue());
                //xoa id quote hien tai lai dat lai dinh ki
                JobManager.instance().cancel(SharePreUtils.getIdNotificationQuote(getActivity()));
                ShowNotificationQuoteJob.schedulePeriodic(getActivity());
                btnCountInfo.setText(numberPicker.getValue() + "");
                // false shows the notification section, because updateControl's flag is inverted.
                updateControl(false);
                if (getActivity() == null) return;
                if (pageDialog != null) {
                    pageDialog.dismiss();
                }
            }
        });
    }

    /**
     * Lets the user pick one of the music options; each radio change is saved at once, and OK only
     * updates the button and offers to close the app.
     */
    private void showDialogMusic() {
        View customView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.bottomdialog_music_layout, null);
        Button btnCancel = customView.findViewById(R.id.btnCancel);
        Button btnOK = customView.findViewById(R.id.btnOK);
        RadioGroup rgMusic = customView.findViewById(R.id.rg_music);
        RadioButton rbMusic1 = customView.findViewById(R.id.rb_music_1);
        RadioButton rbMusic2 = customView.findViewById(R.id.rb_music_2);
        RadioButton rbMusic3 = customView.findViewById(R.id.rb_music_3);
        BottomDialog pageDialog = new BottomDialog.Builder(getActivity())
                .setCancelable(false)
                .setCustomView(customView)
                .show();
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unchecking the sound switch saves false and hides the music section through its
                // listener.
                tbSound.setChecked(false);
                if (getActivity() == null) return;
                if (pageDialog != null) {
                    pageDialog.dismiss();
                }
            }
        });
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One radio button is always checked by the setup at the end of this method, so
                // the lookup finds a view.
                btnMusic.setText(((RadioButton) customView.findViewById(rgMusic.getCheckedRadioButtonId())).getText());
                updateControlSetMusic(false);
                if (getActivity() != null && pageDialog != null) {
                    pageDialog.dismiss();
                }
                DialogFactory.showDialogOK(getActivity(), getActivity().getString(R.string.str_close_app), new DialogListener() {
                    @Override
                    public void isActionYes(boolean isYes) {
                        // Kills the process whatever value isYes carries.
                        int pid = android.os.Process.myPid();
                        android.os.Process.killProcess(pid);
                        System.exit(0);
                    }
                });
            }
        });
        // Attached before the initial check below, so that check fires this listener and saves the
        // default choice even if the user then presses Cancel.
        rgMusic.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                RadioButton rd = customView.findViewById(radioGroup.getCheckedRadioButtonId());
                if (rd != null) {
                    // Stores the radio button's view id, which the next opening passes back to
                    // rgMusic.check.
                    SharePreUtils.saveIdMusicQuote(getActivity(), rd.getId());
                    SharePreUtils.saveNameMusicQuote(getActivity(), rd.getText().toString());
                }
            }
        });
        int id = SharePreUtils.getIdMusicQuote(getActivity());
        // A saved id of 0 means no choice has been stored yet, so the first option is selected.
        if (id != 0) {
            rgMusic.check(id);
        } else {
            rbMusic1.setChecked(true);
        }
    }

    /**
     * Same flow as showNotificationDialog and the same layout, but with the background message,
     * count and job.
     */
    private void showDialogSetBackground() {
        View customView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.bottomdialog_info_notifi_layout, null);
        NumberPicker numberPicker = customView.findViewById(R.id.number_picker);
        Button btnCancel = customView.findViewById(R.id.btnCancel);
        Button btnOK = customView.findViewById(R.id.btnOK);
        TextView txtMsg = customView.findViewById(R.id.txt_msg);
        txtMsg.setText(getActivity().getString(R.string.str_set_background_msg));
        numberPicker.setValue(SharePreUtils.getNumberInfoBackgroundQuote(getActivity()));
        BottomDialog setBackgroundDialog = new BottomDialog.Builder(getActivity())
                .setCancelable(false)
                .setCustomView(customView)
                .show();
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes through the background switch listener, which cancels the background job
                // and hides its section.
                tbSetBackground.setChecked(false);
                if (getActivity() == null) return;
                if (setBackgroundDialog != null) {
                    setBackgroundDialog.dismiss();
                }
            }
        });
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves the picked count before rescheduling the background job.
                SharePreUtils.saveNumberInfoBackGroundQuote(getActivity(), numberPicker.getValue());
                //xoa id quote hien tai lai dat lai dinh ki
                JobManager.instance().cancel(SharePreUtils.getIdSetBackgroundQuote(getActivity()));
                ShowNotificationQuoteJob.schedulePeriodicBackground(getActivity());
                btnCountBackground.setText(numberPicker.getValue() + "");
                // false shows the background section, since the flag is inverted.
                updateControlSetBackground(false);
                if (getActivity() == null) return;
                if (setBackgroundDialog != null) {
                    setBackgroundDialog.dismiss();
                }
            }
        });
    }

    /**
     * Font size needs no switch: Cancel only closes the dialog and OK saves the picked size and
     * shows it on the button.
     */
    private void showFontSizeDialog() {
        View customView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.bottomdialog_font_size_layout, null);
        NumberPicker numberPicker = customView.findViewById(R.id.number_picker);
        Button btnCancel = customView.findViewById(R.id.btnCancel);
        Button btnOK = customView.findViewById(R.id.btnOK);
        numberPicker.setValue(SharePreUtils.getSizeFont(getActivity()));
        BottomDialog pageDialog = new BottomDialog.Builder(getActivity())
                .setCancelable(false)
                .setCustomView(customView)
                .show();
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pageDialog != null) {
                    pageDialog.dismiss();
                }
            }
        });
        btnOK.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View view) {
                SharePreUtils.saveSizeFont(getActivity(), numberPicker.getValue());
                btnFontSize.setText(numberPicker.getValue() + "");
                if (pageDialog != null) {
                    pageDialog.dismiss();
                }
            }
        });
    }

    /**
     * Asks before downloading, showing a size estimate derived from the topic count.
     */
    private void showDialogConfirmDownload() {
        View customView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.bottomdialog_message_layout, null);
        Button btnCancel = customView.findViewById(R.id.btnCancel);
        Button btnOK = customView.findViewById(R.id.btnOK);
        TextView txtMsg = customView.findViewById(R.id.txt_msg);
        String title = String.format(getActivity().getString(R.string.str_download_confirm)
                , (SharePreUtils.getTotalTopic(getActivity()) * 80) / 1024 + "");
        txtMsg.setText(title);
        // Built without setCancelable(false), unlike the other dialogs, so it keeps the builder's
        // default cancel behaviour.
        BottomDialog pageDialog = new BottomDialog.Builder(getActivity())
                .setCustomView(customView)
                .show();
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() == null) return;
                if (pageDialog != null) {
                    pageDialog.dismiss();
                }
            }
        });
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //tai ve
                showDialogProgressDownload();
                if (getActivity() == null) return;
                if (pageDialog != null) {
                    pageDialog.dismiss();
                }
            }
        });
    }

    /**
     * Runs ProgressDownloadTask behind a non-cancelable progress dialog; each progress callback
     * updates the circle and the counter and saves any image it brings.
     */
    private void showDialogProgressDownload() {
        View customView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.bottomdialog_download_layout, null);
        Button btnCancel = customView.findViewById(R.id.btnCancel);
        CircleProgress circleProgress = customView.findViewById(R.id.circle_progress);
        TextView txtCountDownload = customView.findViewById(R.id.txt_count);
        progressDownloadDialog = new BottomDialog.Builder(getActivity())
                .setCancelable(false)
                .setCustomView(customView)
                .show();
        ProgressDownloadTask progressDownloadTask = new ProgressDownloadTask(new ProgressDownloadTask.CallBackTask() {
            @Override
            public void value(Bitmap bitmap, String fileName, int total, int current) {
                // Float division keeps the fraction: 3 of 8 gives 0.375, then 37.5, cast to 37.
                // With total and current both 0 the result is NaN, which the cast turns into 0.
                int percent = (int) ((current / (float) total) * 100);
                circleProgress.setProgress(percent);
                txtCountDownload.setText(current + "/" + total);
                // Only a callback that carries both an image and a file name is written to
                // storage; others just update the progress.
                if (bitmap != null && fileName != null) {
                    CommonUtil.onSaveImage(getActivity(), fileName, bitmap);
                }
            }

            @Override
            public void finish() {
                // Skips the dismiss once the fragment is no longer attached to an activity.
                if (getActivity() == null) return;
                if (progressDownloadDialog != null) {
                    progressDownloadDialog.dismiss();
                }
            }
        });
        // Started before the cancel listener is attached, so the task may already be running when
        // the dialog first appears.
        progressDownloadTask.execute();
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only while the task is still pending or running; after it finishes,
                // finish() has already closed the dialog.
                if (progressDownloadTask.getStatus() != AsyncTask.Status.FINISHED) {
                    // The true argument lets a running download thread be interrupted.
                    progressDownloadTask.cancel(true);
                    if (getActivity() != null && progressDownloadDialog != null) {
                        progressDownloadDialog.dismiss();
                    }
                    // After a cancelled download the user is asked to close the app, and the
                    // callback kills the process whatever isYes carries.
                    DialogFactory.showDialogOK(getActivity(), getActivity().getString(R.string.str_close_app)
                            , new DialogListener() {
                                @Override
                                public void isActionYes(boolean isYes) {
                                    int pid = android.os.Process.myPid();
                                    android.os.Process.killProcess(pid);
                                    System.exit(0);
                                }
                            });
                }
            }
        });
    }

}
