/*
 * Drives the new-word form end to end under Robolectric. Each test opens the form the way the app
 * does: from a group's word list through FavouriteActivity, from a word's detail screen, or with a
 * word extra. It then fills fields, triggers the dictionary and image look-ups, and checks both
 * the on-screen fields and the rows written to the shared Application.database. Look-ups finish
 * off the click, so assertions poll with AppRun.until. The helpers at the end read views, the
 * dictionary WebView's last loaded HTML, row counts and the fragment's private imageLink, so tests
 * check what will be saved as well as what is shown.
 */
package com.pelneto.sample.ui.add_word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.pelneto.sample.AppRun;
import com.pelneto.sample.Application;
import com.pelneto.sample.Constant;
import com.pelneto.sample.R;
import com.pelneto.sample.dialog.SpellDialog;
import com.pelneto.sample.model.Category;
import com.pelneto.sample.model.Topic;
import com.pelneto.sample.ui.detail.DetailActivity;
import com.pelneto.sample.ui.favourite.FavouriteActivity;
import com.pelneto.sample.utils.SharePreUtils;
import com.pelneto.sample.utils.webview.LxWebContainerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import stubs.server.ContentServer;

/** V4: the new-word form (opened from a group's word list, or from a word's detail to edit it) and its helpers. */
@RunWith(RobolectricTestRunner.class)
public class NewWordJobsTest {

    /**
     * Prefix of every image link the search answers with; the tests expect the word and a 1-based
     * result index appended, so the first picture for "friend" is THUMBNAIL + "friend1" and the
     * second for "love" is THUMBNAIL + "love2".
     */
    private static final String THUMBNAIL = "https://encrypted-tbn0.gstatic.com/images?q=tbn:";

    @Before
    public void server() throws Exception {
        // Started before every test so the dictionary and image look-ups get answers; the offline
        // test calls start() again to get a handle for taking one host down.
        ContentServer.start();
    }

