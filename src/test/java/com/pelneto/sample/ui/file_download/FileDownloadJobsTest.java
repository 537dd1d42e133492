/*
 * Robolectric tests of the downloaded-files screen, reached from the home screen's lesson sheet.
 * Before each test, four small files are written into the lesson folder under Constant.FOlDER_PATH
 * and the home screen is launched. Taps on the lesson layout and then the sheet's file-download
 * entry yield an intent, which is replayed into FileDownloadActivity, and the test waits until
 * four rows show. Rows are found by their text and every tap idles the main looper. Results are
 * checked both on screen and against the folder's sorted listing.
 */
package com.pelneto.sample.ui.file_download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelneto.sample.AppRun;
import com.pelneto.sample.Constant;
import com.pelneto.sample.MainActivity;
import com.pelneto.sample.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import stubs.server.ContentServer;

/** L4: the downloaded lesson files (QUOTES/LESSON), opened from the home screen's lesson sheet. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloadJobsTest {

    private File folder;
    private FileDownloadActivity files;
    private RecyclerView list;

    @Before
    public void openFromHome() throws Exception {
        ContentServer.start();
        folder = new File(Constant.FOlDER_PATH, Constant.FOLDER_LESSON);
        folder.mkdirs();
        // The file names double as the row texts that row() searches for; the contents are never
        // checked.
        for (String name : new String[]{"Daily_routines.html", "Daily_routines.mp3", "At_the_airport.html", "Reported_speech.html"}) {
            Files.write(new File(folder, name).toPath(), ("<p>" + name + "</p>").getBytes(StandardCharsets.UTF_8));
        }
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Drains every earlier start, so the next nextStarted() returns the one made by the
        // sheet's entry.
        while (AppRun.nextStarted() != null) {
            // what the home screen started before
        }
        click(home.findViewById(R.id.layout_lesson));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.layout_file_download));
        Intent started = AppRun.nextStarted();
        assertEquals(FileDownloadActivity.class.getName(), started.getComponent().getClassName());
        files = Robolectric.buildActivity(FileDownloadActivity.class, started).setup().get();
        list = files.findViewById(R.id.rcDetail);
        // All four files must be both counted and laid out, because row() only searches the
        // visible children.
        assertTrue(AppRun.until(() -> list.getAdapter().getItemCount() == 4 && list.getChildCount() == 4));
    }

    private View row(String name) {
        // Returns the first laid-out row whose texts contain the name, and fails when there is
        // none.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRun.texts(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * A tap on a control, then the main looper runs what it posted (Butter Knife's click handlers
     * take no further tap until their posted re-enable has run).
     */
    private static void click(View control) {
        control.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String[] onDisk() {
        // File.list gives no defined order, so the names are sorted before array comparisons; the
        // folder must exist or list returns null.
        String[] names = folder.list();
        Arrays.sort(names);
        return names;
    }

    @Test
    public void selectedFilesAreDeleted() {
        View delete = files.findViewById(R.id.img_delete);
        // The delete button stays hidden until at least one row is selected.
        assertEquals(View.GONE, delete.getVisibility());
        click(row("Daily_routines.mp3"));
        click(row("At_the_airport.html"));
        assertEquals(View.VISIBLE, delete.getVisibility());
        // Unselecting one keeps the delete button while another stays selected.
        click(row("Daily_routines.mp3"));
        assertEquals(View.VISIBLE, delete.getVisibility());
        click(row("At_the_airport.html"));
        assertEquals(View.GONE, delete.getVisibility());

        click(row("Daily_routines.mp3"));
        click(row("Reported_speech.html"));
        click(delete);
        // Of the four files, the two selected ones are deleted, leaving the other two in name
        // order.
        assertArrayEquals(new String[]{"At_the_airport.html", "Daily_routines.html"}, onDisk());
        // The list drops to two rows, and the button hides again because no row is left selected.
        assertTrue(AppRun.until(() -> list.getChildCount() == 2 && delete.getVisibility() == View.GONE));
        assertTrue(AppRun.texts(list).contains("Daily_routines.html"));
        assertTrue(AppRun.texts(list).contains("At_the_airport.html"));
    }

    @Test
    public void clearAllAsksFirst() {
        click(files.findViewById(R.id.fab_clear_all));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation dialog's text must include the str_confirm_clean_all string.
        assertTrue(AppRun.texts(confirm.getWindow().getDecorView()).contains(files.getString(R.string.str_confirm_clean_all)));
        click(confirm.findViewById(R.id.tvNO));
        // Answering tvNO leaves all four files on disk.
        assertEquals(4, onDisk().length);

        click(files.findViewById(R.id.fab_clear_all));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvYes));
        // Confirming removes every file in the folder, and the adapter then empties.
        assertEquals(0, onDisk().length);
        assertTrue(AppRun.until(() -> list.getAdapter().getItemCount() == 0));
    }
}
