/*
 * Shows and edits the vocabulary notification settings, keeping each control in step with a value
 * stored through SharePreUtils. work() reads every stored value into the switches and the radio
 * group while their listeners are detached, then reattaches the fragment itself as the listener.
 * From then on each change is written back at once, and changes to the master switch or the delay
 * reschedule or cancel NotificationVocabularyJob. Two results come back through onActivityResult:
 * the group count from EditGroupActivity and the overlay permission answer from system settings.
 */
package com.pelneto.sample.ui.setting;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.OnClick;

import com.evernote.android.job.JobManager;
import com.kyleduo.switchbutton.SwitchButton;
import com.pelneto.sample.Application;
import com.pelneto.sample.Constant;
import com.pelneto.sample.R;
import com.pelneto.sample.base.BaseFragment;
import com.pelneto.sample.dialog.TimeDialog;
import com.pelneto.sample.evernote.NotificationVocabularyJob;
import com.pelneto.sample.utils.CommonUtil;
import com.pelneto.sample.utils.SharePreUtils;

import java.util.Calendar;

/**
 * A single instance takes clicks, switch toggles and radio group changes, so work() registers this
 * same object on every switch and on rgTime, and the handlers branch on view id.
 */
public class SettingVocabularyFragment extends BaseFragment  implements View.OnClickListener ,  CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {
    @BindView(R.id.imgView)
    ImageView imgView;

    /**
     * Master switch: through setControl it decides whether the other notification controls can be
     * used, and its handler schedules or cancels the periodic job.
     */
    @BindView(R.id.sb_custom_miui)
    SwitchButton tbShowNotification;
    @BindView(R.id.sb_type_notification)
    SwitchButton tbTypeNotification;

    @BindView(R.id.sb_sound)
    SwitchButton tbShowSound;
    @BindView(R.id.sb_sound_answer)
    SwitchButton tbSoundAnswer;

    @BindView(R.id.sb_word_by_heart)
    SwitchButton tbWordByHeart;
    @BindView(R.id.sb_show_word_random)
    SwitchButton tbShowWordRandom;



    @BindView(R.id.txt_group_name_choice)
    TextView txtGroupNameChoice;

    @BindView(R.id.txt_edit)
    TextView txtEdit;

    @BindView(R.id.layout_time)
    LinearLayout layoutTime;

    @BindView(R.id.txt_time_start)
    TextView txtTimeStart;
    @BindView(R.id.txt_time_end)
    TextView txtTimeEnd;

