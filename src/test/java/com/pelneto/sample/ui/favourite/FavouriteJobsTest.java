/*
 * Robolectric tests of FavouriteActivity's word lists and its two topic fragments. Each test
 * starts with the groups screen open. A real touch on a group cell yields the intent it starts,
 * and that intent is replayed into a FavouriteActivity. The checks compare what the lists show
 * with rows of the MyWord, catelog and topic tables read directly, so they depend on the seed
 * data's counts and ids and on each test's own database changes. Helpers wait for a list to reach
 * a given size, fetch a row by adapter position, and read a word or group back into model objects.
 */
package com.pelneto.sample.ui.favourite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelneto.sample.AppRun;
import com.pelneto.sample.Application;
import com.pelneto.sample.Constant;
import com.pelneto.sample.R;
import com.pelneto.sample.dialog.LearnWordDialog;
import com.pelneto.sample.dialog.RatingDialog;
import com.pelneto.sample.model.Category;
import com.pelneto.sample.model.Topic;
import com.pelneto.sample.ui.add_word.NewWordActivity;
import com.pelneto.sample.ui.category.CategoryActivity;
import com.pelneto.sample.ui.detail.DetailActivity;
import com.pelneto.sample.ui.favourite.fragment.Word3000Fragment;
import com.pelneto.sample.ui.favourite.fragment.Word600Fragment;
import com.pelneto.sample.ui.live_show.LiveShowActivity;
import com.pelneto.sample.utils.CommonUtil;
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

import java.time.Duration;
import java.util.ArrayList;

/** V2: the word lists opened from the groups screen (and, without extras, from the settings' group editor). */
@RunWith(RobolectricTestRunner.class)
public class FavouriteJobsTest {

    private CategoryActivity groups;

