package com.pelneto.sample.ui.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelneto.sample.AppRun;
import com.pelneto.sample.Constant;
import com.pelneto.sample.MainActivity;
import com.pelneto.sample.R;
import com.pelneto.sample.base.EndlessRecyclerAdapter;
import com.pelneto.sample.gallery.model.Topic;
import com.pelneto.sample.ui.lesson_detail.DetailLessonActivity;
import com.pelneto.sample.utils.SharePreUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.time.Duration;

import stubs.server.ContentServer;

/** L1 and L2: the lesson lists and the lesson search, opened from the home screen's lesson sheet (45 lessons served). */
@RunWith(RobolectricTestRunner.class)
public class LessonJobsTest {

    private MainActivity home;

    @Before
    public void startHome() throws Exception {
        ContentServer.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /** Opens the lesson sheet (its counts loaded), taps a tile and starts the screen it asks for. */
    private <T extends Activity> T fromSheet(int tile, Class<T> screen) {
        while (AppRun.nextStarted() != null) {
            // what the home screen started before
        }
        click(home.findViewById(R.id.layout_lesson));
        Dialog sheet = ShadowDialog.getLatestDialog();
        TextView total = sheet.findViewById(R.id.txt_count_topic);
        assertTrue(AppRun.until(() -> "45".equals(total.getText().toString())));
        click(sheet.findViewById(tile));
        Intent started = AppRun.nextStarted();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /**
     * A tap on a control, then the main looper runs what it posted (Butter Knife's click handlers
     * take no further tap until their posted re-enable has run).
     */
    private static void click(View control) {
        control.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.rcDetail);
    }

    /** Lessons in the list (without the loading row). */
    private static int lessons(Activity screen) {
        return ((LessonAdapter) ((EndlessRecyclerAdapter) list(screen).getAdapter())
                .getWrappedAdapter()).getItemCount();
    }

    /** Scrolls to the row and returns it as drawn. */
    private static View row(RecyclerView rc, int pos) {
        rc.scrollToPosition(pos);
        assertTrue(AppRun.until(() -> rc.findViewHolderForAdapterPosition(pos) != null));
        return rc.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Scrolls to the end of the list, where the loading row asks for the next page. */
    private static void toEnd(RecyclerView rc) {
        rc.scrollToPosition(rc.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String name(RecyclerView rc, int pos) {
        return ((TextView) row(rc, pos).findViewById(R.id.txt_name)).getText().toString();
    }

    /** Taps a row; returns the lesson the reader is started with. */
    private static Topic open(RecyclerView rc, int pos) {
        click(row(rc, pos));
        Intent started = AppRun.nextStarted();
        assertEquals(DetailLessonActivity.class.getName(), started.getComponent().getClassName());
        return started.getParcelableExtra(Constant.TOPIC);
    }

    private static EditText searchBox(Activity screen) {
        return firstEditText(screen.findViewById(R.id.search_view));
    }

    private static EditText firstEditText(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void allLessonsLoadPageByPageAndATapOpensTheLesson() {
        SharePreUtils.saveCurrentPage(home, 2);
        LessonActivity lessons = fromSheet(R.id.layout_show_all, LessonActivity.class);
        RecyclerView rc = list(lessons);
        assertTrue(AppRun.until(() -> lessons(lessons) == 20));
        assertEquals("Greetings and introductions", name(rc, 0));
        // Reaching the end asks for the next pages, until the server says there is no more.
        toEnd(rc);
        assertTrue(AppRun.until(() -> lessons(lessons) == 40));
        toEnd(rc);
        assertTrue(AppRun.until(() -> lessons(lessons) == 45 && rc.getAdapter().getItemCount() == 45));
        assertEquals("Celebrations and holidays", name(rc, 44));

        Topic opened = open(rc, 44);
        assertEquals(45, opened.id);
        assertEquals("lesson045", opened.content);
        assertEquals("sound045", opened.sound);
        // The lesson page (of the tapped lesson) is kept; the quote grid's page is left alone.
        assertEquals(3, SharePreUtils.getCurrentPageLesson(home));
        assertEquals(2, SharePreUtils.getCurrentPage(home));
    }

    @Test
    public void continueOpensTheSavedLessonPage() {
        LessonActivity all = fromSheet(R.id.layout_show_all, LessonActivity.class);
        assertTrue(AppRun.until(() -> lessons(all) == 20));
        toEnd(list(all));
        assertTrue(AppRun.until(() -> lessons(all) == 40));
        assertEquals(26, open(list(all), 25).id);
        all.finish();

        LessonActivity resumed = fromSheet(R.id.layout_view, LessonActivity.class);
        assertTrue(AppRun.until(() -> lessons(resumed) == 20));
        assertEquals("Prepositions of place", name(list(resumed), 0));
        // Tapping the 3rd lesson of this list: still page 2; after scrolling on, page 3.
        assertEquals(23, open(list(resumed), 2).id);
        assertEquals(2, SharePreUtils.getCurrentPageLesson(home));
        toEnd(list(resumed));
        assertTrue(AppRun.until(() -> lessons(resumed) == 25));
        assertEquals(45, open(list(resumed), 24).id);
        assertEquals(3, SharePreUtils.getCurrentPageLesson(home));
    }

    @Test
    public void newShowsTheLessonsAddedSinceTheLastLook() {
        SharePreUtils.saveTotalLesson(home, 41);
        LessonActivity fresh = fromSheet(R.id.layout_new, LessonActivity.class);
        assertTrue(AppRun.until(() -> lessons(fresh) == 4));
        assertEquals("Celebrations and holidays", name(list(fresh), 0));
        assertEquals("Technology in daily life", name(list(fresh), 2));
        assertEquals(45, SharePreUtils.getTotalLesson(home));
    }

    @Test
    public void theSearchBoxFiltersTheLoadedLessons() {
        LessonActivity lessons = fromSheet(R.id.layout_show_all, LessonActivity.class);
        assertTrue(AppRun.until(() -> lessons(lessons) == 20));
        Toolbar toolbar = lessons.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        assertTrue(lessons.findViewById(R.id.search_view).isShown());

        // The first page's two matches; the short list shows its end, so the next page loads and
        // adds its three matches; scrolling on loads the last page, which adds none.
        searchBox(lessons).setText("VERB");
        RecyclerView rc = list(lessons);
        assertTrue(AppRun.until(() -> lessons(lessons) == 5));
        toEnd(rc);
        assertTrue(AppRun.until(() -> rc.getAdapter().getItemCount() == 5));
        assertEquals("Past simple of regular verbs", name(rc, 0));
        assertEquals("Phrasal verbs with take", name(rc, 4));
        assertEquals(15, open(rc, 1).id);

        // Back closes the search and shows every loaded lesson again; a second back leaves.
        lessons.onBackPressed();
        assertTrue(AppRun.until(() -> lessons(lessons) == 45));
        assertEquals("Celebrations and holidays", name(rc, 44));
        assertFalse(lessons.isFinishing());
        lessons.onBackPressed();
        assertTrue(lessons.isFinishing());
    }

    @Test
    public void aConnectionErrorShowsTheMessage() throws Exception {
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        ContentServer.useAsProxy(closed);
        click(home.findViewById(R.id.layout_lesson));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.layout_show_all));
        LessonActivity lessons = Robolectric.buildActivity(LessonActivity.class, AppRun.nextStarted()).setup().get();
        String message = lessons.getString(R.string.connection_error);
        assertTrue(AppRun.until(() -> ShadowDialog.getLatestDialog() != null
                && AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(message)));
        assertEquals(0, lessons(lessons));
    }

    @Test
    public void aConnectionErrorOnAFurtherPageEndsTheLoadingRow() throws Exception {
        LessonActivity lessons = fromSheet(R.id.layout_show_all, LessonActivity.class);
        RecyclerView rc = list(lessons);
        assertTrue(AppRun.until(() -> lessons(lessons) == 20));
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        ContentServer.useAsProxy(closed);

        toEnd(rc);
        String message = lessons.getString(R.string.connection_error);
        assertTrue(AppRun.until(() -> AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(message)));
        // The first page stays, without the loading row below it.
        assertTrue(AppRun.until(() -> rc.getAdapter().getItemCount() == 20));
    }

    @Test
    public void searchRunsOneSecondAfterTheLastKey() {
        SharePreUtils.saveCurrentPageLesson(home, 2);
        SearchLessonActivity search = fromSheet(R.id.layout_search, SearchLessonActivity.class);
        // The search box opens by itself.
        assertTrue(AppRun.until(() -> search.findViewById(R.id.search_view).isShown()));
        EditText box = searchBox(search);
        box.setText("ve");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        box.setText("verb");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(0, lessons(search));
        assertTrue(AppRun.until(() -> lessons(search) == 5));
        assertEquals("Modal verbs: can, could, must", name(list(search), 2));

        Topic opened = open(list(search), 2);
        assertEquals(22, opened.id);
        assertEquals("lesson022", opened.content);
        // A search hit is on no page of the list: the lesson page stays.
        assertEquals(2, SharePreUtils.getCurrentPageLesson(home));
    }

    @Test
    public void noHitAndAnEmptyKeyLeaveAnEmptyList() {
        SearchLessonActivity search = fromSheet(R.id.layout_search, SearchLessonActivity.class);
        assertTrue(AppRun.until(() -> search.findViewById(R.id.search_view).isShown()));
        EditText box = searchBox(search);
        box.setText("verb");
        assertTrue(AppRun.until(() -> lessons(search) == 5));
        box.setText("grammar");
        assertTrue(AppRun.until(() -> lessons(search) == 0));
        box.setText("hotel");
        assertTrue(AppRun.until(() -> lessons(search) == 1));
        box.setText("");
        assertTrue(AppRun.until(() -> lessons(search) == 0));
    }
}
