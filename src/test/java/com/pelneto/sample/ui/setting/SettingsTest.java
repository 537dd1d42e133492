/*
 * Exercises the vocabulary, quotes and info tabs of the settings screen. Each test reaches the
 * screen through openSettings, which starts the content server, grants storage permissions, builds
 * the home screen and follows its settings tile. Clicks go through tap, which idles the main
 * looper before each click. The tests then check what the actions leave behind: JobManager
 * requests, SharePreUtils values, database rows, FirebaseMessaging topics, and intents that the
 * activity shadow records instead of starting. Helpers read dialogs with
 * ShadowDialog.getLatestDialog, so they always act on the dialog opened by the click just before.
 */
package com.pelneto.sample.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pelneto.sample.AppRun;
import com.pelneto.sample.Application;
import com.pelneto.sample.Constant;
import com.pelneto.sample.MainActivity;
import com.pelneto.sample.R;
import com.pelneto.sample.asyntask.TopicSaveInternal;
import com.pelneto.sample.evernote.MyDailyJob;
import com.pelneto.sample.evernote.NotificationVocabularyJob;
import com.pelneto.sample.gallery.model.Topic;
import com.pelneto.sample.utils.SharePreUtils;
import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import stubs.server.ContentServer;

/** S1-S3: the settings screen, opened from the home screen's settings tile. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Application context shared by every test for preference reads and string lookups.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    // ---------------------------------------------------------------- S1 vocabulary tab

    @Test
    public void reminderSwitchSchedulesTheWordJobAtTheChosenInterval() throws Exception {
        View tab = openSettings().settingVocabularyFragment.getView();

        // Switching reminders on schedules the word job at 30 minutes, and each interval button
        // then replaces that request, so each check reads the newest one by its stored id.
        tap(tab.findViewById(R.id.sb_custom_miui));
        assertEquals(30, minutes(vocabularyJob()));
        tap(tab.findViewById(R.id.rb_m_10));
        assertEquals("android-job's floor", 15, minutes(vocabularyJob()));
        tap(tab.findViewById(R.id.rb_h_2));
        assertEquals(120, minutes(vocabularyJob()));

        // Switching off cancels every request with the job's tag and hides the interval rows.
        tap(tab.findViewById(R.id.sb_custom_miui));
        assertTrue(JobManager.instance().getAllJobRequestsForTag(NotificationVocabularyJob.TAG).isEmpty());
        assertEquals(View.GONE, tab.findViewById(R.id.layout_time).getVisibility());
    }

    @Test
    public void timeDialogSetsACustomIntervalOfAtLeastFifteenMinutes() throws Exception {
        // Reminders are stored as on before the screen opens, so the tab starts with its options
        // active.
        SharePreUtils.setShowNotificationVoca(app, true);
        View tab = openSettings().settingVocabularyFragment.getView();

        // rb_option picks the custom interval; tapping the time field then opens the hour and
        // minute dialog.
        tap(tab.findViewById(R.id.rb_option));
        tap(tab.findViewById(R.id.txt_time_delay));
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker hours = dialog.findViewById(R.id.number_picker_hour);
        NumberPicker minutes = dialog.findViewById(R.id.number_picker_min);
        assertEquals(0, hours.getValue());
        assertEquals(15, minutes.getMinValue());
        hours.setValue(1);
        minutes.setValue(40);
        // 1 hour and 40 minutes shows as "1:40" and schedules 60 + 40 = 100 minutes.
        tap(dialog.findViewById(R.id.txt_ok));

        assertEquals("1:40", ((TextView) tab.findViewById(R.id.txt_time_delay)).getText().toString());
        assertEquals(100, minutes(vocabularyJob()));
    }

    @Test
    public void timeDialogKeepsAStoredIntervalOfHoursAndFewMinutes() throws Exception {
        SharePreUtils.setShowNotificationVoca(app, true);
        SharePreUtils.setTimeDelayOptionVoca(app, true);
        // The stored minutes are not zero-padded and lie below the minute picker's minimum of 15.
        // Confirming unchanged must still keep "1:5", that is 60 + 5 = 65 minutes.
        SharePreUtils.saveTimeDelayVoca(app, "1:5");
        View tab = openSettings().settingVocabularyFragment.getView();

        tap(tab.findViewById(R.id.txt_time_delay));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok));

        assertEquals("1:5", ((TextView) tab.findViewById(R.id.txt_time_delay)).getText().toString());
        assertEquals(65, minutes(vocabularyJob()));
    }

    @Test
    public void activeHoursAreChosenWithTimePickers() throws Exception {
        SharePreUtils.setShowNotificationVoca(app, true);
        View tab = openSettings().settingVocabularyFragment.getView();

        // Times are saved zero-padded, so 7 and 5 become "07:05".
        pickTime(tab.findViewById(R.id.txt_time_start), 7, 5);
        pickTime(tab.findViewById(R.id.txt_time_end), 21, 30);

        assertEquals("07:05", SharePreUtils.getTimeStartVoca(app));
        assertEquals("21:30", SharePreUtils.getTimeEndVoca(app));
        assertEquals("07:05", ((TextView) tab.findViewById(R.id.txt_time_start)).getText().toString());
    }

    @Test
    public void wordOptionsAreKeptForTheJob() throws Exception {
        SharePreUtils.setShowNotificationVoca(app, true);
        View tab = openSettings().settingVocabularyFragment.getView();

        // Each switch is tapped once from its starting state; the two sound switches are only
        // compared with their shown state, because their default is not asserted here.
        for (int id : new int[] {R.id.sb_show_word_random, R.id.sb_word_by_heart, R.id.sb_sound, R.id.sb_sound_answer}) {
            tap(tab.findViewById(id));
        }

        assertTrue(SharePreUtils.isShowWordRandomVoca(app));
        assertTrue(SharePreUtils.isWordByHeartVoca(app));
        assertEquals(((CompoundButton) tab.findViewById(R.id.sb_sound)).isChecked(), SharePreUtils.isSoundVoca(app));
        assertEquals(((CompoundButton) tab.findViewById(R.id.sb_sound_answer)).isChecked(),
                SharePreUtils.isSoundAnswerVoca(app));
    }

    @Test
    public void floatingCardAsksForTheOverlayPermission() throws Exception {
        // Overlay drawing is reported as not allowed, so turning on the floating card must ask for
        // the permission first.
        ShadowSettings.setCanDrawOverlays(false);
        SharePreUtils.setShowNotificationVoca(app, true);
        SettingActivity settings = openSettings();
        View tab = settings.settingVocabularyFragment.getView();
        CompoundButton card = tab.findViewById(R.id.sb_type_notification);

        tap(card);
        ShadowActivity.IntentForResult asked = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.getAction());
        // A cancelled permission screen leaves the switch off and the stored preference false.
        shadowOf(settings).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertFalse(card.isChecked());
        assertFalse(SharePreUtils.getTypeNotificationVoca(app));

        // Once drawing is allowed, the tap stores the choice directly and does not open the
        // permission screen again.
        ShadowSettings.setCanDrawOverlays(true);
        tap(card);
        asked = shadowOf(settings).getNextStartedActivityForResult(); // the latest one started
        assertTrue(asked == null || !Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(asked.intent.getAction()));
        assertTrue(SharePreUtils.getTypeNotificationVoca(app));
    }

    @Test
    public void groupsChosenInEditGroupAreCountedOnTheTab() throws Exception {
        SharePreUtils.setShowNotificationVoca(app, true);
        SettingActivity settings = openSettings();
        View tab = settings.settingVocabularyFragment.getView();
        TextView chosen = tab.findViewById(R.id.txt_group_name_choice);
        assertEquals(app.getString(R.string.choice_group_name, "3"), chosen.getText().toString());

        // The group editor result flows back as in EditGroupJobsTest, but here Family is found by
        // its text instead of its position.
        tap(tab.findViewById(R.id.txt_edit));
        ShadowActivity.IntentForResult asked = shadowOf(settings).getNextStartedActivityForResult();
        Activity groups = Robolectric.buildActivity(EditGroupActivity.class, asked.intent).setup().get();
        RecyclerView grid = groups.findViewById(R.id.rcDetail);
        assertTrue(AppRun.until(() -> grid.getChildCount() == 5));
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (AppRun.texts(grid.getChildAt(i)).contains("Family")) {
                // Only Family changes, so the count rises from 3 to 4.
                tap(grid.getChildAt(i));
            }
        }
        tap(groups.findViewById(R.id.layout_favourite));
        shadowOf(settings).receiveResult(asked.intent, shadowOf(groups).getResultCode(), shadowOf(groups).getResultIntent());

        assertEquals(app.getString(R.string.choice_group_name, "4"), chosen.getText().toString());
        // Four catelog rows with learn = 1 confirm the choice was written to the database.
        assertEquals(4, Application.database.rawQuery("select id from catelog where learn = 1", null).getCount());
    }

    // ---------------------------------------------------------------- S2 quotes tab

    @Test
    public void quoteNotificationsAreScheduledTheChosenTimesADay() throws Exception {
        View tab = openSettings().settingQuoteFragment.getView();

        // The switch opens a number bottom sheet; 4 times a day gives 24 * 60 / 4 = 360 minutes
        // between runs.
        tap(tab.findViewById(R.id.tb_show_notifcation));
        chooseNumber(4);

        // The job's id is kept in SharePreUtils, which is how the test finds the request.
        JobRequest job = JobManager.instance().getJobRequest(SharePreUtils.getIdNotificationQuote(app));
        assertEquals("show_notification_job_quote_tag", job.getTag());
        assertEquals(24 * 60 / 4, minutes(job));
        assertEquals("4", ((TextView) tab.findViewById(R.id.btn_count_info)).getText().toString());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.layout_notification).getVisibility());

        tap(tab.findViewById(R.id.tb_show_notifcation));
        // Switching off removes the request, so looking up its old id returns null.
        assertNull(JobManager.instance().getJobRequest(job.getJobId()));
    }

    @Test
    public void quoteOptionsAreKeptForTheJobs() throws Exception {
        View tab = openSettings().settingQuoteFragment.getView();

        // Each of the six toggles is tapped once, and every matching preference must end true.
        for (int id : new int[] {R.id.tb_vibrate, R.id.tb_show_all, R.id.tb_random, R.id.tb_type_show,
                R.id.tb_show_all_backgroud, R.id.tb_random_backgroud}) {
            tap(tab.findViewById(id));
        }

        assertTrue(SharePreUtils.isVibrate(app));
        assertTrue(SharePreUtils.getShowAllQuote(app));
        assertTrue(SharePreUtils.isShowWordRandomQuote(app));
        assertTrue(SharePreUtils.getTypeNotificationQuote(app));
        assertTrue(SharePreUtils.getBackgroundShowAllQuote(app));
        assertTrue(SharePreUtils.getBackgroundRandomQuote(app));
    }

    @Test
    public void wallpaperIsScheduledTheChosenTimesADay() throws Exception {
        View tab = openSettings().settingQuoteFragment.getView();

        tap(tab.findViewById(R.id.tb_background));
        // 3 times a day gives 24 * 60 / 3 = 480 minutes.
        chooseNumber(3);

        JobRequest job = JobManager.instance().getJobRequest(SharePreUtils.getIdSetBackgroundQuote(app));
        assertEquals("show_notification_job_background_tag", job.getTag());
        assertEquals(24 * 60 / 3, minutes(job));
        assertEquals("3", ((TextView) tab.findViewById(R.id.btn_count_background)).getText().toString());

        tap(tab.findViewById(R.id.tb_background));
        assertNull(JobManager.instance().getJobRequest(job.getJobId()));
    }

    @Test
    public void musicChoiceIsKeptForTheNextStart() throws Exception {
        View tab = openSettings().settingQuoteFragment.getView();

        tap(tab.findViewById(R.id.btn_music));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Picks the second tune and confirms it; both the button text and the stored name must
        // show that tune.
        tap(dialog.findViewById(R.id.rb_music_2));
        tap(dialog.findViewById(R.id.btnOK));

        assertEquals(app.getString(R.string.music_2), ((TextView) tab.findViewById(R.id.btn_music)).getText().toString());
        assertEquals(app.getString(R.string.music_2), SharePreUtils.getNameMusicQuote(app));
        // After OK a further dialog is the latest one, and its text includes the close-app
        // message.
        assertTrue(AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(app.getString(R.string.str_close_app)));
    }

    @Test
    public void dailyQuoteCardIsScheduledAtTheChosenTime() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        SettingActivity settings = openSettings();
        View tab = settings.settingQuoteFragment.getView();

        // Without overlay permission, turning on the daily card first shows a dialog asking for
        // it.
        tap(tab.findViewById(R.id.tb_notification_quote));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(ask.getWindow().getDecorView()).contains(app.getString(R.string.str_request_permission_draw)));
        tap(ask.findViewById(R.id.btnOK));
        // The permission screen is opened with a plain start, not for a result, and one daily job
        // is scheduled anyway.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(settings).getNextStartedActivity().getAction());
        assertEquals(1, JobManager.instance().getAllJobRequestsForTag(MyDailyJob.TAG).size());

        // Changing the time replaces the daily job instead of adding a second one.
        pickTime(tab.findViewById(R.id.btn_time_ring_tone), 7, 30);
        assertEquals("07:30", SharePreUtils.getTimeRingToneQuote(app));
        assertEquals(1, JobManager.instance().getAllJobRequestsForTag(MyDailyJob.TAG).size());

        tap(tab.findViewById(R.id.tb_notification_quote));
        assertTrue(JobManager.instance().getAllJobRequestsForTag(MyDailyJob.TAG).isEmpty());
    }

    @Test
    public void chosenRingtoneIsKeptAndShown() throws Exception {
        SettingActivity settings = openSettings();
        View tab = settings.settingQuoteFragment.getView();
        TextView button = tab.findViewById(R.id.btn_ringtone);
        // An arbitrary media URI that is returned as the picked tone.
        Uri tone = Uri.parse("content://media/internal/audio/media/42");

        tap(button);
        ShadowActivity.IntentForResult picker = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        // The result carries EXTRA_RINGTONE_PICKED_URI; the tone is stored, given an index other
        // than -1, and its name shown on the button.
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));

        assertEquals(tone.toString(), SharePreUtils.getUriSound(app));
        assertTrue(SharePreUtils.getIndexRingTone(app) != -1);
        assertEquals(SharePreUtils.getNameSoundQuote(app), button.getText().toString());
        assertFalse(button.getText().toString().equals(app.getString(R.string.str_choose_ring_tone)));

        tap(button);
        picker = shadowOf(settings).getNextStartedActivityForResult();
        // An OK result without the URI extra is treated as no tone: the index becomes -1 and the
        // button shows the default label.
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()); // "Silent"
        assertEquals(-1, SharePreUtils.getIndexRingTone(app));
        assertEquals(app.getString(R.string.str_choose_ring_tone), button.getText().toString());
    }

    @Test
    public void lessonFontSizeIsKept() throws Exception {
        View tab = openSettings().settingQuoteFragment.getView();

        tap(tab.findViewById(R.id.btn_font_size));
        chooseNumber(20);

        assertEquals(20, SharePreUtils.getSizeFont(app));
        assertEquals("20", ((TextView) tab.findViewById(R.id.btn_font_size)).getText().toString());
    }

    @Test
    public void allQuoteImagesAreDownloadedAndListedAsSaved() throws Exception {
        View tab = openSettings().settingQuoteFragment.getView();

        // The download button asks for confirmation; OK replaces it with a progress dialog that
        // closes when the download ends.
        tap(tab.findViewById(R.id.btn_download));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnOK));
        Dialog progress = ShadowDialog.getLatestDialog();
        // The second until gives the download one more waiting period before the test fails.
        assertTrue(AppRun.until(() -> !progress.isShowing()) || AppRun.until(() -> !progress.isShowing()));

        Set<String> images = new TreeSet<>();
        // The content server's topic table is read relative to the working directory; its second
        // column names each image.
        for (String line : Files.readAllLines(Paths.get("stubs/server/data/topics.tsv"))) {
            images.add(line.split("\t")[1]);
        }
        // Drops the header row's value of that column.
        images.remove("image");
        List<Topic> saved = new ArrayList<>();
        // TopicSaveInternal hands the internally saved topics to the callback, which fills saved.
        new TopicSaveInternal(saved::addAll).execute();
        assertTrue(AppRun.until(() -> !saved.isEmpty()));
        Set<String> names = new TreeSet<>();
        for (Topic topic : saved) {
            // Each saved name is cut at the first Constant.YONG_CHENG to compare with the table; a
            // name without it would make substring throw.
            names.add(topic.name.substring(0, topic.name.indexOf(Constant.YONG_CHENG)));
        }
        // Sets make the comparison ignore order and duplicates.
        assertEquals(images, names);
    }

    @Test
    public void serverPushSwitchJoinsAndLeavesTheNewsTopic() throws Exception {
        View tab = openSettings().settingQuoteFragment.getView();
        CompoundButton push = tab.findViewById(R.id.tb_notification_server);

        // Checks are made against the switch state, and two taps cover both subscribing and
        // leaving the news topic.
        tap(push);
        assertEquals(push.isChecked(), FirebaseMessaging.getInstance().getSubscribedTopics().contains(Constant.NEWS));
        tap(push);
        assertEquals(push.isChecked(), FirebaseMessaging.getInstance().getSubscribedTopics().contains(Constant.NEWS));
        assertEquals(push.isChecked(), SharePreUtils.isSubscribe(app));
    }

    // ---------------------------------------------------------------- S3 info tab

    @Test
    public void infoTabShowsTheVersionAndOpensRateShareOtherAppsAndReport() throws Exception {
        SettingActivity settings = openSettings();
        View tab = settings.settingInfoFragment.getView();

        // The version label is expected to be formatted with "1".
        assertEquals(app.getString(R.string.str_version, "1"),
                ((TextView) tab.findViewById(R.id.txt_version)).getText().toString());
        // Rating opens the store page of this package, and other apps opens a store search by
        // publisher.
        tap(tab.findViewById(R.id.btn_rating));
        assertEquals("market://details?id=" + app.getPackageName(), AppRun.nextStarted().getDataString());
        tap(tab.findViewById(R.id.btn_other));
        assertTrue(AppRun.nextStarted().getDataString().startsWith("market://search?q=pub:"));
        tap(tab.findViewById(R.id.btn_share));
        // Share is wrapped in a chooser, so the real send intent is read from EXTRA_INTENT.
        Intent share = AppRun.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(app.getPackageName()));
        tap(tab.findViewById(R.id.btn_report));
        // Report is started for a result, also through a chooser whose inner intent is a mailto
        // SENDTO.
        Intent mail = shadowOf(settings).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:"));
    }

    // ---------------------------------------------------------------- helpers

    /** Opens the settings the way the user does: the settings tile of the home screen. */
    private static SettingActivity openSettings() throws Exception {
        // The content server is started before any screen is built, so the download test and the
        // home screen find it running.
        ContentServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(home.findViewById(R.id.layout_setting));
        // AppRun.nextStarted returns the intent the tile click recorded, and the assertion
        // confirms that it targets the settings screen.
        Intent intent = AppRun.nextStarted();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    /**
     * Clicks as a user does, some time after the last click: Butter Knife's click listeners ignore a
     * click until the main looper has run the re-enabling it posted after the previous one.
     */
    private static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
    }

    /**
     * Returns the request whose id the vocabulary tab stored, or null when no request has that id.
     */
    private JobRequest vocabularyJob() {
        return JobManager.instance().getJobRequest(SharePreUtils.getIdNotificationVocabulary(app));
    }

    private static long minutes(JobRequest job) {
        // Converts the interval to whole minutes; for example, 6,000,000 ms gives 100.
        return TimeUnit.MILLISECONDS.toMinutes(job.getIntervalMs());
    }

    /** Sets the number picker of the bottom sheet just opened and presses its OK. */
    private static void chooseNumber(int value) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.number_picker)).setValue(value);
        tap(dialog.findViewById(R.id.btnOK));
    }

    private static void pickTime(View field, int hour, int minute) {
        tap(field);
        // The cast fails with ClassCastException if the field opened some other dialog; updateTime
        // followed by the positive button fires the time-set listener.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }
}