    @After
    public void settle() {
        // lets Butter Knife's click guard re-enable clicks (it is shared by every test)
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Full path from a group: the first-open notice, a look-up that fills spelling, meaning and
     * example, the cleaned dictionary page, then a save that writes the row into group 5 and
     * finishes with RESULT_CODE.
     */
    @Test
    public void aNewWordIsLookedUpAndSavedInTheGroup() {
        NewWordActivity form = openFromGroup(5);
        // The add-word notice, with "don't show again" kept.
        Dialog notice = ShadowDialog.getLatestDialog();
        // AppRun.texts collects the texts of the whole view tree, so this checks the message
        // appears anywhere in the dialog rather than in one named view.
        assertTrue(AppRun.texts(notice.getWindow().getDecorView()).contains(form.getString(R.string.inform_message_add_word)));
        notice.findViewById(R.id.ch_not_show).performClick();
        notice.findViewById(R.id.tv_positive).performClick();
        // Once the box is ticked and the notice confirmed, the stored flag read by
        // isShowInformAddWordDialog returns true.
        assertTrue(SharePreUtils.isShowInformAddWordDialog(form));
        // openFromGroup read this name from catelog for id 5, so the form shows the group it was
        // opened from.
        assertEquals("Jobs", text(form, R.id.txt_group_name));

        field(form, R.id.et_new_word).setText("friend");
        form.findViewById(R.id.img_generate).performClick();
        // Waits until the meaning arrives; spelling and example are then read directly, so they
        // are expected to be filled by that time.
        assertTrue(AppRun.until(() -> text(form, R.id.et_mean).length() > 0));
        assertEquals("frend", text(form, R.id.et_spell));
        assertEquals("a person you know well and like.", text(form, R.id.et_mean));
        assertEquals("She is my best friend.", text(form, R.id.et_example));
        // The dictionary tab shows the word's cleaned page.
        assertTrue(AppRun.until(() -> dictionary(form).contains("a person you know well and like")));
        // The HTML handed to loadDataWithBaseURL keeps the definition text but no "href", so the
        // page's links are stripped before display.
        assertFalse(dictionary(form).contains("href"));

        field(form, R.id.et_your_mean).setText("bạn bè");
        // layout_favourite is the save button; with word, your-meaning and image all present it
        // saves, sets the result and finishes.
        form.findViewById(R.id.layout_favourite).performClick();
        assertTrue(form.isFinishing());
        assertEquals(NewWordActivity.RESULT_CODE, shadowOf(form).getResultCode());
        try (Cursor c = Application.database.rawQuery("select groupID, spell, mean, your_mean, image, favourite from MyWord where name = 'friend'", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(5, c.getInt(0));
            assertEquals("frend", c.getString(1));
            assertEquals("bạn bè", c.getString(3));
            // No image was chosen by hand, so the first search result for "friend" is what gets
            // stored.
            assertEquals(THUMBNAIL + "friend1", c.getString(4));
            // "not learned" was left unchecked
            assertEquals(1, c.getInt(5));
        }
    }

    /**
     * Save checks the word, then your-meaning, then the image, stopping at the first empty one
     * with its own toast; no row is written until all pass.
     */
    @Test
    public void saveChecksTheFieldsInOrder() {
        NewWordActivity form = openFromGroup(5);
        View save = form.findViewById(R.id.layout_favourite);
        save.performClick();
        assertEquals(form.getString(R.string.new_word_error), ShadowToast.getTextOfLatestToast());
        // Needed between clicks on the same save view, otherwise the click guard would swallow the
        // next performClick.
        shadowOf(Looper.getMainLooper()).idle();

        field(form, R.id.et_new_word).setText("kite");
        save.performClick();
        assertEquals(form.getString(R.string.meaning_error), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();

        field(form, R.id.et_your_mean).setText("cái diều");
        save.performClick();
        // Nothing was looked up for "kite", so imageLink is still empty and the image check is the
        // one that fails.
        assertEquals(form.getString(R.string.image_error), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertEquals(0, count("select * from MyWord where name = 'kite'"));
    }

    @Test
    public void anUnknownWordLooksUpNothingAndBreaksNothing() {
        NewWordActivity form = openFromGroup(5);
        EditText word = field(form, R.id.et_new_word);
        word.setText("qwzx");
        // Enter (the keyboard's Next) starts the look-up too.
        word.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertTrue(AppRun.until(() -> dictionary(form).contains("isn't in the dictionary")));
        assertEquals("", text(form, R.id.et_spell));
        assertEquals("", text(form, R.id.et_mean));
        field(form, R.id.et_your_mean).setText("?");
        form.findViewById(R.id.layout_favourite).performClick();
        assertEquals(form.getString(R.string.image_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWordPassedInIsLookedUpAtOnceInTheLastChosenGroup() {
        // As the lesson screen sends a word from the clipboard; the group is the one chosen last (position 1: Travel).
        SharePreUtils.savePositionCategory(RuntimeEnvironment.getApplication(), 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewWordActivity.class);
        intent.putExtra(Constant.WORD, "happy");
        // setup() runs the whole start-up lifecycle, and the Constant.WORD extra starts the
        // look-up with no click.
        NewWordActivity form = Robolectric.buildActivity(NewWordActivity.class, intent).setup().get();
        // Position 1 of the newest-first group order is Travel, after Jobs at 0.
        assertEquals("Travel", text(form, R.id.txt_group_name));
        assertEquals("happy", text(form, R.id.et_new_word));
        assertTrue(AppRun.until(() -> text(form, R.id.et_spell).length() > 0));
        // The first search result becomes the image without opening the chooser.
        assertEquals(THUMBNAIL + "happy1", imageLink(form));
    }

    @Test
    public void anEditKeepsTheLearnedStateAndReturnsTheWord() {
        // "delicious" (id 19) is not learned yet.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
        intent.putExtra(Constant.TOPIC_ID, 19);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // cb_update starts the edit form for a result; its intent is reused to build the form
        // directly.
        detail.findViewById(R.id.cb_update).performClick();
        Intent edit = shadowOf(detail).getNextStartedActivityForResult().intent;
        NewWordActivity form = Robolectric.buildActivity(NewWordActivity.class, edit).setup().get();
        assertEquals("delicious", text(form, R.id.et_new_word));
        // The box starts checked because the word is not learned; checked saves favourite 0, while
        // the first test's unchecked box stored 1.
        assertTrue(((android.widget.CheckBox) form.findViewById(R.id.cb_learn_word)).isChecked());
        // the stored word has no image: the search gives one, but the text is kept
        assertTrue(AppRun.until(() -> !imageLink(form).isEmpty()));
        // The stored meaning is kept even though the look-up ran.
        assertEquals("ngon", text(form, R.id.et_mean));

        field(form, R.id.et_your_mean).setText("ngon miệng");
        form.findViewById(R.id.layout_favourite).performClick();
        // The result intent carries the edited Topic under Constant.TOPIC with the same id, 19.
        Topic returned = shadowOf(form).getResultIntent().getParcelableExtra(Constant.TOPIC);
        assertEquals(19, returned.id);
        assertFalse(returned.favourite);
        assertEquals("ngon miệng", returned.your_mean);
        try (Cursor c = Application.database.rawQuery("select favourite, your_mean, image from MyWord where id = 19", null)) {
            c.moveToFirst();
            assertEquals(0, c.getInt(0));
            assertEquals("ngon miệng", c.getString(1));
            // The image from the search replaces the empty stored one in the row.
            assertEquals(THUMBNAIL + "delicious1", c.getString(2));
        }
    }

    @Test
    public void theSpellingPadAndTheGroupPicker() {
        NewWordActivity form = openFromGroup(5);
        form.findViewById(R.id.img_spell).performClick();
        SpellDialog pad = (SpellDialog) ShadowDialog.getLatestDialog();
        ViewGroup keys = pad.findViewById(R.id.flow_word);
        // Keys are matched by their label; "del" removes the last symbol, so l, ʌ, v, v, del
        // yields "lʌv".
        for (String key : new String[]{"l", "ʌ", "v", "v", "del"}) {
            for (int i = 0; i < keys.getChildCount(); i++) {
                if (key.equals(((TextView) keys.getChildAt(i)).getText().toString())) {
                    keys.getChildAt(i).performClick();
                }
            }
        }
        // Confirming copies the keypad's text into et_spell.
        pad.findViewById(R.id.tv_positive).performClick();
        assertEquals("lʌv", text(form, R.id.et_spell));
        shadowOf(Looper.getMainLooper()).idle();

        // Baseline of cursors left open by GroupDialog.countItem, so the later check compares
        // against it rather than zero.
        long open = AppRun.openCursors(GroupDialog.class, "countItem");
        form.findViewById(R.id.txt_group_name).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView groups = picker.findViewById(R.id.rcDetail);
        // The picker fills its grid after it opens; the bundled data has five groups.
        assertTrue(AppRun.until(() -> groups.getChildCount() == 5));
        // counting each group's words leaves no cursor open
        assertEquals(open, AppRun.openCursors(GroupDialog.class, "countItem"));
        // A group added from the picker joins the grid; a name already there is refused.
        picker.findViewById(R.id.fab_add_new).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.et_group)).setText("Family");
        sheet.findViewById(R.id.btnOK).performClick();
        // The refusal toast may come after the click returns, so the test waits for it before
        // reading.
        AppRun.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals(form.getString(R.string.str_group_exist), ShadowToast.getTextOfLatestToast());
        ((EditText) sheet.findViewById(R.id.et_group)).setText("Weather");
        sheet.findViewById(R.id.btnOK).performClick();
        // Both the adapter count and the laid-out children must reach 6 before a child is clicked
        // by index.
        assertTrue(AppRun.until(() -> groups.getAdapter().getItemCount() == 6 && groups.getChildCount() == 6));
        assertEquals(1, count("select * from catelog where name = 'Weather'"));

        // Newest first: the new group, then Jobs, Travel, ...
        groups.getChildAt(2).performClick();
        // Choosing a group closes the picker and puts its name on the form.
        assertFalse(picker.isShowing());
        assertEquals("Travel", text(form, R.id.txt_group_name));
        // The label's tag holds the chosen group's id (Travel is 4), while the saved position is
        // 2, its place in the newest-first grid.
        assertEquals(4, form.findViewById(R.id.txt_group_name).getTag());
        assertEquals(2, SharePreUtils.getPositionCategory(form));
    }

    @Test
    public void theImageChooserGivesASearchResultOrAFileFromTheDevice() throws Exception {
        NewWordActivity form = openFromGroup(5);
        field(form, R.id.et_new_word).setText("love");
        // imageView opens the chooser and passes the word typed so far under Constant.WORD.
        form.findViewById(R.id.imageView).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(ImageActivity.class.getName(), choose.intent.getComponent().getClassName());
        assertEquals("love", choose.intent.getStringExtra(Constant.WORD));

        ImageActivity images = Robolectric.buildActivity(ImageActivity.class, choose.intent).setup().get();
        assertEquals("love", ((TextView) images.findViewById(R.id.txt_name)).getText().toString());
        RecyclerView grid = images.findViewById(R.id.rcDetail);
        // Three results for "love"; clicking the second returns love2.
        assertTrue(AppRun.until(() -> grid.getAdapter().getItemCount() == 3 && grid.getChildCount() == 3));
        grid.getChildAt(1).performClick();
        assertEquals(123, shadowOf(images).getResultCode());
        assertEquals(THUMBNAIL + "love2", shadowOf(images).getResultIntent().getStringExtra(Constant.LINK));
        // Activities built separately by Robolectric do not pass results to each other, so the
        // result is handed to the form by hand.
        shadowOf(form).receiveResult(choose.intent, shadowOf(images).getResultCode(), shadowOf(images).getResultIntent());
        assertEquals(THUMBNAIL + "love2", imageLink(form));

        // A file picked on the device comes back as a readable path.
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.imageView).performClick();
        ShadowActivity.IntentForResult chooseAgain = shadowOf(form).getNextStartedActivityForResult();
        ImageActivity again = Robolectric.buildActivity(ImageActivity.class, chooseAgain.intent).setup().get();
        // Granted before clicking img_device, so the click goes on to the document picker checked
        // next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        again.findViewById(R.id.img_device).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(again).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        Uri picked = Uri.parse("content://com.example.files/pictures/heart.png");
        // The picked content URI needs data behind it; three bytes let the test check the copy's
        // length.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked,
                new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(again).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(76, shadowOf(again).getResultCode());
        String path = shadowOf(again).getResultIntent().getStringExtra(Constant.LINK);
        // The returned path names a local file holding those 3 bytes, not the content URI.
        assertEquals(3, new File(path).length());
        shadowOf(form).receiveResult(chooseAgain.intent, 76, shadowOf(again).getResultIntent());
        assertEquals(path, imageLink(form));
    }

    @Test
    public void theImageChooserOfflineSaysSoAndCloses() throws Exception {
        ContentServer server = ContentServer.start();
        // down(host, true) makes the server fail that host; the finally block brings it back so
        // later tests find it up.
        server.down("www.google.com.vn", true);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class);
            intent.putExtra(Constant.WORD, "love");
            ImageActivity images = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
            assertTrue(AppRun.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
            Dialog offline = ShadowDialog.getLatestDialog();
            assertTrue(AppRun.texts(offline.getWindow().getDecorView()).contains(images.getString(R.string.internet_message)));
            offline.findViewById(R.id.tvOK).performClick();
            assertTrue(images.isFinishing());
        } finally {
            server.down("www.google.com.vn", false);
        }
    }

    @Test
    public void theImageSearchAsksForTheWholeWord() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class);
        intent.putExtra(Constant.WORD, "fish & chips");
        ImageActivity images = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
        // progressView gone marks the search as finished, so the empty count is final and no
        // offline dialog was raised.
        assertTrue(AppRun.until(() -> images.findViewById(R.id.progressView).getVisibility() == View.GONE));
        // The stand-in has no pictures of "fish & chips", and those of "fish" alone are not offered.
        assertEquals(0, ((RecyclerView) images.findViewById(R.id.rcDetail)).getAdapter().getItemCount());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void leavingWhileTheWordIsLookedUpLeavesQuietly() {
        // holdQueue blocks the background queue until the latch is counted down, so the look-up
        // for "happy" cannot finish before the form is gone.
        CountDownLatch busy = AppRun.holdQueue();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewWordActivity.class);
            intent.putExtra(Constant.WORD, "happy");
            ActivityController<NewWordActivity> screen = Robolectric.buildActivity(NewWordActivity.class, intent).setup();
            screen.get().findViewById(R.id.layout_cancel).performClick();
            assertTrue(screen.get().isFinishing());
            // Drives the rest of the lifecycle so the activity is destroyed before the held work
            // is released.
            screen.pause().stop().destroy();
        } finally {
            busy.countDown();
        }
        // Lets the released look-up run; the test passes only if it completes against the
        // destroyed form without throwing.
        AppRun.drainQueue();
    }