    @Before
    public void openGroups() {
        // The first-run notice and the rating prompt are answered already, unless a test says otherwise.
        SharePreUtils.setShowInformDialog(RuntimeEnvironment.getApplication(), true);
        SharePreUtils.setShowInformAddWordDialog(RuntimeEnvironment.getApplication(), true);
        // Saves the rating as already given, so no RatingDialog appears over the lists;
        // theRatingPromptFromTheSecondVisitOn clears it again.
        CommonUtil.onSaveRating(RuntimeEnvironment.getApplication(), true);
        groups = Robolectric.buildActivity(CategoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class)).setup().get();
        RecyclerView grid = groups.findViewById(R.id.rcDetail);
        // All five group cells must be laid out before tapGroup can search the grid's children.
        assertTrue(AppRun.until(() -> grid.getChildCount() == 5));
    }

    @After
    public void settle() {
        // lets Butter Knife's click guard re-enable clicks (it is shared by every test)
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aGroupsWordsWithTheLearnedToggleSaved() {
        FavouriteActivity list = open(tapGroup("Animals"));
        // When the list is opened for one group, the first tab shows that group's name.
        assertEquals("Animals", ((TabLayout) list.findViewById(R.id.tabs)).getTabAt(0).getText().toString());
        // The Animals group holds 14 words.
        RecyclerView words = words(list, 14);
        assertEquals(View.VISIBLE, list.findViewById(R.id.img_clear_all).getVisibility());

        // The newest word first; its box shows the stored state and a tap flips it in MyWord.
        View row = row(words, 0);
        // Word 14 is read from the database before the tap, so the expected flipped state comes
        // from stored data rather than from the view.
        Topic first = topic(14);
        assertTrue(AppRun.texts(row).contains(first.name));
        CheckBox learned = row.findViewById(R.id.cb_learn);
        assertEquals(first.favourite, learned.isChecked());
        learned.performClick();
        // The stored flag must flip at once, while the box is waited for on a freshly fetched row
        // 0.
        assertEquals(!first.favourite, topic(14).favourite);
        assertTrue(AppRun.until(() -> row(words, 0).<CheckBox>findViewById(R.id.cb_learn).isChecked() == !first.favourite));
    }

    @Test
    public void learnedWordsAndSelectedGroupsAndNoExtras() {
        // fab_word opens the learned list, which shows every word marked favourite: 16 in the seed
        // data.
        groups.findViewById(R.id.fab_word).performClick();
        FavouriteActivity learned = open(AppRun.nextStarted());
        assertEquals(groups.getString(R.string.word_have_learn), ((TabLayout) learned.findViewById(R.id.tabs)).getTabAt(0).getText().toString());
        words(learned, 16);

        // The intent the settings' group editor and the groups screen build without extras: the learned words too.
        words(open(new Intent(groups, FavouriteActivity.class)), 16);

        // Groups 3 and 4, read from catelog, are passed as a list under LEARN_CATEGORY_LIST;
        // together they hold 12 words.
        ArrayList<Category> two = new ArrayList<>();
        two.add(group(3));
        two.add(group(4));
        Intent selected = new Intent(groups, FavouriteActivity.class);
        selected.putExtra(Constant.LEARN_TYPE, Constant.LEARN_CATEGORY_LIST);
        selected.putParcelableArrayListExtra(Constant.CATEGORY, two);
        FavouriteActivity both = open(selected);
        assertEquals(groups.getString(R.string.group_word), ((TabLayout) both.findViewById(R.id.tabs)).getTabAt(0).getText().toString());
        words(both, 12);
    }

    @Test
    public void clearAllAsksFirst() {
        FavouriteActivity list = open(tapGroup("Family"));
        words(list, 6);
        list.findViewById(R.id.img_clear_all).performClick();
        // Answering tvNO keeps all six of Family's rows in MyWord.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvNO).performClick();
        assertEquals(6, count("select * from MyWord where groupID = 3"));
        // Idling lets the click guard accept another tap on the clear button.
        shadowOf(Looper.getMainLooper()).idle();

        list.findViewById(R.id.img_clear_all).performClick();
        // Confirming deletes the group's rows, so the screen shows its empty view and hides the
        // clear button.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvYes).performClick();
        words(list, 0);
        assertEquals(0, count("select * from MyWord where groupID = 3"));
        assertEquals(View.VISIBLE, list.findViewById(R.id.txt_empty_view).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.img_clear_all).getVisibility());

        // The learned list is cleared by unmarking: the words stay in their groups.
        groups.findViewById(R.id.fab_word).performClick();
        FavouriteActivity learned = open(AppRun.nextStarted());
        // Only 14 learned words remain, not 16, because two of them belonged to Family and were
        // deleted with it.
        words(learned, 14);
        learned.findViewById(R.id.img_clear_all).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvYes).performClick();
        words(learned, 0);
        // Clearing unmarks every word: no row keeps favourite = 1, and 34 rows remain once
        // Family's six are gone.
        assertEquals(0, count("select * from MyWord where favourite = 1"));
        assertEquals(34, count("select * from MyWord"));
    }

    @Test
    public void theButtonsAddShowAndLearn() {
        FavouriteActivity list = open(tapGroup("Jobs"));
        RecyclerView words = words(list, 6);

        // fab_add_new starts NewWordActivity with the open group as the first category.
        list.findViewById(R.id.fab_add_new).performClick();
        Intent add = AppRun.nextStarted();
        assertEquals(NewWordActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("Jobs", ((Category) add.getParcelableArrayListExtra(Constant.CATEGORY).get(0)).name);
        // Idling after each button lets the click guard accept the next button.
        shadowOf(Looper.getMainLooper()).idle();

        list.findViewById(R.id.fab_live_show).performClick();
        // The live show receives all six words and starts at position 0.
        Intent show = AppRun.nextStarted();
        assertEquals(LiveShowActivity.class.getName(), show.getComponent().getClassName());
        ArrayList<Topic> shown = show.getParcelableArrayListExtra(Constant.TOPIC);
        assertEquals(6, shown.size());
        assertEquals(0, show.getIntExtra(Constant.POSITION, -1));
        shadowOf(Looper.getMainLooper()).idle();

        list.findViewById(R.id.fab_learn_word).performClick();
        // fab_learn_word opens a LearnWordDialog on this screen rather than starting an activity.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LearnWordDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theWordOptionsSheet() {
        FavouriteActivity list = open(tapGroup("Travel"));
        RecyclerView words = words(list, 6);
        // Word 32 is Travel's third row (position 2), so its name is the title the options sheet
        // must show.
        String name = topic(32).name;
        // The sheet's options list; adapter positions 0 to 3 are detail, edit, live show and
        // delete.
        RecyclerView options = list.findViewById(R.id.recyclerView);

        // A tap on a row opens the sheet for that word: detail.
        row(words, 2).performClick();
        assertEquals(name, ((TextView) list.findViewById(R.id.txt_word_option)).getText().toString());
        BottomSheetBehavior<?> sheet = BottomSheetBehavior.from(list.findViewById(R.id.bottomSheet));
        assertTrue(AppRun.until(() -> sheet.getState() == BottomSheetBehavior.STATE_EXPANDED));
        // Re-taps the row and waits for the sheet to expand, so each option below is chosen from a
        // freshly opened sheet.
        Runnable open = () -> {
            row(words, 2).performClick();
            assertTrue(AppRun.until(() -> sheet.getState() == BottomSheetBehavior.STATE_EXPANDED));
        };
        options.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = AppRun.nextStarted();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(32, detail.getIntExtra(Constant.TOPIC_ID, -1));

        // edit
        open.run();
        options.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent edit = AppRun.nextStarted();
        assertEquals(NewWordActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(32, ((Topic) edit.getParcelableExtra(Constant.TOPIC)).id);

        // live show from this word
        open.run();
        options.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent show = AppRun.nextStarted();
        // The live show starts at the tapped word's position, 2.
        assertEquals(2, show.getIntExtra(Constant.POSITION, -1));

        // delete, after confirmation
        open.run();
        options.findViewHolderForAdapterPosition(3).itemView.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tvYes).performClick();
        // Deleting one of the six words leaves five rows and removes word 32 from MyWord.
        words(list, 5);
        assertEquals(0, count("select * from MyWord where id = 32"));
    }

    @Test
    public void theRatingPromptFromTheSecondVisitOn() {
        // Clears the rating flag that the @Before set, so the prompt is allowed to appear.
        CommonUtil.onSaveRating(RuntimeEnvironment.getApplication(), false);
        Intent intent = new Intent(groups, FavouriteActivity.class);
        RatingDialog prompt = null;
        // One visit in five on average (and never the first one).
        for (int visit = 0; visit < 60 && prompt == null; visit++) {
            ActivityController<FavouriteActivity> c = Robolectric.buildActivity(FavouriteActivity.class, intent).setup();
            // Only a RatingDialog that is still showing counts, because the latest dialog may be
            // left over from an earlier screen.
            if (ShadowDialog.getLatestDialog() instanceof RatingDialog && ShadowDialog.getLatestDialog().isShowing()) {
                prompt = (RatingDialog) ShadowDialog.getLatestDialog();
                assertTrue("not on the first visit", visit > 0);
            } else {
                c.pause().stop().destroy();
            }
        }
        assertNotNull(prompt);
        // tvOK saves the rating and opens the store page: an ACTION_VIEW intent whose data
        // contains the package name.
        prompt.findViewById(R.id.tvOK).performClick();
        assertTrue(CommonUtil.onGetRating(groups));
        Intent store = AppRun.nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getData().toString().contains(groups.getPackageName()));
    }

    @Test
    public void theTopicListsShowTheirTopicsAndKeepAToggledBox() {
        // Two topics in the first list's group, one in the second's.
        Application.database.execSQL("update topic set \"group\" = 1 where id in (1, 2)");
        Application.database.execSQL("update topic set groupID = 2 where id = 3");
        // Counts the cursors left open by Word3000Fragment.Data.doInBackground before and after
        // the load, so the load must close its cursor.
        long open = AppRun.openCursors(Word3000Fragment.Data.class, "doInBackground");
        topics(new Word3000Fragment(), 1);
        assertEquals(open, AppRun.openCursors(Word3000Fragment.Data.class, "doInBackground"));

        RecyclerView list = topics(new Word600Fragment(), 2);
        // Topic 1 starts unmarked. A tap stores favourite = 1 in the topic table, and a new
        // Word600Fragment on a new screen must show the box checked, so the state comes from the
        // database.
        assertFalse(row(list, 0).<CheckBox>findViewById(R.id.cb_learn).isChecked());
        row(list, 0).findViewById(R.id.cb_learn).performClick();
        assertEquals(1, count("select * from topic where id = 1 and favourite = 1"));
        assertTrue(row(topics(new Word600Fragment(), 2), 0).<CheckBox>findViewById(R.id.cb_learn).isChecked());
    }

    /** The fragment's list once it shows n topics, the fragment hosted on a word-list screen. */
    private RecyclerView topics(Fragment fragment, int n) {
        // The host is opened without extras, and commitNow adds the fragment over
        // android.R.id.content so its view exists immediately.
        FavouriteActivity host = open(new Intent(groups, FavouriteActivity.class));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.rcDetail);
        // Both the adapter count and the laid-out children must equal n, so that row(list, 0) is
        // already bound.
        assertTrue("expected " + n, AppRun.until(() -> list.getAdapter().getItemCount() == n && list.getChildCount() == n));
        return list;
    }

    /**
     * Taps the cell showing the name through the grid's touch dispatch: a down and an up at its
     * centre, 50 ms apart on the main looper clock. Returns the FavouriteActivity intent that this
     * starts.
     */
    private Intent tapGroup(String name) {
        RecyclerView grid = groups.findViewById(R.id.rcDetail);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (AppRun.texts(cell).contains(name)) {
                float x = cell.getLeft() + cell.getWidth() / 2f;
                float y = cell.getTop() + cell.getHeight() / 2f;
                long down = SystemClock.uptimeMillis();
                grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
                Intent started = AppRun.nextStarted();
                assertEquals(FavouriteActivity.class.getName(), started.getComponent().getClassName());
                return started;
            }
        }
        // Only laid-out cells are searched, and a name shown by none of them fails the test.
        throw new AssertionError(name + " not shown");
    }

    private static FavouriteActivity open(Intent intent) {
        return Robolectric.buildActivity(FavouriteActivity.class, intent).setup().get();
    }

    /**
     * Waits for n items, with the empty view visible exactly when n is 0; the adapter may still be
     * null on the first checks.
     */
    private static RecyclerView words(FavouriteActivity list, int n) {
        RecyclerView words = list.findViewById(R.id.rcDetail);
        assertTrue("expected " + n, AppRun.until(() -> words.getAdapter() != null && words.getAdapter().getItemCount() == n
                && list.findViewById(R.id.txt_empty_view).getVisibility() == (n == 0 ? View.VISIBLE : View.GONE)));
        return words;
    }

    private static View row(RecyclerView words, int pos) {
        // Waits for the holder at pos to be bound; if it never is, the return line throws.
        AppRun.until(() -> words.findViewHolderForAdapterPosition(pos) != null);
        return words.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * Builds a Topic holding only id, name and favourite, where any stored value above 0 counts as
     * favourite.
     */
    private static Topic topic(int id) {
        try (Cursor c = Application.database.rawQuery("select name, favourite from MyWord where id = " + id, null)) {
            c.moveToFirst();
            Topic t = new Topic();
            t.id = id;
            t.name = c.getString(0);
            t.favourite = c.getInt(1) > 0;
            return t;
        }
    }

    /**
     * Builds a Category holding only the id and its catelog name; the row must exist.
     */
    private static Category group(int id) {
        Category category = new Category();
        category.id = id;
        try (Cursor c = Application.database.rawQuery("select name from catelog where id = " + id, null)) {
            c.moveToFirst();
            category.name = c.getString(0);
        }
        return category;
    }

    /**
     * Returns the number of rows the query yields; the cursor is closed on return.
     */
    private static int count(String sql) {
        try (Cursor c = Application.database.rawQuery(sql, null)) {
            return c.getCount();
        }
    }
}
