/*
 * Robolectric tests that drive each learning mode from a group's word list to its score dialog and
 * back. chooseMode opens the group through AppRun, taps the learn button and a chooser row, and
 * returns the intent the list started; open builds that mode's activity from it. Each test answers
 * every page through the page and click helpers, checks backgrounds and the score counts, then
 * returnToList hands the mode's result code to the list to see which mode it restarts. Expected
 * answers come straight from the MyWord table, and the favourite field set by chooseMode must
 * exist before returnToList runs.
 */
package com.pelneto.sample.ui.learn_word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.pelneto.sample.AppRun;
import com.pelneto.sample.Application;
import com.pelneto.sample.Constant;
import com.pelneto.sample.R;
import com.pelneto.sample.model.Topic;
import com.pelneto.sample.ui.detail.DetailActivity;
import com.pelneto.sample.ui.favourite.FavouriteActivity;
import com.pelneto.sample.ui.learn_word.fragment.ItemImageType2Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.server.ContentServer;

/**
 * The learning jobs W1-W8: a group's word list (FavouriteActivity as CategoryActivity opens it) -> learn ->
 * LearnWordDialog -> a mode; answers, score, learn again.
 */
@RunWith(RobolectricTestRunner.class)
public class LearnWordJobsTest {

    /**
     * The word list opened by the latest chooseMode; returnToList delivers results to it and the
     * speech test uses it as the intent's context, so it is null in a test that never called
     * chooseMode.
     */
    private FavouriteActivity favourite;

    /** Opens the group as CategoryActivity does, waits for its words, taps learn and the mode's row. */
    private Intent chooseMode(String group, int modeRow) {
        favourite = AppRun.openGroup(group);
        click(favourite.findViewById(R.id.fab_learn_word));
        // The chooser is found as the latest dialog, so nothing may show another dialog between
        // the learn tap and this lookup.
        Dialog chooser = ShadowDialog.getLatestDialog();
        click(chooser.findViewById(modeRow));
        // Picking a row must close the chooser before the mode starts.
        assertFalse(chooser.isShowing());
        // The mode's intent is the next activity the list recorded as started; open later checks
        // its class.
        return AppRun.nextStarted();
    }

    /** Hands the mode's result back to the word list, as the host does when the mode closes. */
    private Intent returnToList(Intent started, Activity mode) {
        // The mode must already have called finish; only its result code travels, and the result
        // data is passed as null.
        assertTrue(mode.isFinishing());
        // The shadow matches started against the intents the list started for a result, so this
        // must be the very intent chooseMode returned.
        shadowOf(favourite).receiveResult(started, shadowOf(mode).getResultCode(), null);
        // Whatever the list starts in reaction, such as the same mode again; the short-list test
        // expects null here.
        return AppRun.nextStarted();
    }

    private static Activity open(Class<? extends Activity> mode, Intent intent) {
        // Fails early if the chooser routed to a different mode than the test expects.
        assertEquals(mode.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start, resume and visible, so its pager and
        // first page exist on return.
        return Robolectric.buildActivity(mode, intent).setup().get();
    }

    /** Word -> the meaning a quiz counts right (your_mean when set). */
    private static Map<String, String> meanings() {
        Map<String, String> map = new HashMap<>();
        // MyWord holds the words of every group the tests read; rows are not filtered here.
        Cursor c = Application.database.rawQuery("select name, mean, your_mean from MyWord", null);
        while (c.moveToNext()) {
            // An empty your_mean falls back to mean, e.g. a row with name "elephant", mean "con
            // voi" and your_mean "" maps elephant to "con voi". A duplicate name keeps the later
            // row.
            map.put(c.getString(0), c.getString(2).isEmpty() ? c.getString(1) : c.getString(2));
        }
        c.close();
        return map;
    }

    /**
     * The inverse of meanings, for modes that show a meaning and ask for the word; if two words
     * share a meaning, the later entry wins.
     */
    private static Map<String, String> words() {
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, String> e : meanings().entrySet()) {
            map.put(e.getValue(), e.getKey());
        }
        return map;
    }

