/*
 * Robolectric tests of the app's start and its home screen. Each test builds MainActivity from the
 * package's launch intent while a local content server is running, then taps controls, runs the
 * main looper and checks the database, the preferences, the dialogs and the intents of the screens
 * that start. The helpers share one pattern: tap clicks and then idles the looper; started empties
 * the queue of started intents before it taps, so the next intent comes from that tap; answer
 * plays the host's reply to a permission request. Background results are awaited with
 * AppRun.until, which keeps running the looper until the checked view state appears.
 */
package com.pelneto.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.evernote.android.job.JobManager;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pelneto.sample.database.DatabaseHelper;
import com.pelneto.sample.evernote.Foreground;
import com.pelneto.sample.evernote.NotificationVocabularyJob;
import com.pelneto.sample.gallery.Constants;
import com.pelneto.sample.gallery.activities.ZGridActivity;
import com.pelneto.sample.ui.category.CategoryActivity;
import com.pelneto.sample.ui.detail.DetailActivity;
import com.pelneto.sample.ui.file_download.FileDownloadActivity;
import com.pelneto.sample.ui.lesson.LessonActivity;
import com.pelneto.sample.ui.lesson.SearchLessonActivity;
import com.pelneto.sample.ui.setting.SettingActivity;
import com.pelneto.sample.utils.SharePreUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;

import stubs.server.ContentServer;

