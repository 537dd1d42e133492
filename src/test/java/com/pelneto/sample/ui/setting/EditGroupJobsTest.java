/*
 * Drives the group editor under Robolectric and checks its results both on screen and in the
 * database. The first test opens the editor from the settings screen's edit button and toggles
 * three rows. It then saves and passes the editor's result back to the settings activity so the
 * group count label refreshes. The second test reopens the app database with a cursor factory that
 * records every cursor it creates, so it can check that loading the list closes each of them.
 * learned() reads the catelog learn flags straight from the database.
 */
package com.pelneto.sample.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelneto.sample.AppRun;
import com.pelneto.sample.Application;
import com.pelneto.sample.Constant;
import com.pelneto.sample.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** V5: the groups that reminders use, chosen from the settings' vocabulary tab. */
@RunWith(RobolectricTestRunner.class)
public class EditGroupJobsTest {

    @Test
    public void togglesGroupsAndSavesThemForTheSettingsTab() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
        TextView chosen = settings.findViewById(R.id.txt_group_name_choice);
        // The label starts at 3, matching the three rows listed below with learn 1: Jobs, Food and
        // Drink, and Animals.
        assertEquals(String.format(settings.getString(R.string.choice_group_name), "3"), chosen.getText().toString());

        settings.findViewById(R.id.txt_edit).performClick();
        // The shadow records the started intent instead of launching it, so the test builds the
        // editor itself from that intent.
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(EditGroupActivity.class.getName(), request.intent.getComponent().getClassName());
        EditGroupActivity editor = Robolectric.buildActivity(EditGroupActivity.class, request.intent).setup().get();
        RecyclerView cells = editor.findViewById(R.id.rcDetail);
        // until returns false if five rows never appear, which fails the test instead of reading
        // rows that are not there.
        assertTrue(AppRun.until(() -> cells.getChildCount() == 5));

        // Newest first: Jobs (learn 1), Travel (0), Family (0), Food and Drink (1), Animals (1).
        assertTrue(box(cells, 0).isChecked());
        assertFalse(box(cells, 1).isChecked());
        // Row 4 is Animals in the newest-first order, and its count view reads 8.
        assertEquals("8", ((TextView) cells.getChildAt(4).findViewById(R.id.txt_count)).getText().toString());
        // These clicks turn Jobs off and Travel and Family on, so three chosen groups become 3 - 1
        // + 2 = 4.
        cells.getChildAt(0).performClick();
        cells.getChildAt(1).performClick();
        cells.getChildAt(2).performClick();
        // Waits for the checkbox to redraw; the assertion on the next line does the actual check.
        AppRun.until(() -> !box(cells, 0).isChecked());
        assertFalse(box(cells, 0).isChecked());
        assertTrue(box(cells, 1).isChecked());

        // layout_favourite acts as the save button: the editor finishes with the result code and a
        // Count extra of 4.
        editor.findViewById(R.id.layout_favourite).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Constant.EDIT_GROUP_ACTIVITY_RESULT_CODE, shadowOf(editor).getResultCode());
        assertEquals(4, shadowOf(editor).getResultIntent().getIntExtra("Count", -1));
        assertEquals("1,2,3,4", learned());

        // Hands the editor's result to the settings activity as the framework would on return,
        // which rewrites the label to 4.
        shadowOf(settings).receiveResult(request.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals(String.format(settings.getString(R.string.choice_group_name), "4"), chosen.getText().toString());
    }

    @Test
    public void loadingTheGroupsClosesItsCursors() {
        List<Cursor> opened = new ArrayList<>();
        SQLiteDatabase database = Application.database;
        // Opens the same database file read-write with a factory that builds an ordinary
        // SQLiteCursor and records it before returning it.
        Application.database = SQLiteDatabase.openDatabase(database.getPath(), (db, driver, table, query) -> {
            Cursor cursor = new SQLiteCursor(driver, table, query);
            opened.add(cursor);
            return cursor;
        }, SQLiteDatabase.OPEN_READWRITE);
        try {
            EditGroupActivity editor = Robolectric.buildActivity(EditGroupActivity.class).setup().get();
            RecyclerView cells = editor.findViewById(R.id.rcDetail);
            assertTrue(AppRun.until(() -> cells.getChildCount() == 5));

            // Six cursors: one for the list of five groups plus one count query for each group.
            assertEquals("the groups and one count for each", 6, opened.size());
            for (Cursor cursor : opened) {
                assertTrue(cursor.isClosed());
            }
        } finally {
            // Closes the recording connection and restores the original one even when an assertion
            // fails, so later tests use the usual database.
            Application.database.close();
            Application.database = database;
        }
    }

    /**
     * i must be below getChildCount, otherwise getChildAt returns null and the lookup throws.
     */
    private static CheckBox box(RecyclerView cells, int i) {
        View cell = cells.getChildAt(i);
        return cell.findViewById(R.id.cb_choice);
    }

    private static String learned() {
        StringBuilder ids = new StringBuilder();
        // Ordering by id makes the joined string stable; an empty result gives an empty string,
        // and try-with-resources closes the cursor.
        try (Cursor c = Application.database.rawQuery("select id from catelog where learn = 1 order by id", null)) {
            while (c.moveToNext()) {
                ids.append(ids.length() == 0 ? "" : ",").append(c.getInt(0));
            }
        }
        return ids.toString();
    }
}
