/*
 * Drives the lesson reader, DetailLessonActivity, under Robolectric, reaching it the way a user
 * would: from a lesson sheet tile and a row of LessonActivity, or from the content intent of a
 * lesson notification built by NotificationHelper. Each test polls with AppRun.until until the
 * WebView has loaded a page and the sound controls have settled. It then checks the files written
 * under the lesson folder, the lesson table of Application.database, and the intents the reader
 * starts. Setup starts ContentServer, builds the home screen, and drains the intents that screen
 * started, so AppRun.nextStarted in a test returns only what that test caused.
 */
package com.pelneto.sample.ui.lesson_detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelneto.sample.AppRun;
import com.pelneto.sample.Application;
import com.pelneto.sample.Constant;
import com.pelneto.sample.MainActivity;
import com.pelneto.sample.R;
import com.pelneto.sample.base.EndlessRecyclerAdapter;
import com.pelneto.sample.evernote.NotificationHelper;
import com.pelneto.sample.gallery.model.Topic;
import com.pelneto.sample.ui.add_word.NewWordActivity;
import com.pelneto.sample.ui.category.CategoryActivity;
import com.pelneto.sample.ui.lesson.LessonActivity;
import com.pelneto.sample.utils.SharePreUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import stubs.server.ContentServer;

/**
 * L3: the lesson reader, opened from the lesson list (home screen's lesson sheet) or from a lesson
 * notification; pages and sounds come from the stand-in's Drive links (LINK_DOWN).
 */
@RunWith(RobolectricTestRunner.class)
public class DetailLessonJobsTest {

    /**
     * Built in setup; lessonList taps its lesson layout, and SharePreUtils writes the font size
     * through it as a Context.
     */
    private MainActivity home;
    /**
     * The reader stores each lesson here as an .html page and an .mp3 sound, named after the
     * lesson with spaces turned to underscores; for example "Talking about your family" becomes
     * Talking_about_your_family.html.
     */
    private File folder;

    @Before
    public void startHome() throws Exception {
        // Started before the home screen is built, so whatever that screen or a reader fetches can
        // already be served.
        ContentServer.start();
        folder = new File(Constant.FOlDER_PATH, Constant.FOLDER_LESSON);
        // A player used in a state it is not in (e.g. stopped before it was ever prepared) fails.
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        // The package's launcher intent, so MainActivity starts as it would from the launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() runs create, start and resume; the resulting activity is kept for the whole
        // test.
        home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Without this drain, the first AppRun.nextStarted inside lessonList would return an
        // intent the home screen started on launch, not the LessonActivity intent.
        while (AppRun.nextStarted() != null) {
            // what the home screen started before
        }
    }

    @After
    public void everyPlayerAsUsual() {
        // The create listener is static on ShadowMediaPlayer, so it is cleared here to keep the
        // ASSERT behaviour from reaching players created after this test.
        ShadowMediaPlayer.setCreateListener(null);
    }

    /** Lesson sheet tile -> LessonActivity; returns the list once its first page is shown. */
    private LessonActivity lessonList(int tile, int expected) {
        // Opens the lesson sheet dialog; the tile then picks the list: layout_show_all gives all
        // 20 lessons, and layout_save_image gives the favourites.
        click(home.findViewById(R.id.layout_lesson));
        click(ShadowDialog.getLatestDialog().findViewById(tile));
        // Robolectric does not launch the started intent itself, so the list activity is built
        // from it here.
        LessonActivity list = Robolectric.buildActivity(LessonActivity.class, AppRun.nextStarted()).setup().get();
        // The count is read from the adapter wrapped inside EndlessRecyclerAdapter, not from the
        // wrapper.
        RecyclerView.Adapter lessons = ((EndlessRecyclerAdapter) ((RecyclerView) list.findViewById(R.id.rcDetail))
                .getAdapter()).getWrappedAdapter();
        // The assert fails if AppRun.until reports false, that is, if the list never holds exactly
        // the expected number of lessons.
        assertTrue(AppRun.until(() -> lessons.getItemCount() == expected));
        return list;
    }

