/*
 * Exercises the groups screen reached from the home screen's vocabulary tile. Setup launches
 * MainActivity, clicks the tile, builds CategoryActivity from the intent it started and waits for
 * the five groups to be laid out. Tests act through real touches on the grid, the add sheet, the
 * search box and the floating buttons, and check the started intents, toasts and rows in
 * Application.database. openFromHome sets the screen, groups and grid fields for each test, and
 * the positionOf and press helpers read them.
 */
package com.pelneto.sample.ui.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListAdapter;

import com.pelneto.sample.AppRun;
import com.pelneto.sample.Application;
import com.pelneto.sample.Constant;
import com.pelneto.sample.MainActivity;
import com.pelneto.sample.R;
import com.pelneto.sample.model.Category;
import com.pelneto.sample.model.Topic;
import com.pelneto.sample.ui.detail.DetailActivity;
import com.pelneto.sample.ui.favourite.FavouriteActivity;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import stubs.server.ContentServer;

/** V1: the groups screen opened from the home screen's vocabulary tile, on book.db's groups and words. */
@RunWith(RobolectricTestRunner.class)
public class CategoryJobsTest {

    /**
     * Controller kept so a test can drive pause and resume on the same screen instance.
     */
    private ActivityController<CategoryActivity> screen;
    private CategoryActivity groups;
    private RecyclerView grid;