    private static boolean favourite(String name) {
        // The favourite column is what the learned box writes; the tests toggle the box and read
        // it back here.
        Cursor c = Application.database.rawQuery("select favourite from MyWord where name = ?", new String[]{name});
        // The word must have a row, or the test fails rather than reading a missing value.
        assertTrue(c.moveToFirst());
        // Only 1 counts as learned; any other stored value reads as false.
        boolean f = c.getInt(0) == 1;
        c.close();
        return f;
    }

    /** Swipes the pager to the page and returns that page's view. */
    private static View page(Activity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.vpPager);
        // Moving the pager makes the FragmentPagerAdapter create or reattach the fragment for that
        // position.
        pager.setCurrentItem(position);
        // AppRun.until is called with an always-true condition for its side effect, before the
        // page's fragment is looked up.
        AppRun.until(() -> true);
        return pageFragment(activity, position).getView();
    }

    /** The pager's fragment for that page, under the tag its FragmentPagerAdapter gives it. */
    private static Fragment pageFragment(Activity activity, int position) {
        // FragmentPagerAdapter tags each page "android:switcher:" plus the pager id and the item
        // id, which is the position by default; a page never created gives null.
        return ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vpPager + ":" + position);
    }

    private static String text(View root, int id) {
        // The view must be a TextView, otherwise the cast fails.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        // Searches the whole decor view, so ids in the activity's own bar, outside any page, are
        // found too.
        return text(a.getWindow().getDecorView(), id);
    }

    /** A tap; the main looper then runs what the tap posted (Butter Knife's click listeners re-arm that way). */
    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int background(View v) {
        // Compares by the drawable resource the background was created from, so tests check
        // against R.drawable ids rather than drawable objects.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /** The score dialog: its correct and wrong counts. */
    private static Dialog score(String correct, String wrong) {
        // The score is the latest dialog and must still be showing; it is returned so the caller
        // can tap one of its buttons.
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result.isShowing());
        assertEquals(correct, text(result.getWindow().getDecorView(), R.id.tv_correct_anwser));
        assertEquals(wrong, text(result.getWindow().getDecorView(), R.id.tv_wrong_anwser));
        return result;
    }

    @Test
    public void wordToMeaningScoresAndLearnsAgain() {
        // The Animals group hands all of its 14 words to the mode in the TOPIC list.
        Intent started = chooseMode("Animals", R.id.layout_learn_word_name);
        assertEquals(14, started.getExtras().getParcelableArrayList(Constant.TOPIC).size());
        Activity quiz = open(LearnWordActivity.class, started);
        // The page counter is one-based over the word count.
        assertEquals("1/14", text(quiz, R.id.tv_number));
        Map<String, String> key = meanings();
        int[] answers = {R.id.btn_answer1, R.id.btn_answer2, R.id.btn_answer3, R.id.btn_answer4};
        for (int i = 0; i < 14; i++) {
            View v = page(quiz, i);
            assertEquals((i + 1) + "/14", text(quiz, R.id.tv_number));
            // The page shows the word; its expected meaning comes from the database, not from the
            // page.
            String right = key.get(text(v, R.id.txt_name));
            // Only the four answer buttons are tried; the first whose match state equals the
            // wanted outcome is tapped, then the loop stops.
            for (int b : answers) {
                // The fourth word is answered wrong, the others right.
                if (text(v, b).equals(right.trim()) == (i != 3)) {
                    click(v.findViewById(b));
                    // The tapped button itself turns red for the wrong pick and green for the
                    // right one.
                    assertEquals(i == 3 ? R.drawable.border_item_detail_press_cateogory_red
                            : R.drawable.border_item_detail_press_cateogory_green, background(v.findViewById(b)));
                    // An answered button is disabled so the same page cannot be scored twice.
                    assertFalse(v.findViewById(b).isEnabled());
                    break;
                }
            }
        }
        // 13 right plus the one wrong answer make the 14 pages; cancel dismisses the score and
        // leaves the quiz open.
        click(score("13", "1").findViewById(R.id.tv_cancel));
        View learnAgain = quiz.findViewById(R.id.img_learn_again);
        assertEquals(View.VISIBLE, learnAgain.getVisibility());
        click(learnAgain);
        // Result code 11 asks the list to start this same mode again.
        assertEquals(11, shadowOf(quiz).getResultCode());
        Intent again = returnToList(started, quiz);
        assertEquals(LearnWordActivity.class.getName(), again.getComponent().getClassName());
        // Learning again restarts with the same 14 words.
        assertEquals(14, again.getExtras().getParcelableArrayList(Constant.TOPIC).size());
    }

    @Test
    public void meaningToWordTogglesLearnedOpensDetailAndEnds() {
        Intent started = chooseMode("Animals", R.id.layout_learn_word_mean);
        Activity quiz = open(LearnWordByMeanActivity.class, started);
        // This mode shows a meaning in txt_name and offers words, so the key maps meaning to word.
        Map<String, String> key = words();
        // The learned box of the first page saves to MyWord.
        String first = key.get(text(page(quiz, 0), R.id.txt_name));
        // The flag is flipped whatever its starting value, so the test holds for either state in
        // the table.
        boolean was = favourite(first);
        click(quiz.findViewById(R.id.cb_learn));
        assertEquals(!was, favourite(first));
        // The detail icon of an answer opens that word's detail.
        click(page(quiz, 0).findViewById(R.id.imageView1));
        Intent detail = AppRun.nextStarted();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The default -1 would mean the extra is missing; a positive id names the word's row.
        assertTrue(detail.getIntExtra(Constant.TOPIC_ID, -1) > 0);

        // Pairs by index: items are the tappable rows and texts the views inside them that hold
        // the offered word, whatever their layout ids suggest.
        int[] items = {R.id.layoutItem1, R.id.layoutItem2, R.id.layoutItem3, R.id.layoutItem4};
        int[] texts = {R.id.txt_example, R.id.txt_mean_of_example, R.id.btn_answer3, R.id.btn_answer4};
        for (int i = 0; i < 14; i++) {
            View v = page(quiz, i);
            String right = key.get(text(v, R.id.txt_name));
            for (int b = 0; b < 4; b++) {
                // There is no break, so every row showing the right word on the page is tapped and
                // must turn green.
                if (text(v, texts[b]).equals(right)) {
                    click(v.findViewById(items[b]));
                    assertEquals(R.drawable.border_item_detail_press_cateogory_green, background(v.findViewById(items[b])));
                }
            }
        }
        // All 14 answered right; the positive button ends the quiz.
        click(score("14", "0").findViewById(R.id.tv_positive));
        // Result code 444 makes the list start this mode again.
        assertEquals(444, shadowOf(quiz).getResultCode());
        assertEquals(LearnWordByMeanActivity.class.getName(), returnToList(started, quiz).getComponent().getClassName());
    }

    @Test
    public void wordToImageWithRightAndWrongSounds() throws Exception {
        // The stub server runs before the mode opens, since the pictures on each page are waited
        // for below.
        ContentServer.start();
        List<ShadowMediaPlayer> sounds = new ArrayList<>();
        // Every MediaPlayer created is recorded, so the player added by a tap is the sound that
        // tap played.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
        Intent started = chooseMode("Animals", R.id.layout_learn_image_1);
        Activity quiz = open(LearnWordByImageActivity.class, started);
        Map<String, String> images = new HashMap<>();
        // Word name to its image column, used to tell which picture belongs to the shown word.
        Cursor c = Application.database.rawQuery("select name, image from MyWord", null);
        while (c.moveToNext()) {
            images.put(c.getString(0), c.getString(1));
        }
        c.close();
        int[] pictures = {R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4};
        int[] frames = {R.id.layoutImage1, R.id.layoutImage2, R.id.layoutImage3, R.id.layoutImage4};
        for (int i = 0; i < 14; i++) {
            View v = page(quiz, i);
            // The pictures show once the first one has loaded.
            assertTrue(AppRun.until(() -> v.findViewById(R.id.layout_image).getVisibility() == View.VISIBLE));
            String name = text(v, R.id.txt_name);
            for (int b = 0; b < 4; b++) {
                // A picture is right when its tag ends with "=" followed by the shown word's image
                // value.
                boolean isRight = v.findViewById(pictures[b]).getTag().toString().endsWith("=" + images.get(name));
                // The fourth word is answered wrong.
                if (isRight == (i != 3)) {
                    int played = sounds.size();
                    click(v.findViewById(pictures[b]));
                    assertEquals(isRight ? R.drawable.border_item_detail_press_cateogory_green
                            : R.drawable.border_item_detail_press_cateogory_red, background(v.findViewById(frames[b])));
                    // Each tap creates exactly one player.
                    assertEquals(played + 1, sounds.size());
                    // The new player's source decides which sound was played.
                    assertEquals(isRight ? R.raw.answer_correct : R.raw.answer_wrong, sounds.get(played).getSourceResId());
                    break;
                }
            }
            // After the answer the page shows the meaning, with your_mean taking precedence as in
            // meanings.
            assertEquals(meanings().get(name), text(v, R.id.txt_mean));
        }
        click(score("13", "1").findViewById(R.id.tv_positive));
        // Result code 90 makes the list start the picture mode again.
        assertEquals(90, shadowOf(quiz).getResultCode());
        assertEquals(LearnWordByImageActivity.class.getName(), returnToList(started, quiz).getComponent().getClassName());
    }

    @Test
    public void imageToWordSavesLearnedSpeaksTheWordAndEnds() throws Exception {
        ContentServer.start();
        Intent started = chooseMode("Animals", R.id.layout_learn_image_2);
        Activity quiz = open(LearnWordByImageType2Activity.class, started);
        Map<String, String> key = words();
        int[] items = {R.id.layoutItem1, R.id.layoutItem2, R.id.layoutItem3, R.id.layoutItem4};
        int[] texts = {R.id.txt_example, R.id.txt_mean_of_example, R.id.btn_answer3, R.id.btn_answer4};
        int right = 0;
        for (int i = 0; i < 14; i++) {
            View v = page(quiz, i);
            // The picture has to be set before the tap, or the page is not ready.
            assertTrue(AppRun.until(() -> ((android.widget.ImageView) v.findViewById(R.id.imageView)).getDrawable() != null));
            // The first word is chosen; the meaning shown then tells the word of the picture.
            String chosen = text(v, texts[0]);
            click(v.findViewById(items[0]));
            // The meaning shown after the tap names the picture's word through the inverted key.
            String word = key.get(text(v, R.id.txt_mean));
            assertEquals(word.equals(chosen) ? R.drawable.border_item_detail_press_cateogory_green
                    : R.drawable.border_item_detail_press_cateogory_red, background(v.findViewById(items[0])));
            // The order of offered words decides how many first choices are right, so the expected
            // score is built from this tally, e.g. 3 right gives "3" and "11".
            right += word.equals(chosen) ? 1 : 0;
            if (i == 0) {
                boolean was = favourite(word);
                click(quiz.findViewById(R.id.cb_learn));
                assertEquals(!was, favourite(word));
                click(quiz.findViewById(R.id.cb_sound));
                // The sound box speaks the page's word through TextToSpeech.
                assertEquals(word, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
            }
        }
        click(score(String.valueOf(right), String.valueOf(14 - right)).findViewById(R.id.tv_positive));
        // Result code 77 makes the list start this mode again.
        assertEquals(77, shadowOf(quiz).getResultCode());
        assertEquals(LearnWordByImageType2Activity.class.getName(), returnToList(started, quiz).getComponent().getClassName());
    }

    @Test
    public void aPictureArrivingAfterItsPageLeftThePagerIsDropped() throws Exception {
        ContentServer.start();
        Activity quiz = open(LearnWordByImageType2Activity.class, chooseMode("Animals", R.id.layout_learn_image_2));
        // Moving two pages away leaves page 0 outside the pager's kept pages.
        page(quiz, 1);
        page(quiz, 2);
        Fragment first = pageFragment(quiz, 0);
        // The pager keeps one page each side, so page 0 loses its view when page 2 is shown;
        // its picture arriving now must not throw.
        assertTrue(AppRun.until(() -> first.getView() == null));
        // The fragment's private Glide target receives the picture; it is read by reflection and
        // called as if the picture arrived late, with a grey drawable. The test passes when
        // nothing throws.
        java.lang.reflect.Field target = ItemImageType2Fragment.class.getDeclaredField("target");
        target.setAccessible(true);
        ((SimpleTarget) target.get(first)).onResourceReady(new ColorDrawable(Color.GRAY), null);
    }

    @Test
    public void typeTheWordWithKeysHintAndEnter() {
        Intent started = chooseMode("Animals", R.id.layout_learn_word_written);
        Activity quiz = open(LearnWordByWritenActivity.class, started);
        Map<String, String> key = words();
        // Letter keys on a word longer than its meaning ("elephant", "con voi"): the right part
        // stays, the wrong letter is red, del takes it back, the whole word turns green.
        int p = 0;
        // Walks the pages in order until the one showing the meaning "con voi"; p ends at its
        // index.
        while (!text(page(quiz, p), R.id.txt_name).equals("con voi")) {
            p++;
        }
        assertEquals((p + 1) + "/14", text(quiz, R.id.tv_number));
        // flow_word holds the letter keys here; txt_word shows what they typed.
        ViewGroup keys = quiz.findViewById(R.id.flow_word);
        TextView typed = quiz.findViewById(R.id.txt_word);
        // The first seven letters match "elephant" and the eighth, x, does not.
        for (char ch : "elephanx".toCharArray()) {
            press(keys, String.valueOf(ch));
        }
        assertEquals("elephanx", typed.getText().toString());
        // Exactly one coloured span, starting at index 7, marks the wrong x in red.
        ForegroundColorSpan[] red = ((Spanned) typed.getText()).getSpans(0, 8, ForegroundColorSpan.class);
        assertEquals(1, red.length);
        assertEquals(7, ((Spanned) typed.getText()).getSpanStart(red[0]));
        assertEquals(Color.RED, red[0].getForegroundColor());
        // del removes the last letter, and t completes the word, which then turns the green
        // #286902.
        press(keys, "del");
        press(keys, "t");
        assertEquals("elephant", typed.getText().toString());
        assertEquals(Color.parseColor("#286902"), typed.getCurrentTextColor());
        // Hint letter and spelling.
        click(quiz.findViewById(R.id.cb_help));
        // The hint reveals the word's first letter.
        assertEquals("e", text(quiz, R.id.txt_correct_word));
        click(quiz.findViewById(R.id.cb_pro));
        assertEquals("/ˈelɪfənt/", text(quiz, R.id.txt_spell));

        // et_word is the free-text answer box used for every page below.
        TextView input = quiz.findViewById(R.id.et_word);
        for (int i = 0; i < 14; i++) {
            String word = key.get(text(page(quiz, i), R.id.txt_name));
            // The fourth word is typed wrong; case does not count.
            input.setText(i == 3 ? word + "x" : word.toUpperCase());
            if (i < 13) {
                // The IME done action submits the typed word.
                input.onEditorAction(EditorInfo.IME_ACTION_DONE);
            } else {
                // The last word with a hardware Enter key.
                input.requestFocus();
                // Both down and up are sent; the idle then runs what the key posted.
                quiz.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                quiz.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The answer box's border shows right or wrong.
            assertEquals(i == 3 ? R.drawable.border_item_edittext_wrong : R.drawable.border_item_edittext_correct, background(input));
            // The right word is revealed after each answer, whether it was right or wrong.
            assertEquals(word, text(quiz, R.id.txt_correct_word));
        }
        int results = 0;
        // Counts the showing dialogs that hold a score view; only one may show, though the last
        // answer came through the Enter-key path.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            results += d.isShowing() && d.findViewById(R.id.tv_correct_anwser) != null ? 1 : 0;
        }
        assertEquals(1, results);
        click(score("13", "1").findViewById(R.id.tv_cancel));
        View learnAgain = quiz.findViewById(R.id.cb_learn_again);
        assertEquals(View.VISIBLE, learnAgain.getVisibility());
        click(learnAgain);
        // Result code 98 makes the list start the typing mode again.
        assertEquals(98, shadowOf(quiz).getResultCode());
        assertEquals(LearnWordByWritenActivity.class.getName(), returnToList(started, quiz).getComponent().getClassName());
    }

    private static void press(ViewGroup keys, String label) {
        // Every child of the key group must be a TextView; the first whose label matches, ignoring
        // case, is tapped.
        for (int i = 0; i < keys.getChildCount(); i++) {
            TextView key = (TextView) keys.getChildAt(i);
            if (key.getText().toString().equalsIgnoreCase(label)) {
                click(key);
                return;
            }
        }
        // No key with that label fails the test instead of silently typing nothing.
        throw new AssertionError("no key " + label);
    }

    @Test
    public void spellFromLetterTiles() {
        Intent started = chooseMode("Animals", R.id.layout_learn_word_written_type_2);
        Activity quiz = open(LearnWordByWritenType2Activity.class, started);
        Map<String, String> key = words();
        // flowLayout is the pool of letter tiles; flow_word holds one slot per letter of the word.
        ViewGroup tiles = quiz.findViewById(R.id.flowLayout);
        ViewGroup slots = quiz.findViewById(R.id.flow_word);
        String first = null;
        for (int i = 0; i < 14; i++) {
            String word = key.get(text(page(quiz, i), R.id.txt_name));
            // One slot per letter, e.g. "elephant" gives 8.
            assertEquals(word.length(), slots.getChildCount());
            if (i == 1) {
                // Back on the solved first page: its number and its learned box.
                page(quiz, 0);
                assertEquals("1/14", text(quiz, R.id.tv_number));
                // The learned box of a revisited page shows that word's stored flag; first was set
                // on the first pass, so this check must come after it.
                assertEquals(favourite(first), ((CheckBox) quiz.findViewById(R.id.cb_learn)).isChecked());
                page(quiz, 1);
            }
            if (i == 0) {
                first = word;
                // A tile fills the first slot; tapping the slot gives the letter back.
                TextView tile = (TextView) tiles.getChildAt(0);
                String letter = tile.getText().toString();
                click(tile);
                TextView slot = (TextView) slots.getChildAt(0);
                assertEquals(letter, slot.getText().toString());
                // A tile gives up its letter to the slot and shows nothing until the letter comes
                // back.
                assertEquals("", tile.getText().toString());
                click(slot);
                assertEquals(letter, tile.getText().toString());
                assertEquals("", slot.getText().toString());
                // The hint marks a tile of the first letter.
                click(quiz.findViewById(R.id.cb_help));
                boolean marked = false;
                for (int t = 0; t < tiles.getChildCount(); t++) {
                    TextView tv = (TextView) tiles.getChildAt(t);
                    // A marked tile has the border_item_word background and carries the word's
                    // first letter, ignoring case.
                    marked |= background(tv) == R.drawable.border_item_word && tv.getText().toString().equalsIgnoreCase(word.substring(0, 1));
                }
                assertTrue(marked);
            }
            // press matches labels ignoring case, so the word's letters are found among the tiles
            // whatever their case.
            for (char ch : word.toCharArray()) {
                press(tiles, String.valueOf(ch));
            }
            assertEquals(word, text(quiz, R.id.txt_word));
        }
        click(score("14", "0").findViewById(R.id.tv_positive));
        // The tile mode returns the same code, 98, as the typing mode.
        assertEquals(98, shadowOf(quiz).getResultCode());
        assertEquals(LearnWordByWritenType2Activity.class.getName(), returnToList(started, quiz).getComponent().getClassName());
    }

    @Test
    public void matchMeaningsByDraggingAndCheckThePageShown() {
        Activity quiz = open(LearnWordMutilpeChoiceActivity.class, chooseMode("Animals", R.id.layout_learn_image_7));
        // More than two pages are needed to move two pages away and back.
        int pages = ((ViewPager) quiz.findViewById(R.id.vpPager)).getAdapter().getCount();
        assertTrue(pages > 2);
        assertEquals("1/" + pages, text(quiz, R.id.tv_number));
        // Leaving the page two pages away and coming back lists its words once.
        View v = page(quiz, 0);
        // Row count of the first page before it is left.
        int rows = ((RecyclerView) v.findViewById(R.id.rc_word)).getAdapter().getItemCount();
        page(quiz, 2);
        v = page(quiz, 0);
        RecyclerView names = v.findViewById(R.id.rc_word);
        RecyclerView means = v.findViewById(R.id.rc_mean);
        // After coming back both lists have the same count, so their words were not added a second
        // time.
        assertEquals(rows, names.getAdapter().getItemCount());
        assertEquals(rows, means.getAdapter().getItemCount());
        // Drag each meaning to the row of its word.
        Cursor c = Application.database.rawQuery("select name, mean from MyWord", null);
        Map<String, String> key = new HashMap<>();
        while (c.moveToNext()) {
            key.put(c.getString(0), c.getString(1));
        }
        c.close();
        for (int i = 0; i < rows; i++) {
            String want = key.get(text(names.getChildAt(i), R.id.txt_name));
            // Searches only rows i and below; rows above are already matched. Each drag moves row
            // j up to i and shifts the rows between down, e.g. three meanings m0 m1 m2 with row
            // 0's at 2 become m2 m0 m1.
            for (int j = i; j < rows; j++) {
                if (text(means.getChildAt(j), R.id.txt_mean).equals(want)) {
                    drag(means, j, i);
                    break;
                }
            }
            assertEquals(want, text(means.getChildAt(i), R.id.txt_mean));
        }
        // The screen's check colours every row of the page shown.
        click(quiz.findViewById(R.id.txt_spell));
        for (int i = 0; i < rows; i++) {
            assertEquals(R.drawable.border_item_detail_press_cateogory_green,
                    background(((ViewGroup) means.getChildAt(i)).getChildAt(0)));
        }
    }

    /** A finger on the row's handle moved to another row, as ItemTouchHelper sees it. */
    private static void drag(RecyclerView list, int from, int to) {
        // Dragging a row onto itself would swap nothing.
        if (from == to) {
            return;
        }
        View handle = list.getChildAt(from).findViewById(R.id.img_drag);
        int[] at = new int[2];
        int[] origin = new int[2];
        handle.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // Centre of the row's drag handle, in the list's own coordinates, which MotionEvent
        // expects.
        float x = at[0] - origin[0] + handle.getWidth() / 2f;
        float y = at[1] - origin[1] + handle.getHeight() / 2f;
        // All rows are taken to be the height of the first.
        float rowHeight = list.getChildAt(0).getHeight();
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // A quarter row past the target's edge, where ItemTouchHelper swaps.
        float endY = y + (to - from) * rowHeight + Math.signum(to - from) * rowHeight / 4;
        // Four moves per row crossed plus one, e.g. 9 moves from 2 to 0, so no step jumps a whole
        // row.
        int steps = Math.abs(to - from) * 4 + 1;
        for (int k = 1; k <= steps; k++) {
            float yy = y + (endY - y) * k / steps;
            // Moves are evenly spaced, 10 ms apart, all from the same down time.
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * k, android.view.MotionEvent.ACTION_MOVE, x, yy, 0));
            // Past the list's edge ItemTouchHelper keeps scrolling every frame until the finger lifts.
            if (k < steps) {
                AppRun.until(() -> !list.isLayoutRequested());
            }
        }
        // The lift comes 10 ms after the last move, at the end position.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * steps + 10, android.view.MotionEvent.ACTION_UP, x, endY, 0));
        // Waits for the drop's layout so the caller reads the new order.
        AppRun.until(() -> !list.isLayoutRequested());
    }

    @Test
    public void fewerThanTenWordsShowTheMessageAndReturn() {
        // Food and Drink has 8 words, fewer than the mode needs.
        Intent started = chooseMode("Food and Drink", R.id.layout_learn_word_name);
        assertEquals(8, started.getExtras().getParcelableArrayList(Constant.TOPIC).size());
        Activity quiz = open(LearnWordActivity.class, started);
        Dialog message = ShadowDialog.getLatestDialog();
        // The opening dialog must show the learning-vocabulary message.
        assertTrue(AppRun.texts(message.getWindow().getDecorView()).contains(quiz.getString(R.string.learning_vocabulary_message)));
        // After yes the mode returns, and the list starts nothing.
        assertNull(returnToListAfterYes(started, quiz, message));
    }

    private Intent returnToListAfterYes(Intent started, Activity quiz, Dialog message) {
        List<View> buttons = new ArrayList<>();
        // Finds views by the yes string; the raw cast only matches the method's ArrayList
        // parameter, since buttons is an ArrayList. The first match is tapped.
        message.getWindow().getDecorView().findViewsWithText((ArrayList<View>) (List) buttons, quiz.getString(R.string.yes), View.FIND_VIEWS_WITH_TEXT);
        click(buttons.get(0));
        return returnToList(started, quiz);
    }

    @Test
    public void leavingAModeShutsItsSpeechDown() throws Exception {
        ContentServer.start();
        // Only the started intent's extras and the list as context are needed; each mode below
        // reuses them with its own class.
        Intent started = chooseMode("Animals", R.id.layout_learn_word_mean);
        for (Class<? extends Activity> mode : Arrays.asList(LearnWordByMeanActivity.class, LearnWordByWritenActivity.class,
                LearnWordByImageType2Activity.class, LearnWordMutilpeChoiceActivity.class)) {
            ActivityController<? extends Activity> screen =
                    Robolectric.buildActivity(mode, new Intent(started).setClass(favourite, mode)).setup();
            // Read right after setup, so it is the last TextToSpeech instance created, by the mode
            // just built.
            TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
            // Takes the mode through the whole teardown; shutdown must have happened by destroy.
            screen.pause().stop().destroy();
            assertTrue(mode.getSimpleName(), shadowOf(speech).isShutdown());
        }
    }

    @Test
    public void aModeOpenedWithoutItsWordsStaysOpen() {
        for (Class<? extends Activity> mode : Arrays.asList(LearnWordActivity.class, LearnWordByMeanActivity.class,
                LearnWordByWritenActivity.class, LearnWordByWritenType2Activity.class, LearnWordByImageActivity.class,
                LearnWordByImageType2Activity.class, LearnWordMutilpeChoiceActivity.class)) {
            // An empty bundle: no TOPIC list and no other extras.
            Activity quiz = Robolectric.buildActivity(mode, new Intent().putExtras(new Bundle())).setup().get();
            for (int id : new int[]{R.id.cb_sound, R.id.cb_detail, R.id.cb_pro, R.id.txt_spell}) {
                // Each control is tapped only where the mode's layout has it.
                if (quiz.findViewById(id) != null) {
                    click(quiz.findViewById(id));
                }
            }
            // Without words the mode neither finishes nor starts another screen.
            assertFalse(mode.getSimpleName(), quiz.isFinishing());
            assertNull(mode.getSimpleName(), AppRun.nextStarted());
        }
    }

    @Test
    public void backLeavesTheQuiz() {
        Activity quiz = open(LearnWordActivity.class, chooseMode("Animals", R.id.layout_learn_word_name));
        // The back image finishes the quiz.
        click(quiz.findViewById(R.id.img_back_learn));
        assertTrue(quiz.isFinishing());
    }
}
