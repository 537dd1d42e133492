/*
 * Robolectric tests of the word-detail screen, driven as a user would drive it. A test enters
 * either from the home screen's recent-words list or from an intent carrying a TOPIC_ID, and
 * returns from the edit form through receiveResult. ContentServer is started before each test so
 * the image search and the dictionary page get answers. Helpers read the screen's text views,
 * reach the WebView inside the dictionary tab's container, wait for its loaded HTML, and query the
 * MyWord table directly. The checks depend on the seed data's ids (5, 36 and 40) and their words,
 * and the main looper is idled after each test.
 */
package com.pelneto.sample.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.pelneto.sample.AppRun;
import com.pelneto.sample.Application;
import com.pelneto.sample.Constant;
import com.pelneto.sample.MainActivity;
import com.pelneto.sample.R;
import com.pelneto.sample.model.Topic;
import com.pelneto.sample.ui.add_word.NewWordActivity;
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
import org.robolectric.util.ReflectionHelpers;

import stubs.server.ContentServer;

/** V3: a word's details, opened from the home screen's recent words, with its dictionary tab. */
@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest {

    /**
     * Starts the server and flags the add-word notice as already answered, so no notice dialog
     * opens over the screens under test.
     */
    @Before
    public void server() throws Exception {
        ContentServer.start();
        SharePreUtils.setShowInformAddWordDialog(RuntimeEnvironment.getApplication(), true);
    }

    @After
    public void settle() {
        // lets Butter Knife's click guard re-enable clicks (it is shared by every test)
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRecentWordShowsItsDetailsFindsAnImageAndSpeaks() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() runs create, start and resume, so the home screen loads its lists as it does on
        // a real launch.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        RecyclerView recent = home.findViewById(R.id.rcDetail);
        // The recent list must hold all nine seeded words and have laid out at least one row
        // before a row can be tapped.
        assertTrue(AppRun.until(() -> recent.getAdapter().getItemCount() == 9 && recent.getChildCount() > 0));
        // Drains every intent started so far, so the next nextStarted() returns the one from the
        // row tap and not an earlier start.
        while (AppRun.nextStarted() != null) {
            // what the home screen started by itself (the permission request)
        }
        // The first recent row is word 36, 'doctor', as the TOPIC_ID check below confirms.
        recent.getChildAt(0).performClick();
        Intent started = AppRun.nextStarted();
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(36, started.getIntExtra(Constant.TOPIC_ID, -1));

        // Robolectric only records a start, so the captured intent is replayed into a real
        // DetailActivity.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, started).setup().get();
        assertEquals("doctor", text(detail, R.id.txt_name_word));
        assertEquals("/ˈdɒktə(r)/", text(detail, R.id.txt_spell));
        // The group line is the group_name label followed directly by the group's name, with
        // nothing between them.
        assertEquals(detail.getString(R.string.group_name) + "Jobs", text(detail, R.id.txt_group));
        assertEquals("bác sĩ", text(detail, R.id.txt_mean));

        // No image stored: the first image-search result is shown and kept.
        assertTrue(AppRun.until(() -> !image(36).isEmpty()));
        // The first search result is written back to MyWord.image for word 36, so the stored value
        // must match it exactly.
        assertEquals("https://encrypted-tbn0.gstatic.com/images?q=tbn:doctor1", image(36));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.img_word).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.txt_error).getVisibility());

        detail.findViewById(R.id.cb_sound).performClick();
        // The activity's private textToSpeech field is read by reflection; its shadow remembers
        // the last text that was spoken.
        TextToSpeech voice = ReflectionHelpers.getField(detail, "textToSpeech");
        assertEquals("doctor", shadowOf(voice).getLastSpokenText());

        // The dictionary tab: the Merriam-Webster entry without the page's chrome and links.
        String page = dictionary(detail);
        assertTrue(page, page.contains("a person whose job is to treat people who are ill or hurt"));
        // None of the site's footer, the trending block or any link attribute may remain in the
        // page.
        assertFalse(page, page.contains("Merriam-Webster, Incorporated") || page.contains("Trending now") || page.contains("href"));
    }

    @Test
    public void aWordWithoutSearchResultsShowsTheImageErrorUntilOneIsChosen() {
        // Word 40 has no image-search results, so the screen has to fall back to the error text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
        intent.putExtra(Constant.TOPIC_ID, 40);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        assertTrue(AppRun.until(() -> detail.findViewById(R.id.txt_error).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, detail.findViewById(R.id.img_word).getVisibility());
        // Nothing was found, so nothing is stored in the image column.
        assertEquals("", image(40));

        // An image chosen in the edit then shows in place of the error.
        detail.findViewById(R.id.cb_update).performClick();
        // The edit button starts NewWordActivity for a result, and its intent is replayed into a
        // real form.
        ShadowActivity.IntentForResult edit = shadowOf(detail).getNextStartedActivityForResult();
        NewWordActivity form = Robolectric.buildActivity(NewWordActivity.class, edit.intent).setup().get();
        form.findViewById(R.id.imageView).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(form).getNextStartedActivityForResult();
        Intent chosen = new Intent().putExtra(Constant.LINK, "https://encrypted-tbn0.gstatic.com/images?q=tbn:love1");
        // Hands the form a picked image link as though the image picker had returned it.
        shadowOf(form).receiveResult(choose.intent, 123, chosen);
        ((EditText) form.findViewById(R.id.et_your_mean)).setText("bởi vì");
        // Lets the form's posted work and click guard settle before the save button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        // layout_favourite saves the form and finishes it with a result, as
        // anEditRefreshesBothTabs checks.
        form.findViewById(R.id.layout_favourite).performClick();
        // The form's result code and intent are passed back to the detail screen, as the framework
        // would do on return.
        shadowOf(detail).receiveResult(edit.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        // A drawable is required as well as visibility, so the chosen image must actually have
        // loaded.
        assertTrue(AppRun.until(() -> detail.findViewById(R.id.img_word).getVisibility() == View.VISIBLE
                && ((android.widget.ImageView) detail.findViewById(R.id.img_word)).getDrawable() != null));
        assertEquals(View.GONE, detail.findViewById(R.id.txt_error).getVisibility());
    }

    @Test
    public void anEditRefreshesBothTabs() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
        intent.putExtra(Constant.TOPIC_ID, 5);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // dictionary() waits for a loaded page before it returns the page.
        String before = dictionary(detail);
        assertTrue(before, before.contains("rabbit"));

        detail.findViewById(R.id.cb_update).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(NewWordActivity.class.getName(), edit.intent.getComponent().getClassName());
        // The edit intent carries the whole Topic for word 5, not just its id.
        assertEquals(5, ((Topic) edit.intent.getParcelableExtra(Constant.TOPIC)).id);
        NewWordActivity form = Robolectric.buildActivity(NewWordActivity.class, edit.intent).setup().get();
        EditText yourMean = form.findViewById(R.id.et_your_mean);
        assertEquals("rabbit", ((EditText) form.findViewById(R.id.et_new_word)).getText().toString());
        yourMean.setText("con thỏ trắng");
        form.findViewById(R.id.layout_favourite).performClick();
        assertTrue(form.isFinishing());
        assertEquals(NewWordActivity.RESULT_CODE, shadowOf(form).getResultCode());

        // Loads a marker page, so the final wait passes only once the result makes the tab reload;
        // dictionary() ignores the 'stale' data.
        webView(detail).loadDataWithBaseURL(null, "stale", "text/html", "UTF-8", null);
        shadowOf(detail).receiveResult(edit.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        // The word's own-meaning line is updated as soon as the result arrives, with no waiting
        // needed.
        assertEquals("con thỏ trắng", text(detail, R.id.txt_your_mean));
        assertTrue(AppRun.until(() -> dictionary(detail).contains("rabbit")));
    }

    @Test
    public void aWordShownLeavesNoCursorOpenAndItsVoicesStopWithTheScreen() {
        // Counts the cursors left open by DetailWordFragment.getGroupNameFromId before the screen
        // exists, so the same count afterwards shows the lookup closed its cursor.
        long open = AppRun.openCursors(DetailWordFragment.class, "getGroupNameFromId");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
        intent.putExtra(Constant.TOPIC_ID, 5);
        // Keeps the controller so the test can drive the screen's lifecycle to destruction.
        ActivityController<DetailActivity> screen = Robolectric.buildActivity(DetailActivity.class, intent).setup();
        assertEquals(screen.get().getString(R.string.group_name) + "Animals", text(screen.get(), R.id.txt_group));
        assertEquals(open, AppRun.openCursors(DetailWordFragment.class, "getGroupNameFromId"));

        TextToSpeech voice = ReflectionHelpers.getField(screen.get(), "textToSpeech");
        // The fragment holds its own TextToSpeech beside the activity's, and both must be shut
        // down.
        TextToSpeech detailVoice = ReflectionHelpers.getField(screen.get().detailWordFragment, "textToSpeech");
        // pause, stop and destroy run the same callbacks as a user leaving the screen.
        screen.pause().stop().destroy();
        assertTrue(shadowOf(voice).isShutdown());
        assertTrue(shadowOf(detailVoice).isShutdown());
    }

    /**
     * The view with that id must be a TextView, or the cast throws.
     */
    private static String text(DetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private static WebView webView(DetailActivity detail) {
        // The dictionary tab's LxWebContainerView holds its WebView as the first child.
        return (WebView) ((LxWebContainerView) detail.findViewById(R.id.webView)).getChildAt(0);
    }

    /** What the dictionary tab shows, once its page has loaded. */
    private static String dictionary(DetailActivity detail) {
        // Waits until the WebView has been given HTML other than the 'stale' marker; the return
        // then reads that HTML from the shadow.
        AppRun.until(() -> shadowOf(webView(detail)).getLastLoadDataWithBaseURL() != null
                && !"stale".equals(shadowOf(webView(detail)).getLastLoadDataWithBaseURL().data));
        return shadowOf(webView(detail)).getLastLoadDataWithBaseURL().data;
    }

    private static String image(int id) {
        // Reads MyWord.image straight from the app database. The row must exist, because getString
        // on a cursor with no row throws. The cursor is closed by try-with-resources.
        try (Cursor c = Application.database.rawQuery("select image from MyWord where id = " + id, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }
}