    @BindView(R.id.layout_set_time)
    LinearLayout layoutSetTime;
    @BindView(R.id.rg_time)
    RadioGroup rgTime;
    @BindView(R.id.txt_time_delay)
    TextView txtTimeDelay;
    @BindView(R.id.rb_m_10)
    RadioButton rbM10;
    @BindView(R.id.rb_m_30)
    RadioButton rbM30;
    @BindView(R.id.rb_h_2)
    RadioButton rbH2;
    @BindView(R.id.rb_option)
    RadioButton rbOption;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_setting_vocabulary;
    }

    /**
     * Order matters here: detach the listeners, restore the stored values, then reattach.
     * Restoring with the listeners attached would run the change handlers just from opening the
     * screen.
     */
    @Override
    protected void work() {
        super.work();
        // events() also puts a no-op listener on rgTime, which the lines below clear and then
        // replace with this fragment.
        events();

        // With no listener set, setChecked cannot reach onCheckedChanged, so loading values does
        // not rewrite preferences, reschedule the job or open the overlay permission screen.
        tbShowSound.setOnCheckedChangeListener(null);
        tbSoundAnswer.setOnCheckedChangeListener(null);
        tbTypeNotification.setOnCheckedChangeListener(null);
        tbShowNotification.setOnCheckedChangeListener(null);
        tbWordByHeart.setOnCheckedChangeListener(null);
        tbShowWordRandom.setOnCheckedChangeListener(null);


        rgTime.setOnCheckedChangeListener(null);

        tbShowSound.setChecked(SharePreUtils.isSoundVoca(getActivity()));
        tbSoundAnswer.setChecked(SharePreUtils.isSoundAnswerVoca(getActivity()));
        tbTypeNotification.setChecked(SharePreUtils.getTypeNotificationVoca(getActivity()));
        tbShowNotification.setChecked(SharePreUtils.isShowNotificationVoca(getActivity()));
        tbWordByHeart.setChecked(SharePreUtils.isWordByHeartVoca(getActivity()));
        tbShowWordRandom.setChecked(SharePreUtils.isShowWordRandomVoca(getActivity()));

        // The dependent controls are enabled or disabled to match the restored master switch
        // before the user can touch them.
        setControl(tbShowNotification.isChecked());

        //Time control
        txtTimeEnd.setText(SharePreUtils.getTimeEndVoca(getActivity()));
        txtTimeStart.setText(SharePreUtils.getTimeStartVoca(getActivity()));
        boolean isOptionDelay = SharePreUtils.isTimeDelayOptionVoca(getActivity());
        layoutSetTime.setVisibility(isOptionDelay ? View.VISIBLE : View.GONE);
        // A preset delay is matched back to its radio button by exact string. A stored value such
        // as "01:00" that equals none of the three leaves no button checked.
        if (!isOptionDelay) {
            String time = SharePreUtils.getTimeDelayVoca(getActivity());
            if (time.equals("00:10")) {
                rbM10.setChecked(true);
            } else if (time.equals("00:30")) {
                rbM30.setChecked(true);
            } else if (time.equals("02:00")) {
                rbH2.setChecked(true);
            }
        } else {
            // Custom delay: rbOption is checked and the stored value is shown in txtTimeDelay so
            // it can be edited there.
            rbOption.setChecked(true);
            txtTimeDelay.setText(SharePreUtils.getTimeDelayVoca(getActivity()));
        }

        // The number of groups marked for learning fills the choice_group_name format; for
        // example, 3 rows with learn = 1 put "3" into that text.
        txtGroupNameChoice.setText(String.format(getString(R.string.choice_group_name), "" + getCountCagegory()));

        // Reattached only after every value is in place, so only later user changes are persisted.
        tbShowSound.setOnCheckedChangeListener(this);
        tbSoundAnswer.setOnCheckedChangeListener(this);
        tbTypeNotification.setOnCheckedChangeListener(this);
        tbShowNotification.setOnCheckedChangeListener(this);
        tbWordByHeart.setOnCheckedChangeListener(this);
        tbShowWordRandom.setOnCheckedChangeListener(this);

        rgTime.setOnCheckedChangeListener(this);


    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Counts the Catelog rows with learn = 1 by running the full query. The count is read before
     * the cursor is closed.
     */
    private int getCountCagegory() {
        String query = "select * from Catelog where learn = 1";
        Cursor cursor = Application.database.rawQuery(query, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }


    /**
     * Enables or disables every control that depends on the master switch, and hides layoutTime
     * entirely when it is off.
     */
    private void setControl(boolean value) {
        tbTypeNotification.setEnabled(value);
        txtTimeEnd.setEnabled(value);
        txtTimeStart.setEnabled(value);
        rbOption.setEnabled(value);
        rbH2.setEnabled(value);
        rbM30.setEnabled(value);
        rbM10.setEnabled(value);
        txtTimeDelay.setEnabled(value);
        tbWordByHeart.setEnabled(value);
        tbShowWordRandom.setEnabled(value);
        txtEdit.setEnabled(value);
        if(value){
            layoutTime.setVisibility(View.VISIBLE);
        }else{
            layoutTime.setVisibility(View.GONE);
        }
    }

    private void events() {
        // work() clears this listener straight away and registers the fragment instead, so it
        // never handles a change.
        rgTime.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

            }
        });

        txtTimeDelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The custom delay from TimeDialog is saved and the job is rescheduled so the new
                // interval takes effect. Choosing rbOption alone reschedules nothing; this path
                // does.
                TimeDialog timeDialog = new TimeDialog(getActivity(), new TimeDialog.TimeDialogLister() {
                    @Override
                    public void time(final String value) {
                        txtTimeDelay.setText(value);
                        SharePreUtils.saveTimeDelayVoca(getActivity(), value);
                        NotificationVocabularyJob.schedulePeriodic(getActivity());
                    }
                });
                timeDialog.show();
            }
        });


        txtTimeStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The stored start time must have the form hours:minutes. For example, "08:30"
                // splits into 8 and 30, and the 24-hour picker opens at that time.
                String[] time = SharePreUtils.getTimeStartVoca(getActivity()).split(":");

                TimePickerDialog timePickerDialog;
                timePickerDialog = new TimePickerDialog(getActivity(),
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int hours, int minutes) {
                                Calendar newAlarmTime = Calendar.getInstance();
                                newAlarmTime.set(Calendar.HOUR_OF_DAY, hours);
                                newAlarmTime.set(Calendar.MINUTE, minutes);
                                newAlarmTime.set(Calendar.SECOND, 0);

                                // This text is the value that gets saved, so it must keep the
                                // hours:minutes shape that the next split(":") relies on.
                                txtTimeStart.setText(CommonUtil.formatNumber(hours) + ":" + CommonUtil.formatNumber(minutes));

                                SharePreUtils.saveTimeStartVoca(getActivity(), txtTimeStart.getText().toString());
                            }
                        }, Integer.parseInt(time[0]), Integer.parseInt(time[1]), true);

                timePickerDialog.show();
            }
        });

        txtTimeEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Same flow as the start time, reading and writing the end time instead.
                String[] time = SharePreUtils.getTimeEndVoca(getActivity()).split(":");

                TimePickerDialog timePickerDialog;
                timePickerDialog = new TimePickerDialog(getActivity(),
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int hours, int minutes) {
                                Calendar newAlarmTime = Calendar.getInstance();
                                newAlarmTime.set(Calendar.HOUR_OF_DAY, hours);
                                newAlarmTime.set(Calendar.MINUTE, minutes);
                                newAlarmTime.set(Calendar.SECOND, 0);

                                txtTimeEnd.setText(CommonUtil.formatNumber(hours) + ":" + CommonUtil.formatNumber(minutes));

                                SharePreUtils.saveTimeEndVoca(getActivity(), txtTimeEnd.getText().toString());
                            }
                        }, Integer.parseInt(time[0]), Integer.parseInt(time[1]), true);

                timePickerDialog.show();
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are told apart by request code: the group editor's code first, and otherwise
        // 1234 from the overlay permission request.
        if(requestCode == Constant.EDIT_GROUP_ACTIVITY_REQUEST_CODE){
            if (resultCode == Constant.EDIT_GROUP_ACTIVITY_RESULT_CODE) {
                // EditGroupActivity sends back the new group count as the "Count" extra. If the
                // extra is absent the label shows 0.
                int count = data.getIntExtra("Count", 0);
                txtGroupNameChoice.setText(String.format(getString(R.string.choice_group_name), "" + count));
            }
        }else {
            // The answer to the overlay permission request is read back through canDrawOverlays.
            // The switch listener is attached here, so a changed state reaches onCheckedChanged
            // and is stored; for example, a refusal turns the switch off and saves false.
            if (requestCode == 1234) {
                // Below Android M no overlay check is made and the switch is left as it is.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.canDrawOverlays(getActivity())) {
                        tbTypeNotification.setChecked(true);
                    } else {
                        tbTypeNotification.setChecked(false);
                    }
                }
            }
        }
    }

    @Override
    @OnClick({R.id.txt_edit})
    public void onClick(View v) {
        // Only txt_edit is handled. It opens EditGroupActivity for a result, which
        // onActivityResult reads.
        switch (v.getId()) {
            case R.id.txt_edit:
                Intent intent = new Intent(getActivity(), EditGroupActivity.class);
                startActivityForResult(intent, Constant.EDIT_GROUP_ACTIVITY_REQUEST_CODE);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each switch writes its own preference the moment it changes.
        switch (buttonView.getId()) {
            case R.id.sb_sound:
                SharePreUtils.setSoundVoca(getActivity(), isChecked);
                break;
            case R.id.sb_sound_answer:
                SharePreUtils.setSoundAnswerVoca(getActivity(), isChecked);
                break;
            case R.id.sb_word_by_heart:
                SharePreUtils.setWordByHeartVoca(getActivity(), isChecked);
                break;
            case R.id.sb_show_word_random:
                SharePreUtils.setShowWordRandomVoca(getActivity(), isChecked);
                break;
            case R.id.sb_type_notification:
                SharePreUtils.setTypeNotificationVoca(getActivity(), isChecked);
                // Turning this on without overlay permission (Android M and up) sends the user to
                // the system settings page for this package. The switch stays on until
                // onActivityResult reads the answer.
                if(isChecked){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!Settings.canDrawOverlays(getActivity())) {
                            Intent intentP = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getActivity().getPackageName()));
                            startActivityForResult(intentP, 1234);
                        }
                    }
                }

                break;
            // Master switch: besides saving its state, it enables or disables the dependent
            // controls and schedules the periodic job or cancels it by its stored job id.
            case R.id.sb_custom_miui:
                SharePreUtils.setShowNotificationVoca(getActivity(), isChecked);
                setControl(isChecked);
                if(isChecked){
                    NotificationVocabularyJob.schedulePeriodic(getActivity());
                }else {
                    JobManager.instance().cancel(SharePreUtils.getIdNotificationVocabulary(getActivity()));
                }
                break;

        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Each preset saves a fixed delay string, clears the custom flag, hides the custom field
        // and reschedules the job.
        switch (checkedId) {
            case R.id.rb_m_10:
                layoutSetTime.setVisibility(View.GONE);
                SharePreUtils.saveTimeDelayVoca(getActivity(), "00:10");
                SharePreUtils.setTimeDelayOptionVoca(getActivity(), false);
                NotificationVocabularyJob.schedulePeriodic(getActivity());
                break;
            case R.id.rb_m_30:
                layoutSetTime.setVisibility(View.GONE);
                SharePreUtils.saveTimeDelayVoca(getActivity(), "00:30");
                SharePreUtils.setTimeDelayOptionVoca(getActivity(), false);
                NotificationVocabularyJob.schedulePeriodic(getActivity());
                break;
            case R.id.rb_h_2:
                layoutSetTime.setVisibility(View.GONE);
                SharePreUtils.saveTimeDelayVoca(getActivity(), "02:00");
                SharePreUtils.setTimeDelayOptionVoca(getActivity(), false);
                NotificationVocabularyJob.schedulePeriodic(getActivity());
                break;
            // Custom option: only the field is shown and the flag set. No delay is saved and
            // nothing is rescheduled until a value is picked through txtTimeDelay.
            case R.id.rb_option:
                layoutSetTime.setVisibility(View.VISIBLE);
                SharePreUtils.setTimeDelayOptionVoca(getActivity(), true);
            break;
        }

    }
}
