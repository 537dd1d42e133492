/*
 * Tests LiveShowActivity, the paged view of the 14 words in the "Animals" group, reached either
 * from a row's options sheet or from the list's live show button. Each test builds the next
 * activity from AppRun.nextStarted and finds the page on screen through the fragment manager. It
 * checks the counter, the progress bar, the favourite flag in the MyWord table and the
 * text-to-speech output. Results pass between activities by hand: the show's result code and
 * intent are read from its shadow, and the edit form's result is passed back into the show after a
 * parcel round trip.
 */
package com.pelneto.sample.ui.live_show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.pelneto.sample.AppRun;
import com.pelneto.sample.Application;
import com.pelneto.sample.Constant;
import com.pelneto.sample.R;
import com.pelneto.sample.ui.add_word.NewWordActivity;
import com.pelneto.sample.ui.favourite.FavouriteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

/** W9: the live show of a group's words, opened from the word list (FavouriteActivity as CategoryActivity opens it). */
@RunWith(RobolectricTestRunner.class)
public class LiveShowJobsTest {

    /**
     * Both fields are set by openAnimals, so each test calls it first.
     */
    private FavouriteActivity favourite;
    private RecyclerView words;

    private void openAnimals() {
        favourite = AppRun.openGroup("Animals");
        words = favourite.findViewById(R.id.rcDetail);
        // The Animals group must list exactly 14 words before any row is used.
        assertTrue(AppRun.until(() -> words.getAdapter() != null && words.getAdapter().getItemCount() == 14));
    }

    /** The name shown in the list at that row. */
    private String rowName(int row) {
        // The row is scrolled into view first, since only rows on screen have a view holder.
        words.scrollToPosition(row);
        AppRun.until(() -> words.findViewHolderForAdapterPosition(row) != null);
        return ((TextView) words.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.txt_name)).getText().toString().trim();
    }

    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page on screen. */
    private static View shown(Activity show) {
        for (Fragment f : ((LiveShowActivity) show).getSupportFragmentManager().getFragments()) {
            // The pager can keep several fragments with views alive at once; the user-visible hint
            // is what singles out the current page.
            if (f.getUserVisibleHint() && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no page shown");
    }

    /** The intent as the system hands it over: written to a parcel and read back, so its extras are copies. */
    private static Intent delivered(Intent intent) {
        // Writing the intent to a parcel and reading it back gives extras that share no object
        // with the sender, as with a real delivery between activities.
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            // Recycled in finally so the parcel returns to the pool even if reading it throws.
            parcel.recycle();
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean learned(String name) {
        // A favourite value of 1 counts as learned; the assert fails if no word of that name
        // exists.
        Cursor c = Application.database.rawQuery("select favourite from MyWord where name = ?", new String[]{name});
        assertTrue(c.moveToFirst());
        boolean f = c.getInt(0) == 1;
        c.close();
        return f;
    }

    @Test
    public void opensAtTheChosenWordTogglesLearnedSpeaksAndReturnsThePosition() {
        openAnimals();
        // The name is read before the tap, to compare with the page the show opens on.
        String name = rowName(5);
        // Row tap -> options sheet -> "live show from this word".
        click(words.findViewHolderForAdapterPosition(5).itemView);
        RecyclerView options = favourite.findViewById(R.id.recyclerView);
        AppRun.until(() -> options.getChildCount() == 4);
        click(options.getChildAt(2));
        Intent started = AppRun.nextStarted();
        assertEquals(5, started.getIntExtra(Constant.POSITION, -1));
        Activity show = Robolectric.buildActivity(LiveShowActivity.class, started).setup().get();
        AppRun.until(() -> true);
        // The pager starts at the tapped row, position 5.
        assertEquals(5, ((ViewPager) show.findViewById(R.id.vpPager)).getCurrentItem());
        assertEquals(name, text(shown(show), R.id.txt_name));
        // The counter is one-based: position 5 shows "6/14", and the progress bar reads 6.
        assertEquals("6/14", text(show.getWindow().getDecorView(), R.id.tv_number));
        assertEquals(6f, ((RoundCornerProgressBar) show.findViewById(R.id.progressBar1)).getProgress(), 0f);
        // The learned box works on the first page shown.
        boolean was = learned(name);
        // One tap on the learned box must flip the word's favourite flag in the database.
        click(show.findViewById(R.id.cb_learn));
        assertEquals(!was, learned(name));
        click(show.findViewById(R.id.cb_sound));
        // The sound box speaks the word's name.
        assertEquals(name, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        // The next word, then back: the list gets the last position.
        ((ViewPager) show.findViewById(R.id.vpPager)).setCurrentItem(6);
        AppRun.until(() -> true);
        assertEquals("7/14", text(show.getWindow().getDecorView(), R.id.tv_number));
        click(show.findViewById(R.id.img_back));
        assertTrue(show.isFinishing());
        assertEquals(LiveShowActivity.RESULT_CODE, shadowOf(show).getResultCode());
        assertEquals(6, shadowOf(show).getResultIntent().getIntExtra(Constant.POSITION, -1));
    }

    @Test
    public void editReplacesTheWordShown() {
        openAnimals();
        click(favourite.findViewById(R.id.fab_live_show));
        Activity show = Robolectric.buildActivity(LiveShowActivity.class, AppRun.nextStarted()).setup().get();
        ViewPager pager = show.findViewById(R.id.vpPager);
        // Position 3 is the fourth word of the list.
        pager.setCurrentItem(3);
        AppRun.until(() -> true);
        String name = text(shown(show), R.id.txt_name);
        String before = text(shown(show), R.id.txt_mean);
        // Edit in the word form and save.
        click(show.findViewById(R.id.cb_detail));
        Intent edit = AppRun.nextStarted();
        assertEquals(NewWordActivity.class.getName(), edit.getComponent().getClassName());
        Activity form = Robolectric.buildActivity(NewWordActivity.class, delivered(edit)).setup().get();
        AppRun.until(() -> true);
        // The edited name is the uppercased current name, so the page must show the new text after
        // the edit.
        String renamed = name.toUpperCase();
        ((TextView) form.findViewById(R.id.et_new_word)).setText(renamed);
        ((TextView) form.findViewById(R.id.et_your_mean)).setText("nghĩa mới");
        // This button saves the form and must finish it, leaving a result to hand back.
        click(form.findViewById(R.id.layout_favourite));
        assertTrue(form.isFinishing());
        // The result is passed back by hand, with the edit intent as the request and a parcel copy
        // of the form's result intent.
        shadowOf(show).receiveResult(edit, shadowOf(form).getResultCode(), delivered(shadowOf(form).getResultIntent()));
        AppRun.until(() -> true);
        // After the edit the pager stays on page 3; the name and your-meaning fields change, while
        // txt_mean keeps its earlier text.
        assertEquals(3, pager.getCurrentItem());
        assertEquals(renamed, text(shown(show), R.id.txt_name));
        assertEquals("nghĩa mới", text(shown(show), R.id.txt_your_mean));
        assertEquals(before, text(shown(show), R.id.txt_mean));
        click(show.findViewById(R.id.cb_sound));
        // Speech uses the edited name, not the one shown before the edit.
        assertEquals(renamed, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }
}