/** H1-H7: the start and the home screen, MainActivity started as the launcher (45 quotes and 45 lessons served). */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * The application Robolectric built for this test; its onCreate has already run once before
     * each test body.
     */
    private final android.app.Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Started before any screen launches, so the quotes and lessons the screens fetch are
        // served.
        ContentServer.start();
        // The host's storage (Constant keeps the path of the first start in this JVM).
        new File(Constant.FOlDER_PATH).getParentFile().mkdirs();
        // Butter Knife takes no click until a runnable it posted has run; one left by an earlier test went with its looper.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        // The field is static, so the receiver is null; setting it to true lets this test's first
        // performClick go through.
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    /** A tap as the device gives it: the click, then the main looper runs what it posted. */
    private static void tap(View control) {
        // performClick runs the listener at once; idle then runs what it posted, such as a dialog
        // being shown or Butter Knife's re-enable runnable.
        control.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityController<MainActivity> launch() {
        // The manifest's launcher intent, so MainActivity starts with the same action and category
        // as from the launcher; setup then takes it through create, start and resume and makes it
        // visible.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static long count(String sql) {
        // The query must return one row with one numeric column, such as select count(*).
        return DatabaseUtils.longForQuery(Application.database, sql, null);
    }

    /** Taps the control and builds the screen it starts, checking the screen class. */
    private static Intent started(View control, Class<? extends Activity> screen) {
        // Each call removes one intent, so the loop empties the queue; the intent read after the
        // tap is then the one the tap started.
        while (AppRun.nextStarted() != null) {
            // what was started before (the storage permission request)
        }
        tap(control);
        Intent intent = AppRun.nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building the started screen from that intent checks that its extras are enough to create
        // it.
        Robolectric.buildActivity(screen, intent).setup();
        return intent;
    }

    @Test
    public void h1_startCopiesTheBookRegistersJobsBuildsMusicAndPausesItInTheBackground() throws Exception {
        // The application's first onCreate has already copied the bundled database to the app's
        // database path, and it holds words.
        assertTrue(app.getDatabasePath("book.db").isFile());
        assertTrue(count("select count(*) from MyWord") > 0);
        assertEquals(R.raw.nhac_nen_1, shadowOf(Application.mediaPlayer).getSourceResId());

        // Next start, after the second track was chosen in the settings (a new process: no tracker, no topics yet).
        SharePreUtils.saveNameMusicQuote(app, app.getString(R.string.music_2));
        // Clearing the static instance plays a fresh process, so the second onCreate has to set up
        // the tracker again.
        Field tracker = Foreground.class.getDeclaredField("instance");
        tracker.setAccessible(true);
        tracker.set(null, null);
        // Unsubscribing first means the later topic check proves that onCreate subscribes again.
        FirebaseMessaging.getInstance().unsubscribeFromTopic(Constant.NEWS);
        app.onCreate();

        assertTrue(Application.database.isOpen());
        // getJobCreatorHolder is not public, so it is reached by reflection; createJob by the
        // job's tag must return the app's job, which shows that a creator was registered.
        Method holder = JobManager.class.getDeclaredMethod("getJobCreatorHolder");
        holder.setAccessible(true);
        Object creators = holder.invoke(JobManager.instance());
        Method createJob = creators.getClass().getMethod("createJob", String.class);
        createJob.setAccessible(true);
        assertTrue(createJob.invoke(creators, NotificationVocabularyJob.TAG) instanceof NotificationVocabularyJob);
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains(Constant.NEWS));
        // onCreate picks the raw track from the saved music name, so music_2 gives nhac_nen_2; the
        // player is prepared but not playing.
        assertEquals(R.raw.nhac_nen_2, shadowOf(Application.mediaPlayer).getSourceResId());
        assertFalse(Application.mediaPlayer.isPlaying());

        ActivityController<MainActivity> home = launch();
        assertFalse(Foreground.get().isBackground());
        Application.mediaPlayer.start(); // the music plays for 0.7 s, then the user leaves the app
        // Moving the looper clock 700 ms moves the shadow player's position by as much, which the
        // check of at least 700 below relies on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // Stopping the only started activity puts the tracker in the background; the music must
        // then pause and its position be saved to the preferences.
        home.pause().stop();
        assertTrue(Foreground.get().isBackground());
        assertFalse(Application.mediaPlayer.isPlaying());
        assertTrue(Application.mediaPlayer.getCurrentPosition() >= 700);
        assertEquals(Application.mediaPlayer.getCurrentPosition(), SharePreUtils.getCurrentPosition(app));
    }

    @Test
    public void h2_homeShowsTheNineNewestLearnedWordsAndATapOpensTheWord() {
        // A learned word (favourite 1) inserted before launch; as the newest row it must come
        // first in the grid of nine.
        ContentValues word = new ContentValues();
        word.put("name", "harbour");
        word.put("mean", "bến cảng");
        word.put("favourite", 1);
        long id = Application.database.insert("MyWord", null, word);

        MainActivity home = launch().get();
        RecyclerView grid = home.findViewById(R.id.rcDetail);
        // The grid fills in the background; until runs the looper until it holds nine items.
        assertTrue(AppRun.until(() -> grid.getAdapter().getItemCount() == 9));
        ImageView background = home.findViewById(R.id.img_view);
        assertTrue(AppRun.until(() -> background.getDrawable() instanceof BitmapDrawable));
        assertEquals(350, ((BitmapDrawable) background.getDrawable()).getBitmap().getHeight());
        View newest = grid.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(AppRun.texts(newest).contains("harbour"));

        Intent open = started(newest, DetailActivity.class);
        // insert returns the row id as a long, while the screen receives it as an int extra; -1
        // marks a missing extra.
        assertEquals(id, open.getIntExtra(Constant.TOPIC_ID, -1));
    }

    @Test
    public void recentGridEmptiesWhenNoLearnedWordIsLeft() {
        ActivityController<MainActivity> home = launch();
        RecyclerView grid = home.get().findViewById(R.id.rcDetail);
        assertTrue(AppRun.until(() -> grid.getAdapter().getItemCount() == 9));

        // With no word marked favourite, the grid must refresh on resume; pause then resume plays
        // leaving the screen and coming back.
        Application.database.execSQL("update MyWord set favourite = 0");
        home.pause().resume();
        assertTrue(AppRun.until(() -> grid.getAdapter().getItemCount() == 0));
    }

    @Test
    public void h3_quoteSheetCountsAndTilesOpenTheQuoteGridByType() throws Exception {
        // Saved images are counted from this folder, so the expected save count is read from it
        // below rather than fixed at 2.
        File images = new File(Constant.FOlDER_PATH, Constant.FOLDER_IMAGE);
        images.mkdirs();
        new File(images, "img001" + Constant.YONG_CHENG + "1.jpg").createNewFile();
        new File(images, "img002" + Constant.YONG_CHENG + "1.jpg").createNewFile();
        // Read before launch, because the sheet's favourite count is compared with the database.
        long favourites = count("select count(*) from topic_quote where favourite = 1");
        MainActivity home = launch().get();

        tap(home.findViewById(R.id.layout_quote_learn));
        Dialog sheet = ShadowDialog.getLatestDialog();
        // getRootView reaches the whole sheet, so every count text can be found from one view.
        View counts = sheet.findViewById(R.id.layout_show_all).getRootView();
        assertTrue(AppRun.until(() -> "45".equals(text(counts, R.id.txt_count_topic))));
        assertEquals("45", text(counts, R.id.txt_count_random));
        // 45 served topics over 3 pages, shown as current page over page count.
        assertEquals("1/3", text(counts, R.id.txt_count_page));
        assertEquals("45", text(counts, R.id.txt_count_new));
        assertEquals("" + favourites, text(counts, R.id.txt_count_favourite));
        assertEquals("" + images.list().length, text(counts, R.id.txt_count_save));

        // Each pair is a tile id and the type data it must pass to the grid screen.
        int[][] tiles = {{R.id.layout_show_all, 0}, {R.id.layout_new, 1}, {R.id.layout_view, 3},
                {R.id.layout_random, 4}, {R.id.layout_save_image, 5}, {R.id.layout_favourite, 6}};
        for (int[] tile : tiles) {
            // The sheet is opened again each round, because most tiles close it when tapped.
            tap(home.findViewById(R.id.layout_quote_learn));
            sheet = ShadowDialog.getLatestDialog();
            Intent grid = started(sheet.findViewById(tile[0]), ZGridActivity.class);
            assertEquals(tile[1], grid.getIntExtra(Constants.IntentPassingParams.TYPE_DATA, -1));
            // Every tile except random (type 4) closes the sheet; random leaves it showing.
            assertEquals(tile[1] != 4, !sheet.isShowing());
            // Show all passes page 1, and new passes the count of 45.
            if (tile[1] == 0) {
                assertEquals(1, grid.getIntExtra(Constants.IntentPassingParams.PAGE, -1));
            } else if (tile[1] == 1) {
                assertEquals(45, grid.getIntExtra(Constants.IntentPassingParams.COUNT_UPDATE, -1));
            }
        }
        // Opening the sheet saved the total topic count of 45 in the preferences.
        assertEquals(45, SharePreUtils.getTotalTopic(home));
    }

    @Test
    public void h4_lessonSheetCountsAndTilesOpenTheLessonScreens() throws Exception {
        // One lesson file is saved to storage; the count in txt_count_favourite must equal this
        // folder's file count, and the one inserted row must make txt_count_random read 1.
        File lessons = new File(Constant.FOlDER_PATH, Constant.FOLDER_LESSON);
        lessons.mkdirs();
        new File(lessons, "lesson001.html").createNewFile();
        ContentValues lesson = new ContentValues();
        lesson.put("id", 7);
        lesson.put("name", "Asking the way");
        lesson.put("favourite", 1);
        Application.database.insert("lesson", null, lesson);
        MainActivity home = launch().get();

        tap(home.findViewById(R.id.layout_lesson));
        Dialog sheet = ShadowDialog.getLatestDialog();
        View counts = sheet.findViewById(R.id.layout_show_all).getRootView();
        assertTrue(AppRun.until(() -> "45".equals(text(counts, R.id.txt_count_topic))));
        assertEquals("45", text(counts, R.id.txt_count_save));
        assertEquals("1/3", text(counts, R.id.txt_count_page));
        assertEquals("45", text(counts, R.id.txt_count_new));
        assertEquals("" + lessons.list().length, text(counts, R.id.txt_count_favourite));
        assertEquals("1", text(counts, R.id.txt_count_random));

        // Lesson extras are read by their literal key names; new passes type 1 and the count of
        // 45.
        Intent intent = started(sheet.findViewById(R.id.layout_new), LessonActivity.class);
        assertEquals(1, intent.getIntExtra("type_data", -1));
        assertEquals(45, intent.getIntExtra("count_update", -1));
        int[][] tiles = {{R.id.layout_show_all, 0}, {R.id.layout_view, 3}, {R.id.layout_save_image, 6}};
        for (int[] tile : tiles) {
            intent = started(sheet.findViewById(tile[0]), LessonActivity.class);
            assertEquals(tile[1], intent.getIntExtra("type_data", -1));
            // Type 0 starts at page 1; the other types open at the lesson page saved in the
            // preferences.
            assertEquals(tile[1] == 0 ? 1 : SharePreUtils.getCurrentPageLesson(home), intent.getIntExtra("current_page", -1));
        }
        started(sheet.findViewById(R.id.layout_file_download), FileDownloadActivity.class);
        intent = started(sheet.findViewById(R.id.layout_search), SearchLessonActivity.class);
        // Search opens with type 6, the same type the save tile passes.
        assertEquals(6, intent.getIntExtra("type_data", -1));
    }

    @Test
    public void h5_facebookHeaderFromTheGraphCallbackShowsOnStartAndClearsOnLogout() throws Exception {
        // Cleared so the home screen has no cached user and shows the login button.
        DatabaseHelper.user = null;
        MainActivity home = launch().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.btnLoginFacebook).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.layoutLogin).getVisibility());

        // Drops the permission request made at launch, so the next result intent is the login's.
        while (shadowOf(home).getNextStartedActivityForResult() != null) {
            // the storage permission request
        }
        tap(home.findViewById(R.id.btnLoginFacebook));
        ShadowActivity.IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", login.intent.getComponent().getClassName());
        // Plays the graph request's answer directly with a user object and no response; the user
        // is saved, and the greeting puts last_name before first_name.
        home.onCompleted(new JSONObject("{\"id\":\"10203\",\"first_name\":\"Lan\",\"last_name\":\"Nguyen\","
                + "\"email\":\"lan@example.com\",\"gender\":\"female\"}"), null);
        String hello = home.getString(R.string.str_hello) + "Nguyen Lan!";
        assertEquals(1, count("select count(*) from User where id = '10203' and frist_name = 'Lan'"));
        assertEquals(hello, text(home.getWindow().getDecorView(), R.id.tvName));
        assertEquals(View.VISIBLE, home.findViewById(R.id.layoutLogin).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.btnLoginFacebook).getVisibility());

        // Next start (a new process keeps no cached user): the saved user shows at once.
        DatabaseHelper.user = null;
        // A second launch with the cache cleared shows the user read back from the database.
        MainActivity again = launch().get();
        assertEquals(hello, text(again.getWindow().getDecorView(), R.id.tvName));
        assertEquals(View.VISIBLE, again.findViewById(R.id.layoutLogin).getVisibility());
        ImageView avatar = again.findViewById(R.id.imgAvatar);
        // The avatar loads in the background, so the test waits for a drawable.
        assertTrue(AppRun.until(() -> avatar.getDrawable() != null));

        tap(again.findViewById(R.id.imgAvatar));
        // Confirming in the dialog deletes every saved user and swaps the header back to the login
        // button.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvYes));
        assertEquals(0, count("select count(*) from User"));
        assertEquals(View.INVISIBLE, again.findViewById(R.id.layoutLogin).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.btnLoginFacebook).getVisibility());
    }

    @Test
    public void h6_storageDeniedExplainsAsksAgainAndGrantedMakesTheQuotesFolder() {
        // The folder is removed first, so the test can show that it is made only after storage is
        // granted.
        File quotes = new File(Constant.FOlDER_PATH);
        deleteAll(quotes);
        MainActivity home = launch().get();
        ShadowActivity.IntentForResult asked = answer(home, PackageManager.PERMISSION_DENIED);
        // MainActivity asks with request code 1, and write storage is among the names it asks for.
        assertEquals(1, asked.requestCode);
        assertTrue(Arrays.asList(asked.intent.getStringArrayExtra(NAMES)).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        // A denial shows an explanation dialog; tapping OK closes it, and the later answer call
        // needs a new request, so OK asks again.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.str_request_permission_msg), text(sheet.getWindow().getDecorView(), R.id.txt_msg));
        tap(sheet.findViewById(R.id.btnOK));
        assertFalse(sheet.isShowing());
        assertFalse(quotes.exists());
        answer(home, PackageManager.PERMISSION_GRANTED);
        assertTrue(quotes.isDirectory());
    }

    @Test
    public void h6_storageDeniedThenLeaveClosesTheHomeScreen() {
        MainActivity home = launch().get();
        answer(home, PackageManager.PERMISSION_DENIED);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel));
        // Tapping Cancel on the explanation finishes the home screen.
        assertTrue(home.isFinishing());
    }

    @Test
    public void h7_tilesOpenSettingsVocabularyAndTheSheets() {
        MainActivity home = launch().get();
        started(home.findViewById(R.id.layout_setting), SettingActivity.class);
        started(home.findViewById(R.id.layout_vocabulary), CategoryActivity.class);
        tap(home.findViewById(R.id.layout_lesson));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.layout_file_download) != null);
        // The quote text also opens the quote sheet, which is identified by its random tile.
        tap(home.findViewById(R.id.tv_quote_learn));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.layout_random) != null);
    }

    /**
     * The key the platform's permission request intent uses for the names asked for; the reply
     * carries the names under the same key.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    /** The host answers the app's last permission request the same for every permission; returns the request. */
    private static ShadowActivity.IntentForResult answer(Activity activity, int grant) {
        // Keeps the last REQUEST_PERMISSIONS intent and drops any other intents started for a
        // result before it.
        ShadowActivity.IntentForResult request = null;
        for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.intent.getAction())) {
                request = next;
            }
        }
        String[] names = request.intent.getStringArrayExtra(NAMES);
        int[] results = new int[names.length];
        // One result per name, all set to the same grant value.
        Arrays.fill(results, grant);
        if (grant == PackageManager.PERMISSION_GRANTED) {
            // Granting in the shadow application too makes later checkSelfPermission calls agree
            // with the reply.
            shadowOf(activity.getApplication()).grantPermissions(names);
        }
        // receiveResult matches the request intent to its request code, so the activity gets the
        // result for that permission request.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(NAMES, names).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        // Runs what the result handler posted, such as the explanation dialog, before the caller
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        return request;
    }

    /**
     * Depth first: children are deleted before their folder, because a folder that still has files
     * in it cannot be deleted; a plain file lists as null and is simply deleted.
     */
    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }
}
