/*
 * Drives the lesson SOAP tasks (count, paged list, newest, shuffle and search) against the local
 * content server, which holds 45 lessons. Each task runs through Tasks.run, so its callback has
 * fired before the asserts run, and the results come back into atomic holders. The plain
 * android.app.Application config keeps the app's own Application class out of these runs. In the
 * empty-reply case TopicTasksTest.answering takes over as the proxy, and ContentServer.start
 * afterwards puts the usual server back.
 */
package com.pelneto.sample.asyntask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelneto.sample.gallery.model.Topic;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.ContentServer;

/** The lesson SOAP tasks against the stand-in content service (45 lessons). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LessonTasksTest {

    @Before
    public void setUp() throws Exception {
        ContentServer.start();
    }

    @Test
    public void countLessonGivesTheNumberOfLessons() throws Exception {
        AtomicReference<Integer> count = new AtomicReference<>();
        Tasks.run(new CountLessonTask(count::set));
        assertEquals(Integer.valueOf(45), count.get());
    }

    @Test
    public void anEmptyCountReplyLeavesTheCountAlone() throws Exception {
        // Every request gets a SOAP envelope whose result element is empty, so the task has no
        // number to report.
        HttpServer service = TopicTasksTest.answering("text/xml; charset=utf-8", host -> TopicTasksTest.EMPTY_REPLY);
        try {
            AtomicReference<Integer> count = new AtomicReference<>();
            Tasks.run(new CountLessonTask(count::set));
            // The count stays null, so an empty reply delivers no count at all, not even zero.
            assertNull(count.get());
        } finally {
            service.stop(0);
            // This runs in finally, so the next test talks to the content server again even if an
            // assert above failed.
            ContentServer.start();
        }
    }

    @Test
    public void pagesHoldTwentyLessonsWithAllTheirFields() throws Exception {
        AtomicReference<ArrayList<Topic>> lessons = new AtomicReference<>();
        // error starts as true, so the assert below passes only if the callback really sets it to
        // false.
        AtomicBoolean error = new AtomicBoolean(true);
        AtomicBoolean next = new AtomicBoolean();
        // Page 1 of 45 lessons at 20 per page holds lessons 1 to 20, and isNext is true because
        // more follow.
        Tasks.run(new EnglishLessonWithPageTask((list, connectionError, isNext) -> {
            lessons.set(list);
            error.set(connectionError);
            next.set(isNext);
        }), 1);
        assertFalse(error.get());
        assertTrue(next.get());
        assertEquals(20, lessons.get().size());
        Topic third = lessons.get().get(2);
        assertEquals(3, third.id);
        assertEquals("Ordering food at a restaurant", third.name);
        assertEquals("David Miller", third.author);
        assertEquals("lesson003", third.content);
        assertEquals("sound003", third.sound);

        // Page 3 holds lessons 41 to 45, which is 45 - 40 = 5 items, and isNext is false because
        // no page follows.
        Tasks.run(new EnglishLessonWithPageTask((list, connectionError, isNext) -> {
            lessons.set(list);
            next.set(isNext);
        }), 3);
        assertFalse(next.get());
        assertEquals(5, lessons.get().size());
    }

    @Test
    public void newLessonsAreTheLatestOnesNewestFirst() throws Exception {
        AtomicReference<ArrayList<Topic>> lessons = new AtomicReference<>();
        AtomicBoolean error = new AtomicBoolean(true);
        // Asking for 2 gives the two highest-numbered lessons, newest first, so sound045 belongs
        // to the first of them.
        Tasks.run(new EnglishLessonNewTask((list, connectionError) -> {
            lessons.set(list);
            error.set(connectionError);
        }), 2);
        assertFalse(error.get());
        assertEquals(List.of("Celebrations and holidays", "Environment and recycling"), names(lessons.get()));
        assertEquals("sound045", lessons.get().get(0).sound);
    }

    @Test
    public void shuffleGivesEveryLessonOnce() throws Exception {
        AtomicReference<ArrayList<Topic>> lessons = new AtomicReference<>();
        Tasks.run(new EnglishLessonShuffleTask(lessons::set));
        assertEquals(45, lessons.get().size());
        // A set of 45 distinct names next to a list of 45 items shows that no lesson repeats.
        assertEquals(45, new HashSet<>(names(lessons.get())).size());
    }

    @Test
    public void searchFindsNamesContainingTheQueryIgnoringCase() throws Exception {
        AtomicReference<ArrayList<Topic>> lessons = new AtomicReference<>();
        // The query is partly upper case and still matches the two lesson names that contain it,
        // so the match ignores case.
        Tasks.run(new EnglishLessonSearchTask(lessons::set), "PHRASAL verbs");
        assertEquals(List.of("Phrasal verbs with get", "Phrasal verbs with take"), names(lessons.get()));
        assertEquals("lesson027", lessons.get().get(0).content);

        Tasks.run(new EnglishLessonSearchTask(lessons::set), "submarine");
        // A query that no name contains gives an empty list, not null.
        assertTrue(lessons.get().isEmpty());
    }

    /**
     * Reuses TopicTasksTest's name extraction, since the lesson tasks also return Topic lists.
     */
    private static List<String> names(List<Topic> lessons) {
        return TopicTasksTest.names(lessons);
    }
}