    /** Taps the lesson at pos of the list; returns the intent the reader is started with. */
    private static Intent tap(Activity list, int pos) {
        RecyclerView rc = list.findViewById(R.id.rcDetail);
        // A RecyclerView binds holders only for rows on screen, so position 16 of 20 has no holder
        // until it is scrolled into view.
        rc.scrollToPosition(pos);
        assertTrue(AppRun.until(() -> rc.findViewHolderForAdapterPosition(pos) != null));
        click(rc.findViewHolderForAdapterPosition(pos).itemView);
        Intent started = AppRun.nextStarted();
        // Only the class name is compared; the caller gets the whole intent, extras included.
        assertEquals(DetailLessonActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    /** The intent of the notification that NotificationHelper shows for a pushed lesson. */
    private static Intent notified(Topic lesson) {
        Context app = RuntimeEnvironment.getApplication();
        NotificationHelper.showNotificationLesson(app, lesson);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under lesson.id, so the helper must post it under the
        // topic's id.
        Notification shown = shadowOf(manager).getNotification(lesson.id);
        // The PendingIntent's saved intent is exactly what a tap on the notification would deliver
        // to the reader.
        return shadowOf(shown.contentIntent).getSavedIntent();
    }

    private static Topic lesson(int id, String name, String content, String sound) {
        // The sound is set after construction; tests pass an empty sound to model a lesson that
        // has none.
        Topic topic = new Topic(id, null, name, "Anna Brooks", content, false);
        topic.sound = sound;
        return topic;
    }

    private static DetailLessonActivity reader(Intent intent) {
        return Robolectric.buildActivity(DetailLessonActivity.class, intent).setup().get();
    }

    private static String loaded(Activity reader) {
        // Stays null until the reader loads something, which is why tests poll it instead of
        // reading it once.
        return shadowOf((WebView) reader.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    private static boolean shown(Activity reader, int id) {
        return reader.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(Activity reader, int id) {
        return ((TextView) reader.findViewById(id)).getText().toString();
    }

    private static int icon(Activity reader, int id) {
        // Icons are compared by the drawable resource they were created from, such as ic_play or
        // ic_pause.
        return shadowOf(((ImageView) reader.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * A tap on a control, then the main looper runs what it posted (Butter Knife's click handlers
     * take no further tap until their posted re-enable has run).
     */
    private static void click(View control) {
        control.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static void leave(ActivityController<DetailLessonActivity> reader) {
        // Runs the rest of the lifecycle, so the next build is a fresh reader that finds only what
        // was left on disk and in the database.
        reader.pause().stop().destroy();
    }

    @Test
    public void aLessonIsDownloadedAtTheFontSizeOfTheSettingsAndItsSoundPlays() throws Exception {
        // The size is saved before opening, so the downloaded page must carry 18.0pt.
        SharePreUtils.saveSizeFont(home, 18);
        // Row 16 of the full list of 20 lessons.
        DetailLessonActivity reader = reader(tap(lessonList(R.id.layout_show_all, 20), 16));
        assertEquals("Present perfect: have you ever...?", ((Topic) reader.getIntent().getParcelableExtra(Constant.TOPIC)).name);
        File page = new File(folder, "Present_perfect:_have_you_ever...?.html");
        assertTrue(AppRun.until(() -> loaded(reader) != null));
        // The page is loaded from the saved file, not from the server.
        assertEquals("file:///" + page, loaded(reader));
        String html = read(page);
        assertTrue(html.contains("have you ever"));
        assertTrue(html.contains("font-size:18.0pt"));
        // Beyond carrying 18.0pt, the page must not also hold a 14.0pt size.
        assertFalse(html.contains("14.0pt"));
        assertFalse(shown(reader, R.id.progressView));
        assertFalse(shown(reader, R.id.progressBar));

        // The sound: downloaded next to the page, then the player with its times.
        assertTrue(AppRun.until(() -> shown(reader, R.id.layout_sound) && "0:02".equals(text(reader, R.id.txtEndTime))));
        assertTrue(new File(folder, "Present_perfect:_have_you_ever...?.mp3").exists());
        assertFalse(shown(reader, R.id.layout_progress));
        assertEquals(R.drawable.ic_play, icon(reader, R.id.imgPlay));
        click(reader.findViewById(R.id.imgPlay));
        assertEquals(R.drawable.ic_pause, icon(reader, R.id.imgPlay));
        // Advances the main looper clock so the playback updates run; 1100 ms into a sound of
        // about 2000 ms is 55 percent, which the progress range below allows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("0:01", text(reader, R.id.txtStartTime));
        SeekBar seek = reader.findViewById(R.id.seekBar2);
        assertTrue(seek.getProgress() >= 50 && seek.getProgress() < 60);
        // Pause holds the position.
        click(reader.findViewById(R.id.imgPlay));
        assertEquals(R.drawable.ic_play, icon(reader, R.id.imgPlay));
        // The first 200 ms let any update already posted settle; the 600 ms after that must leave
        // the progress unchanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        int held = seek.getProgress();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(held, seek.getProgress());
        // Seeking back to the start, then playing to the end brings the play button back.
        seek.setProgress(0);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("0:00", text(reader, R.id.txtStartTime));
        assertEquals(0, seek.getProgress());
        click(reader.findViewById(R.id.imgPlay));
        // 2200 ms is past the two-second end, so completion turns the button back to play, with
        // the time left at 0:02.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2200));
        assertEquals(R.drawable.ic_play, icon(reader, R.id.imgPlay));
        assertEquals("0:02", text(reader, R.id.txtStartTime));
    }

    @Test
    public void aSecondOpeningShowsTheStoredLesson() throws Exception {
        SharePreUtils.saveSizeFont(home, 18);
        // Row 1 is "Talking about your family"; the same intent is used for both openings.
        Intent open = tap(lessonList(R.id.layout_show_all, 20), 1);
        ActivityController<DetailLessonActivity> first = Robolectric.buildActivity(DetailLessonActivity.class, open).setup();
        File page = new File(folder, "Talking_about_your_family.html");
        // The first opening must both download the page and show the sound before it is left.
        assertTrue(AppRun.until(() -> loaded(first.get()) != null && shown(first.get(), R.id.layout_sound)));
        leave(first);

        // Shown at once from storage, as it was stored (the size then), with its sound.
        SharePreUtils.saveSizeFont(home, 20);
        DetailLessonActivity second = reader(open);
        // No AppRun.until precedes these asserts, so the stored page has to be loaded during
        // setup.
        assertEquals("file:///" + page, loaded(second));
        assertFalse(shown(second, R.id.progressView));
        assertFalse(shown(second, R.id.progressBar));
        assertTrue(shown(second, R.id.layout_sound));
        assertTrue(AppRun.until(() -> "0:02".equals(text(second, R.id.txtEndTime))));
        assertTrue(read(page).contains("font-size:18.0pt"));
    }

    @Test
    public void theHeartKeepsTheLessonAmongTheFavouritesAndRemovingItDeletesItsFiles() {
        // Row 0 of the full list is the lesson with id 1.
        ActivityController<DetailLessonActivity> reader =
                Robolectric.buildActivity(DetailLessonActivity.class, tap(lessonList(R.id.layout_show_all, 20), 0)).setup();
        assertTrue(AppRun.until(() -> loaded(reader.get()) != null && shown(reader.get(), R.id.layout_sound)));
        assertEquals(R.drawable.ic_heart_white, icon(reader.get(), R.id.btnFloatingButton));
        click(reader.get().findViewById(R.id.btnFloatingButton));
        assertEquals(R.drawable.ic_heart_green, icon(reader.get(), R.id.btnFloatingButton));
        // A tap on the heart must write the lesson's name, content key, sound key and favourite
        // flag 1 into the lesson table.
        try (Cursor row = Application.database.rawQuery("select name, content, sound, favourite from lesson where id = 1", null)) {
            assertTrue(row.moveToFirst());
            assertEquals("Greetings and introductions", row.getString(0));
            assertEquals("lesson001", row.getString(1));
            assertEquals("sound001", row.getString(2));
            assertEquals(1, row.getInt(3));
        }
        leave(reader);

        // The favourites tile lists it; opened from there, its heart is on and a tap removes it
        // with its files.
        LessonActivity favourites = lessonList(R.id.layout_save_image, 1);
        RecyclerView listed = favourites.findViewById(R.id.rcDetail);
        assertTrue(AppRun.until(() -> AppRun.texts(listed).contains("Greetings and introductions")));
        DetailLessonActivity again = reader(tap(favourites, 0));
        assertEquals(R.drawable.ic_heart_green, icon(again, R.id.btnFloatingButton));
        assertTrue(new File(folder, "Greetings_and_introductions.html").exists());
        // Removing the favourite deletes both the page and the sound files and leaves no row at
        // all in the lesson table.
        click(again.findViewById(R.id.btnFloatingButton));
        assertEquals(R.drawable.ic_heart_white, icon(again, R.id.btnFloatingButton));
        assertFalse(new File(folder, "Greetings_and_introductions.html").exists());
        assertFalse(new File(folder, "Greetings_and_introductions.mp3").exists());
        try (Cursor rows = Application.database.rawQuery("select id from lesson", null)) {
            assertEquals(0, rows.getCount());
        }
    }

    @Test
    public void aFailedDownloadOffersToReportItByEmail() {
        // Opened from the notification of lesson 90, whose page and sound both fail, as the two
        // error buttons show.
        ActivityController<DetailLessonActivity> controller = Robolectric.buildActivity(DetailLessonActivity.class,
                notified(lesson(90, "Idioms about time", "lesson090", "sound090"))).setup();
        DetailLessonActivity reader = controller.get();
        assertTrue(AppRun.until(() -> shown(reader, R.id.btn_error_content) && shown(reader, R.id.btn_error_sound)));
        assertFalse(shown(reader, R.id.progressView));
        assertFalse(shown(reader, R.id.progressBar));
        // With both downloads failed, no progress or player layout may remain visible.
        assertFalse(shown(reader, R.id.layout_progress));
        assertFalse(shown(reader, R.id.layout_sound));

        click(reader.findViewById(R.id.btn_error_content));
        // The started intent wraps the mail intent in its EXTRA_INTENT extra, so the mail intent
        // is read from there.
        Intent mail = AppRun.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + reader.getString(R.string.str_email_support), mail.getDataString());
        // The subject is the lesson name plus " - Lesson"; the sound button's subject ends in " -
        // Sound" instead.
        assertEquals("Idioms about time - Lesson", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        click(reader.findViewById(R.id.btn_error_sound));
        mail = AppRun.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Idioms about time - Sound", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Leaving touches no player: there was never a sound to play.
        leave(controller);
    }

    @Test
    public void aStoredLessonWithoutSoundShowsAtOnce() {
        // An empty sound key, so the reader must not wait for or show a player.
        Intent open = notified(lesson(10, "Daily routines", "lesson010", ""));
        ActivityController<DetailLessonActivity> first = Robolectric.buildActivity(DetailLessonActivity.class, open).setup();
        assertTrue(AppRun.until(() -> loaded(first.get()) != null));
        assertFalse(shown(first.get(), R.id.layout_progress));
        leave(first);

        ActivityController<DetailLessonActivity> second = Robolectric.buildActivity(DetailLessonActivity.class, open).setup();
        // The second opening loads the stored page during setup; only the file name is checked.
        assertTrue(loaded(second.get()).endsWith("/Daily_routines.html"));
        assertFalse(shown(second.get(), R.id.progressView));
        assertFalse(shown(second.get(), R.id.progressBar));
        assertFalse(shown(second.get(), R.id.layout_sound));
        leave(second);
    }

    @Test
    public void theMenuAddsAWordFromTheClipboardAndOpensTheGroups() {
        // Opened from a notification; no wait for the page, since only the menu is used.
        DetailLessonActivity reader = reader(notified(lesson(6, "At the airport", "lesson006", "sound006")));
        ClipboardManager clipboard = (ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is put in place before the menu action, and the word sheet must open prefilled
        // with it.
        clipboard.setPrimaryClip(ClipData.newPlainText("lesson", "boarding pass"));
        Toolbar toolbar = reader.findViewById(R.id.toolbar);
        AppRun.until(() -> toolbar.getMenu().findItem(R.id.mnuWord) != null);

        // Runs the menu item as a tap would, without opening the overflow menu.
        toolbar.getMenu().performIdentifierAction(R.id.mnuWord, 0);
        Dialog sheet = ShadowDialog.getLatestDialog();
        EditText word = sheet.findViewById(R.id.et_group);
        assertEquals("boarding pass", word.getText().toString());
        // The edited text, not the clip, must be what NewWordActivity receives as Constant.WORD.
        word.setText("boarding");
        click(sheet.findViewById(R.id.btnOK));
        Intent form = AppRun.nextStarted();
        assertEquals(NewWordActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("boarding", form.getStringExtra(Constant.WORD));
        // The OK button must also close the sheet.
        assertFalse(sheet.isShowing());

        toolbar.getMenu().performIdentifierAction(R.id.mnuCategory, 0);
        assertEquals(CategoryActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
    }
}