    @Test
    public void theOlderFormKeepsTypedTextAndReturnsTheStoredLearnedState() {
        // "delicious" (id 19, not learned yet), opened for editing in the older form.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
        intent.putExtra(Constant.TOPIC_ID, 19);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.cb_update).performClick();
        Intent edit = shadowOf(detail).getNextStartedActivityForResult().intent;
        // The same edit intent, pointed at AddWordActivity, which is opened with the extras
        // DetailActivity put there.
        edit.setClass(RuntimeEnvironment.getApplication(), AddWordActivity.class);
        AddWordActivity form = Robolectric.buildActivity(AddWordActivity.class, edit).setup().get();
        assertEquals("ngon", ((TextView) form.findViewById(R.id.et_mean)).getText().toString());
        // The search finds a picture and leaves the filled-in text as it is.
        form.findViewById(R.id.img_generate).performClick();
        // AddWordActivity keeps imageLink as a field of its own, read by reflection.
        assertTrue(AppRun.until(() -> !ReflectionHelpers.<String>getField(form, "imageLink").isEmpty()));
        // Drains the queue so any later work from the search has run before the meaning is read
        // again.
        AppRun.drainQueue();
        assertEquals("ngon", ((TextView) form.findViewById(R.id.et_mean)).getText().toString());