    @Before
    public void openFromHome() throws Exception {
        ContentServer.start();
        // The launcher intent picks the home activity the same way the system would.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        while (AppRun.nextStarted() != null) {
            // what the home screen started by itself (the permission request)
        }
        home.findViewById(R.id.layout_vocabulary).performClick();
        Intent started = AppRun.nextStarted();
        assertEquals(CategoryActivity.class.getName(), started.getComponent().getClassName());
        screen = Robolectric.buildActivity(CategoryActivity.class, started).setup();
        groups = screen.get();
        grid = groups.findViewById(R.id.rcDetail);
        // Waits for both the adapter and the laid-out children, since positionOf and press only
        // see child views.
        assertTrue(AppRun.until(() -> grid.getAdapter().getItemCount() == 5 && grid.getChildCount() == 5));
    }

    @After
    public void settle() {
        // lets Butter Knife's click guard re-enable clicks (it is shared by every test)
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsGroupsWithLearnedCountsAndAddsAGroup() {
        // First run: the notice, with "don't show again" kept.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(notice.getWindow().getDecorView()).contains(groups.getString(R.string.inform_message)));
        notice.findViewById(R.id.ch_not_show).performClick();
        notice.findViewById(R.id.tv_positive).performClick();
        // With "don't show again" ticked and confirmed, isShowInformDialog returns true.
        assertTrue(SharePreUtils.isShowInformDialog(groups));

        List<String> texts = AppRun.texts(grid);
        // Newest first; Animals has 8 learned words of 14.
        assertEquals("Jobs", texts.get(0));
        int animals = texts.indexOf("Animals");
        // A cell's texts come as name then learned count, so in the collected list the count
        // follows the name.
        assertEquals("8", texts.get(animals + 1));

        groups.findViewById(R.id.fab_add_new).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.et_group)).setText("Weather");
        sheet.findViewById(R.id.btnOK).performClick();
        assertTrue(AppRun.until(() -> grid.getAdapter().getItemCount() == 6));
        Intent opened = AppRun.nextStarted();
        assertEquals(FavouriteActivity.class.getName(), opened.getComponent().getClassName());
        ArrayList<Category> passed = opened.getParcelableArrayListExtra(Constant.CATEGORY);
        assertEquals("Weather", passed.get(0).name);
        // The new row exists with learn = 1 and the same id passed to FavouriteActivity.
        assertEquals(1, count("select * from catelog where name = 'Weather' and learn = 1 and id = " + passed.get(0).id));
    }

    @Test
    public void aDuplicateGroupNameIsRefused() {
        groups.findViewById(R.id.fab_add_new).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.et_group)).setText("Animals");
        sheet.findViewById(R.id.btnOK).performClick();
        AppRun.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals(groups.getString(R.string.str_group_exist), ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isShowing());
        assertEquals(1, count("select * from catelog where name = 'Animals'"));
        assertNull(AppRun.nextStarted());
    }

    @Test
    public void selectedGroupsAreLearnedOrDeletedWithTheirWords() {
        int family = positionOf("Family");
        // Held for 1000 ms, so the grid takes it as a long press.
        press(family, 1000);
        View fab = groups.findViewById(R.id.fab_add_new);
        assertEquals("DELETE", fab.getTag());
        assertEquals(View.VISIBLE, groups.findViewById(R.id.layout_learn_word).getVisibility());

        groups.findViewById(R.id.fab_learn_word).performClick();
        Intent learn = AppRun.nextStarted();
        assertEquals(FavouriteActivity.class.getName(), learn.getComponent().getClassName());
        assertEquals(Constant.LEARN_CATEGORY_LIST, learn.getIntExtra(Constant.LEARN_TYPE, 0));
        ArrayList<Category> selected = learn.getParcelableArrayListExtra(Constant.CATEGORY);
        assertEquals(1, selected.size());
        assertEquals("Family", selected.get(0).name);

        // A tap in delete mode selects too.
        press(positionOf("Travel"), 0);
        // In delete mode a tap selects rather than opens, so nothing is started.
        assertNull(AppRun.nextStarted());
        fab.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm message is filled in with the size of the selection, "2".
        assertTrue(AppRun.texts(confirm.getWindow().getDecorView()).contains(String.format(groups.getString(R.string.delete_message), "2")));
        confirm.findViewById(R.id.tvYes).performClick();
        assertTrue(AppRun.until(() -> grid.getAdapter().getItemCount() == 3));
        assertEquals(0, count("select * from catelog where name in ('Family', 'Travel')"));
        // Family and Travel are groups 3 and 4; their words go with them, leaving 28 words.
        assertEquals(0, count("select * from MyWord where groupID in (3, 4)"));
        assertEquals(28, count("select * from MyWord"));
        // After the delete the screen leaves delete mode: the fab is ADD again and the learn
        // button is hidden.
        assertEquals("ADD", fab.getTag());
        assertEquals(View.GONE, groups.findViewById(R.id.layout_learn_word).getVisibility());
    }

    @Test
    public void aTapOpensTheGroupAndLearnedWordsOpenWithoutGroups() {
        press(positionOf("Animals"), 0);
        Intent open = AppRun.nextStarted();
        assertEquals(FavouriteActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Animals", ((Category) open.getParcelableArrayListExtra(Constant.CATEGORY).get(0)).name);

        groups.findViewById(R.id.fab_word).performClick();
        Intent learned = AppRun.nextStarted();
        assertEquals(Constant.LEARN_WORD_BY_HEART, learned.getIntExtra(Constant.LEARN_TYPE, 0));
        assertNull(learned.getParcelableArrayListExtra(Constant.CATEGORY));
    }

    @Test
    public void theSearchBoxFindsWordsByPrefixAndOpensTheWord() {
        AutoCompleteTextView search = groups.findViewById(R.id.et_search);
        // Typing waits until the box is enabled.
        assertTrue(AppRun.until(search::isEnabled));
        search.setText("CA");
        ListAdapter found = search.getAdapter();
        // Filtering finishes after setText returns; the upper bound checks that only a subset of
        // words matched.
        assertTrue(AppRun.until(() -> found.getCount() > 0 && found.getCount() < 40));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < found.getCount(); i++) {
            names.add(((Topic) found.getItem(i)).name);
        }
        // Matching ignores case, so "CA" finds "cat".
        assertTrue(names.toString(), names.contains("cat"));
        for (String name : names) {
            assertTrue(name, name.toLowerCase().startsWith("ca"));
        }
        int cat = names.indexOf("cat");
        // The listener gets the position in the suggestions; the detail screen is opened for cat's
        // id, 2.
        search.getOnItemClickListener().onItemClick(null, null, cat, cat);
        Intent detail = AppRun.nextStarted();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra(Constant.TOPIC_ID, -1));

        // A word no group holds: nothing left to pick.
        search.setText("cax");
        // A prefix no word has leaves the suggestion list empty.
        assertTrue(AppRun.until(() -> found.getCount() == 0));
    }

    @Test
    public void reloadsWaitingBehindOtherWorkShowEachGroupOnce() {
        // Baseline of cursors left open by CategoryActivity.Data.doInBackground, compared again
        // once the reloads have run.
        long open = AppRun.openCursors(CategoryActivity.Data.class, "doInBackground");
        // Other work holds the background queue while the screen is left and shown again twice.
        CountDownLatch busy = AppRun.holdQueue();
        try {
            // Each resume asks for another reload, which waits behind the held work.
            screen.pause().resume().pause().resume();
            // A long press meanwhile, on a cell of the list being reloaded, selects nothing.
            press(positionOf("Family"), 1000);
        } finally {
            busy.countDown();
        }
        // Once the queue runs, the grid shows each of the 5 groups once, delete mode was never
        // entered, and the reloads leave no extra cursors open.
        AppRun.drainQueue();
        assertEquals(5, grid.getAdapter().getItemCount());
        assertEquals("ADD", groups.findViewById(R.id.fab_add_new).getTag());
        assertEquals(open, AppRun.openCursors(CategoryActivity.Data.class, "doInBackground"));
    }

    @Test
    public void aSearchPassKeepsItsSuggestionsWhenTheNextPassRuns() {
        AutoCompleteTextView search = groups.findViewById(R.id.et_search);
        assertTrue(AppRun.until(search::isEnabled));
        // Typing fast: the pass for "ca" runs before the UI shows the one for "c".
        Filter filter = ((Filterable) search.getAdapter()).getFilter();
        // performFiltering is called directly and in order, so the race is reproduced without the
        // UI thread.
        Object c = ReflectionHelpers.callInstanceMethod(filter, "performFiltering", ClassParameter.from(CharSequence.class, "c"));
        ReflectionHelpers.callInstanceMethod(filter, "performFiltering", ClassParameter.from(CharSequence.class, "ca"));
        // The result of the "c" pass must still hold its own 5 words after the "ca" pass, so the
        // two passes must not share one list.
        List<Topic> shown = ReflectionHelpers.getField(c, "values");
        assertEquals(5, shown.size());
        assertEquals(5, (int) ReflectionHelpers.getField(c, "count"));
    }

    /**
     * Returns the adapter position of the first laid-out cell whose texts include name; cells not
     * laid out are not searched.
     */
    private int positionOf(String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (AppRun.texts(grid.getChildAt(i)).contains(name)) {
                return grid.getChildAdapterPosition(grid.getChildAt(i));
            }
        }
        throw new AssertionError(name + " not shown");
    }

    /** Touches the grid cell at pos: held for holdMs (a long press), or a tap when 0. */
    private void press(int pos, long holdMs) {
        // findViewByPosition finds only laid-out cells, so pos must be on screen.
        View cell = grid.getLayoutManager().findViewByPosition(pos);
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        // Both events share one down time, as a single gesture needs.
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the looper's clock is what lets the long-press timeout fire; a tap holds for
        // only 50 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs > 0 ? holdMs : 50));
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click or long-click work posted by the up event.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int count(String sql) {
        // Row count of a query; try-with-resources closes the cursor.
        try (Cursor c = Application.database.rawQuery(sql, null)) {
            return c.getCount();
        }
    }
}
