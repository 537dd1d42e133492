/*
 * Drives the app's android-job jobs as if they fell due, then checks what they produce: vocabulary
 * notifications and floating cards, the daily quote card, quote notifications or the full-screen
 * viewer, and the wallpaper. Each test sets the relevant SharePreUtils preferences and schedules
 * the job through its own schedule method. runDue then finds the request by tag and executes it
 * through android-job's platform service. Results are read from Robolectric's shadows: posted
 * notifications, started services and activities, window manager views, media players and the
 * wallpaper. Some tests edit the catelog table to choose which word group counts as learned.
 */
package com.pelneto.sample.evernote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.evernote.android.job.v21.PlatformJobService;
import com.pelneto.sample.AppRun;
import com.pelneto.sample.Application;
import com.pelneto.sample.Constant;
import com.pelneto.sample.R;
import com.pelneto.sample.model.Topic;
import com.pelneto.sample.notifi.NotifiActivity;
import com.pelneto.sample.ui.detail.DetailActivity;
import com.pelneto.sample.utils.SharePreUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stubs.server.ContentServer;

/** S4: the background jobs when they fall due, run by android-job, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /**
     * The application context that every preference, job and system service in these tests goes
     * through.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Posted notifications are read through this manager's shadow, and only() expects exactly one
     * of them.
     */
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void serverUp() throws Exception {
        ContentServer.start();
    }

    @Test
    public void vocabularyReminderPostsAWordThatOpensItsDetail() {
        // Active hours of 00:00 to 23:59 cover nearly the whole day, so the time window does not
        // stop the word from being shown.
        SharePreUtils.setShowNotificationVoca(app, true);
        SharePreUtils.saveTimeStartVoca(app, "00:00");
        SharePreUtils.saveTimeEndVoca(app, "23:59");
        NotificationVocabularyJob.schedulePeriodic(app);

        // runDue executes the scheduled request directly, and SUCCESS means the job finished.
        assertEquals(Job.Result.SUCCESS, runDue(NotificationVocabularyJob.TAG));

        Notification posted = only();
        String title = shadowOf(posted).getContentTitle().toString();
        Intent tapped = AppRun.tap(posted);
        assertEquals(DetailActivity.class.getName(), tapped.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(DetailActivity.class, tapped).setup().get();
        // The title starts with the word and then " /". If that separator were missing, indexOf
        // would give -1 and substring would throw.
        String word = title.substring(0, title.indexOf(" /"));
        assertTrue(AppRun.until(() -> AppRun.texts(detail.getWindow().getDecorView()).contains(word)));
        // The word must come from a learned group and be a favourite, which matches the join of
        // catelog and MyWord.
        assertTrue(wordsOf("a.learn = 1 and b.favourite = 1").contains(word));
    }

    @Test
    public void floatingCardShowsTheJobsWordAndIsDraggedClosedOrOpened() {
        SharePreUtils.setShowNotificationVoca(app, true);
        // The type flag asks for a floating card instead of a notification, and overlay permission
        // is granted for it below.
        SharePreUtils.setTypeNotificationVoca(app, true);
        SharePreUtils.saveTimeStartVoca(app, "00:00");
        SharePreUtils.saveTimeEndVoca(app, "23:59");
        ShadowSettings.setCanDrawOverlays(true);
        NotificationVocabularyJob.schedulePeriodic(app);
        runDue(NotificationVocabularyJob.TAG);

        // The job starts OverlayVocabularyService, and the test builds the service from that same
        // intent, so it reads the Topic the job chose.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Topic word = start.getParcelableExtra(Constant.TOPIC);
        ServiceController<OverlayVocabularyService> service =
                Robolectric.buildService(OverlayVocabularyService.class, start).create().startCommand(0, 1);
        View card = overlays().get(0);
        assertTrue(AppRun.texts(card).contains(word.name));
        // Showing one word moves the index read by getIndexNotificationQuote to 1.
        assertEquals("the word is counted once", 1, SharePreUtils.getIndexNotificationQuote(app));

        WindowManager.LayoutParams at = (WindowManager.LayoutParams) card.getLayoutParams();
        // A drag from y 100 to y 250 must move the card down by 250 - 100 = 150 px in its layout
        // params.
        int y = at.y;
        long t = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 250, 0));
        // The clock moves forward so the up event comes 500 ms after the down, matching the event
        // times.
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 250, 0));
        assertEquals(y + 150, ((WindowManager.LayoutParams) card.getLayoutParams()).y);

        // The detail button opens DetailActivity for the card's word id. The close button makes
        // the service stop itself, and destroying the service removes the card from the window
        // manager.
        card.findViewById(R.id.img_detail).performClick();
        Intent opened = AppRun.nextStarted();
        assertEquals(DetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(word.id, opened.getIntExtra(Constant.TOPIC_ID, -1));
        card.findViewById(R.id.img_close).performClick();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void withoutOverlayPermissionTheJobsAskForIt() {
        // With overlay permission denied, both the daily job and the vocabulary card must send the
        // user to the overlay settings screen instead.
        ShadowSettings.setCanDrawOverlays(false);
        MyDailyJob.schedule(6, 0);
        runDue(MyDailyJob.TAG);
        assertAsksForOverlayPermission();

        SharePreUtils.setShowNotificationVoca(app, true);
        SharePreUtils.setTypeNotificationVoca(app, true);
        SharePreUtils.saveTimeStartVoca(app, "00:00");
        SharePreUtils.saveTimeEndVoca(app, "23:59");
        // showNotification is called directly here, without going through the scheduler.
        new NotificationVocabularyJob().showNotification(app);
        assertAsksForOverlayPermission();
    }

    @Test
    public void dailyCardShowsTheQuoteOfTheDayAndPlaysTheChosenRingtone() {
        ShadowSettings.setCanDrawOverlays(true);
        // The test saves ringtone index 0 and this URI, then expects the card to play the URI; the
        // create listener records the shadow of each MediaPlayer made.
        Uri ringtone = Uri.parse("content://media/internal/audio/media/33");
        SharePreUtils.saveUriSound(app, ringtone.toString());
        SharePreUtils.saveIndexRingTone(app, 0);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        MyDailyJob.schedule(6, 0);
        runDue(MyDailyJob.TAG);

        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(OverlayService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(OverlayService.class, start).create().startCommand(0, 1);
        // Exactly one quote row is marked shown, and the card must show that row's text and date.
        Cursor shown = Application.database.rawQuery("select text, date from quote where show = 1", null);
        assertTrue(shown.moveToFirst());
        List<String> card = AppRun.texts(overlays().get(0));
        assertTrue(card.contains(shown.getString(0)));
        assertTrue(card.contains(shown.getString(1)));
        assertEquals(1, shown.getCount());
        // Playback is checked on the first player that was created.
        assertEquals(DataSource.toDataSource(app, ringtone), players.get(0).getDataSource());
        assertTrue(players.get(0).isReallyPlaying());
    }

    @Test
    public void dailyCardAskedForAtOnceIsShown() {
        ShadowSettings.setCanDrawOverlays(true);
        // runJobImmediately schedules a request under the same tag, so runDue finds it and runs
        // it.
        MyDailyJob.runJobImmediately();

        assertEquals(Job.Result.SUCCESS, runDue(MyDailyJob.TAG));
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(OverlayService.class.getName(), start.getComponent().getClassName());
    }

    @Test
    public void quoteNotificationFromFavouritesOpensTheImageViewer() {
        SharePreUtils.setShowNotificationQuote(app, true);
        ShowNotificationQuoteJob.schedulePeriodic(app);

        assertEquals(Job.Result.SUCCESS, runDue(ShowNotificationQuoteJob.TAG));

        Intent tapped = AppRun.tap(only());
        assertEquals(NotifiActivity.class.getName(), tapped.getComponent().getClassName());
        // The notification comes from a favourite, img003, and the viewer receives it in the name
        // extra.
        assertEquals("img003", tapped.getStringExtra("name"));
    }

    @Test
    public void quoteAsScreenOpensTheViewerWhileTheAppIsAway() {
        SharePreUtils.setShowNotificationQuote(app, true);
        SharePreUtils.setTypeNotificationQuote(app, true);
        com.pelneto.sample.gallery.model.Topic quote = new com.pelneto.sample.gallery.model.Topic();
        quote.name = "img007";
        // In screen mode the viewer activity is started directly, and the assert below checks that
        // no notification was posted.
        new ShowNotificationQuoteJob().showNotification(app, quote);

        Intent opened = AppRun.nextStarted();
        assertEquals(NotifiActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("img007", opened.getStringExtra("name"));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void serverQuotesInOrderMoveOnEachRunAndRandomOnesDoNot() throws Exception {
        SharePreUtils.setShowNotificationQuote(app, true);
        SharePreUtils.saveShowAllQuote(app, true);
        ShowNotificationQuoteJob.schedulePeriodic(app);
        List<String> images = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("stubs/server/data/topics.tsv"))) {
            images.add(line.split("\t")[1]);
        }

        runDue(ShowNotificationQuoteJob.TAG);
        assertTrue(AppRun.until(() -> shadowOf(notifications).size() == 1));
        assertEquals(images.get(1), AppRun.tap(only()).getStringExtra("name"));
        notifications.cancelAll();
        Thread.sleep(2100); // android-job runs a periodic job again 2 s after it ended at the soonest
        runDue(ShowNotificationQuoteJob.TAG);
        assertTrue(AppRun.until(() -> shadowOf(notifications).size() == 1));
        assertEquals(images.get(2), AppRun.tap(only()).getStringExtra("name"));

        // Random mode still posts a notification, but the stored index is expected to stay at 2
        // from the two ordered runs.
        SharePreUtils.setShowWordRandomQuote(app, true);
        notifications.cancelAll();
        Thread.sleep(2100);
        runDue(ShowNotificationQuoteJob.TAG);
        assertTrue(AppRun.until(() -> shadowOf(notifications).size() == 1));
        assertEquals(2, SharePreUtils.getIndexNotificationQuote(app));
    }

    @Test
    public void wallpaperJobSetsAFavouriteQuoteImage() {
        SharePreUtils.saveNumberInfoBackGroundQuote(app, 4);
        ShowNotificationQuoteJob.schedulePeriodicBackground(app);

        assertEquals(Job.Result.SUCCESS, runDue(ShowNotificationQuoteJob.TAG_BACKGROUND));

        assertTrue(AppRun.until(() ->
                shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM) != null));
    }

    @Test
    public void wallpaperFallbackFollowsItsOwnOrderSetting() throws Exception {
        SharePreUtils.saveBackgroundShowAllQuote(app, true);
        SharePreUtils.setShowWordRandomQuote(app, true);
        SharePreUtils.saveNumberInfoBackGroundQuote(app, 4);
        ShowNotificationQuoteJob.schedulePeriodicBackground(app);
        ContentServer server = ContentServer.start();
        server.down("webservice.example", true); // the job falls back to the favourites
        try {
            runDue(ShowNotificationQuoteJob.TAG_BACKGROUND);

            // The background order setting applies even though random is set for notifications, so
            // the fallback to favourites moves the index to 1.
            assertTrue(AppRun.until(() -> SharePreUtils.getIndexNotificationQuote(app) == 1));
        } finally {
            server.down("webservice.example", false);
        }
    }

    @Test
    public void wordsAreShownOnlyInsideTheActiveHours() {
        SharePreUtils.setShowNotificationVoca(app, true);
        // The window is chosen to exclude the current hour: 22:00 to 23:00 during the midnight
        // hour, otherwise 00:00 to 00:59. Either way nothing may be posted.
        boolean early = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) == 0;
        SharePreUtils.saveTimeStartVoca(app, early ? "22:00" : "00:00");
        SharePreUtils.saveTimeEndVoca(app, early ? "23:00" : "00:59");

        new NotificationVocabularyJob().showNotification(app);

        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void wordsInOrderFollowTheListAndWrapWhileRandomOnesLeaveThePlace() {
        // Only group 3 is marked learned, and exactly two of its words are favourites.
        chooseOnlyGroup(3);
        SharePreUtils.setShowNotificationVoca(app, true);
        SharePreUtils.saveTimeStartVoca(app, "00:00");
        SharePreUtils.saveTimeEndVoca(app, "23:59");
        List<String> learned = wordsOf("a.learn = 1 and b.favourite = 1");
        assertEquals(2, learned.size());

        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            notifications.cancelAll();
            new NotificationVocabularyJob().showNotification(app);
            shown.add(word(only()));
        }
        // Four ordered runs show word 0, 1, 0, 1, so the order wraps back to the start after the
        // last word.
        assertEquals(List.of(learned.get(0), learned.get(1), learned.get(0), learned.get(1)), shown);

        SharePreUtils.setShowWordRandomVoca(app, true);
        new NotificationVocabularyJob().showNotification(app);
        // A random pick is expected to leave the stored place where it is, which this reads as 2.
        assertEquals(2, SharePreUtils.getIndexNotificationQuote(app));
    }

    @Test
    public void learnedOnlyLeavesOutWordsNotYetLearned() {
        chooseOnlyGroup(4); // Travel: none of its words is learned
        SharePreUtils.setShowNotificationVoca(app, true);
        SharePreUtils.saveTimeStartVoca(app, "00:00");
        SharePreUtils.saveTimeEndVoca(app, "23:59");

        // Nothing is posted here, because no word of the chosen group is learned yet.
        new NotificationVocabularyJob().showNotification(app);
        assertEquals(0, shadowOf(notifications).size());

        // After this flag is set, the posted word only has to come from a learned group, without
        // the favourite condition used above.
        SharePreUtils.setWordByHeartVoca(app, true);
        new NotificationVocabularyJob().showNotification(app);
        assertTrue(wordsOf("a.learn = 1").contains(word(only())));
    }

    // ---------------------------------------------------------------- helpers

    /** Runs the scheduled job with this tag the way android-job's platform service does when it is due. */
    private static Job.Result runDue(String tag) {
        // Takes the first request for the tag; if none was scheduled, next() throws
        // NoSuchElementException.
        JobRequest request = JobManager.instance().getAllJobRequestsForTag(tag).iterator().next();
        // JobProxy.Common is given a real PlatformJobService, so the request runs as it would when
        // the platform service calls it.
        JobProxy.Common common = new JobProxy.Common(Robolectric.setupService(PlatformJobService.class),
                new JobCat("JobsTest"), request.getJobId());
        // executeJobRequest runs the job for the pending request with this id and returns the
        // job's Result.
        return common.executeJobRequest(common.getPendingRequest(true, true), null);
    }

    private Notification only() {
        List<Notification> all = shadowOf(notifications).getAllNotifications();
        assertEquals(1, all.size());
        return all.get(0);
    }

    private static String word(Notification notification) {
        String title = shadowOf(notification).getContentTitle().toString();
        // A title without " /" is taken whole as the word.
        return title.contains(" /") ? title.substring(0, title.indexOf(" /")) : title;
    }

    private static List<String> wordsOf(String where) {
        List<String> words = new ArrayList<>();
        // The where text is added as raw SQL, so callers pass only fixed conditions.
        Cursor c = Application.database.rawQuery(
                "select b.name from catelog a, MyWord b where a.id = b.groupID and " + where, null);
        while (c.moveToNext()) {
            words.add(c.getString(0));
        }
        c.close();
        return words;
    }

    private static void chooseOnlyGroup(int id) {
        // One statement sets learn to 1 for the chosen id and to 0 for every other group.
        Application.database.execSQL("update catelog set learn = case when id = ? then 1 else 0 end", new Object[] {id});
    }

    private static List<View> overlays() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // The shadow lists the views added to the window manager, which is how overlay cards are
        // found.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    private static void assertAsksForOverlayPermission() {
        Intent asked = AppRun.nextStarted();
        assertNotNull(asked);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that is not an
        // activity.
        assertTrue((asked.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