        form.findViewById(R.id.layout_favourite).performClick();
        Topic returned = shadowOf(form).getResultIntent().getParcelableExtra(Constant.TOPIC);
        assertFalse(returned.favourite);
        // Neither the returned Topic nor the stored row has favourite turned on.
        assertEquals(0, count("select * from MyWord where id = 19 and favourite = 1"));
    }

    /** The form opened by the "add" button of a group's word list. */
    private static NewWordActivity openFromGroup(int groupId) {
        // Builds the Category that FavouriteActivity takes in its Constant.CATEGORY list: the id
        // plus the name read from catelog.
        Category group = new Category();
        group.id = groupId;
        try (Cursor c = Application.database.rawQuery("select name from catelog where id = " + groupId, null)) {
            c.moveToFirst();
            group.name = c.getString(0);
        }
        ArrayList<Category> groups = new ArrayList<>();
        groups.add(group);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FavouriteActivity.class);
        open.putParcelableArrayListExtra(Constant.CATEGORY, groups);
        FavouriteActivity list = Robolectric.buildActivity(FavouriteActivity.class, open).setup().get();
        // Discards whatever FavouriteActivity started on its own, so the next started intent is
        // the one from the add button.
        while (AppRun.nextStarted() != null) {
            // nothing else is wanted here
        }
        list.findViewById(R.id.fab_add_new).performClick();
        Intent started = AppRun.nextStarted();
        assertEquals(NewWordActivity.class.getName(), started.getComponent().getClassName());
        // Idles the main looper so the list's pending work and the click guard settle before the
        // form is built.
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(NewWordActivity.class, started).setup().get();
    }

    private static EditText field(NewWordActivity form, int id) {
        // The generic findViewById return type makes the EditText cast implicit.
        return form.findViewById(id);
    }

    private static String text(NewWordActivity form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    private static String dictionary(NewWordActivity form) {
        // The dictionary WebView is the first child of LxWebContainerView; the HTML last passed to
        // loadDataWithBaseURL is returned, or "" before any load.
        WebView web = (WebView) ((LxWebContainerView) form.findViewById(R.id.webView)).getChildAt(0);
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private static int count(String sql) {
        // Row count of a query; try-with-resources closes the cursor.
        try (Cursor c = Application.database.rawQuery(sql, null)) {
            return c.getCount();
        }
    }

    /** The image the form will save. */
    private static String imageLink(NewWordActivity form) {
        // Reads the fragment's private field and reports null, before any image is set, as "".
        String link = ReflectionHelpers.getField(form.addWordFragment, "imageLink");
        return link == null ? "" : link;
    }
}
