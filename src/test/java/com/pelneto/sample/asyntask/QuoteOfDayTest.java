/*
 * Checks the quote of the day. GetQuoteFromWebTask reads it from a first page and falls back to a
 * second one, DatabaseHelper keeps one saved quote per date, and OverlayService picks the day's
 * quote that QuoteTask then lists. The expected text is read from topics.tsv and picked by day of
 * year. Tests that replace the server with TopicTasksTest.answering, or mark a host down, restore
 * it in finally so later tests see the usual pages.
 */
package com.pelneto.sample.asyntask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;

import com.pelneto.sample.AppRun;
import com.pelneto.sample.Application;
import com.pelneto.sample.database.DatabaseHelper;
import com.pelneto.sample.evernote.OverlayService;
import com.pelneto.sample.model.Quote;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.ContentServer;

/** S6: the quote of the day, read from its pages, kept once per date and listed once shown. */
@RunWith(RobolectricTestRunner.class)
public class QuoteOfDayTest {

    @Test
    public void quoteOfTheDayIsReadFromTheFirstPage() throws Exception {
        ContentServer.start();

        Quote quote = fetch();

        assertEquals(todays()[0], quote.text);
        // The first page yields no separate author, so author is the empty string.
        assertEquals("", quote.author);
        assertEquals(Quote.getCurrentDay(), quote.date);
    }

    @Test
    public void secondPageIsReadWhenTheFirstIsDownAndSplitAtTheAuthor() throws Exception {
        ContentServer server = ContentServer.start();
        // Marking the first page's host down forces the task onto the second page.
        server.down("lichvannien.vietbao.vn", true);
        try {
            Quote quote = fetch();

            // The text is trimmed because splitting at the author leaves a trailing space. For
            // example, "Well begun is half done. (Aristotle)" splits into "Well begun is half
            // done. " and "(Aristotle)", and the author keeps its parentheses.
            assertEquals(todays()[0], quote.text.trim());
            assertEquals("(" + todays()[1] + ")", quote.author);
        } finally {
            server.down("lichvannien.vietbao.vn", false);
        }
    }

    @Test
    public void secondPageIsReadWhenTheFirstHasNoQuote() throws Exception {
        // Only lichvansu.wap.vn gets a quote block, and every other host gets a page without one.
        // The task must therefore move on from a first page that loads but holds no quote.
        HttpServer pages = TopicTasksTest.answering("text/html; charset=utf-8", host -> "lichvansu.wap.vn".equals(host)
                ? "<html><body><div class=\"danhngon\">Well begun is half done. (Aristotle)</div></body></html>"
                : "<html><body><h3>Lịch vạn niên</h3></body></html>");
        try {
            Quote quote = fetch();

            assertEquals("Well begun is half done.", quote.text.trim());
            assertEquals("(Aristotle)", quote.author);
        } finally {
            pages.stop(0);
            ContentServer.start();
        }
    }

    @Test
    public void savedQuotesAreKeptOnePerDate() throws Exception {
        ContentServer.start();
        Quote quote = fetch();

        // Saving the same quote twice still leaves a single row for its date.
        DatabaseHelper.onSaveQuote(quote);
        DatabaseHelper.onSaveQuote(quote);
        assertEquals(1, count("select id from quote where date = ?", quote.date));

        // A changed date is saved as its own row, and that date has exactly one.
        quote.date = "T2 - 1/1/2001";
        DatabaseHelper.onSaveQuote(quote);
        assertEquals(1, count("select id from quote where date = ?", quote.date));
    }

    @Test
    public void quoteShownOnTheDailyCardIsListed() throws Exception {
        // Only create is called on the service, with no start command; the test then expects
        // QuoteTask to list exactly one shown quote.
        Robolectric.buildService(OverlayService.class,
                new Intent(RuntimeEnvironment.getApplication(), OverlayService.class)).create();

        List<Quote> shown = new ArrayList<>();
        Tasks.run(new QuoteTask(shown::addAll));

        assertEquals(1, shown.size());
        // The listed quote is matched back to its row by id, so its text and author can be
        // compared with the database.
        Cursor row = Application.database.rawQuery("select text, author from quote where id = ?",
                new String[] {String.valueOf(shown.get(0).id)});
        assertTrue(row.moveToFirst());
        assertEquals(row.getString(0), shown.get(0).text);
        assertEquals(row.getString(1), shown.get(0).author);
        assertEquals(Quote.getCurrentDay(), shown.get(0).date);
    }

    @Test
    public void anEmptyQuoteTableGivesNoDailyCard() {
        // The table is emptied before the service is created, so there is no quote to choose and
        // QuoteOfDay returns null.
        Application.database.delete("quote", null, null);

        Robolectric.buildService(OverlayService.class,
                new Intent(RuntimeEnvironment.getApplication(), OverlayService.class)).create();

        assertNull(DatabaseHelper.QuoteOfDay());
    }

    @Test
    public void askingWhetherADateIsFavouriteLeavesNoCursorOpen() {
        Quote.isFavourite(Quote.getCurrentDay());

        // Expects zero cursors left open by the isFavourite call, as AppRun.openCursors counts
        // them.
        assertEquals(0, AppRun.openCursors(Quote.class, "isFavourite"));
    }

    private static Quote fetch() throws Exception {
        AtomicReference<Quote> quote = new AtomicReference<>();
        // The task's callback fills the reference, and Tasks.run returns only after that callback
        // has run.
        Tasks.run(new GetQuoteFromWebTask(quote::set));
        return quote.get();
    }

    /** Text and author of the stand-in's quote of the day (one of its quote images' quotes, by day of year). */
    private static String[] todays() throws Exception {
        // The path is relative, so it resolves from the working directory the tests run in.
        List<String> rows = Files.readAllLines(Paths.get("stubs/server/data/topics.tsv"));
        // Row 0 is the header, so the index is 1 + dayOfYear % (rows - 1). With 46 lines, day 100
        // gives 1 + 100 % 45 = 11.
        String[] cells = rows.get(1 + LocalDate.now().getDayOfYear() % (rows.size() - 1)).split("\t");
        // Columns 3 and 4 hold the quote's text and its author.
        return new String[] {cells[3], cells[4]};
    }

    private static int count(String sql, String arg) {
        // The cursor is closed before returning, so repeated counts leave no cursor open.
        Cursor c = Application.database.rawQuery(sql, new String[] {arg});
        int n = c.getCount();
        c.close();
        return n;
    }
}
